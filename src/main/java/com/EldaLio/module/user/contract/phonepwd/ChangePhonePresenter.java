/*
 * Password reset by phone in two steps: sendVerifyCode first, then changePasswordByPhone with the
 * received code; detach drops requests still running.
 */
package com.EldaLio.module.user.contract.phonepwd;

import android.content.Context;

/**
 * Sends a code to the bound phone and sets a new password with it.
 */
public interface ChangePhonePresenter {
    void sendVerifyCode(Context context, String phone);

    void changePasswordByPhone(Context context, String newPassword, String phone, String code);

    void detach();
}
