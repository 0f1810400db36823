/*
 * Runnable form of GameSdkManager.startLoginActivity that uses the manager's package-level
 * accessors to record the activity and listener and to read loggedIn and needAccountSwitch. The
 * page choice is the same: logged in gives LoginActivity; after a logout with saved accounts,
 * SwitchAccountActivity on page 1; otherwise LoginActivity.
 */
package com.EldaLio.core;

import android.app.Activity;
import android.content.Intent;

import com.EldaLio.common.LoginListener;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.login.LoginActivity;
import com.EldaLio.module.login.SwitchAccountActivity;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.PrefsUtils;

import java.util.List;

class LoginStartRunnable implements Runnable {
    final GameSdkManager manager;
    final Activity activity;
    final LoginListener listener;

    LoginStartRunnable(GameSdkManager manager,Activity activity, LoginListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener=listener;
    }

    @Override
    public void run() {
        try {
            manager.currentActivity = activity;
            GameSdkManager.setLoginListener( listener);
            Intent loginIntent;

            if (GameSdkManager.isLoggedIn()) {
                loginIntent = new Intent(activity, LoginActivity.class);
            } else {
                if (GameSdkManager.isNeedAccountSwitch(manager)) {
                    // After a logout, open the account switch page when saved accounts exist
                    List<LoginUser> userList = PrefsUtils.getLoginUsers();
                    if (null != userList && userList.size() > 0) {
                        loginIntent = new Intent(activity, SwitchAccountActivity.class);
                        loginIntent.putExtra("showPage", 1);
                    } else {
                        loginIntent = new Intent(activity, LoginActivity.class);
                    }
                } else {
                    loginIntent = new Intent(activity, LoginActivity.class);
                }

            }
            // loginFinished is cleared before the page opens and set again by the next
            // login-success message; any failure while opening is only logged.
            AppConfig.loginFinished = false;
            activity.startActivity(loginIntent);
            activity.overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
