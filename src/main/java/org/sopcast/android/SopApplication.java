/*
 * Sets the static instance and prepares Prefs when the process starts, before any activity reads a
 * setting.
 */
package org.sopcast.android;

import android.app.Application;

import app.util.Prefs;

public class SopApplication extends Application {
    public static SopApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Prefs.init(this);
    }
}
