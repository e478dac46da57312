package app.menu;

import android.view.View;
import android.widget.AdapterView;

/** A group clicked in the live menu loads its channels. */
public class GroupClickListener implements AdapterView.OnItemClickListener {
    public final MenuFragment fragment;

    public GroupClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click does the same as a selection, so touch and keys load groups the same way.
        new GroupSelectListener(fragment).onItemSelected(parent, view, position, id);
    }
}
