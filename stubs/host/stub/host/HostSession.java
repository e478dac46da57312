/*
 * Runs SopCast inside Robolectric as a session read from stdin. It adds two launcher apps to the
 * package manager and builds the activity. Then, for each command line, it runs a key press, a
 * text entry, a wait or a screenshot, pumps one second and prints new activity starts, new toasts,
 * the focused view and the texts visible in each window.
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.test.platform.app.InstrumentationRegistry;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.sopcast.android.SopCast;

/** Not a unit test: a session driven by stdin, one command a line (see README). Run through HostRunner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class HostSession {
    private Activity activity;

    @Test
    public void session() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // the host's installed apps, for the apps page
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String app : new String[]{"org.example.weather", "org.example.music"}) {
            ComponentName main = new ComponentName(app, app + ".Main");
            shadowOf(pm).addActivityIfNotPresent(main);
            shadowOf(pm).addIntentFilterForActivity(main, launcher);
        }
        activity = Robolectric.buildActivity(SopCast.class).setup().get();
        pump(1000);
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                run(line);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            pump(1000);
            report();
        }
    }

    private void run(String line) throws Exception {
        String[] p = line.split(" ", 2);
        String arg = p.length > 1 ? p[1] : "";
        switch (p[0]) {
            case "UP": key(KeyEvent.KEYCODE_DPAD_UP, 0); break;
            case "DOWN": key(KeyEvent.KEYCODE_DPAD_DOWN, 0); break;
            case "LEFT": key(KeyEvent.KEYCODE_DPAD_LEFT, 0); break;
            case "RIGHT": key(KeyEvent.KEYCODE_DPAD_RIGHT, 0); break;
            case "OK": key(KeyEvent.KEYCODE_DPAD_CENTER, 0); break;
            case "LONG_OK": key(KeyEvent.KEYCODE_DPAD_CENTER, ViewConfiguration.getLongPressTimeout() + 100); break;
            case "BACK": key(KeyEvent.KEYCODE_BACK, 0); break;
            case "type": {
                View f = keyWindow().findFocus();
                if (f instanceof EditText) {
                    ((EditText) f).setText(arg);
                    ((EditText) f).setSelection(arg.length());
                }
                else System.out.println("error: focus is not an EditText");
                break;
            }
            case "wait": pump((long) (Double.parseDouble(arg) * 1000)); break;
            case "shot": shot(arg); break;
            default: System.out.println("error: unknown command");
        }
    }

    /** Real time passes and the looper clock follows, so background answers and delayed messages run. */
    private static void pump(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static List<View> windows() {
        List<View> out = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) if (v.isShown()) out.add(v);
        return out;
    }

    /** The top-most shown window that can take key focus (a dialog over the activity). */
    private View keyWindow() {
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            ViewGroup.LayoutParams lp = ws.get(i).getLayoutParams();
            if (!(lp instanceof WindowManager.LayoutParams)
                || (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) return ws.get(i);
        }
        return activity.getWindow().getDecorView();
    }

    /** Down, hold for holdMs of looper time, up; an unhandled arrow moves focus as ViewRootImpl would. */
    private void key(int code, long holdMs) {
        View root = keyWindow();
        long now = SystemClock.uptimeMillis();
        // The key goes straight to the root view's dispatchKeyEvent, so no input method sees it
        // first, unlike a key pressed on a device.
        boolean handled = root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
            : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        if (!handled && dir != 0) {
            View f = root.findFocus();
            if (f == null) root.restoreDefaultFocus();
            else {
                View next = f.focusSearch(dir);
                if (next != null) next.requestFocus(dir);
            }
        }
        // A held key sends no repeat events here, whereas a key held on a device repeats its
        // ACTION_DOWN.
        if (holdMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        long up = SystemClock.uptimeMillis();
        if (root.isAttachedToWindow()) root.dispatchKeyEvent(new KeyEvent(now, up, KeyEvent.ACTION_UP, code, 0));
    }

    private Bitmap frame;

    /** Draws the windows once, as the screen would, so that running scrolls and animations move on. */
    private void drawFrame() {
        View decor = activity.getWindow().getDecorView();
        if (frame == null) frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (View w : windows()) w.draw(new Canvas(frame));
    }

    private int toastsReported;

    private void report() {
        drawFrame();
        shadowOf(Looper.getMainLooper()).idle();
        drawFrame();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            System.out.println("started: " + i);
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsReported < toasts.size(); toastsReported++)
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsReported)), "text"));
        View f = keyWindow().findFocus();
        System.out.println("focus: " + (f == null ? "none" : f.getClass().getName() + " " + idName(f) + " "
            + (f instanceof TextView ? ((TextView) f).getText() : "")));
        int i = 0;
        for (View w : windows()) {
            System.out.println("window " + i++ + ": " + w.getClass().getSimpleName());
            texts(w);
        }
        System.out.flush();
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "#" + Integer.toHexString(v.getId());
        }
    }

    private static void texts(View v) {
        if (!v.isShown() || !onScreen(v)) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
    }

    /** Within its window's bounds, once scrolled: a pager's other pages are not. */
    private static boolean onScreen(View v) {
        int[] at = new int[2], root = new int[2];
        v.getLocationOnScreen(at);
        v.getRootView().getLocationOnScreen(root);
        return at[0] - root[0] < v.getRootView().getWidth() && at[0] - root[0] + v.getWidth() > 0
            && at[1] - root[1] < v.getRootView().getHeight() && at[1] - root[1] + v.getHeight() > 0;
    }

    private void shot(String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        for (View w : windows()) {
            int[] at = new int[2];
            if (w != decor && w.getLayoutParams() instanceof WindowManager.LayoutParams) {
                // placed as the window manager places it: by its gravity and offsets
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
                Rect place = new Rect();
                Gravity.apply(lp.gravity == 0 ? Gravity.CENTER : lp.gravity, w.getWidth(), w.getHeight(),
                    new Rect(0, 0, decor.getWidth(), decor.getHeight()), lp.x, lp.y, place);
                at[0] = place.left;
                at[1] = place.top;
            }
            if (w != decor && w.getLayoutParams() instanceof WindowManager.LayoutParams
                && (((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                c.drawARGB((int) (255 * ((WindowManager.LayoutParams) w.getLayoutParams()).dimAmount), 0, 0, 0);
            }
            c.save();
            c.translate(at[0], at[1]);
            w.draw(c);
            c.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file + " " + bmp.getWidth() + "x" + bmp.getHeight());
    }
}
