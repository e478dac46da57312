package app.list;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/** A list with one chosen item; the choice shows while nextSelectPosition is not negative. */
public abstract class SelectableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context baseContext;
    public RecyclerView recyclerView;
    public int selectPosition = 0;
    /**
     * -1 hides the chosen item until a position is set.
     */
    public int nextSelectPosition = -1;

    public SelectableAdapter(Context context) {
        this.baseContext = context;
    }

    public int getNextSelectPosition() {
        return nextSelectPosition;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept so subclasses can reach the list they are attached to.
        this.recyclerView = recyclerView;
    }
}
