/*
 * Presenter side of loading a bound account; its view counterpart, BindAccountView, takes a
 * LoginResponse or an error.
 */
package com.EldaLio.module.login.contract.bindaccount;

import android.content.Context;

/**
 * Load a bound account by account + password (BindAccountPresenter).
 */
public interface BindAccountPresenterContract {
    void start();

    void stop();

    void loadBoundAccount(Context context, String account, String password);
}
