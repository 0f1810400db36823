/*
 * A lazily created, process-wide singleton whose prepare call sets the static float flag in
 * AppConfig back to true; the context argument is never read.
 */
package com.EldaLio.module.point.helper;

import android.content.Context;

import com.EldaLio.config.AppConfig;

/**
 * Readies the float ball before FloatWindowManager starts it for a new login.
 */
public class PointHelper {
    private static PointHelper instance;

    /**
     * Synchronized so two threads calling at once still share one instance.
     */
    public static synchronized PointHelper getInstance() {
        if (instance == null) {
            instance = new PointHelper();
        }
        return instance;
    }

    /**
     * A ball that the player hid in the last session shows again for the new login.
     */
    public void prepare(Context context) {
        AppConfig.floatEnabled = true;
    }
}
