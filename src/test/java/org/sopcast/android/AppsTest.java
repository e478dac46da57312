/*
 * Checks that the apps tab lists the launchable apps known to the package manager, starts the
 * chosen one on OK and swaps its button background with focus.
 */
package org.sopcast.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;

import com.brstudio.sistemar.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.main.AppConstants;
import app.menu.AppsFragment;

public class AppsTest extends AppTestBase {
    @Test
    public void appsTabShowsTheLaunchableAppsAndOkStartsOne() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Two launcher activities registered with the shadow package manager are all the list
        // should show.
        for (String pkg : new String[]{"com.example.player", "com.example.weather"}) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(pm).addActivityIfNotPresent(main);
            shadowOf(pm).addIntentFilterForActivity(main, launcher);
        }
        SopCast activity = start();
        activity.appsRadioButton.requestFocus();
        pump();
        assertEquals(AppConstants.appsPageIndex, activity.mainPager.getCurrentItem());
        assertEquals(R.mipmap.apps_on_bg, shadowOf(activity.appsRadioButton.getBackground()).getCreatedFromResId());
        AppsFragment page = (AppsFragment) activity.tabs[AppConstants.appsPageIndex].fragment;
        // The list may fill after start, so the test waits for both entries before checking that
        // the loading spinner is gone.
        pumpUntil(() -> page.appsAdapter.getItemCount() == 2);
        assertEquals(View.GONE, page.loadingProgress.getVisibility());

        // The second row must be the weather app; clicking it records the started intent in the
        // shadow application.
        VodTest.item(page.appsRecyclerView, 1).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.weather", started.getComponent().getPackageName());

        // Moving focus to the menu tab alone must switch the apps button to its off background.
        activity.menuTabButton.requestFocus();
        assertEquals(R.mipmap.apps_off_bg, shadowOf(activity.appsRadioButton.getBackground()).getCreatedFromResId());
    }
}
