/*
 * Receives the code, the code-sent notice, the change result or an error; setPresenter takes
 * Object, so the view must cast it.
 */
package com.EldaLio.module.user.contract.phonepwd;

/**
 * The change-password-by-phone page as its presenter sees it.
 */
public interface ChangePhoneView {
    void setPresenter(Object presenter);

    void fillVerifyCode(String verifyCode);

    void onCodeSent(String msg);

    void onChangeSuccess(String msg);

    void showMessage(String msg);
}
