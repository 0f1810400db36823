/*
 * Bridges the NumberHelper check back into the login chain: onSuccess and onFailure both call
 * checkAccountThenLogin with the saved activity and listener, so a failed check never stops the
 * login.
 */
package com.EldaLio.core;

import android.app.Activity;

import com.EldaLio.common.LoginListener;
import com.EldaLio.utils.helper.number.NumberCallback;

class LoginCheckResultCallback implements NumberCallback<Void, Void> {
    final GameSdkManager manager;
    final Activity activity;
    final LoginListener listener;

    LoginCheckResultCallback(GameSdkManager manager,Activity activity, LoginListener listener) {
        this.manager = manager;
        this.activity=activity;
        this.listener=listener;
    }

    @Override
    public void onSuccess(Void data) {
        manager.checkAccountThenLogin(activity, listener);
    }

    @Override
    public void onFailure(Void data) {
        manager.checkAccountThenLogin(activity, listener);
    }
}
