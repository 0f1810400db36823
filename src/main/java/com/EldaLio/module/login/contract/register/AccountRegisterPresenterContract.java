/*
 * Presenter side of quick register: register takes the new account and password, and its view gets
 * a LoginResponse.
 */
package com.EldaLio.module.login.contract.register;

import android.content.Context;

/**
 * Quick register (AccountRegisterFragment, AccountVerifyPresenter).
 */
public interface AccountRegisterPresenterContract {
    void start();

    void stop();

    void register(Context context, String account, String password);
}
