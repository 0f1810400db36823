package com.EldaLio.module.init;

import com.EldaLio.utils.DialogUtils;

/**
 * Confirming the dialog re-runs init with the manager's context.
 */
class DownloadRetryListener implements DialogUtils.ConfirmListener {
    final PatchManager manager;

    DownloadRetryListener(PatchManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfirm() {
        PatchManager.retryInit(manager, PatchManager.getContext(manager));
    }
}
