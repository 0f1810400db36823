package com.EldaLio.module.init;

import com.EldaLio.utils.DialogUtils;

/**
 * Confirming the dialog re-runs init with the manager's context.
 */
class DownloadRetryListener implements DialogUtils.ConfirmListener {
    final SdkInitializer manager;

    DownloadRetryListener(SdkInitializer manager) {
        this.manager = manager;
    }

    @Override
    public void onConfirm() {
        SdkInitializer.retryInit(manager, SdkInitializer.getContext(manager));
    }
}
