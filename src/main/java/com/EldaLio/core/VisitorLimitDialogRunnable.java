/*
 * Shows a one-button ConfirmDialog with the bundle's msg on the manager's current activity,
 * passing false as an extra option. Bundle.getInt returns 0 for a missing "time" key, so a bundle
 * without it, or with 0, shows nothing.
 */
package com.EldaLio.core;

import android.os.Bundle;

import com.EldaLio.wight.dialog.ConfirmDialog;

class VisitorLimitDialogRunnable implements Runnable {
    final VisitorLimitHolder holder;
    final Bundle bundle;

    VisitorLimitDialogRunnable(VisitorLimitHolder holder, Bundle bundle) {
        this.holder = holder;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        String msg = bundle.getString("msg");
        int hour = bundle.getInt("time");
        if (hour != 0) {
            new ConfirmDialog(
                    holder.manager.currentActivity,
                    msg,
                    "确定", true,
                    new PointStopRetryListener(this),
                    false
            ).show();
        }
    }
}
