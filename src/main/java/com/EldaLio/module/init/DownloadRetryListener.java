/*
 * Holds one SdkInitializer so that a dialog's confirm action can call back into it; it keeps no
 * other state and returns nothing to the dialog.
 */
package com.EldaLio.module.init;

import com.EldaLio.utils.DialogUtils;

/**
 * Confirming the dialog re-runs init with the initializer's context.
 */
class DownloadRetryListener implements DialogUtils.ConfirmListener {
    final SdkInitializer initializer;

    DownloadRetryListener(SdkInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void onConfirm() {
        SdkInitializer.retryInit(initializer, SdkInitializer.getContext(initializer));
    }
}
