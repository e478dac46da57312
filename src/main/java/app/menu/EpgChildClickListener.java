/*
 * Starts playback of an EPG entry when a child row of the menu's EPG list is clicked. It reads the
 * EpgBean from the row's tag and posts message 80, with the playback URL and titles, to
 * SopCast.mainHandler. It then marks the entry as selected in EpgAdapter, resets the channel
 * selection and sets the fragment's menuType to EPG.
 */
package app.menu;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.brstudio.sistemar.R;

import app.main.AppConstants.MenuType;
import app.main.AppConstants.StreamType;
import app.list.ChannelAdapter;
import app.list.EpgAdapter;
import app.message.ChannelCache2;

import org.sopcast.android.SopCast;
import org.sopcast.android.beans.EpgBeans;

public class EpgChildClickListener implements ExpandableListView.OnChildClickListener {
    public final MenuFragment menuFragment;
    /**
     * Channel id the EPG list was loaded for; it is used only to look up the display name in
     * ChannelCache2.channelById.
     */
    public final int chid;

    public EpgChildClickListener(MenuFragment menuFragment, int chid) {
        this.menuFragment = menuFragment;
        this.chid = chid;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long l) {
        if (menuFragment.epgListView != null && v != null) {
            menuFragment.epgListView.requestFocusFromTouch();
            menuFragment.epgListView.setSelectedChild(groupPosition, childPosition, true);
            EpgBeans.EpgBean epgBean = (EpgBeans.EpgBean) v.getTag();
            if (epgBean == null) {
                return true;
            }
            String url = epgBean.getPlaybackUrl();
            // An entry without a playback URL only takes the selection, and the click is consumed.
            if (url == null || url.equals("")) {
                return true;
            }
            Message message = new Message();
            message.what = 80;
            Bundle data = new Bundle();
            // The bundle's chid comes from the row's R.id.chid tag, not from the chid field, so
            // the two values can differ.
            data.putInt("chid", (int) v.getTag(R.id.chid));
            data.putString("subId", epgBean.getId());
            data.putString("url", url);
            data.putString("name", ChannelCache2.channelById.get(chid).getName().getInit());
            data.putString("subTitle", epgBean.getName());
            data.putString("type", StreamType.BSPALYBACK.name());
            data.putString("menuType", MenuType.CHANNEL.name());
            message.setData(data);
            SopCast.mainHandler.sendMessage(message);
            if (menuFragment.channelAdapter != null) {
                ChannelAdapter.selectedPosition = 0;
                menuFragment.channelAdapter.notifyDataSetChanged();
            }
            EpgAdapter.selectedEpgId = epgBean.getId();
            MenuFragment.getEpgAdapter(menuFragment).notifyDataSetChanged();
            menuFragment.menuType = MenuType.EPG;
            menuFragment.lastEpgView = v;
            // Returns false after starting playback, which leaves the click unconsumed.
            return false;
        }
        return true;
    }
}
