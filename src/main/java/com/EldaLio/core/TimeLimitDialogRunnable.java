/*
 * Shows a one-button ConfirmDialog with the bundle's msg on the manager's current activity.
 * Bundle.getInt returns 0 for a missing "time" key, so a bundle without it, or with time 0, shows
 * nothing.
 */
package com.EldaLio.core;

import android.os.Bundle;

import com.EldaLio.wight.dialog.ConfirmDialog;

class TimeLimitDialogRunnable implements Runnable {
    final TimeLimitHolder holder;
    final Bundle bundle;

    TimeLimitDialogRunnable(TimeLimitHolder holder, Bundle bundle) {
        this.holder = holder;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        String msg = bundle.getString("msg");
        int time = bundle.getInt("time");
        if (time != 0) {
            new ConfirmDialog(
                    holder.manager.currentActivity,
                    msg,
                    "确定", true,
                    new PointStopClickListener(this)
            ).show();
        }
    }
}
