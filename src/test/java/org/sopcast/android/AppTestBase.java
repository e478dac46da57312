/*
 * Tests get an activity from start or loggedIn, show a tab with page, send remote keys with key,
 * and wait with pump or pumpUntil. The server lives for the class and is set up in the static
 * initializer, while resetProcessState clears the app's statics before each test.
 */
package org.sopcast.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.main.AppConfig;
import app.main.AppConstants;
import app.menu.MenuFragment;
import app.message.ChannelCache;
import app.message.ChannelCache2;
import app.message.EpgCache;
import app.message.History;
import app.message.LoginManager;
import app.message.ReleaseInfo;
import app.ui.login.LoginSuccessFragment;
import app.util.LruCache;
import app.util.Prefs;
import stub.server.StandInServer;

/** Starts the stand-in server on a copy of its data, and SopCast in Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public abstract class AppTestBase {
    static final File data;

    static {
        try {
            data = File.createTempFile("data", ".json");
            // The path is relative to the working directory, and REPLACE_EXISTING is needed
            // because createTempFile has already made the file.
            Files.copy(new File("stubs/data.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
            StandInServer server = StandInServer.start(0, data);
            System.setProperty("sopcast.server", "http://localhost:" + server.port());
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception, so the failure is wrapped and
            // the class fails to load.
            throw new RuntimeException(e);
        }
    }

    /** The app's state lives in statics, as in one process: each test starts as a new process would. */
    @Before
    public void resetProcessState() {
        AppConfig.registerEnabled = AppConfig.deviceRegistered = false;
        LoginManager.authInfo = null;
        ReleaseInfo.updateInfo = null;
        ChannelCache2.cachedData = ChannelCache.cachedData = null;
        ChannelCache2.clear();
        ChannelCache.clear();
        EpgCache.epgMap.clear();
        // Fresh empty histories, of the same sizes HistoryTest uses for a new process.
        History.liveHistory = new LruCache<>(100);
        History.vodHistory = new LruCache<>(1000);
        SopCast.restrictionsUnlocked = SopCast.parentLock = false;
        SopCast.userStatus = "1";
        LoginSuccessFragment.iconLoadState = "0";
        MenuFragment.groupHintCount = MenuFragment.restrictedHintCount = 0;
    }

    /** A page of the pager, shown through its tab. */
    @SuppressWarnings("unchecked")
    static <T> T page(SopCast activity, int index) {
        // Focusing the tab's button turns the pager, and the pump lets the page settle before it
        // is read.
        activity.tabs[index].button.requestFocus();
        pump();
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result.
        return (T) activity.tabs[index].fragment;
    }

    static SopCast start() {
        // Leaves touch mode, as with a remote, so focus and key navigation behave as they do on a
        // TV.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        SopCast activity = Robolectric.buildActivity(SopCast.class).setup().get();
        pump();
        return activity;
    }

    /** Starts SopCast with a stored account, so that it logs in by itself, and waits for the channels and guide. */
    static SopCast loggedIn() {
        // Login type 1, user and password are stored before start, so the login runs from them
        // without any screen input.
        Prefs.put(AppConstants.loginTypeKey, 1);
        Prefs.put(AppConstants.usernameKey, "demo");
        Prefs.put(AppConstants.passwordKey, "demo123");
        SopCast activity = start();
        // Waits for both channel caches, the guide and the update info, all of which come from the
        // server.
        pumpUntil(() -> !ChannelCache2.groupMap.isEmpty() && !ChannelCache.groups.isEmpty()
                && !EpgCache.epgMap.isEmpty() && ReleaseInfo.updateInfo != null);
        pump();
        return activity;
    }

    /** Runs the main looper until the condition holds, giving the server's answers time to come. */
    static void pumpUntil(BooleanSupplier condition) {
        // A 15 second wall-clock limit; each round idles 20 ms of looper time and sleeps 20 ms of
        // real time, so the server threads can answer.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    static void pump() {
        long end = System.currentTimeMillis() + 300;
        // Waits at least 300 ms of real time, roughly seven or eight rounds of pumpUntil, whatever
        // happens meanwhile.
        pumpUntil(() -> System.currentTimeMillis() > end);
    }

    static void key(View view, int keyCode) {
        key(view, keyCode, 0);
    }

    /** Down, held for holdMs, up; an arrow that no view takes moves the focus, as the window does. */
    static void key(View view, int keyCode, long holdMs) {
        boolean handled = view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // DPAD_UP, DOWN, LEFT and RIGHT are consecutive key codes, so arrow runs 0 to 3 in that
        // order; DPAD_LEFT gives 2 and so FOCUS_LEFT.
        int arrow = keyCode - KeyEvent.KEYCODE_DPAD_UP;
        if (!handled && arrow >= 0 && arrow < 4) {
            // Needs a focused view inside view, because the result of findFocus is used directly.
            View next = view.findFocus().focusSearch(new int[]{View.FOCUS_UP, View.FOCUS_DOWN, View.FOCUS_LEFT, View.FOCUS_RIGHT}[arrow]);
            if (next != null) {
                next.requestFocus();
            }
        }
        // holdMs of looper time pass between down and up, and the final idle runs whatever the up
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
