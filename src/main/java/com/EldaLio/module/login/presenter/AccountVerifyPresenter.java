/*
 * Sends an account-registration request and passes the parsed reply, or an error message, to the
 * view this presenter was built with. The constructor registers the presenter with the view and
 * creates the subscription set. register builds a token from the password and APP_KEY, signs the
 * registration parameters with APP_KEY joined to APP_SECRET, and starts the call through
 * ApiService. The callback turns the JSON reply into a LoginResponse. stop cancels every call
 * still tracked, so the view should call it when it goes away.
 */
package com.EldaLio.module.login.presenter;

import android.content.Context;

import com.EldaLio.config.AppConfig;
import com.EldaLio.api.model.LoginResponse;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.module.login.contract.register.AccountRegisterPresenterContract;
import com.EldaLio.module.login.contract.register.AccountRegisterViewContract;
import com.EldaLio.utils.Md5Util;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AccountVerifyPresenter implements AccountRegisterPresenterContract {

    private CompositeSubscription subscriptions;
    /**
     * Holds only the latest call; each register overwrites it, while the composite keeps all of
     * them.
     */
    private Subscription subscription;
    private AccountRegisterViewContract view;

    public AccountVerifyPresenter(AccountRegisterViewContract view) {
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
        // clear unsubscribes every tracked call but leaves the composite usable, so register still
        // works after stop.
        subscriptions.clear();
    }

    @Override
    public void register(Context context, String account, String password) {
        // The password sits on both sides of APP_KEY, so a password "p" gives Md5Util.md5 of "p" +
        // APP_KEY + "p".
        String token = Md5Util.md5(password + AppConfig.APP_KEY + password);
        // The fourth argument is the fixed value 1 for every registration.
        String requestUrl = RequestSigner.sign(RequestParams.registerParams(context, account, token, 1),
                AppConfig.APP_KEY + AppConfig.APP_SECRET);

        subscription = ApiService.getInstance().
                verifyAccount(requestUrl, new CallbackRequest(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        LoginResponse loginResponse = new Gson().fromJson(data, LoginResponse.class);
                        // The plain password the user typed is set on the parsed object before it
                        // reaches the view.
                        loginResponse.setPassword(password);
                        view.showRegisterResult(loginResponse);
                    }
                }));
        // Tracking the call lets stop cancel it, so no callback runs against a view that is gone.
        subscriptions.add(subscription);
    }
}
