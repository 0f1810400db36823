/*
 * Shows Android toasts, either through static calls that take a context each time or through an
 * instance bound to one context. Every path returns silently when the context is null.
 */
package com.EldaLio.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts. Static for one-off messages; an instance is bound to a context.
 */
public class ToastUtils {
    private final Context context;

    public ToastUtils(Context context) {
        this.context = context;
    }

    public static void show(Context context, String msg) {
        show(context, msg, false);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg, false);
    }

    /**
     * isLong: true for Toast.LENGTH_LONG.
     */
    public static void show(Context context, String msg, boolean isLong) {
        if (context == null) {
            return;
        }
        // show(context, msg) and showToast both come here with isLong false, so they are always
        // short toasts.
        Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * The duration goes straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public void show(String msg, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }

    public void showMessage(String msg, int duration) {
        show(msg, duration);
    }
}
