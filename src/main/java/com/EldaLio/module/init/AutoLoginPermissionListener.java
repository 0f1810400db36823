/*
 * Permission callback that, once the permission is granted, starts the agent through
 * SdkInitializer.initAgent for the initializer it was built with; a denial does nothing.
 */
package com.EldaLio.module.init;

import com.EldaLio.utils.PermissionUtils2;

class AutoLoginPermissionListener implements PermissionUtils2.PermissionCallback {
    final SdkInitializer initializer;

    AutoLoginPermissionListener(SdkInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void onGranted() {
        SdkInitializer.initAgent(initializer);
    }

    @Override
    public void onDenied() {
    }
}
