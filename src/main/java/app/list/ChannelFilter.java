package app.list;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import org.sopcast.android.beans.ChannelBean;

/** Keeps the channels whose name holds the text; no text keeps them all. */
public class ChannelFilter extends Filter {
    public final VodChannelAdapter adapter;
    public final List<ChannelBean> all;

    public ChannelFilter(VodChannelAdapter adapter) {
        this.adapter = adapter;
        this.all = adapter.channels;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        List<ChannelBean> kept = new ArrayList<>();
        for (ChannelBean channel : all) {
            if (constraint == null || channel.getName().getInit().contains(constraint)) {
                kept.add(channel);
            }
        }
        FilterResults results = new FilterResults();
        results.values = kept;
        results.count = kept.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.channels = (List<ChannelBean>) results.values;
        adapter.notifyDataSetChanged();
    }
}
