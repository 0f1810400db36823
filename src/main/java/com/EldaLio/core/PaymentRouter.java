/*
 * Drives the pay flow through the singleton's single pendingOrderId. pay signs and sends the order
 * and records it as pending. It then opens the returned payUrl, or checks at once when there is
 * none. checkOrder queries the pending id and clears it only on a paid answer, then tells
 * GameSdkManager. Both requests are signed with APP_KEY + APP_SECRET and go out with the current
 * user's uid, so a user must be logged in first.
 */
package com.EldaLio.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.EldaLio.api.model.PayResult;
import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.request.callback.ResultCallback;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.config.AppConfig;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Pays an order with a pay type: the platform answers with the page to pay on (opened outside
 * the game), and the order is then pending. The order is asked for again when the game or the pay
 * page comes back (checkOrder); only a paid answer reaches the game, through notifyPaySuccess.
 */
public class PaymentRouter {
    /**
     * Created lazily on first getInstance; the method is synchronized so two threads cannot each
     * create one.
     */
    private static PaymentRouter instance;
    /**
     * Only one order is tracked. A new successful pay replaces it, and an earlier unpaid order is
     * then no longer checked.
     */
    private String pendingOrderId;

    public static synchronized PaymentRouter getInstance() {
        if (instance == null) {
            instance = new PaymentRouter();
        }
        return instance;
    }

    /**
     * The order's pay type is the configured channel, so it is paid without the pay page.
     */
    public void route(Context context, PayResult payResult) {
        // An empty card means no saved bank card is used.
        pay(context, payResult.getOrderId(), payResult.getPayType(), "");
    }

    /**
     * card is the saved bank card to pay with, or "".
     */
    public void pay(final Context context, final String orderId, String payType, String card) {
        String uid = UserManager.getInstance().getUser().getUid();
        String data = RequestSigner.sign(RequestParams.payOrderParams(context, uid, orderId, payType, card),
                AppConfig.APP_KEY + AppConfig.APP_SECRET);
        ApiService.getInstance().payOrder(data, uid, new CallbackRequest<String>(true, context,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Set before the answer is parsed, so checkOrder has an id even when no
                        // pay URL comes back.
                        pendingOrderId = orderId;
                        String payUrl = "";
                        try {
                            // optString gives "" when payUrl is absent. A body that is not JSON
                            // also leaves "", which leads to the immediate check below.
                            payUrl = new JSONObject(response).optString("payUrl");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(payUrl)) {
                            // With nothing to open, the order is queried right away, with no
                            // callback to tell.
                            checkOrder(context, null);
                            return;
                        }
                        try {
                            // If no app can open the URL, the exception becomes a toast and the
                            // order stays pending for a later check.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)));
                        } catch (Exception e) {
                            ToastUtils.showToast(context, "无法打开支付页面");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // A failed request leaves pendingOrderId untouched, so any earlier pending
                        // order is still the one checked.
                        ToastUtils.showToast(context, msg);
                    }
                }));
    }

    /**
     * Asks the platform for the state of the pending order, if there is one. A paid order is told
     * to the game and is no longer pending; the callback (may be null) gets paid or not.
     */
    public void checkOrder(Context context, final ResultCallback<Boolean> callback) {
        // Copied first, so the answer is matched against the id that was asked for even if pay
        // changes the field meanwhile.
        final String orderId = pendingOrderId;
        if (TextUtils.isEmpty(orderId)) {
            // With no pending order the callback is not called at all, not even with false.
            return;
        }
        String uid = UserManager.getInstance().getUser().getUid();
        String data = RequestSigner.sign(RequestParams.orderParams(context, uid, orderId),
                AppConfig.APP_KEY + AppConfig.APP_SECRET);
        ApiService.getInstance().queryOrder(data, uid, new CallbackRequest<String>(false, context,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        boolean paid = false;
                        try {
                            JSONObject answer = new JSONObject(response);
                            // Paid only when code is 0 and status is 1. {"code":0,"status":1} is
                            // paid, {"code":0,"status":0} is not, and a missing code counts as -1,
                            // so not paid.
                            paid = answer.optInt("code", -1) == 0 && answer.optInt("status") == 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The equality check means two overlapping checks of the same order notify
                        // the game once. It also stops a late answer for an old order from
                        // clearing a newer one.
                        if (paid && orderId.equals(pendingOrderId)) {
                            pendingOrderId = null;
                            GameSdkManager.getInstance().notifyPaySuccess(orderId);
                        }
                        if (callback != null) {
                            // The callback gets the raw paid value, even when the order was
                            // already cleared and no notice was sent.
                            callback.onResult(paid);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (callback != null) {
                            // On a request error the order stays pending, so the next check asks
                            // again.
                            callback.onResult(false);
                        }
                    }
                }));
    }
}
