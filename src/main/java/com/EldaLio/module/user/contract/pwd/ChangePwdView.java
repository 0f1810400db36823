/*
 * Receives the change result or an error message; the presenter arrives as Object.
 */
package com.EldaLio.module.user.contract.pwd;

/**
 * The change-password-by-old-password page as its presenter sees it.
 */
public interface ChangePwdView {
    void setPresenter(Object presenter);

    void onChangeSuccess(String msg);

    void showMessage(String msg);
}
