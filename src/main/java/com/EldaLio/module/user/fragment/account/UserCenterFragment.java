/*
 * Drives the user-center menu: account info, customer service, switching account, rebates and
 * red-bag exchange. onClick routes each tap. The rebate and exchange entries pass through gates on
 * AppConfig flags (server entered, real-name verified, phone bound). A failed verification gate
 * goes to handleRebateRequirement, which shows a tip whose confirm button opens the matching
 * screen. An exchange that passes every gate calls fetchRedBag, which sends a signed request
 * tracked in subscriptions so onDestroy can cancel it. onResume refreshes the shown red-bag amount
 * from AppConfig.
 */
package com.EldaLio.module.user.fragment.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.api.model.ExchangeMoney;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.user.RebateActivity;
import com.EldaLio.module.user.fragment.service.CustomerServiceFragment;
import com.EldaLio.core.GameSdkManager;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.wight.ExchangeDialog;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {


    //UI References
    private FrameLayout accountLayout;
    private TextView redBagLabelView;
    private TextView redBagValueView;
    private TextView exchangeRedBagView;
    private FrameLayout customServiceLayout;
    private FrameLayout switchAccountLayout;
    private RelativeLayout rebateTipLayout;
    // The exchange request, released when the page goes.
    private CompositeSubscription subscriptions = new CompositeSubscription();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getLayoutId(getActivity(),
                "l_frg_user_center"), container, false);
        accountLayout = (FrameLayout) view.findViewById(ResourceUtils.getId(getActivity(),
                "l_user_center_account"));

        //获取布局
        redBagLabelView = (TextView) view.findViewById(ResourceUtils.getId(getActivity(),
                "l_red_bag_label"));
        redBagValueView = (TextView) view.findViewById(ResourceUtils.getId(getActivity(),
                "l_red_bag_value"));
        exchangeRedBagView = (TextView) view.findViewById(ResourceUtils.getId(getActivity(),
                "l_exchange_red_bag"));

        customServiceLayout = (FrameLayout) view.findViewById(ResourceUtils.getId(getActivity(),
                "l_user_center_custom_service"));
        switchAccountLayout = (FrameLayout) view.findViewById(ResourceUtils.getId(getActivity(),
                "l_user_center_switch_account"));

        rebateTipLayout = (RelativeLayout) view.findViewById(ResourceUtils.getId(getActivity(),
                "l_rebate_tip"));

        // redBagValueView gets a listener, but its branch in onClick does nothing.
        accountLayout.setOnClickListener(this);
        customServiceLayout.setOnClickListener(this);
        switchAccountLayout.setOnClickListener(this);
        rebateTipLayout.setOnClickListener(this);
        //兑换红包
        redBagValueView.setOnClickListener(this);
        exchangeRedBagView.setOnClickListener(this);

        ((BaseAccountActivity) getActivity()).setTopTitle("用户中心");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(false);

        return view;
    }

    @Override
    public void onClick(View v) {
        int layoutId = v.getId();
        // Each branch compares against an id resolved by name at click time; the account row uses
        // getIdentifier with "id", and the others use getId.
        if (layoutId == ResourceUtils.getIdentifier(getActivity(), "l_user_center_account", "id")) {
            replaceFragmentToAccountActivity(new UserInfoFragment2(), true);
        } else if (layoutId == ResourceUtils.getId(getActivity(), "l_user_center_custom_service")) {
            CustomerServiceFragment customerServiceFragment = new CustomerServiceFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("canBack", true);
            customerServiceFragment.setArguments(bundle);
            replaceFragmentToAccountActivity(customerServiceFragment, true);
        } else if (layoutId == ResourceUtils.getId(getActivity(), "l_user_center_switch_account")) {
            // Sends MSG_LOGOUT with "logout" through GameSdkManager, then finishes the account
            // activity.
            GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGOUT, "logout");
            getActivity().finish();

        } else if (layoutId == ResourceUtils.getId(getActivity(), "l_rebate_tip")) {
            // Gates run in a fixed order. Example: a user who has entered a server but is not
            // real-name verified gets requirement 1, whatever the phone state. The server tip
            // falls back to a fixed text when enterServerTip is empty.
            if (!AppConfig.hasEnteredServer) {
                if (TextUtils.isEmpty(AppConfig.enterServerTip)) {
                    ToastUtils.show(getActivity(), "请先进入区服！");
                } else {
                    ToastUtils.show(getActivity(), AppConfig.enterServerTip);
                }
            } else if (AppConfig.realNameVerified) {
                if (AppConfig.phoneBound) {
                    // The activity is checked so that RebateActivity is not started from a missing
                    // or finishing activity.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Intent intent = new Intent(getActivity(), RebateActivity.class);
                        getActivity().startActivity(intent);
                    }
                } else {
                    handleRebateRequirement("请先绑定手机", 2);
                }
            } else {
                handleRebateRequirement("请先进行实名认证", 1);
            }

        } else if (layoutId == ResourceUtils.getId(getActivity(), "l_red_bag_value")) {
            //点击红包金额不做处理

        } else if (layoutId == ResourceUtils.getId(getActivity(), "l_exchange_red_bag")) {
            // Same gates as the rebate entry, with one more check after the server check. A
            // non-empty redBagAmount that parses to 0 or less, such as "0.00", stops with a toast.
            // An empty amount skips that check. A non-numeric amount makes Float.valueOf throw
            // NumberFormatException.
            if (!AppConfig.hasEnteredServer) {
                if (TextUtils.isEmpty(AppConfig.enterServerTip)) {
                    ToastUtils.show(getActivity(), "请先进入区服！");
                } else {
                    ToastUtils.show(getActivity(), AppConfig.enterServerTip);
                }
            } else if (!TextUtils.isEmpty(AppConfig.redBagAmount) && Float.valueOf(AppConfig.redBagAmount) <= 0) {
                ToastUtils.show(getActivity(), "请先进入活动领取红包");
            } else if (AppConfig.realNameVerified) {
                if (AppConfig.phoneBound) {
                    fetchRedBag();
                } else {
                    handleRebateRequirement("请先绑定手机", 2);
                }
            } else {
                handleRebateRequirement("请先进行实名认证", 1);
            }

        }

    }

    private void fetchRedBag() {
        // The request carries only the user's uid and is signed with a key made by joining
        // signKeyPrefix and signKeySuffix.
        String param = RequestSigner.sign(RequestParams.buildExchangeParams(UserManager.getInstance().getUser().getUid()),
                AppConfig.signKeyPrefix + AppConfig.signKeySuffix);
        Subscription send = ApiService.getInstance().exchangeRedBag(param, new CallbackRequest(true, getActivity(), new ResponseCallback<String>() {
            @Override
            public void onError(String errorMsg) {
                // Errors are only logged; the user sees no message.
                Log.i("ReportLogUtil", "onError: " + errorMsg);
            }
            @Override
            public void onSuccess(String callback) {
                // Malformed JSON makes Gson throw JsonSyntaxException here instead of returning
                // null.
                ExchangeMoney exchangeMoney = new Gson().fromJson(callback, ExchangeMoney.class);
                if (exchangeMoney != null) {
                    // Code 0 opens the exchange dialog with the returned money. Any other code
                    // shows the server's msg. A null parse result does nothing. An answer that
                    // would arrive after the page is left is cancelled in onDestroy.
                    if (exchangeMoney.getCode() == 0) {
                        // The dialog style is resolved by name from the application context, and
                        // the returned money is passed to the dialog.
                        ExchangeDialog dialog = new ExchangeDialog(getActivity(), ResourceUtils.getIdentifier(getActivity().getApplicationContext(), "OkGame_float_MyDialog2", "style"), exchangeMoney.getMoney());
                        dialog.setExchangeListener(new ExchangeDialog.OnExchangeListener() {
                            @Override
                            public void onExchangeSuccess() {
                                // Rewrites the label from AppConfig.redBagAmount, for example
                                // "12.5" becomes "12.5 元". An empty amount leaves the label
                                // unchanged.
                                if(!TextUtils.isEmpty(AppConfig.redBagAmount) && redBagValueView != null){
                                    redBagValueView.setText(AppConfig.redBagAmount+" 元");
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        ToastUtils.show(getActivity(), exchangeMoney.getMsg());
                    }
                }
            }
        }));

        // Kept so that onDestroy can cancel the request if it is still pending.
        subscriptions.add(send);
    }

    /**
     * An empty tip shows nothing. Requirement 1 opens real-name verification and requirement 2
     * opens phone binding. Callers in this class pass only 1 or 2.
     */
    private void handleRebateRequirement(String tip, final int requirement) {
        if (!TextUtils.isEmpty(tip)) {
            DialogUtils.showSingleTip(getActivity(), tip, new DialogUtils.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (requirement == 1) {
                        RealNameValidateFragment realNameFragment = new RealNameValidateFragment();
                        replaceFragmentToAccountActivity(realNameFragment, true);
                    } else if (requirement == 2) {
                        BindPhoneFragment bindPhone = new BindPhoneFragment();
                        Bundle bundle = new Bundle();
                        // shouldShowBack true matches the bind-phone entry in UserInfoFragment2.
                        bundle.putBoolean("shouldShowBack", true);
                        bindPhone.setArguments(bundle);
                        replaceFragmentToAccountActivity(bindPhone, true);
                    }else if(requirement ==3){
                        String params = RequestSigner.sign(RequestParams.buildVerifyUrlParams(UserManager.getInstance().getUser().getUid(),1),
                                AppConfig.signKeyPrefix + AppConfig.signKeySuffix);
                        CompositeSubscription cps = new CompositeSubscription();
                        // If the fragment is detached, the request falls back to GameSdkManager's
                        // currentActivity as its context.
                        Subscription subscription = ApiService.getInstance().getVerifyUrl(params, new CallbackRequest(true, getActivity()==null? GameSdkManager.getInstance().currentActivity:getActivity(), new ResponseCallback<String>() {
                            @Override
                            public void onError(String errorMsg) {
                                Log.i("rebateTag-getVerifyUrl", "onError: "+errorMsg);
                            }

                            @Override
                            public void onSuccess(String callback) {
                                if(!TextUtils.isEmpty(callback)){
                                    Log.i("rebateTag-getVerifyUrl", callback);
                                    try {
                                        JSONObject jsonObject = new JSONObject(callback);
                                        if(jsonObject.has("url")){
                                            String verifyUrl = jsonObject.getString("url");
                                            if(!TextUtils.isEmpty(verifyUrl)){

                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }));
                        cps.add(subscription);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The red-bag amount is refreshed on each resume, so values changed on other screens show
        // up on return.
        if(!TextUtils.isEmpty(AppConfig.redBagAmount) && redBagValueView != null){
            redBagValueView.setText(AppConfig.redBagAmount+" 元");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once unsubscribed, a CompositeSubscription also unsubscribes anything added later, so an
        // exchange started after this point is cancelled at once.
        subscriptions.unsubscribe();
    }

}
