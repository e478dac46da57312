package app.menu;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import app.message.ChannelCache2;

import org.sopcast.android.beans.ChannelBean;

/** A channel chosen in the live menu loads its guide, or the guide of the channel it shares one with. */
public class ChannelSelectListener implements AdapterView.OnItemSelectedListener {
    public final MenuFragment fragment;

    public ChannelSelectListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ChannelBean channel = (ChannelBean) view.getTag();
        int chid = channel.getChid();
        // Uses the shared guide only when that channel is known; otherwise the channel's own id is
        // used.
        if (channel.getEpgSameAs() > 0 && ChannelCache2.channelById.get(channel.getEpgSameAs()) != null) {
            chid = channel.getEpgSameAs();
        }
        // Replaces any pending guide load, so fast scrolling loads only the last channel.
        MenuFragment.handler.removeMessages(3);
        MenuFragment.handler.sendMessage(Message.obtain(MenuFragment.handler, 3, chid, 0));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
