/*
 * Base for the name filters. performFiltering runs on Filter's worker thread and builds a new list
 * of the items whose name contains the constraint. publishResults then hands that list to the
 * subclass's publish on the UI thread. Subclasses supply nameOf and publish.
 */
package app.list;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/** Keeps the items whose name holds the text; no text keeps them all. */
public abstract class NameFilter<T> extends Filter {
    public final List<T> all;

    protected NameFilter(List<T> all) {
        this.all = all;
    }

    protected abstract String nameOf(T item);

    protected abstract void publish(List<T> kept);

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        List<T> kept = new ArrayList<>();
        for (T item : all) {
            // Case-sensitive substring match: "New" keeps "News 24" but not "news". A null
            // constraint keeps every item.
            if (constraint == null || nameOf(item).contains(constraint)) {
                kept.add(item);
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
        // The cast holds because performFiltering always stores a List<T> in values.
        publish((List<T>) results.values);
    }
}
