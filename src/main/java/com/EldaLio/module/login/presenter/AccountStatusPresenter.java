/*
 * Drives a LoginView through three server calls: password login, login with a code, and a status
 * check that decides which screen the view shows next. Every call signs its parameters with the
 * app key and secret, starts an ApiService request and adds the Subscription to a shared
 * CompositeSubscription. Callbacks report back only through the view. Exceptions thrown while
 * building or starting a request are caught and printed, and in that case the view receives no
 * callback at all. stop clears the requests, unregisters from the view and drops it.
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
import com.EldaLio.module.login.contract.LoginContract.LoginPresenter;
import com.EldaLio.module.login.contract.LoginContract.LoginView;
import com.EldaLio.utils.Md5Util;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AccountStatusPresenter implements LoginPresenter {

    private CompositeSubscription subscriptions;
    private Subscription subscription;
    private LoginView view;

    public AccountStatusPresenter(LoginView view) {
        this.view = view;
        this.view.setPresenter(this);
        //创建订阅集合
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void start() {
    }

    /**
     * stop unsubscribes every request, forgets the last one, detaches this presenter from the view
     * and nulls the view. Nothing but the constructor sets the view again.
     */
    @Override
    public void stop() {
        subscriptions.clear();

        if (subscription != null) {
            subscription = null;
        }
        if (view != null) {
            view.setPresenter(null);
            view = null;
        }
    }

    @Override
    public void loadAccount(Context context, String account, String password) {
        try {
            // The password is hashed wrapped around the app key. For example, "abc" becomes
            // md5("abc" + APP_KEY + "abc"), so the plain password never enters the signed
            // parameters.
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
                            // The plain password, not the token, is put on the response for the
                            // view.
                            loginResponse.setPassword(password);
                            view.showLoginResult(loginResponse);
                        }
                    }));
            subscriptions.add(subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAccountWithCode(Context context, String account, String code) {
        try {
            String requestUrl = RequestSigner.sign(RequestParams.codeLoginParams(context, account, code, "1"),
                    AppConfig.APP_KEY + AppConfig.APP_SECRET);

            subscription = ApiService.getInstance().
                    verifyCode(requestUrl, new CallbackRequest(true, context, new ResponseCallback<String>() {
                        @Override
                        public void onFailure(String msg) {
                            view.showError(msg);
                        }

                        @Override
                        public void onSuccess(String data) {
                            LoginResponse loginResponse = new Gson().fromJson(data, LoginResponse.class);
                            // The code takes the password's place on the response, so the view
                            // handles it like a password login.
                            loginResponse.setPassword(code);
                            view.showLoginResult(loginResponse);
                        }
                    }));
            subscriptions.add(subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkStatus(Context context) {
        try {
            String requestUrl = RequestSigner.sign(RequestParams.statusParams(context),
                    AppConfig.APP_KEY + AppConfig.APP_SECRET);

            subscription = ApiService.getInstance().
                    checkStatus(requestUrl, new CallbackRequest(true, context, new ResponseCallback<String>() {
                        @Override
                        public void onFailure(String msg) {
                            view.showError(msg);
                        }

                        @Override
                        public void onSuccess(String data) {
                            LoginResponse loginResponse = new Gson().fromJson(data, LoginResponse.class);
                            // The type is set to "1" before branching, so every one of the three
                            // view calls receives it.
                            loginResponse.setType("1");
                            int status = loginResponse.getStatus();
                            if (status == 0) {
                                // six-digit random value
                                loginResponse.setPassword((int) (100000 * (Math.random() * 9 + 1)) + "");
                                view.showLoginResult(loginResponse);
                            } else if (status == 1) {
                                view.showBoundAccount(loginResponse);
                            } else {
                                view.showUnboundAccount(loginResponse);
                            }
                        }
                    }));
            subscriptions.add(subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
