/*
 * save writes the answer's account and password through PrefsUtils.saveAccount. It skips without a
 * word when the context or the answer is missing or the account is empty, which leaves the
 * previous account in place.
 */
package com.EldaLio.utils;

import android.content.Context;
import android.text.TextUtils;

import com.EldaLio.api.model.LoginResponse;
import com.EldaLio.common.LApplication;

/**
 * Keeps the account of the last login on this device; LastAccountStore reads it back.
 */
public class LoginSessionStore {

    public void save(LoginResponse response) {
        Context context = LApplication.getAppContext();
        if (context != null && response != null && !TextUtils.isEmpty(response.getAccount())) {
            PrefsUtils.saveAccount(context, response.getAccount(), response.getPassword());
        }
    }
}
