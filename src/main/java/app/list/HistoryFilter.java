package app.list;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import org.sopcast.android.beans.HistoryBean;

/** Keeps the history entries whose name holds the text; no text keeps them all. */
public class HistoryFilter extends Filter {
    public final HistoryAdapter adapter;
    public final List<HistoryBean> all;

    public HistoryFilter(HistoryAdapter adapter) {
        this.adapter = adapter;
        this.all = adapter.historyList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        List<HistoryBean> kept = new ArrayList<>();
        for (HistoryBean bean : all) {
            if (constraint == null || bean.name.contains(constraint)) {
                kept.add(bean);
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
        adapter.historyList = (List<HistoryBean>) results.values;
        adapter.notifyDataSetChanged();
    }
}
