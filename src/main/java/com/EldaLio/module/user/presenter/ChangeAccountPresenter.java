/*
 * Hashes the chosen password with APP_KEY, builds bind-account params for the current uid, signs
 * them against the user URL and sends them. The answer goes to ChangeAccountView as the server's
 * success message or as an error message.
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
import com.EldaLio.module.user.contract.changeaccount.ChangeAccountPresenterContract;
import com.EldaLio.module.user.contract.changeaccount.ChangeAccountView;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.Md5Util;
import com.google.gson.Gson;

/**
 * Presenter for binding an account name and password to the current user (a one-time bind).
 */
public class ChangeAccountPresenter implements ChangeAccountPresenterContract {

    ChangeAccountView view;

    /**
     * Registers itself with the view at construction.
     */
    public ChangeAccountPresenter(ChangeAccountView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void bindAccount(Context context, String account, String password) {
        String userId = UserManager.getInstance().getUser().getUid();
        // The token is md5 of the password, APP_KEY and the password again; only the token, never
        // the raw password, goes into the params.
        String token = Md5Util.md5(password + AppConfig.APP_KEY + password);
        String orderDataJson = RequestParams.bindAccountParams(context, account, token, userId);
        String encryptData = RequestSigner.sign(orderDataJson, AppConfig.userUrl + AppConfig.urlSuffix);
        // The uid travels beside the signed data as well as inside it.
        ApiService.getInstance().bindAccount(encryptData, userId,
                new CallbackRequest(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String s) {
                        view.showMessage(s);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // Only the response's msg reaches the view.
                        BaseResponse model = new Gson().fromJson(s, BaseResponse.class);
                        view.onChangeSuccess(model.getMsg());
                    }
                }));
    }
}
