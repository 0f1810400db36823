/*
 * Changes the current user's password. Both the old and the new password are hashed around
 * APP_KEY, put into params for the current uid, signed against the user URL and sent. The answer
 * goes to ChangePwdView as the server's message or an error, and detach clears the
 * CompositeSubscription that holds each request.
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
import com.EldaLio.module.user.contract.pwd.ChangePwdPresenter;
import com.EldaLio.module.user.contract.pwd.ChangePwdView;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.Md5Util;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for changing the password of the current user with the old password.
 */
public class ChangePwdPresenterImpl implements ChangePwdPresenter {

    ChangePwdView view;
    private Subscription subscription;
    private CompositeSubscription subscriptions;

    /**
     * Registers itself with the view when constructed.
     */
    public ChangePwdPresenterImpl(ChangePwdView view) {
        this.view = view;
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void changePassword(Context context, String oldPassword, String newPassword) {
        String userId = UserManager.getInstance().getUser().getUid();
        // Both passwords get the same md5 wrapping around APP_KEY, so only tokens enter the
        // params; old password a gives md5 of a + APP_KEY + a.
        String oldToken = Md5Util.md5(oldPassword + AppConfig.APP_KEY + oldPassword);
        String newToken = Md5Util.md5(newPassword + AppConfig.APP_KEY + newPassword);
        String orderDataJson = RequestParams.changePasswordParams(context, oldToken, newToken, userId);
        String encryptData = RequestSigner.sign(orderDataJson, AppConfig.userUrl + AppConfig.urlSuffix);
        // The uid is sent beside the signed data as well as inside it.
        subscription = ApiService.getInstance().changePassword(encryptData, userId,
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
        // Added so that detach can cancel it.
        subscriptions.add(subscription);
    }

    @Override
    public void detach() {
        // Unsubscribes pending requests and leaves the composite ready for reuse.
        subscriptions.clear();
    }
}
