/*
 * Gives NameFilter each history entry's name and writes the kept entries back into the history
 * adapter, then redraws it.
 */
package app.list;

import java.util.List;

import org.sopcast.android.beans.HistoryBean;

/** Filters the history entries by name. */
public class HistoryFilter extends NameFilter<HistoryBean> {
    public final HistoryAdapter adapter;

    public HistoryFilter(HistoryAdapter adapter) {
        // The full list is captured here, so later filters still search every entry after publish
        // has replaced adapter.historyList.
        super(adapter.historyList);
        this.adapter = adapter;
    }

    @Override
    protected String nameOf(HistoryBean item) {
        return item.name;
    }

    @Override
    protected void publish(List<HistoryBean> kept) {
        adapter.historyList = kept;
        adapter.notifyDataSetChanged();
    }
}
