/*
 * Builds the role parameters for the current user, signs them and sends them with the uid through
 * ApiService. Both outcomes go only to the log, tagged with the scene id.
 */
package com.EldaLio.module.init;

import android.app.Activity;
import android.util.Log;

import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.user.UserManager;

/**
 * Sends the role data that the game reports (createRole, enterServer, levelUp, ...) to the
 * platform. The answer is only logged; the game is not told.
 */
public class RoleReporter {

    public void reportEvent(Activity activity, ExtraDataInfo info) {
        // The uid comes from the logged-in user and is used twice: in the signed data and as an
        // argument to the call itself.
        String uid = UserManager.getInstance().getUser().getUid();
        // The signing key is APP_KEY followed by APP_SECRET, the same pair that SdkInitializer
        // sets up.
        String data = RequestSigner.sign(RequestParams.roleParams(activity, uid, info),
                AppConfig.APP_KEY + AppConfig.APP_SECRET);
        ApiService.getInstance().reportRole(data, uid, new CallbackRequest<String>(false, activity,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        Log.i("RoleReporter", info.getScene_Id() + ": " + response);
                    }

                    @Override
                    public void onError(String msg) {
                        Log.i("RoleReporter", info.getScene_Id() + " failed: " + msg);
                    }
                }));
    }
}
