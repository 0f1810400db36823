/*
 * Receives the bind-account success message or an error message from the presenter, which
 * registers itself through setPresenter.
 */
package com.EldaLio.module.user.contract.changeaccount;

/**
 * The bind-account page as its presenter sees it.
 */
public interface ChangeAccountView {
    void setPresenter(ChangeAccountPresenterContract presenter);

    void onChangeSuccess(String msg);

    void showMessage(String msg);
}
