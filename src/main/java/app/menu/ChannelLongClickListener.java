/*
 * Toggles a channel's favorite state on a long press in the menu's channel list. The channel comes
 * from the row's view tag, and its id is added to or removed from ChannelCache2.favoriteIds. The
 * set is then written to Prefs and the cache is reloaded. After a removal the channel list is
 * refreshed; after an addition the fragment's group map and group adapter are refreshed from
 * ChannelCache2.groupMap.
 */
package app.menu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.main.DebugLog;
import app.list.EpgAdapter;
import app.message.ChannelCache2;
import app.util.Prefs;

import com.brstudio.sistemar.R;

import java.util.List;

import org.sopcast.android.SopCast;
import org.sopcast.android.beans.ChannelBean;

public class ChannelLongClickListener implements AdapterView.OnItemLongClickListener {
    public final MenuFragment menuFragment;
    /**
     * Id of the group whose channels were listed when MenuFragment.loadChannelData attached this
     * listener; it is compared with -5 below.
     */
    public final int groupId;

    public ChannelLongClickListener(MenuFragment menuFragment, int groupId) {
        this.menuFragment = menuFragment;
        this.groupId = groupId;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        menuFragment.channelListView.requestFocusFromTouch();
        menuFragment.channelListView.setSelection(position);
        DebugLog.log("");
        ChannelBean channelBean = (ChannelBean) v.getTag();
        if (channelBean == null) {
            // A row without a ChannelBean tag consumes the press and changes nothing.
            return true;
        }
        if (channelBean.getSources() == null || channelBean.getSources().size() == 0 || channelBean.getSources().get(0).getAddress() == null) {
            // A channel with no first source address is not toggled, and the press is left
            // unconsumed.
            return false;
        }

        menuFragment.channelAdapter.notifyDataSetChanged();
        if (MenuFragment.getEpgAdapter(menuFragment) != null) {
            // Clearing the selected EPG id makes the EPG adapter redraw with no highlighted entry.
            EpgAdapter.selectedEpgId = "";
            MenuFragment.getEpgAdapter(menuFragment).notifyDataSetChanged();
        }

        int chid = channelBean.getChid();
        // Favorite ids are kept as strings, so channel 42 is stored as "42".
        if (ChannelCache2.favoriteIds.contains("" + chid)) {
            Toast.makeText(menuFragment.getContext(), channelBean.getName().getInit() + " " + menuFragment.getContext().getString(R.string.remove_fav), Toast.LENGTH_SHORT).show();
            ChannelCache2.favoriteIds.remove("" + chid);
            Prefs.put("SP_FAV_LIVE_CHANNEL", ChannelCache2.favoriteIds);
            ChannelCache2.reload();
            if (this.groupId == -5) {
                int groupId = -5;
                // After the reload, the -5 group is rebuilt from the updated favorites, and the
                // list on screen is swapped for its new contents. When its last channel is
                // removed, message 111 goes to the main handler instead.
                List<ChannelBean> channels = ChannelCache2.groupMap.get(groupId).channnels;
                if (channels == null || channels.size() <= 0) {
                    SopCast.mainHandler.sendEmptyMessage(111);
                } else {
                    menuFragment.channelAdapter.channels = channels;
                    menuFragment.channelAdapter.notifyDataSetChanged();
                }
            } else {
                menuFragment.channelAdapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(menuFragment.getContext(), channelBean.getName().getInit() + " " + menuFragment.getContext().getString(R.string.favorited), Toast.LENGTH_SHORT).show();
            ChannelCache2.favoriteIds.add("" + chid);
            Prefs.put(DebugLog.log(""), ChannelCache2.favoriteIds);
            ChannelCache2.reload();
            MenuFragment.setGroupChannelMap(menuFragment, ChannelCache2.groupMap);
            // The group adapter is rebound only when the reloaded map has entries.
            if (MenuFragment.getGroupChannelMap(menuFragment) != null && MenuFragment.getGroupChannelMap(menuFragment).size() > 0) {
                MenuFragment.getGroupAdapter(menuFragment).groups = MenuFragment.getGroupChannelMap(menuFragment);
                DebugLog.log("");
                DebugLog.log("");
                MenuFragment.getGroupAdapter(menuFragment).notifyDataSetChanged();
            }
        }
        return true;
    }
}
