/*
 * Presenter side of the account lookup: findAccount takes only a Context, with no account or
 * password.
 */
package com.EldaLio.module.login.contract.findaccount;

import android.content.Context;

/**
 * Find the accounts of this device (ForgetAccountFragment, AccountLookupPresenter).
 */
public interface AccountLookupPresenterContract {
    void start();

    void stop();

    void findAccount(Context context);
}
