/*
 * Has a single action, sendResetMailCode; its view ResetView defines only a success callback, with
 * no error one.
 */
package com.EldaLio.module.login.contract.reset;

import android.content.Context;

/**
 * Send a code to the account's phone (ResetPresenter).
 */
public interface ResetPresenterContract {
    void start();

    void stop();

    void sendResetMailCode(Context context, String account);
}
