/*
 * Presenter for the phone-unbinding screen: it sends a signed unbind request and a signed
 * verification-code request and reports the results to the view. Each request builds parameters
 * with RequestParams, signs them against a base URL through RequestSigner, and hands them to
 * ApiService wrapped in a CallbackRequest. The returned subscriptions are collected so that
 * unsubscribe can cancel pending calls. A successful unbind also rewrites the global AppConfig
 * flags phoneBound and realNameVerified from the response before notifying the view.
 */
package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.api.model.BaseResponse;
import com.EldaLio.api.model.Unbinding;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.user.contract.UnbindPhoneContract;
import com.EldaLio.user.UserManager;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BindPresenter implements UnbindPhoneContract.UnbindPhoneContractPresenter {

    UnbindPhoneContract.UnbindPhoneContractView view;
    /**
     * Holds only the latest call's subscription; cancellation goes through the composite, which
     * holds every call added since it was last cleared.
     */
    private Subscription subscription;
    private CompositeSubscription subscriptions;

    public BindPresenter(UnbindPhoneContract.UnbindPhoneContractView view){
        this.view = view;
        // Registers itself with the view during construction, so the view must be non-null and
        // ready to accept the presenter.
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear() unsubscribes and drops every pending call but leaves the composite usable, so
        // requests made afterwards are still tracked; calling unsubscribe() on the composite would
        // instead reject later additions.
        subscriptions.clear();
    }

    @Override
    public void unbindPhone(Context context, String phone, String verifyCode) {
        // The user id goes into the signed parameters and is also passed to ApiService on its own.
        String userId = UserManager.getInstance().getUser().getUid();
        String orderDataJson = RequestParams.unbindPhoneParams(context, phone, verifyCode, userId);
        String url = AppConfig.userUrl + AppConfig.urlSuffix;
        String encryptData = RequestSigner.sign(orderDataJson, url);
        subscription = ApiService.getInstance().unbindPhone(encryptData, userId,
                new CallbackRequest(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String s) {
                        view.showMessage(s);
                    }

                    @Override
                    public void onSuccess(String s) {
                        Unbinding success = new Gson().fromJson(s, Unbinding.class);
                        // Each status becomes a flag by comparison with 0: a bindStatus of 0 sets
                        // phoneBound true and any other value sets it false, and verifyStatus
                        // drives realNameVerified the same way. Both flags are set before the view
                        // is told, so the view already sees the new values.
                        if(success.getBindStatus() ==0){
                            AppConfig.phoneBound = true;
                        }else{
                            AppConfig.phoneBound = false;
                        }
                        if(success.getVerifyStatus() ==0){
                            AppConfig.realNameVerified  = true;
                        }else {
                            AppConfig.realNameVerified  = false;
                        }
                        view.onUnbindSuccess(success.getMsg(),success.getUserName());
                    }
                }));
        subscriptions.add(subscription);
    }

    @Override
    public void sendVerifyCode(Context context, String mobileNo) {
        // This call signs against appUrl, not userUrl as unbindPhone does, and sends no user id;
        // the literal 3 is passed to RequestParams unchanged.
        String url = AppConfig.appUrl + AppConfig.urlSuffix;
        String orderDataJson = RequestParams.verifyCodeParams(context, mobileNo, "3");
        String encryptData = RequestSigner.sign(orderDataJson, url);
        subscription = ApiService.getInstance().sendVerifyCode(encryptData,
                new CallbackRequest(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String s) {
                        view.showMessage(s);
                    }

                    @Override
                    public void onSuccess(String s) {
                        BaseResponse model = new Gson().fromJson(s, BaseResponse.class);
                        view.startCountDown(model.getMsg());
                    }
                }));
        subscriptions.add(subscription);
    }
}
