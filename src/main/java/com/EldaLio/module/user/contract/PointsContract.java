/*
 * Pairs a points view, which shows the loaded points text or a message, with a presenter that
 * loads them for an operation type between subscribe and unsubscribe.
 */
package com.EldaLio.module.user.contract;

import android.content.Context;

/**
 * Loading the user's points: PointsPresenter is the presenter, PointsCallback hands the answer to
 * the view.
 */
public interface PointsContract {

    interface View {
        /**
         * Typed as Object, so the view must cast the presenter to use it.
         */
        void setPresenter(Object presenter);

        void showPoints(String data);

        void showMessage(String msg);
    }

    interface Presenter {
        void subscribe();

        void unsubscribe();

        void loadPoints(Context context, int operationType);
    }
}
