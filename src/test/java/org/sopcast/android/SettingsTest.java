/*
 * Exercises the settings page through clicks and D-pad keys. Row clicks change prefs, the server
 * and the player type; clearing data empties the cache, the histories and the favourites before
 * the channels show again. The update dialog either starts the installer for a downloaded release
 * or re-enables its button after a failed download. Helpers from HistoryTest, VodTest and
 * LiveChannelsTest set up the state that the clear-data test needs.
 */
package org.sopcast.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.brstudio.sistemar.R;
import com.lzy.okgo.db.CacheManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.main.AppConfig;
import app.main.AppConstants;
import app.menu.LiveFragment;
import app.menu.MenuFragment;
import app.menu.SettingFragment;
import app.message.ChannelCache;
import app.message.ChannelCache2;
import app.message.History;
import app.message.LoginManager;
import app.message.ReleaseInfo;
import app.util.Prefs;

public class SettingsTest extends AppTestBase {
    static SettingFragment settings(SopCast activity) {
        return page(activity, AppConstants.settingPageIndex);
    }

    static String text(Dialog dialog, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // dialog lacks that id.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsChangeAndStoreTheirValuesAndLeftGoesBackToTheMenu() {
        SopCast activity = start();
        SettingFragment page = settings(activity);
        // Each click steps its row once from the defaults: auto start goes from false to true, the
        // server from 0 to 1 (so the login file gains the -b1 suffix), and the player type to 1,
        // shown with the player_exo text.
        page.autoStartLayout.performClick();
        assertTrue(Prefs.getBoolean("SP_IS_AUTO_START", false));
        assertEquals(activity.getString(R.string.auto_start_on), page.autoStartText.getText().toString());
        page.serverLayout.performClick();
        assertEquals(1, Prefs.getInt("SERVER", 0));
        assertEquals(AppConfig.server + "/login-b1.json", LoginManager.getEndpointUrl(LoginManager.Endpoint.LOGIN));
        page.playerLayout.performClick();
        assertEquals(1, SopCast.playerType);
        assertEquals(activity.getString(R.string.player_exo), page.playerText.getText().toString());

        // A focused row shows its left arrow, and DPAD_LEFT leaves the page for the activity's
        // menu list.
        page.playerLayout.requestFocus();
        assertEquals(View.VISIBLE, page.playerLeftArrow.getVisibility());
        key(page.playerLayout, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(activity.menuListView.hasFocus());
    }

    @Test
    public void backupServerServesTheLoginAndTheTokenUrls() {
        // Set before loggedIn so that the login already goes to server 2. The channel URL then
        // carries -b2 and a token, as in channels-b2.json?t=abc, and a non-empty group map shows
        // that the fetch worked.
        Prefs.putInt("SERVER", 2);
        loggedIn();
        String channels = LoginManager.getEndpointUrl(LoginManager.Endpoint.CHANNEL);
        assertTrue(channels, channels.matches("http://localhost:\\d+/channels-b2\\.json\\?t=\\w+"));
        assertFalse(ChannelCache2.groupMap.isEmpty());
    }

    @Test
    public void clearDataForgetsHistoriesAndFavouritesAndReloadsTheChannels() {
        SopCast activity = loggedIn();
        // Fills both histories and makes a favourite with a long click, so the clear has something
        // to remove; the okgo cache entry CHANNEL exists beforehand.
        HistoryTest.playBoth(activity);
        LiveFragment vod = VodTest.vod(activity);
        VodTest.item(vod.channelView, 0).performLongClick();
        assertNotNull(CacheManager.getInstance().get("CHANNEL"));
        settings(activity).clearDataLayout.performClick();
        pump();
        assertEquals(activity.getString(R.string.done), ShadowToast.getTextOfLatestToast());
        assertNull(CacheManager.getInstance().get("CHANNEL"));
        assertTrue(History.liveHistory.isEmpty());
        assertTrue(History.vodHistory.isEmpty());
        assertTrue(ChannelCache.favoriteIds.isEmpty());
        // both pages show their channels again, and a channel plays
        vod = VodTest.vod(activity);
        assertEquals(4, vod.groupView.getAdapter().getItemCount());
        VodTest.focusGroup(vod, 1);
        assertEquals(3, vod.channelView.getAdapter().getItemCount());
        MenuFragment menu = LiveChannelsTest.menu(activity);
        LiveChannelsTest.openGroup(menu, 1);
        LiveChannelsTest.click(menu.channelListView, 0);
        assertEquals("http://localhost/stream/101.ts", SopCast.engine.playing);
    }

    @Test
    public void aboutUsIsReachedWithTheKeysShowsAndCloses() {
        SopCast activity = start();
        SettingFragment page = settings(activity);
        // Keys go to the decor view, so the focused row, not a chosen view, decides where they go.
        View root = activity.getWindow().getDecorView();
        page.clearDataLayout.requestFocus();
        key(root, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(page.aboutUsLayout.isFocused());
        key(root, KeyEvent.KEYCODE_DPAD_DOWN);
        // Two more downs pass one row and land on updateLayout; center on the row above it then
        // opens the about dialog.
        key(root, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(page.updateLayout.isFocused());
        key(root, KeyEvent.KEYCODE_DPAD_UP);
        key(root, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(activity.getString(R.string.about_us_text), text(about, R.id.dialog_message));
        about.findViewById(R.id.dialog_positive).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void newerReleaseIsOfferedDownloadedAndInstalled() {
        loggedIn();
        // loggedIn alone opens this dialog, whose message names 9.9; a visible negative button
        // means the update may be postponed.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(text(update, R.id.dialog_message).contains("9.9"));
        assertEquals(View.VISIBLE, update.findViewById(R.id.dialog_negative).getVisibility());
        update.findViewById(R.id.dialog_positive).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The download runs in the background, so the test waits until an activity start is
        // recorded. The intent opens the saved apk through the fileprovider content URI.
        pumpUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.brstudio.sistemar.fileprovider/download/app-9.9.apk", install.getData().toString());
        assertFalse(update.isShowing());
    }

    @Test
    public void failedDownloadEnablesTheButtonAgainAndAnIncompatibleVersionMayNotPostpone() {
        SopCast activity = loggedIn();
        // Closes the dialog that loggedIn opened, so only the one shown below is open.
        ShadowDialog.getLatestDialog().dismiss();
        // A path the server lacks makes the download fail.
        ReleaseInfo.updateInfo.release.url = AppConfig.server + "/missing/app.apk";
        SettingFragment page = settings(activity);
        page.showUpdateDialog();
        Dialog update = ShadowDialog.getLatestDialog();
        View now = update.findViewById(R.id.dialog_positive);
        now.performClick();
        // The button stops taking focus while downloading and takes it again after the error
        // toast, with the dialog still open for a retry.
        assertFalse(now.isFocusable());
        pumpUntil(() -> "Download error, retry later!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(now.isFocusable());
        assertTrue(update.isShowing());

        // With incompatibleVersion set to 1 the dialog hides the negative button, so this update
        // cannot be put off.
        ReleaseInfo.updateInfo.incompatibleVersion = 1;
        page.showUpdateDialog();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).getVisibility());
    }
}
