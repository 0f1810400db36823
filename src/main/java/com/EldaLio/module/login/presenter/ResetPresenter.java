/*
 * Sends a code for an account and reports to a ResetView. sendResetMailCode signs code parameters
 * with the fixed value "5", calls ApiService.sendCode and adds the request to a
 * CompositeSubscription. A failure is shown as a Toast on the given Context, and a success passes
 * the server's message to the view. stop releases everything the presenter holds.
 */
package com.EldaLio.module.login.presenter;

import android.content.Context;
import android.widget.Toast;

import com.EldaLio.config.AppConfig;
import com.EldaLio.api.model.BaseResponse;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.module.login.contract.reset.ResetPresenterContract;
import com.EldaLio.module.login.contract.reset.ResetView;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ResetPresenter implements ResetPresenterContract {

    private CompositeSubscription subscriptions;
    private Subscription subscription;
    private ResetView view;

    public ResetPresenter(ResetView view) {
        this.view = view;
        this.view.setPresenter(this);
        //创建订阅集合
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void start() {

    }

    /**
     * stop clears and drops the composite, forgets the last subscription, detaches the presenter
     * from the view and nulls the view. Each step sits behind a null check, so a second call to
     * stop skips every branch.
     */
    @Override
    public void stop() {
        if (subscriptions != null) {
            subscriptions.clear();
            subscriptions = null;
        }
        if (subscription != null) {
            subscription = null;
        }
        if (view != null) {
            view.setPresenter(null);
            view = null;
        }
    }

    @Override
    public void sendResetMailCode(Context context, String account) {
        String requestUrl = RequestSigner.sign(RequestParams.codeParams(context, account, "5"),
                AppConfig.APP_KEY + AppConfig.APP_SECRET);

        subscription = ApiService.getInstance().
                sendCode(requestUrl, new CallbackRequest(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String msg) {
                        // The failure message goes straight to a short Toast on the captured
                        // Context instead of to the view.
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String data) {
                        // Only the message of the parsed BaseResponse is passed on. It becomes the
                        // text the view shows for a successful send.
                        BaseResponse baseResponse = new Gson().fromJson(data, BaseResponse.class);
                        view.showSendSuccess(baseResponse.getMsg());
                    }
                }));
        subscriptions.add(subscription);
    }
}
