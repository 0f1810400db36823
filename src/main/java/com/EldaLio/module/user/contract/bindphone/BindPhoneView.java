/*
 * Callbacks the bind-phone presenter drives: the code, the code-sent notice, the bind result or an
 * error message.
 */
package com.EldaLio.module.user.contract.bindphone;

/**
 * The bind-phone page as its presenter sees it.
 */
public interface BindPhoneView {
    void setPresenter(BindPhonePresenterContract presenter);

    void fillVerifyCode(String code);

    void onCodeSent(String msg);

    void onBindSuccess(String msg);

    void showMessage(String msg);
}
