/*
 * Builds signed requests for the bind-phone flow and routes each answer to BindPhoneView. Failures
 * go to showMessage; successes are parsed as BaseResponse and only their message is passed on. The
 * code request is signed against the app URL, while the bind request is signed against the user
 * URL and carries the current uid. Each request's Subscription joins one CompositeSubscription,
 * which stop clears, unsubscribing them all while leaving the set usable for later requests.
 */
package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.model.BaseResponse;
import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.user.contract.bindphone.BindPhonePresenterContract;
import com.EldaLio.module.user.contract.bindphone.BindPhoneView;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.Md5Util;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for binding a phone to the current account: sends the bind code (type "2") and then
 * binds with the code and the account password.
 */
public class BindPhonePresenter implements BindPhonePresenterContract {

    BindPhoneView view;
    /**
     * Holds only the latest request; the composite keeps all of them for stop.
     */
    private Subscription subscription;
    private CompositeSubscription subscriptions;

    /**
     * The presenter hands itself to the view, so the view has it as soon as construction ends.
     */
    public BindPhonePresenter(BindPhoneView view) {
        this.view = view;
        this.view.setPresenter(this);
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
    public void sendVerifyCode(Context context, String phone) {
        String url = AppConfig.appUrl + AppConfig.urlSuffix;
        // Sends code type "2", the bind flow's code.
        String encryptData = RequestSigner.sign(RequestParams.verifyCodeParams(context, phone, "2"), url);
        subscription = ApiService.getInstance().sendVerifyCode(encryptData,
                new CallbackRequest(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String s) {
                        view.showMessage(s);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // Only the msg field of the body reaches the view.
                        BaseResponse model = new Gson().fromJson(s, BaseResponse.class);
                        view.onCodeSent(model.getMsg());
                    }
                }));
        // Added so that stop can cancel it.
        subscriptions.add(subscription);
    }

    @Override
    public void bindPhone(Context context, String phone, String password, String code) {
        // Needs a logged-in user: the uid goes into the params and is also passed to the call
        // itself.
        String userId = UserManager.getInstance().getUser().getUid();
        // The password is wrapped around APP_KEY and given to Md5Util.md5, so password p becomes
        // md5 of p + APP_KEY + p, and only this token enters the params.
        String token = Md5Util.md5(password + AppConfig.APP_KEY + password);
        String orderDataJson = RequestParams.bindPhoneParams(context, phone, token, code, userId);
        String encryptData = RequestSigner.sign(orderDataJson, AppConfig.userUrl + AppConfig.urlSuffix);
        subscription = ApiService.getInstance().bindPhone(encryptData, userId,
                new CallbackRequest(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String s) {
                        view.showMessage(s);
                    }

                    @Override
                    public void onSuccess(String s) {
                        BaseResponse model = new Gson().fromJson(s, BaseResponse.class);
                        view.onBindSuccess(model.getMsg());
                    }
                }));
        subscriptions.add(subscription);
    }
}
