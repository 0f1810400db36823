/*
 * Drives password reset by phone. sendVerifyCode signs a code-type "4" request against the app
 * URL; changePasswordByPhone hashes the new password with APP_KEY, builds params for the current
 * uid and signs them against the user URL. Both answers go to ChangePhoneView: failures to
 * showMessage, successes as a parsed BaseResponse message. Every Subscription joins one
 * CompositeSubscription, which detach clears.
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
import com.EldaLio.module.user.contract.phonepwd.ChangePhonePresenter;
import com.EldaLio.module.user.contract.phonepwd.ChangePhoneView;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.Md5Util;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for changing the password with a code sent to the bound phone (code type "4").
 */
public class ChangePhonePresenterImpl implements ChangePhonePresenter {

    /**
     * Package-visible and set once in the constructor.
     */
    ChangePhoneView view;
    private Subscription subscription;
    private CompositeSubscription subscriptions;

    public ChangePhonePresenterImpl(ChangePhoneView view) {
        this.view = view;
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void sendVerifyCode(Context context, String phone) {
        String url = AppConfig.appUrl + AppConfig.urlSuffix;
        // Sends code type "4", whereas the bind flow sends "2".
        String encryptData = RequestSigner.sign(RequestParams.verifyCodeParams(context, phone, "4"), url);
        subscription = ApiService.getInstance().sendVerifyCode(encryptData,
                new CallbackRequest(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String s) {
                        view.showMessage(s);
                    }

                    @Override
                    public void onSuccess(String s) {
                        BaseResponse model = new Gson().fromJson(s, BaseResponse.class);
                        view.onCodeSent(model.getMsg());
                    }
                }));
        // Added so that detach can cancel the code request.
        subscriptions.add(subscription);
    }

    @Override
    public void changePasswordByPhone(Context context, String newPassword, String phone, String code) {
        // Requires a logged-in user, since the uid feeds both the params and the call.
        String userId = UserManager.getInstance().getUser().getUid();
        // Same wrapping as the other presenters: md5 of newPassword + APP_KEY + newPassword.
        String token = Md5Util.md5(newPassword + AppConfig.APP_KEY + newPassword);
        // The argument order here is phone, code, token, uid, which differs from this method's own
        // order of newPassword, phone, code.
        String orderDataJson = RequestParams.changePasswordByPhoneParams(context, phone, code, token, userId);
        String encryptData = RequestSigner.sign(orderDataJson, AppConfig.userUrl + AppConfig.urlSuffix);
        subscription = ApiService.getInstance().changePasswordByPhone(encryptData, userId,
                new CallbackRequest(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String s) {
                        view.showMessage(s);
                    }

                    @Override
                    public void onSuccess(String s) {
                        BaseResponse model = new Gson().fromJson(s, BaseResponse.class);
                        view.onChangeSuccess(model.getMsg());
                    }
                }));
        subscriptions.add(subscription);
    }

    @Override
    public void detach() {
        // Unsubscribes every pending request; the composite stays usable for later calls.
        subscriptions.clear();
    }
}
