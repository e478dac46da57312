package app.menu;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

/** The pages' base: the hooks that the pager and the keys call. */
public class BaseFragment extends Fragment {
    /** Called when a pager shows this page. */
    public void onPageShown() {
    }

    /**
     * Returns false so keys a page does not handle go on to the default handling.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
