/*
 * Handles resetting a password with a code: sendCode asks the server to send one, and
 * resetPassword submits the account, that code and a new password. Both sign their parameters with
 * the app key and secret, start an ApiService request and add it to one CompositeSubscription,
 * which stop clears. Results reach the PhoneCodeView only as messages taken from a parsed
 * BaseResponse, and every failure goes to the view's showError.
 */
package com.EldaLio.module.login.presenter;

import android.content.Context;

import com.EldaLio.config.AppConfig;
import com.EldaLio.api.model.BaseResponse;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.module.login.contract.resetpassword.PhoneCodePresenterContract;
import com.EldaLio.module.login.contract.resetpassword.PhoneCodeView;
import com.EldaLio.utils.Md5Util;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PhoneCodePresenter implements PhoneCodePresenterContract {
    private CompositeSubscription subscriptions;
    /**
     * Unlike the other fields this one has no access modifier, so classes in the same package can
     * read or replace the view.
     */
    PhoneCodeView view;
    /**
     * Keeps only the latest request. Each call overwrites it, while the composite tracks every
     * request.
     */
    private Subscription subscription;

    public PhoneCodePresenter(PhoneCodeView view) {
        this.view = view;
        this.view.setPresenter(this);
        //创建订阅集合
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public void resetPassword(Context context, String account, String code, String password) {
        // The new password is hashed wrapped around the app key, as for login. For example, "abc"
        // becomes md5("abc" + APP_KEY + "abc"), and only this hash is signed and sent with the
        // account and code.
        String md5Password = Md5Util.md5(password + AppConfig.APP_KEY + password);
        String requestUrl = RequestSigner.sign(RequestParams.resetPasswordParams(context, account, code, md5Password),
                AppConfig.APP_KEY + AppConfig.APP_SECRET);

        subscription = ApiService.getInstance().
                resetPassword(requestUrl, new CallbackRequest(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        BaseResponse baseResponse = new Gson().fromJson(data, BaseResponse.class);
                        // Only the message text of the response reaches the view, not a parsed
                        // account.
                        view.showResetSuccess(baseResponse.getMsg());
                    }
                }));
        subscriptions.add(subscription);
    }

    @Override
    public void sendCode(Context context, String account) {
        // Same code request as elsewhere, but with the fixed value "4" in the code parameters.
        String requestUrl = RequestSigner.sign(RequestParams.codeParams(context, account, "4"),
                AppConfig.APP_KEY + AppConfig.APP_SECRET);

        subscription = ApiService.getInstance().
                sendCode(requestUrl, new CallbackRequest(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        BaseResponse baseResponse = new Gson().fromJson(data, BaseResponse.class);
                        view.showSendSuccess(baseResponse.getMsg());
                    }
                }));
        subscriptions.add(subscription);
    }
}
