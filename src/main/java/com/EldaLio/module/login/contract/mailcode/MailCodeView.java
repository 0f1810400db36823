/*
 * Answers to the two MailCodePresenterContract steps; PhoneLoginFragment clears its submitting
 * guard in both verify callbacks.
 */
package com.EldaLio.module.login.contract.mailcode;

import com.EldaLio.api.model.LoginResponse;

public interface MailCodeView {
    void setPresenter(Object presenter);

    void showSendSuccess(String msg);

    void showVerifyError(String msg);

    void showVerifySuccess(LoginResponse loginResponse);
}
