/*
 * Presenter side of account and password login; its view counterpart, AccountDetailView, takes a
 * LoginResponse or an error message.
 */
package com.EldaLio.module.login.contract.accountdetail;

import android.content.Context;

/**
 * Account + password login (AccountLoginFragment, AccountDetailPresenter).
 */
public interface AccountDetailPresenterContract {
    void start();

    void stop();

    void fetchAccountDetail(Context context, String account, String password);
}
