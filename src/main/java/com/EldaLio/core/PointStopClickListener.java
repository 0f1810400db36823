/*
 * Confirm handler for the dialog built by TimeLimitDialogRunnable: it shows the float window
 * again, then calls FloatPointHelper's stop.
 */
package com.EldaLio.core;

import android.view.View;

import com.EldaLio.module.point.FloatWindowManager;
import com.EldaLio.utils.helper.number.float_point.FloatPointHelper;
import com.EldaLio.wight.dialog.ConfirmDialog;

class PointStopClickListener extends ConfirmDialog.DialogButtonListener {
    final TimeLimitDialogRunnable parent;

    PointStopClickListener(TimeLimitDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm(View view) {
        FloatWindowManager.getInstance().showFloat();
        FloatPointHelper.getInstance().stop();
    }
}
