/*
 * On a click in the live channel list, records the position in ChannelAdapter's shared
 * selectedPosition and asks the menu fragment to play the channel held in the row's tag.
 */
package app.menu;

import android.view.View;
import android.widget.AdapterView;

import app.list.ChannelAdapter;

import org.sopcast.android.beans.ChannelBean;

/** A channel clicked in the live menu plays. */
public class ChannelClickListener implements AdapterView.OnItemClickListener {
    public final MenuFragment fragment;

    public ChannelClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChannelAdapter.selectedPosition = position;
        // The channel comes from the tag that ChannelAdapter.getView set, not from the position.
        fragment.playChannel((ChannelBean) view.getTag());
    }
}
