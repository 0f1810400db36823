/*
 * Logs info and error lines under one fixed tag; String.valueOf logs a null message as "null".
 */
package com.EldaLio.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "OkGameSdk";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
