/*
 * Finishes a successful init after the storage permission request: both outcomes call
 * SdkInitializer.onInitSuccess with the parsed GiftResult, using the initializer and context read
 * from the SdkInitCallback that created this listener.
 */
package com.EldaLio.module.init;

import android.util.Log;

import com.EldaLio.api.model.GiftResult;
import com.EldaLio.utils.PermissionUtils2;

class InitPermissionListener implements PermissionUtils2.PermissionCallback {
    final SdkInitCallback callback;
    final GiftResult result;

    InitPermissionListener(SdkInitCallback callback, GiftResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onGranted() {
        Log.i("sdkInit", "onPermissionGranted -> initSuccess");
        SdkInitializer.onInitSuccess(callback.initializer, result, callback.context);
        // Only the granted path checks the crash log, and it does so after init success has been
        // reported.
        SdkInitializer.checkCrashLog(callback.initializer, callback.context);
    }

    @Override
    public void onDenied() {
        Log.i("sdkInit", "onPermissionDenied -> initSuccess");
        SdkInitializer.onInitSuccess(callback.initializer, result, callback.context);
    }
}
