/*
 * Submits a payment order to the server and sends the user on to a payment screen. startPayment
 * picks the user id, builds and signs the request parameters, calls ApiService.requestPayment and
 * keeps the returned Subscription in a CompositeSubscription. On success, the server's PayResult
 * is filled in with the order fields from PaymentInfo. It is then routed either to PaymentRouter
 * or to BaseAccountActivity.
 */
package com.EldaLio.module.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.EldaLio.config.AppConfig;
import com.EldaLio.api.model.PayResult;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.core.PaymentRouter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.user.UserManager;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PaymentSubmitter {

    /**
     * Collects the Subscription from each startPayment call.
     */
    private CompositeSubscription subscriptions = null;
    public PaymentSubmitter(){
    }
    public PaymentSubmitter(final Context context){
        this();

        if(subscriptions==null){
            subscriptions = new CompositeSubscription();
        }
    }
    public void startPayment(final Context context, final PaymentInfo paymentInfo){

        // Defaults to the logged-in user's uid. A non-empty user code from PaymentInfo replaces it
        // and is saved with the current user name and password, so later reads of the user see the
        // new id.
        String uId = UserManager.getInstance().getUser().getUid();

        if(!TextUtils.isEmpty(paymentInfo.getUserCode())){

            uId = paymentInfo.getUserCode();

            UserManager.getInstance().saveUser(
                    UserManager.getInstance().getUser().getUserName(),
                    UserManager.getInstance().getUser().getPwd(),uId);
        }

        // The chosen id goes into the parameters and is also passed, alongside the signature, to
        // the request itself.
        RequestParams params = RequestParams.build(context, paymentInfo,uId);

        // 网络签名
        final String finalSign = RequestSigner.sign(params,
                AppConfig.baseUrl + AppConfig.signKey);

        Subscription subscription = ApiService.getInstance()
                .requestPayment(finalSign, uId, new CallbackRequest(true, context, new ResponseCallback<String>() {

                    @Override
                    public void onError(String msg) {
                        // An error is only shown as a short toast; nothing is passed back to the
                        // caller.
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        // The response supplies the pay type. The order and role fields below are
                        // copied from PaymentInfo so the router receives the whole order.
                        PayResult payResult = gson.fromJson(response, PayResult.class);
                        payResult.setBillNo(paymentInfo.getBillNo());
                        payResult.setProductId(paymentInfo.getProductId());
                        payResult.setExtraInfo(paymentInfo.getExtraInfo());
                        payResult.setServerName(paymentInfo.getServerName());
                        payResult.setServerId(paymentInfo.getServerId());
                        payResult.setRoleName(paymentInfo.getRoleName());
                        payResult.setRoleId(paymentInfo.getRoleId());
                        payResult.setLevel(paymentInfo.getLevel());
                        payResult.setVip(paymentInfo.getVip());
                        payResult.setBalance(paymentInfo.getBalance());
                        payResult.setCurrency(paymentInfo.getCurrency());
                        payResult.setPartyName(paymentInfo.getPartyName());

                        // A pay type equal to AppConfig.payChannel goes to PaymentRouter, except
                        // when that channel is "14". That case, and any type that differs, opens
                        // BaseAccountActivity with the raw response under "pay_info" and
                        // showingType 2. For example, payChannel "3" with type "3" is routed,
                        // while type "5" opens the activity.
                        if (AppConfig.payChannel.equals(payResult.getPayType())) {
                            if (AppConfig.payChannel.equals("14")){
                                Intent intent = new Intent(context, BaseAccountActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("pay_info", response);
                                intent.putExtras(bundle);
                                intent.putExtra("showingType", 2);
                                // The cast on the next line requires context to be an Activity;
                                // the (0, 0) transition opens the screen with no animation.
                                context.startActivity(intent);
                                ((Activity)context).overridePendingTransition(0, 0);
                            }else {
                                PaymentRouter.getInstance().route(context, payResult);
                            }
                        } else {
                            Intent intent = new Intent(context, BaseAccountActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("pay_info", response);
                            intent.putExtras(bundle);
                            intent.putExtra("showingType", 2);
                            context.startActivity(intent);
                            ((Activity)context).overridePendingTransition(0, 0);
                        }
                    }

                }));
        // Keeps this request's Subscription with the others from this submitter.
        subscriptions.add(subscription);
    }

}
