/*
 * Builds a signed request for the current user's pay records, sends it through ApiService and
 * turns the JSON answer into PayRecord objects for the view. Each request's Subscription is kept
 * so that detach can cancel all of them at once.
 */
package com.EldaLio.module.payment.presenter;

import android.content.Context;

import com.EldaLio.api.model.PayRecord;
import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.payment.contract.record.PayRecordPresenter;
import com.EldaLio.module.payment.contract.record.PayRecordView;
import com.EldaLio.user.UserManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Asks the platform for the newest pageSize pay records of the current user. An answer with code
 * 0 and a non-empty "data" list goes to onListLoaded; anything else to onLoadFailed.
 */
public class PayRecordPagination implements PayRecordPresenter {
    private final PayRecordView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public PayRecordPagination(PayRecordView view) {
        this.view = view;
        // Hands itself to the view at construction, so the view has its presenter as soon as this
        // object exists.
        this.view.setPresenter(this);
    }

    @Override
    public void loadPayRecords(Context context, int pageSize) {
        // The uid is sent both inside the signed data and as its own argument.
        String uid = UserManager.getInstance().getUser().getUid();
        String data = RequestSigner.sign(RequestParams.payRecordParams(context, uid, pageSize),
                AppConfig.APP_KEY + AppConfig.APP_SECRET);
        Subscription subscription = ApiService.getInstance().getPayRecords(data, uid,
                new CallbackRequest<String>(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject answer = new JSONObject(response);
                            JSONArray list = answer.optJSONArray("data");
                            // A missing code reads as -1 and fails. An empty list also fails and
                            // passes msg, which is empty when the answer has none.
                            if (answer.optInt("code", -1) == 0 && list != null && list.length() > 0) {
                                ArrayList<PayRecord> records = new Gson().fromJson(list.toString(),
                                        new TypeToken<ArrayList<PayRecord>>() {
                                        }.getType());
                                view.onListLoaded(records);
                            } else {
                                view.onLoadFailed(answer.optString("msg"));
                            }
                        } catch (Exception e) {
                            // A parse error reports the exception message, which may be null.
                            view.onLoadFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        view.onLoadFailed(msg);
                    }
                }));
        // Every call adds a Subscription, so repeated loads pile up until detach.
        subscriptions.add(subscription);
    }

    @Override
    public void start() {
    }

    @Override
    public void detach() {
        // clear unsubscribes every pending request but, unlike unsubscribe, leaves the set usable
        // for later loads.
        subscriptions.clear();
    }
}
