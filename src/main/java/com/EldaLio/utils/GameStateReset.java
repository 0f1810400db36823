/*
 * Gives access to the SDK's current activity and clears the AppConfig fields that belong to one
 * login. reset writes false or null straight into the static AppConfig fields. It must therefore
 * run before a new login answer fills them; run afterwards, it would erase that answer's values.
 */
package com.EldaLio.utils;

import android.app.Activity;

import com.EldaLio.config.AppConfig;
import com.EldaLio.core.GameSdkManager;

/**
 * State that belongs to one login.
 */
public class GameStateReset {

    public static Activity getCurrentActivity() {
        return GameSdkManager.getInstance().currentActivity;
    }

    /**
     * Clears the AppConfig fields that GameSdkManager.handleLoginResult fills from a login answer,
     * so nothing from the previous login survives into the next.
     */
    public static void reset() {
        AppConfig.realNameVerified = false;
        AppConfig.agreementAccepted = false;
        AppConfig.phoneBound = false;
        AppConfig.boundPhone = null;
        AppConfig.userAccount = null;
        AppConfig.userCode = null;
        AppConfig.userId = null;
        AppConfig.loginExtra = null;
        AppConfig.realNameRequired = false;
        AppConfig.visitorAllowed = false;
    }
}
