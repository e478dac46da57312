/*
 * Builds the list of apps that have a launcher activity, leaving this app out and sorting by label
 * without regard to case. The work runs off the main thread in loadInBackground. Because
 * onStartLoading always calls forceLoad, each start of the loader builds a fresh list.
 */
package app.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;

/** Loads the launchable apps, this one left out, by label. */
public class AppsLoader extends AsyncTaskLoader<ArrayList<AppInfo>> {
    public AppsLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public ArrayList<AppInfo> loadInBackground() {
        PackageManager pm = getContext().getPackageManager();
        ArrayList<AppInfo> apps = new ArrayList<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            // Compares package names so this app is left out; an app with several launcher
            // activities is added once per activity.
            if (!packageName.equals(getContext().getPackageName())) {
                apps.add(new AppInfo(info.loadLabel(pm).toString(), info.loadIcon(pm), packageName));
            }
        }
        // Case-insensitive order, so "apple" sorts before "Banana".
        apps.sort((a, b) -> a.label.compareToIgnoreCase(b.label));
        return apps;
    }
}
