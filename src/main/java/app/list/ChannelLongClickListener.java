/*
 * Toggles a channel's favorite state on long press. The channel's chid, as a decimal string, is
 * added to or removed from ChannelCache.favoriteIds, the set is saved through Prefs and the cached
 * favorites are reloaded. The adapter's selectPosition and nextSelectPosition are then moved and
 * the affected rows redrawn. When the adapter shows group -5 and a removal leaves no row to
 * select, control passes to LiveFragment.handler and SopCast.mainHandler, and the menu type
 * becomes VOD_GROUP instead of VOD_CHANNEL.
 */
package app.list;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.main.AppConstants;
import app.main.DebugLog;
import app.menu.LiveFragment;
import app.message.ChannelCache;
import app.util.Prefs;

import com.brstudio.sistemar.R;

import org.sopcast.android.SopCast;
import org.sopcast.android.beans.ChannelBean;

public class ChannelLongClickListener implements View.OnLongClickListener {
    public final VodChannelAdapter adapter;
    public final ChannelBean channel;
    public final int position;

    public ChannelLongClickListener(VodChannelAdapter vodChannelAdapter, ChannelBean channel, int position){
        this.adapter=vodChannelAdapter;
        this.channel=channel;
        this.position=position;
    }
    @Override
    public boolean onLongClick(View v) {
        // The favorite set holds ids as strings, so every lookup and change uses the chid's
        // decimal text; chid 42 is kept as "42".
        int chid = channel.getChid();
        // 已收藏则取消收藏，否则加入收藏
        if (ChannelCache.favoriteIds.contains(chid + "")) {
            Toast.makeText(adapter.baseContext, channel.getName().getInit() + " " + adapter.baseContext.getString(R.string.remove_fav), Toast.LENGTH_SHORT).show();
            ChannelCache.favoriteIds.remove(chid + "");
            Prefs.putStringSet("", ChannelCache.favoriteIds);
            ChannelCache.reloadFavorites();
            // 分组 -5 时重新载入该分组的频道
            if (adapter.groupId == -5) {
                // This is read from ChannelCache only after reloadFavorites has run, so the rows
                // shown are whatever group -5 holds after that reload.
                adapter.channels = ChannelCache.groups.get(-5).channnels;
                adapter.notifyItemRangeRemoved(position, 1);
                adapter.notifyDataSetChanged();
                // Selection moves to the row above the removed one, so removing row 3 selects row
                // 2. Removing row 0 selects the new row 0 if any channel remains; otherwise
                // nextSelect stays -1 and the else branch runs.
                int nextSelect = position -1;
                if (position == 0 && adapter.channels.size() > 0) {
                    nextSelect = 0;
                }
                if (nextSelect >= 0) {
                    adapter.notifyItemChanged(nextSelect);
                    adapter.nextSelectPosition = nextSelect;
                    adapter.selectPosition = nextSelect;
                    adapter.notifyItemChanged(nextSelect);
                } else {
                    // With nothing left to select, any queued message 3 is dropped before one
                    // carrying -5 as arg1 is posted, so only the latest request stays queued.
                    LiveFragment.handler.removeMessages(3);
                    Message message = Message.obtain(LiveFragment.handler, 3, -5,
                            0);
                    //发送消息到消息队列
                    LiveFragment.handler.sendMessage(message);

                    SopCast.mainHandler.sendEmptyMessage(108);

                    LiveFragment.menuType=AppConstants.MenuType.VOD_GROUP;
                    // Returning here skips the VOD_CHANNEL assignment at the end of the method, so
                    // menuType stays VOD_GROUP.
                    return true;
                }
            } else {
                adapter.notifyItemChanged(adapter.selectPosition);
                // Selection follows the long-pressed view's current adapter position, not the
                // position captured when the listener was made.
                adapter.nextSelectPosition = adapter.recyclerView.getChildAdapterPosition(v);
                adapter.selectPosition = adapter.recyclerView.getChildAdapterPosition(v);
                adapter.notifyItemChanged(adapter.selectPosition);
            }
        } else {
            Toast.makeText(adapter.baseContext, channel.getName().getInit() + " " + adapter.baseContext.getString(R.string.favorited), Toast.LENGTH_SHORT).show();
            // 把频道id加入收藏集合
            ChannelCache.favoriteIds.add(chid + "");
            Prefs.putStringSet(DebugLog.resolve(""), ChannelCache.favoriteIds);
            ChannelCache.reloadFavorites();
            adapter.notifyDataSetChanged();
            adapter.notifyItemChanged(adapter.selectPosition);
            adapter.nextSelectPosition = adapter.recyclerView.getChildAdapterPosition(v);
            adapter.selectPosition = adapter.recyclerView.getChildAdapterPosition(v);
            adapter.notifyItemChanged(adapter.selectPosition);
        }

        LiveFragment.menuType=AppConstants.MenuType.VOD_CHANNEL;

        // Returning true consumes the long press, so the view's click listener does not fire for
        // the same touch.
        return true;
    }
}
