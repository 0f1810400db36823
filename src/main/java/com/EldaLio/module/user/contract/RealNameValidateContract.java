/*
 * Pairs the real-name view with a presenter that submits a name and identity number and also
 * fetches details already certified; the view receives success, failure, the stored details or a
 * plain message.
 */
package com.EldaLio.module.user.contract;

import android.content.Context;

/**
 * Real-name validation: RealNameValidateFragment is the view, FavoritePresenter the presenter.
 */
public interface RealNameValidateContract {

    interface RealNameValidateView {
        void setPresenter(Object presenter);

        void onValidateSuccess(String msg);

        void onValidateFailed(String msg);

        void showValidatedInfo(String name, String idNo);

        void showMessage(String msg);
    }

    interface RealNameValidatePresenter {
        void subscribe();

        void unsubscribe();

        void validateRealName(Context context, String realname, String identityNo);

        /**
         * CertificationInfoCallback hands the parsed name and id number to showValidatedInfo.
         */
        void getCertificationInfo(Context context);
    }
}
