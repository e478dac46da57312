/*
 * Tests the VOD page, the LiveFragment at livePageIndex, against the server data. It covers groups
 * and their channel grids, a locked group that asks only once, favourites toggled with a long OK
 * press, and a channel's sources dialog with the track list that follows. The static helpers here
 * are also used by SettingsTest.
 */
package org.sopcast.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brstudio.sistemar.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import app.main.AppConstants;
import app.menu.LiveFragment;
import app.message.ChannelCache;
import app.message.History;

public class VodTest extends AppTestBase {
    static LiveFragment vod(SopCast activity) {
        return page(activity, AppConstants.livePageIndex);
    }

    static View item(RecyclerView list, int position) {
        // Pumps first so the RecyclerView lays out; a position that is not laid out gives a null
        // holder and a NullPointerException.
        pump();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Groups by id: -5 favourites, 1 Movies, 2 Series, 3 Locked. */
    static void focusGroup(LiveFragment page, int position) {
        // Focus alone selects the group and fills the grid; the pump lets that update land.
        item(page.groupView, position).requestFocus();
        pump();
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void groupsShowAndAGroupShowsItsChannelGrid() {
        LiveFragment page = vod(loggedIn());
        assertEquals(4, page.groupView.getAdapter().getItemCount());
        focusGroup(page, 2);
        assertEquals(View.VISIBLE, page.channelView.getVisibility());
        assertEquals(2, page.channelView.getAdapter().getItemCount());
        focusGroup(page, 1);
        assertEquals(3, page.channelView.getAdapter().getItemCount());
        TextView name = item(page.channelView, 0).findViewById(R.id.channel_name);
        assertEquals("The Long Road", name.getText().toString());
    }

    @Test
    public void lockedGroupAsksFirstThenOpensStraightAway() {
        LiveFragment page = vod(loggedIn());
        focusGroup(page, 3);
        // Focusing the locked group keeps the grid hidden; only a click asks, and the positive
        // button opens its one channel.
        assertEquals(View.GONE, page.channelView.getVisibility());
        item(page.groupView, 3).performClick();
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump();
        assertEquals(View.VISIBLE, page.channelView.getVisibility());
        assertEquals(1, page.channelView.getAdapter().getItemCount());

        focusGroup(page, 1);
        item(page.groupView, 3).performClick();
        pump();
        // The same dialog object proves no second question was asked: once unlocked, the group
        // opens straight away.
        assertSame(dialog, latestDialog());
        assertEquals(1, page.channelView.getAdapter().getItemCount());
    }

    @Test
    public void longPressTogglesAFavouriteKeepsTheFocusAndEmptyingTheGroupReturnsToTheGroups() {
        SopCast activity = loggedIn();
        LiveFragment page = vod(activity);
        View root = activity.getWindow().getDecorView();
        // Holding 100 ms past the long-press timeout makes OK count as a long press.
        long longPress = ViewConfiguration.getLongPressTimeout() + 100;
        focusGroup(page, 1);
        for (int position = 0; position < 2; position++) {
            item(page.channelView, position).requestFocus();
            key(root, KeyEvent.KEYCODE_DPAD_CENTER, longPress);
            pump();
            // Toggling must not move focus: the focused view is still the item at that position.
            assertSame(item(page.channelView, position), page.channelView.findFocus());
        }
        // The first two channels in Movies have ids 201 and 202.
        assertTrue(ChannelCache.favoriteIds.containsAll(Arrays.asList("201", "202")));
        focusGroup(page, 0);
        // In favourites, item 0 is 201. Removing it leaves one item and the grid keeps focus on
        // it, so the next press needs no requestFocus.
        item(page.channelView, 0).requestFocus();
        key(root, KeyEvent.KEYCODE_DPAD_CENTER, longPress);
        pump();
        assertFalse(ChannelCache.favoriteIds.contains("201"));
        assertEquals(1, page.channelView.getAdapter().getItemCount());
        assertTrue(page.channelView.hasFocus());
        key(root, KeyEvent.KEYCODE_DPAD_CENTER, longPress);
        pump();
        assertTrue(ChannelCache.favoriteIds.isEmpty());
        // Emptying favourites hides the grid, moves focus back to the groups and sets menuType to
        // VOD_GROUP.
        assertEquals(View.GONE, page.channelView.getVisibility());
        assertTrue(page.groupView.hasFocus());
        assertEquals(AppConstants.MenuType.VOD_GROUP, LiveFragment.menuType);
    }

    @Test
    public void okOffersTheSourcesAndPlaysTheChosenOneWithItsTracks() {
        SopCast activity = loggedIn();
        LiveFragment page = vod(activity);
        focusGroup(page, 1);
        item(page.channelView, 0).performClick();
        AlertDialog sources = latestDialog();
        // OK on a channel offers its two sources. Picking the first plays a stream containing 201
        // and records it only in the VOD history, with type BSVOD.
        assertEquals(2, sources.getListView().getCount());
        shadowOf(sources).clickOnItem(0);
        pump();
        assertTrue(SopCast.engine.playing.contains("201"));
        assertEquals(AppConstants.StreamType.BSVOD, History.vodHistory.values().iterator().next().type);
        assertTrue(History.liveHistory.isEmpty());

        // the track list: a choice reaches the engine, and the list hides after five seconds
        assertEquals(View.VISIBLE, activity.subtitleList.getVisibility());
        assertEquals(3, activity.subtitleList.getAdapter().getItemCount());
        item(activity.subtitleList, 2).performClick();
        pump();
        // Item 2 of the three tracks carries code es and type audio, and clicking it passes both
        // to the engine.
        assertEquals("es", SopCast.engine.trackCode);
        assertEquals("audio", SopCast.engine.trackType);
        // Six seconds of looper time, one more than the five the list waits, lets the hide run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, activity.subtitleList.getVisibility());
    }
}
