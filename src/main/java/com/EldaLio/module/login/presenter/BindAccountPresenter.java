/*
 * Looks up the account bound to a login and passes the parsed reply, or an error message, to the
 * view this presenter was built with. The constructor registers the presenter with the view and
 * creates the subscription set. loadBoundAccount builds a token from the password and APP_KEY,
 * signs the login parameters with APP_KEY joined to APP_SECRET, and calls getAccountInfo through
 * ApiService. The callback turns the JSON reply into a LoginResponse. stop cancels the calls still
 * tracked.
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
import com.EldaLio.module.login.contract.bindaccount.BindAccountPresenterContract;
import com.EldaLio.module.login.contract.bindaccount.BindAccountView;
import com.EldaLio.utils.Md5Util;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BindAccountPresenter implements BindAccountPresenterContract {

    private CompositeSubscription subscriptions;
    /**
     * Holds only the latest call; the composite keeps every one so stop can cancel them all.
     */
    private Subscription subscription;
    private BindAccountView view;

    public BindAccountPresenter(BindAccountView view) {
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
        // clear unsubscribes each tracked call but keeps the composite usable for later requests.
        subscriptions.clear();
    }

    @Override
    public void loadBoundAccount(Context context, String account, String password) {
        // Same token rule as registration: the password wraps APP_KEY on both sides before
        // Md5Util.md5 runs.
        String token = Md5Util.md5(password + AppConfig.APP_KEY + password);
        String requestUrl = RequestSigner.sign(RequestParams.loginParams(context, account, token),
                AppConfig.APP_KEY + AppConfig.APP_SECRET);

        subscription = ApiService.getInstance().
                getAccountInfo(requestUrl, new CallbackRequest(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        LoginResponse loginResponse = new Gson().fromJson(data, LoginResponse.class);
                        // The password the user typed is put on the parsed object so the view gets
                        // it along with the account data.
                        loginResponse.setPassword(password);
                        view.showBindAccount(loginResponse);
                    }
                }));
        // Without this, stop could not cancel the call and the callback could reach a view that is
        // gone.
        subscriptions.add(subscription);
    }
}
