package app.list;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.main.AppConstants;

/** A list of one kind of stream with one chosen item. */
public abstract class BaseGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts on the first item.
     */
    public int selectedPosition = 0;
    /**
     * -1 means no selection is waiting to be applied.
     */
    public int nextSelectItem = -1;

    public BaseGroupAdapter(Context context, AppConstants.StreamType streamType) {
    }

    public int getNextSelectItem() {
        return nextSelectItem;
    }
}
