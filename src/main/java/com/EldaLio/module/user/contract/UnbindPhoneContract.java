/*
 * Pairs the unbind view with a presenter that sends a code to the bound phone and then unbinds
 * with that code. The view fills in the code, starts a countdown, learns of success together with
 * a user name, or shows a message.
 */
package com.EldaLio.module.user.contract;

import android.content.Context;

/**
 * Unbinding the bound phone: UnbindPhoneFragment is the view, BindPresenter the presenter.
 */
public interface UnbindPhoneContract {

    interface UnbindPhoneContractView {
        /**
         * Typed as Object, so the view casts the presenter itself.
         */
        void setPresenter(Object presenter);

        void fillVerifyCode(String verifyCode);

        void startCountDown(String message);

        void onUnbindSuccess(String message, String userName);

        void showMessage(String message);
    }

    interface UnbindPhoneContractPresenter {
        void subscribe();

        void unsubscribe();

        void sendVerifyCode(Context context, String phone);

        void unbindPhone(Context context, String phone, String verifyCode);
    }
}
