/*
 * Two steps of the phone code login: sendMailCode asks for a code, and verifyMailCode checks it
 * for the same number.
 */
package com.EldaLio.module.login.contract.mailcode;

import android.content.Context;

/**
 * Phone + SMS code login (PhoneLoginFragment, MailCodePresenter).
 */
public interface MailCodePresenterContract {
    void start();

    void stop();

    void sendMailCode(Context context, String account);

    void verifyMailCode(Context context, String account, String code);
}
