/*
 * Drives the login on the user tab as a user would. typeLogin fills the login fragment's fields
 * and clicks its button, and each test then pumps until the inner pager shows page 1 (the account
 * page) or LoginManager.authInfo is set, before checking views, stored prefs and static state.
 * Logout ends the process through System.exit, so that test installs a SecurityManager that turns
 * the exit into an exception.
 */
package org.sopcast.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;
import android.view.View;

import com.brstudio.sistemar.R;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.main.AppConfig;
import app.main.AppConstants;
import app.message.ChannelCache;
import app.message.ChannelCache2;
import app.message.LoginManager;
import app.menu.MenuFragment;
import app.menu.UserFragment;
import app.ui.login.LoginFragment;
import app.ui.login.LoginSuccessFragment;
import app.ui.tabs.ChannelTabs;
import app.util.Prefs;

public class LoginTest extends AppTestBase {
    /**
     * Reads the fragment behind the activity's user tab; the cast throws ClassCastException if
     * that tab holds any other fragment type.
     */
    static UserFragment user(SopCast activity) {
        return (UserFragment) activity.userTab.fragment;
    }

    static void typeLogin(SopCast activity, String name, String password) {
        LoginFragment login = user(activity).loginPageFragment;
        // Text is set directly rather than typed key by key, and nothing waits after the click, so
        // each caller pumps before asserting.
        login.usernameField.setText(name);
        login.passwordField.setText(password);
        login.getView().findViewById(R.id.login_button).performClick();
    }

    @Test
    public void loginPageLogsInAndShowsTheAccount() {
        SopCast activity = start();
        typeLogin(activity, "demo", "demo123");
        // Page 1 of pageLogin is the account page. The wait uses it rather than authInfo because
        // the wrong-password test shows that authInfo is set even when the login fails.
        pumpUntil(() -> user(activity).pageLogin.getCurrentItem() == 1);
        LoginSuccessFragment account = user(activity).accountPageFragment;
        assertEquals("demo", account.usernameText.getText().toString());
        assertEquals(activity.getString(R.string.user_status_enabled), account.userStatusText.getText().toString());
        // Either 29 or 30 passes, so a one-day difference in how the remaining time is counted
        // does not fail the check.
        assertTrue(account.expireNoticeText.getText().toString().matches("(29|30) days left"));
        assertEquals(View.VISIBLE, account.logoutButton.getVisibility());
        assertEquals("Local TV Reseller", LoginManager.authInfo.service.reseller);
        assertEquals(2, ChannelTabs.buttons.size());
        assertNotNull(account.providerIcon.getDrawable());
        assertNotNull(account.stackImageView.getDrawable());
        assertEquals("demo", Prefs.get(AppConstants.usernameKey, ""));
        assertEquals(0, Prefs.getInt(AppConstants.loginCodeKey, -1));
    }

    @Test
    public void wrongPasswordShowsTheServersTextAndEmptyFieldsAreRefused() {
        SopCast activity = start();
        typeLogin(activity, "demo", "");
        // The empty password is refused with nothing stored: the toast shows login_empty and
        // authInfo stays null.
        pump();
        assertEquals(activity.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        assertNull(LoginManager.authInfo);

        typeLogin(activity, "demo", "nope");
        // A refused login still fills authInfo, which the wait relies on; the toast repeats the
        // server's text word for word, and both pagers stay where they were.
        pumpUntil(() -> LoginManager.authInfo != null);
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertEquals(0, user(activity).pageLogin.getCurrentItem());
        assertEquals(AppConstants.userPageIndex, activity.mainPager.getCurrentItem());
    }

    @Test
    public void expiredAccountGetsInWithNoTimeLeft() {
        SopCast activity = start();
        typeLogin(activity, "expired", "old123");
        pumpUntil(() -> user(activity).pageLogin.getCurrentItem() == 1);
        // An expired account (code -12) still reaches the account page, with the notice in hours
        // instead of days.
        assertEquals(-12, LoginManager.authInfo.code);
        assertEquals("0 hours left", user(activity).accountPageFragment.expireNoticeText.getText().toString());
    }

    @Test
    public void restartLogsInByItselfAndRefreshesWithTheStoredRequest() {
        SopCast activity = loggedIn();
        assertEquals(1, user(activity).pageLogin.getCurrentItem());
        assertEquals("demo", LoginManager.authInfo.user.user_name);

        // Clearing authInfo first proves that the value seen afterwards comes from
        // refreshAuthAsync, not from the earlier login.
        LoginManager.authInfo = null;
        user(activity).accountPageFragment.refreshAuthAsync();
        pumpUntil(() -> LoginManager.authInfo != null);
        assertEquals("demo", LoginManager.authInfo.user.user_name);
    }

    @Test
    public void firstStartRegistersTheDeviceWhenSetToThenShowsTheLoginPage() {
        // Set before start() so the activity sees the flag while starting; the extra pump lets
        // work posted after registration run before the pager is read.
        AppConfig.registerEnabled = true;
        SopCast activity = start();
        pumpUntil(() -> AppConfig.deviceRegistered);
        pump();
        assertEquals(AppConstants.userPageIndex, activity.mainPager.getCurrentItem());
        assertTrue(user(activity).loginPageFragment.usernameField.isFocused());
    }

    @Test
    public void accountKeysMoveBetweenThePanelTheTabsAndTheStackImage() {
        SopCast activity = loggedIn();
        LoginSuccessFragment account = user(activity).accountPageFragment;
        account.accountPanel.requestFocus();
        key(account.accountPanel, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(account.selectedButton.isFocused());
        key(account.selectedButton, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(account.stackImageView.isFocused());
        // the first tab opens the live menu's groups
        account.stackImageView.performClick();
        assertTrue(MenuFragment.sharedGroupList.isFocused());
        assertEquals(AppConstants.menuPageIndex, activity.mainPager.getCurrentItem());
    }

    @Test
    public void logoutForgetsTheAccountAndEndsTheApp() {
        SopCast activity = loggedIn();
        SecurityManager previous = System.getSecurityManager();
        // Blocks only exit: checkExit throws, and the empty checkPermission lets every other check
        // pass, including the restore in the finally block.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            user(activity).accountPageFragment.logoutButton.performClick();
            // Reached only when the click returns without calling System.exit.
            fail("the app goes on");
        } catch (SecurityException expected) {
        } finally {
            // Restored whether or not the exit was attempted, so later tests run without the
            // blocking manager.
            System.setSecurityManager(previous);
        }
        pump();
        assertNull(LoginManager.authInfo);
        assertEquals("", Prefs.get(AppConstants.usernameKey, ""));
        assertNull(SopCast.engine.playing);
        assertEquals(0, user(activity).pageLogin.getCurrentItem());
        assertTrue(ChannelCache2.groupMap.isEmpty());
        assertTrue(ChannelCache.groups.isEmpty());
    }
}
