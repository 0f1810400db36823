/*
 * Two steps for a forgotten password: sendCode asks for a code for the account, and resetPassword
 * submits the account, that code and the new password.
 */
package com.EldaLio.module.login.contract.resetpassword;

import android.content.Context;

/**
 * Reset a forgotten password by phone code (ForgetPasswordFragment, PhoneCodePresenter).
 */
public interface PhoneCodePresenterContract {
    void start();

    void stop();

    void resetPassword(Context context, String account, String code, String password);

    void sendCode(Context context, String account);
}
