/*
 * When a live-menu group is selected, remembers its view and sends message 2 with the group id to
 * MenuFragment's handler, which loads that group's channels.
 */
package app.menu;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

/** A group chosen in the live menu loads its channels. */
public class GroupSelectListener implements AdapterView.OnItemSelectedListener {
    public final MenuFragment fragment;

    public GroupSelectListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.focusedGroupView = view;
        // Removes a pending load so that only the last group in a quick run of selections is
        // loaded.
        MenuFragment.handler.removeMessages(2);
        // The group id comes from the row's tag, which must hold an Integer for the cast to
        // succeed.
        MenuFragment.handler.sendMessage(Message.obtain(MenuFragment.handler, 2, (int) view.getTag(), 0));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
