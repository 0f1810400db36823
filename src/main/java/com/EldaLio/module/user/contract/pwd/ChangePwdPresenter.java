/*
 * One request changes the password given the old one; detach drops any pending request when the
 * page goes.
 */
package com.EldaLio.module.user.contract.pwd;

import android.content.Context;

/**
 * Changes the password of the current user, given the old one.
 */
public interface ChangePwdPresenter {
    void changePassword(Context context, String oldPassword, String newPassword);

    void detach();
}
