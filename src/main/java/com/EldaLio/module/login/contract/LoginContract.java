/*
 * Pairs the login view and presenter: the presenter runs account, code and device-status logins
 * and answers through the view's result, error and status callbacks.
 */
package com.EldaLio.module.login.contract;

import android.content.Context;

import com.EldaLio.api.model.LoginResponse;

/**
 * Login by a saved account, a saved phone code or the device (fast game): FirstLoginFragment and
 * AccountSwitchFragment with AccountStatusPresenter / SafeAccountPresenter.
 */
public interface LoginContract {

    /**
     * setPresenter takes Object, so the view must cast what it receives to its presenter type.
     */
    interface LoginView {
        void setPresenter(Object presenter);

        void showLoginResult(LoginResponse loginResponse);

        void showError(String msg);

        /** checkStatus: status 1, the device's account must log in by account. */
        void showBoundAccount(LoginResponse loginResponse);

        /** checkStatus: any other non-zero status, the device's account must log in by phone. */
        void showUnboundAccount(LoginResponse loginResponse);
    }

    interface LoginPresenter {
        void start();

        void stop();

        void loadAccount(Context context, String account, String password);

        void loadAccountWithCode(Context context, String account, String code);

        void checkStatus(Context context);
    }
}
