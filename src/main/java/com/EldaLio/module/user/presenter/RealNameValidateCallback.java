/*
 * Handles the answer to the real-name submission for the view of a FavoritePresenter. A failure
 * message goes unchanged to onValidateFailed. On success the same JSON is parsed twice with Gson:
 * once as BaseResponse for the message shown to the player, and once as LoginResponse for the
 * real-name state. That state is handed to GameSdkManager after AppConfig.realNameVerified is set,
 * and the view is told last.
 */
package com.EldaLio.module.user.presenter;

import com.EldaLio.api.model.BaseResponse;
import com.EldaLio.api.model.LoginResponse;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.config.AppConfig;
import com.EldaLio.core.GameSdkManager;
import com.google.gson.Gson;

/**
 * Answer of the real-name submission. A refusal (e.g. "重复实名制") arrives as a failure message.
 */
class RealNameValidateCallback implements ResponseCallback<String> {
    final FavoritePresenter presenter;

    RealNameValidateCallback(FavoritePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(String s) {
        presenter.view.onValidateFailed(s);
    }

    @Override
    public void onSuccess(String s) {
        BaseResponse data = new Gson().fromJson(s, BaseResponse.class);
        AppConfig.realNameVerified = true;
        // realNameState: 0 adult, 1 minor; the game's real-name callbacks report it as adult.
        GameSdkManager.getInstance().setRealNameType(new Gson().fromJson(s, LoginResponse.class).getRealNameState());
        presenter.view.onValidateSuccess(data.getMsg());
    }
}
