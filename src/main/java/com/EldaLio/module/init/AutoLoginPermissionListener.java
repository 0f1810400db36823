package com.EldaLio.module.init;

import com.EldaLio.utils.PermissionUtils;

/**
 * The agent is initialised only if the permission is granted. Denial leaves it uninitialised.
 */
class AutoLoginPermissionListener implements PermissionUtils.PermissionListener {
    final PatchManager manager;

    AutoLoginPermissionListener(PatchManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPermissionGranted() {
        PatchManager.initAgent(manager);
    }

    @Override
    public void onPermissionDenied() {
    }
}
