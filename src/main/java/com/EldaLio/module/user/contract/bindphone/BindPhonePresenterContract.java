/*
 * The presenter side of binding a phone: a code is sent first, then bindPhone submits the phone,
 * the password and that code, with start and stop bracketing the page's requests.
 */
package com.EldaLio.module.user.contract.bindphone;

import android.content.Context;

/**
 * Sends the bind code and binds the phone to the current account.
 */
public interface BindPhonePresenterContract {
    void start();

    void stop();

    void sendVerifyCode(Context context, String phone);

    void bindPhone(Context context, String phone, String password, String code);
}
