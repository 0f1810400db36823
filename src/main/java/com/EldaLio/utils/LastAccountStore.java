/*
 * Reads back the last account through PrefsUtils. The result is null both when nothing is saved
 * and when the application context is not yet available.
 */
package com.EldaLio.utils;

import android.content.Context;

import com.EldaLio.common.LApplication;

/**
 * The account last used to sign in or register (written by PrefsUtils.saveAccount).
 */
public class LastAccountStore {

    public String getLastAccount() {
        Context context = LApplication.getAppContext();
        return context == null ? null : PrefsUtils.getLastAccount(context);
    }
}
