/*
 * Keeps the application context in a static field for SDK code that has no Activity.
 */
package com.EldaLio.common;

import android.app.Application;
import android.content.Context;

/**
 * Base Application of the SDK. It keeps the application context so that SDK code without an
 * Activity at hand can reach it.
 */
public class LApplication extends Application {
    /**
     * Stays null until onCreate runs, so getAppContext returns null earlier, or when the app's
     * manifest names another Application class.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
