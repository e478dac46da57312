/*
 * Gives NameFilter each channel's name text and writes the kept channels back into the on-demand
 * adapter, then redraws it.
 */
package app.list;

import java.util.List;

import org.sopcast.android.beans.ChannelBean;

/** Filters the on-demand channels by name. */
public class ChannelFilter extends NameFilter<ChannelBean> {
    public final VodChannelAdapter adapter;

    public ChannelFilter(VodChannelAdapter adapter) {
        // The full list is captured here, so later filters still search every channel after
        // publish has replaced adapter.channels.
        super(adapter.channels);
        this.adapter = adapter;
    }

    @Override
    protected String nameOf(ChannelBean item) {
        return item.getName().getInit();
    }

    @Override
    protected void publish(List<ChannelBean> kept) {
        adapter.channels = kept;
        adapter.notifyDataSetChanged();
    }
}
