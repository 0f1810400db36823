package com.EldaLio.module.init;

import android.util.Log;

import com.EldaLio.api.model.GiftResult;
import com.EldaLio.utils.PermissionUtils;

/**
 * Either answer completes init with the parsed result. Denial only costs the crash-log check.
 */
class InitPermissionListener implements PermissionUtils.PermissionListener {
    final SdkInitCallback callback;
    final GiftResult result;

    InitPermissionListener(SdkInitCallback callback, GiftResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onPermissionGranted() {
        Log.i("sdkInit", "onPermissionGranted -> initSuccess");
        PatchManager.onInitSuccess(callback.manager, result, callback.context);
        PatchManager.checkCrashLog(callback.manager, callback.context);
    }

    @Override
    public void onPermissionDenied() {
        Log.i("sdkInit", "onPermissionDenied -> initSuccess");
        PatchManager.onInitSuccess(callback.manager, result, callback.context);
    }
}
