/*
 * Serves a fixed list of fragments to a ViewPager. Each time the primary page changes, the new
 * page is told through BaseFragment.onPageShown, so every page must be a BaseFragment.
 */
package app.list;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.menu.BaseFragment;

import java.util.List;

/** A pager's fragments; the page that the pager turns to hears onPageShown. */
public class PagerAdapter extends FragmentPagerAdapter {
    public final List<Fragment> pages;
    /**
     * The page that was last told it is shown; compared by identity, so repeated setPrimaryItem
     * calls for the same page do nothing.
     */
    private Object shown;

    public PagerAdapter(FragmentManager fm, List<Fragment> pages) {
        // With this behavior, only the current page's fragment is resumed and the others are held
        // back at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Waits until the fragment has a view, so a page without one yet is told on a later call
        // instead of being missed.
        if (object != shown && ((Fragment) object).getView() != null) {
            shown = object;
            ((BaseFragment) object).onPageShown();
        }
    }
}
