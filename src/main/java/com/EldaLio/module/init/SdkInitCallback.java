/*
 * Handles the init request's response. An error goes either to an emulator tip dialog or to
 * SdkInitializer.showInitError. A success body is parsed with Gson into a GiftResult, and on an
 * Activity context the storage permission is requested before InitPermissionListener reports init
 * success. InitPermissionListener also reads this object's initializer and context fields.
 */
package com.EldaLio.module.init;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.EldaLio.api.model.GiftResult;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.PermissionUtils2;
import com.google.gson.Gson;

class SdkInitCallback implements ResponseCallback<String> {
    final SdkInitializer initializer;
    final Context context;

    SdkInitCallback(SdkInitializer initializer, Context context) {
        this.initializer = initializer;
        this.context = context;
    }

    @Override
    public void onError(String msg) {
        Log.i("sdkInit", "onError: " + msg);
        // An empty or null message skips the prefix test and goes straight to showInitError.
        if (!TextUtils.isEmpty(msg)) {
            // The tip text is whatever follows the "isEmulator:" prefix, so "isEmulator:abc" shows
            // "abc". Without an Activity to host the dialog, the full message goes to
            // showInitError.
            if (msg.startsWith("isEmulator:")) {

                if (context instanceof Activity) {
                    DialogUtils.showEmulatorTip((Activity) context, msg.substring("isEmulator:".length()), false);
                } else {
                    SdkInitializer.showInitError(initializer, msg);
                }

            } else {
                SdkInitializer.showInitError(initializer, msg);
            }
        } else {
            SdkInitializer.showInitError(initializer,  msg);
        }
    }

    @Override
    public void onSuccess(String response) {
        Log.i("sdkInit", "success");
        GiftResult result = new Gson().fromJson(response, GiftResult.class);
        if (result != null) {
            if (context != null && context instanceof Activity) {
                PermissionUtils2.requestPermission((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        "拒绝该权限，下次登录将无法使用自动登录功能", new InitPermissionListener(this, result));
            }
        } else {
            // A null parse result is reported as an init error with no message.
            SdkInitializer.showInitError(initializer, null);
        }
    }
}
