/*
 * Presenter for the points view: loadPoints requests the current user's points for a given
 * operation type and hands the response to PointsCallback. The request follows the same path as
 * the other user presenters: RequestParams builds the data, RequestSigner signs it against userUrl
 * plus urlSuffix, and ApiService runs it. The subscription is kept in a composite that unsubscribe
 * clears.
 */
package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.user.contract.PointsContract;
import com.EldaLio.user.UserManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PointsPresenter implements PointsContract.Presenter {

    PointsContract.View view;
    private Subscription subscription;
    private CompositeSubscription subscriptions;

    public PointsPresenter(PointsContract.View view){
        this.view = view;
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear() cancels the pending request but leaves the composite able to track a later
        // loadPoints call.
        subscriptions.clear();
    }

    @Override
    public void loadPoints(Context context, int operationType) {
        String userId = UserManager.getInstance().getUser().getUid();
        // operationType goes into the signed parameters unchanged; its value is not checked here.
        String orderDataJson = RequestParams.pointsParams(context, userId, operationType);
        String url = AppConfig.userUrl + AppConfig.urlSuffix;
        String encryptData = RequestSigner.sign(orderDataJson, url);
        subscription = ApiService.getInstance().getPoints( encryptData,userId,
                new CallbackRequest(true, context, new PointsCallback(this)));
        subscriptions.add(subscription);
    }
}
