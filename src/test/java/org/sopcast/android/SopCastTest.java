/*
 * Checks the state right after start() with no account: the six pages in the main pager and the
 * focused login page.
 */
package org.sopcast.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.list.PagerAdapter;
import app.main.AppConstants;
import app.menu.AppsFragment;
import app.menu.HistoryFragment;
import app.menu.LiveFragment;
import app.menu.MenuFragment;
import app.menu.SettingFragment;
import app.menu.UserFragment;

public class SopCastTest extends AppTestBase {
    @Test
    public void startsWithEveryPageAndShowsTheLoginPageWithoutAnAccount() {
        SopCast activity = start();
        PagerAdapter pages = (PagerAdapter) activity.mainPager.getAdapter();
        Class<?>[] expected = {MenuFragment.class, LiveFragment.class, HistoryFragment.class, AppsFragment.class,
                SettingFragment.class, UserFragment.class};
        assertEquals(expected.length, pages.getCount());
        // Index i of the adapter must hold an instance of expected[i], and every page fragment
        // must already be added.
        for (int i = 0; i < expected.length; i++) {
            assertTrue(expected[i].isInstance(pages.getItem(i)));
            assertTrue(pages.getItem(i).isAdded());
        }
        // Without an account the main pager opens the user page, on login page 0 with the username
        // field focused.
        assertEquals(AppConstants.userPageIndex, activity.mainPager.getCurrentItem());
        UserFragment user = (UserFragment) activity.userTab.fragment;
        assertEquals(0, user.pageLogin.getCurrentItem());
        assertTrue(user.loginPageFragment.usernameField.isFocused());
    }
}
