/*
 * Holds one launchable app's label, icon and package name, all set once in the constructor and
 * never changed.
 */
package app.data;

import android.graphics.drawable.Drawable;

/** An installed app that can be started. */
public class AppInfo {
    public final String label;
    public final Drawable icon;
    public final String packageName;

    public AppInfo(String label, Drawable icon, String packageName) {
        this.label = label;
        this.icon = icon;
        this.packageName = packageName;
    }
}
