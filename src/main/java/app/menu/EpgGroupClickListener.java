package app.menu;

import android.view.View;
import android.widget.ExpandableListView;

import app.main.AppConstants;

/** A guide day clicked opens or closes as the list does by itself. */
public class EpgGroupClickListener implements ExpandableListView.OnGroupClickListener {
    public final MenuFragment fragment;

    public EpgGroupClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        fragment.menuType = AppConstants.MenuType.EPG;
        // Returning false lets the list expand or collapse the day by itself.
        return false;
    }
}
