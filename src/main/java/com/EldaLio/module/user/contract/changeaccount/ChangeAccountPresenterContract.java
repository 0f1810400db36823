/*
 * A single request that binds an account name and password; its answer goes to ChangeAccountView.
 */
package com.EldaLio.module.user.contract.changeaccount;

import android.content.Context;

/**
 * Binds an account name and password to the current user.
 */
public interface ChangeAccountPresenterContract {
    void bindAccount(Context context, String account, String password);
}
