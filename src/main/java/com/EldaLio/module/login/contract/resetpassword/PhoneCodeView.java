/*
 * Receives messages for a sent code, a finished reset or an error.
 */
package com.EldaLio.module.login.contract.resetpassword;

public interface PhoneCodeView {
    void setPresenter(Object presenter);

    void showError(String msg);

    void showResetSuccess(String msg);

    void showSendSuccess(String msg);
}
