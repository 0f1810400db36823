/*
 * Sends a verification code for an account and then checks the code the user enters, reporting to
 * a MailCodeView. sendMailCode signs code parameters with the fixed value "5" and calls sendCode.
 * verifyMailCode signs code-login parameters with "0" and calls verifyCode. Both requests go into
 * one CompositeSubscription, which stop clears. A send failure is shown as a Toast directly on the
 * given Context rather than through the view, while a verify failure goes to the view's own error
 * method.
 */
package com.EldaLio.module.login.presenter;

import android.content.Context;
import android.widget.Toast;

import com.EldaLio.config.AppConfig;
import com.EldaLio.api.model.BaseResponse;
import com.EldaLio.api.model.LoginResponse;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.module.login.contract.mailcode.MailCodePresenterContract;
import com.EldaLio.module.login.contract.mailcode.MailCodeView;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MailCodePresenter implements MailCodePresenterContract {

    /**
     * Holds both send and verify requests so that one clear() in stop cancels whichever are still
     * pending.
     */
    private CompositeSubscription subscriptions;
    private Subscription subscription;
    private MailCodeView view;

    public MailCodePresenter(MailCodeView view) {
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
    public void sendMailCode(Context context, String account) {
        String requestUrl = RequestSigner.sign(RequestParams.codeParams(context, account, "5"),
                AppConfig.APP_KEY + AppConfig.APP_SECRET);

        subscription = ApiService.getInstance().
                sendCode(requestUrl, new CallbackRequest(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String msg) {
                        // The error bypasses the view and is shown as a short Toast on the Context
                        // passed to sendMailCode, which the callback captures.
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String data) {
                        // Only the message of the BaseResponse is used. It is passed to the view
                        // as the text confirming the send.
                        BaseResponse baseResponse = new Gson().fromJson(data, BaseResponse.class);
                        view.showSendSuccess(baseResponse.getMsg());
                    }
                }));
        subscriptions.add(subscription);
    }

    @Override
    public void verifyMailCode(Context context, String account, String code) {
        String requestUrl = RequestSigner.sign(RequestParams.codeLoginParams(context, account, code, "0"),
                AppConfig.APP_KEY + AppConfig.APP_SECRET);

        subscription = ApiService.getInstance().
                verifyCode(requestUrl, new CallbackRequest(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String msg) {
                        // Verify failures use showVerifyError, kept apart from send failures, so
                        // the view can tell the two flows apart.
                        view.showVerifyError(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        LoginResponse loginResponse = new Gson().fromJson(data, LoginResponse.class);
                        // The entered code is stored as the password on the response before the
                        // view receives it.
                        loginResponse.setPassword(code);
                        view.showVerifySuccess(loginResponse);
                    }
                }));
        subscriptions.add(subscription);
    }
}
