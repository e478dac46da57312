/*
 * Walks the live menu with the logged-in stub data: groups, channels and guide fill in order,
 * remote keys move focus across the three lists, restricted groups and channels are guarded, long
 * press toggles favourites, and OK plays a channel or a guide entry and records it. The helpers
 * call adapters and listeners directly and then pump, instead of relying on rows laid out on
 * screen.
 */
package org.sopcast.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.main.AppConstants;
import app.menu.MenuFragment;
import app.message.ChannelCache2;
import app.message.History;
import org.sopcast.android.beans.ChannelBean;
import org.sopcast.android.beans.HistoryBean;

import com.brstudio.sistemar.R;

public class LiveChannelsTest extends AppTestBase {
    static MenuFragment menu(SopCast activity) {
        return page(activity, AppConstants.menuPageIndex);
    }

    /** Clicks the row of the list whose item is the given one. */
    static View click(ListView list, int position) {
        // Builds a fresh row from the adapter rather than finding one on screen, and passes
        // position as the id too.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        pump();
        return row;
    }

    static void openGroup(MenuFragment menu, int groupId) {
        // sortedIds holds boxed ids, so indexOf compares by equals, and a group id not in it gives
        // -1, which is not a valid row.
        click(menu.groupListView, java.util.Arrays.asList(menu.groupAdapter.sortedIds).indexOf(groupId));
    }

    static void clickEntry(MenuFragment menu, int day, int entry) {
        View view = menu.epgAdapter.getChildView(day, entry, false, null, menu.epgListView);
        // The flat position counts only shown rows, which is why the guide test checks that the
        // day is expanded first.
        int flat = menu.epgListView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(day, entry));
        menu.epgListView.performItemClick(view, flat, entry);
        pump();
    }

    @Test
    public void channelsAndGuideFillTheMenuGroupByGroup() {
        SopCast activity = loggedIn();
        MenuFragment menu = menu(activity);
        // the favourites group -5 first, then News, Sports and the restricted group
        assertEquals(4, menu.groupListView.getCount());
        assertEquals(-5, (int) menu.groupAdapter.sortedIds[0]);
        openGroup(menu, 1);
        assertEquals(View.VISIBLE, menu.channelListView.getVisibility());
        // The channel list holds ChannelBean items, whose display name is name.init.
        assertEquals("World News", ((ChannelBean) menu.channelListView.getAdapter().getItem(0)).getName().getInit());
        // the guide of the group's first channel, and the channel that shares it
        assertEquals(101, menu.epgAdapter.chid);
        // The selection listener is called directly with position and id 1, as moving the
        // selection in the list would.
        menu.channelListView.getOnItemSelectedListener().onItemSelected(menu.channelListView,
                menu.channelListView.getAdapter().getView(1, null, menu.channelListView), 1, 1);
        pump();
        assertEquals(101, menu.epgAdapter.chid);
        assertEquals(View.VISIBLE, menu.epgListView.getVisibility());
    }

    @Test
    public void keysMoveBetweenGroupsChannelsAndGuide() {
        SopCast activity = loggedIn();
        MenuFragment menu = menu(activity);
        openGroup(menu, 1);
        menu.groupListView.requestFocus();
        key(menu.groupListView, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Each press is sent to the list that holds focus, so the order of these steps matters.
        assertTrue(menu.channelListView.hasFocus());
        key(menu.channelListView, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(menu.epgListView.hasFocus());
        key(menu.epgListView, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(menu.channelListView.hasFocus());
        key(menu.channelListView, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(menu.groupListView.hasFocus());
        key(menu.groupListView, KeyEvent.KEYCODE_DPAD_LEFT);
        // LEFT from the groups leaves the menu for the tab button.
        assertTrue(activity.menuTabButton.isFocused());
    }

    @Test
    public void restrictedGroupStaysClosedAndEmptyFavouritesHint() {
        SopCast activity = loggedIn();
        MenuFragment menu = menu(activity);
        openGroup(menu, 3);
        // Opening group 3 must keep the channel list hidden and show the restricted-group toast.
        assertEquals(View.GONE, menu.channelListView.getVisibility());
        assertEquals(activity.getString(R.string.Click_Restricted_Group), ShadowToast.getTextOfLatestToast());

        openGroup(menu, -5);
        menu.groupListView.requestFocus();
        // Row 0 is the favourites group -5, still empty here, so RIGHT has no channel to go to and
        // a hint toast shows.
        menu.groupListView.setSelection(0);
        pump();
        key(menu.groupListView, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(activity.getString(R.string.Fav_channel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void okOnAChannelPlaysItAndRecordsItInTheLiveHistoryAndBackShowsTheMenu() {
        SopCast activity = loggedIn();
        MenuFragment menu = menu(activity);
        openGroup(menu, 1);
        click(menu.channelListView, 0);
        // The stub server's stream address for channel 101.
        assertEquals("http://localhost/stream/101.ts", SopCast.engine.playing);
        assertEquals("1.World News", activity.channelInfo.getText().toString());
        // Playing hides the menu, and the name shown carries the number prefix.
        assertEquals(View.GONE, activity.mainMenu.getVisibility());
        // BACK brings the menu back, uncovered by the channel name
        key(activity.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, activity.channelInfo.getVisibility());
        // liveHistory is an LruCache, and with one play its first value is that play.
        HistoryBean played = History.liveHistory.values().iterator().next();
        assertEquals(101, played.chid);
        assertEquals(AppConstants.StreamType.BSLIVE, played.type);
        assertTrue(History.vodHistory.isEmpty());
    }

    @Test
    public void restrictedChannelAsksBeforeItPlays() {
        SopCast activity = loggedIn();
        MenuFragment menu = menu(activity);
        openGroup(menu, 2);
        // Stopping first lets a null playing prove that the restricted channel did not start
        // before the answer.
        SopCast.engine.stop();
        click(menu.channelListView, 1);
        assertNull(SopCast.engine.playing);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Accepting the dialog plays the channel and unlocks restrictions for the rest of the
        // process, which resetProcessState undoes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump();
        assertEquals("http://localhost/stream/104.ts", SopCast.engine.playing);
        assertTrue(SopCast.restrictionsUnlocked);
    }

    @Test
    public void longPressAddsAndRemovesAFavourite() {
        SopCast activity = loggedIn();
        MenuFragment menu = menu(activity);
        openGroup(menu, 1);
        View row = menu.channelListView.getAdapter().getView(0, null, menu.channelListView);
        // Called directly with position and id 0; favoriteIds keeps channel ids as strings.
        menu.channelListView.getOnItemLongClickListener().onItemLongClick(menu.channelListView, row, 0, 0);
        assertTrue(ChannelCache2.favoriteIds.contains("101"));
        // The favourites group in groupMap now holds the one channel.
        assertEquals(1, ChannelCache2.groupMap.get(-5).channnels.size());

        openGroup(menu, -5);
        assertEquals(View.VISIBLE, menu.channelListView.getVisibility());
        row = menu.channelListView.getAdapter().getView(0, null, menu.channelListView);
        // The same gesture in the favourites group removes the favourite.
        menu.channelListView.getOnItemLongClickListener().onItemLongClick(menu.channelListView, row, 0, 0);
        pump();
        assertFalse(ChannelCache2.favoriteIds.contains("101"));
        // the emptied favourites group closes its lists and the focus goes back to the groups
        assertEquals(View.GONE, menu.channelListView.getVisibility());
        assertTrue(menu.groupListView.isFocused());
    }

    @Test
    public void guideEntryWithAPlaybackUrlPlaysItAndOneWithoutDoesNothing() {
        SopCast activity = loggedIn();
        MenuFragment menu = menu(activity);
        openGroup(menu, 1);
        SopCast.engine.stop();
        int day = 0;
        int withPlayback = -1, without = -1;
        // Scans day 0 and keeps the last entry index without a replay address and the last one
        // with it; the stub data must have both, or -1 is passed on.
        for (int i = 0; i < menu.epgAdapter.getChildrenCount(day); i++) {
            String url = menu.epgAdapter.days.get(day).epg.get(i).getPlaybackUrl();
            if (url == null) without = i; else withPlayback = i;
        }
        assertTrue(menu.epgListView.isGroupExpanded(day));
        clickEntry(menu, day, without);
        assertNull(SopCast.engine.playing);

        clickEntry(menu, day, withPlayback);
        // The replay address holds /playback/ with the channel id, and the play is recorded with
        // the playback type BSPALYBACK.
        assertTrue(SopCast.engine.playing.contains("/playback/101/"));
        assertEquals(AppConstants.StreamType.BSPALYBACK, History.liveHistory.values().iterator().next().type);
    }
}
