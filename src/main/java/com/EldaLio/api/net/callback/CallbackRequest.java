/*
 * Adapts an RxJava Subscriber to ResponseCallback. onStart may show the dialog; then onNext or
 * onError hides it and calls both methods of the matching callback pair. Any context other than an
 * Activity runs with no dialog.
 */
package com.EldaLio.api.net.callback;

import android.app.Activity;
import android.content.Context;

import com.EldaLio.utils.LoadingDialogUtils;

import rx.Subscriber;

/**
 * Receives the answer of one ApiService request on the main thread and hands it to its callback:
 * the raw body on success, a readable message on failure (an HTTP error status carries the
 * body's msg, a transport failure a network message). The loading dialog is shown while the
 * request runs when asked for and when the context is an Activity.
 */
public class CallbackRequest<T> extends Subscriber<T> {

    private final boolean showLoading;
    private final Context context;
    private final ResponseCallback<T> callback;

    public CallbackRequest(boolean showLoading, Context context, ResponseCallback<T> callback) {
        this.showLoading = showLoading;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        if (showLoading && context instanceof Activity) {
            LoadingDialogUtils.show((Activity) context);
        }
    }

    @Override
    public void onNext(T data) {
        // Dismisses first, so the dialog is already gone even if the callback throws.
        dismissLoading();
        if (callback != null) {
            callback.onSuccess(data);
            // Both success methods get the same body, so a callback that overrides both handles it
            // twice.
            callback.onNext(data);
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        // A throwable with no message falls back to a fixed, generic failure text, so the callback
        // never gets a null message.
        String msg = e.getMessage() == null ? "请求失败，请稍后重试" : e.getMessage();
        if (callback != null) {
            callback.onFailure(msg);
            callback.onError(msg);
        }
    }

    @Override
    public void onCompleted() {
        dismissLoading();
    }

    /**
     * Uses the same test as onStart, so it only dismisses what onStart could have shown.
     */
    private void dismissLoading() {
        if (showLoading && context instanceof Activity) {
            LoadingDialogUtils.dismiss((Activity) context);
        }
    }
}
