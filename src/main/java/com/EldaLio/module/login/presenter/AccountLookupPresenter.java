/*
 * Looks up the accounts that the server returns for a request built from the Context alone, and
 * shows them in an AccountLookupView. findAccount signs the base parameters, calls
 * ApiService.findAccounts and tracks the request in a CompositeSubscription, which stop clears. On
 * success the JSON body is parsed as an AccountList. A missing or empty list is reported through
 * showError instead of showAccounts, so the view is only ever shown a non-empty list.
 */
package com.EldaLio.module.login.presenter;

import android.content.Context;

import com.EldaLio.config.AppConfig;
import com.EldaLio.api.model.AccountInfo;
import com.EldaLio.api.model.AccountList;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.module.login.contract.findaccount.AccountLookupPresenterContract;
import com.EldaLio.module.login.contract.findaccount.AccountLookupView;
import com.EldaLio.utils.LogUtils;
import com.google.gson.Gson;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AccountLookupPresenter implements AccountLookupPresenterContract {

    /**
     * Collects every lookup request so that stop can unsubscribe them together with one clear().
     */
    private CompositeSubscription subscriptions;
    private Subscription subscription;
    private AccountLookupView view;

    public AccountLookupPresenter(AccountLookupView view) {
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
    public void findAccount(Context context) {
        // Only the base parameters derived from the context are signed here. No account name,
        // password or code is part of this request.
        String params = RequestSigner.sign(RequestParams.baseParams(context), AppConfig.APP_KEY + AppConfig.APP_SECRET);
        subscription = ApiService.getInstance().
                findAccounts(params, new CallbackRequest(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        // The raw response body is logged before parsing, so it can still be seen
                        // when the parse or the list check fails.
                        LogUtils.log("找回账号  == " + data);
                        List<AccountInfo> accounts = new Gson().fromJson(data, AccountList.class).getAccounts();
                        // Gson leaves a list field null when the JSON has no such field. That case
                        // and an empty array both lead to the error message, so showAccounts
                        // always gets at least one entry.
                        if (accounts != null && accounts.size() > 0) {
                            view.showAccounts(accounts);
                        } else {
                            view.showError("找不到账号");
                        }

                    }
                }));
        // Registered so that stop cancels the lookup if it is still running.
        subscriptions.add(subscription);
    }
}
