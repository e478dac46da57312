/*
 * Gives every item the same four offsets. Two neighbouring items are therefore separated by one's
 * bottom plus the next's top: with 4 for both, the gap is 8 pixels.
 */
package app.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Space around each item of a list. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int left, top, right, bottom;

    public SpacingDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
