/*
 * Stores in MenuFragment.lastEpgView the guide row that selection last moved to; losing the
 * selection leaves it unchanged.
 */
package app.menu;

import android.view.View;
import android.widget.AdapterView;

/** Keeps the guide entry last chosen. */
public class EpgSelectListener implements AdapterView.OnItemSelectedListener {
    public final MenuFragment fragment;

    public EpgSelectListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the view itself, which the list may later reuse for another row.
        fragment.lastEpgView = view;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
