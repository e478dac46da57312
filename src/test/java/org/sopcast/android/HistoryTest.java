/*
 * Drives plays through the live menu and the on-demand page, then checks the history page:
 * placeholders when empty, one entry per list with names and the current programme, replay on OK,
 * reload after a new process, and clearing.
 */
package org.sopcast.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brstudio.sistemar.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import app.main.AppConstants;
import app.menu.HistoryFragment;
import app.menu.MenuFragment;
import app.message.EpgCache;
import app.message.History;
import app.util.LruCache;

public class HistoryTest extends AppTestBase {
    static HistoryFragment history(SopCast activity) {
        return page(activity, AppConstants.historyPageIndex);
    }

    /**
     * Needs a TextView with that id inside item.
     */
    static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** Plays World News live and the first source of The Long Road on demand. */
    static void playBoth(SopCast activity) {
        // Group 1 with its first channel plays World News live and hides the menu.
        MenuFragment menu = LiveChannelsTest.menu(activity);
        LiveChannelsTest.openGroup(menu, 1);
        LiveChannelsTest.click(menu.channelListView, 0);
        // BACK brings the menu over the video again
        key(activity.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, activity.mainMenu.getVisibility());
        app.menu.LiveFragment vod = VodTest.vod(activity);
        VodTest.focusGroup(vod, 1);
        // On demand, the click opens a source list, and choosing item 0 picks the first source
        // before BACK returns to the menu.
        VodTest.item(vod.channelView, 0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pump();
        key(activity.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
    }

    @Test
    public void emptyHistoriesShowTheirPlaceholders() {
        // Started without login, so both histories are empty after the reset.
        HistoryFragment page = history(start());
        assertEquals(View.VISIBLE, page.livePlaceholder.getVisibility());
        assertEquals(View.VISIBLE, page.vodPlaceholder.getVisibility());
        assertEquals(View.GONE, page.liveHistoryView.getVisibility());
    }

    @Test
    public void playsShowInTheirListsAndSurviveARestart() {
        SopCast activity = loggedIn();
        playBoth(activity);
        HistoryFragment page = history(activity);
        assertEquals(1, page.liveHistoryView.getAdapter().getItemCount());
        View live = VodTest.item(page.liveHistoryView, 0);
        assertEquals("1.World News", text(live, R.id.history_name));
        // The live row shows the current guide title of channel 101, and that title must not be
        // empty for the check to mean anything.
        assertEquals(EpgCache.getCurrentEpg(101), text(live, R.id.program_now));
        assertTrue(text(live, R.id.program_now).length() > 0);
        View vod = VodTest.item(page.vodHistoryView, 0);
        assertEquals("The Long Road", text(vod, R.id.history_name));
        // The on-demand row reads as an elapsed time followed by the source name.
        assertEquals("0:00:00 Source 1", text(vod, R.id.program_now));

        // a new process finds both lists in the disk cache
        History.liveHistory = new LruCache<>(100);
        History.vodHistory = new LruCache<>(1000);
        page = history(start());
        assertEquals(1, page.liveHistoryView.getAdapter().getItemCount());
        assertEquals(1, page.vodHistoryView.getAdapter().getItemCount());
    }

    @Test
    public void okOnAnEntryPlaysItAgain() {
        SopCast activity = loggedIn();
        playBoth(activity);
        // Stopping first makes playing reflect only the replay from history.
        SopCast.engine.stop();
        HistoryFragment page = history(activity);
        VodTest.item(page.liveHistoryView, 0).performClick();
        pump();
        assertEquals("http://localhost/stream/101.ts", SopCast.engine.playing);
        // The replayed entry keeps its live stream type.
        assertEquals(AppConstants.StreamType.BSLIVE, History.liveHistory.values().iterator().next().type);
    }

    @Test
    public void clearEmptiesBothHistories() {
        SopCast activity = loggedIn();
        playBoth(activity);
        HistoryFragment page = history(activity);
        // clearLayoutRef is static, so the click reaches the clear control of the current history
        // page.
        HistoryFragment.clearLayoutRef.performClick();
        pump();
        assertTrue(History.liveHistory.isEmpty());
        assertTrue(History.vodHistory.isEmpty());
        // After clearing, focus returns to the menu tab, so the page is shown again before its
        // placeholders are checked.
        assertTrue(activity.menuTabButton.isFocused());
        page = history(activity);
        assertEquals(View.VISIBLE, page.livePlaceholder.getVisibility());
        assertEquals(View.VISIBLE, page.vodPlaceholder.getVisibility());
    }
}
