package com.EldaLio.wight;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.api.model.PayResult2;
import com.EldaLio.api.model.ResultData;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.common.DebounceClickListener;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.user.adapter.RebateItemAdapter;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ExchangeDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Overwritten in the constructor with the first row's amount, so the ensure button never posts
     * the initial -1.
     */
    private int selectedAmount=-1;
    private FrameLayout closeButton;
    private OnExchangeListener listener;
    private TextView ensureButton;
    private Activity activity;
    private View contentView;
    private ListView listView;
    private RebateItemAdapter adapter;
    /**
     * One entry per results string; success is reused as the selection flag, and after
     * construction and after every item click exactly one entry has it set.
     */
    private ArrayList<ResultData> rebateItems;
    private TextView tipView;

    public interface OnExchangeListener {
         void onExchangeSuccess();
    }

    /**
     * Requires a non-empty results array whose entries all parse as int; otherwise get(0) or
     * Integer.valueOf below throws and no dialog is built.
     */
    public ExchangeDialog(Activity activity, int themeResId,String[] results) {
        super(activity, themeResId);
        this.activity = activity;

        rebateItems = new ArrayList<>();
        for (int i=0;i<results.length;i++){
            ResultData rebateItem = new ResultData();
            rebateItem.setData(results[i]);
            rebateItem.setSuccess(false);
            rebateItems.add(rebateItem);
        }
        Log.e("eee","ads "+rebateItems);
        // Inflated with a null parent and searched directly, so the views are bound here before
        // onCreate installs the tree as the content.
        contentView = LayoutInflater.from(activity.getApplicationContext()).inflate(
                ResourceUtils.getIdentifier(activity.getApplicationContext(), "l_dialog_exchange_k", "layout"), null);

        ensureButton = (TextView) contentView.findViewById(ResourceUtils.getId(activity.getApplicationContext(), "id_dialog_exchange_ensure"));
        closeButton = (FrameLayout) contentView.findViewById(ResourceUtils.getId(activity.getApplicationContext(), "id_dialog_exchange_close"));
        tipView = (TextView) contentView.findViewById(ResourceUtils.getId(activity.getApplicationContext(), "id_dialog_exchange_tip"));
        listView = (ListView) contentView.findViewById(ResourceUtils.getId(activity.getApplicationContext(), "id_dialog_exchange_list_view"));
        adapter = new RebateItemAdapter(rebateItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        closeButton.setOnClickListener(this);

        // Preselects the first row: for results {"10","20","50"} selectedAmount becomes 10 before
        // any click.
        rebateItems.get(0).setSuccess(true);
        selectedAmount = Integer.valueOf(rebateItems.get(0).getData());
        // The tip quotes the last entry, 50 in that example, as the per-exchange limit.
        tipView.setText("温馨提示：我们将在24小时内将您兑换的红包发放到您绑定的支付宝中，没有实名开通支付宝支付的用户将无法领取，每次兑换金额不能超过" + rebateItems.get(rebateItems.size()-1).getData() + "元，每天不能超过3次。\"\n");

        // 设置点击事件
        ensureButton.setOnClickListener(new DebounceClickListener(new Runnable() {
            @Override
            public void run() {
                // selectedAmount is read at click time, so the row chosen most recently is the one
                // posted.
                requestExchange(selectedAmount);
            }
        }));
    }


    /**
     * Posts a signed exchange request for amount. Code 4 starts Alipay authorization. Code 0
     * stores the money in AppConfig.redBagAmount and notifies the listener. Every code other than 4
     * shows the server message.
     */
    private void requestExchange(int amount){
        String postData = null;
        // The body carries the current user's uid and the amount and is signed against the API
        // base URL plus suffix; getUser() must return a user here.
        postData = RequestParams.buildExchangeParams(UserManager.getInstance().getUser().getUid(),amount);
        String signData = RequestSigner.sign(postData, AppConfig.baseUrl+AppConfig.apiSuffix);
        Subscription subscription = ApiService.getInstance().rebateExchange(signData,new CallbackRequest<String>(true,activity,new ResponseCallback<String>() {
            @Override
            public void onError(String error) {
                // The retry reuses the captured amount, so confirming resends the same value even
                // if another row was selected meanwhile.
                DialogUtils.showTipDialog(activity, "兑换失败：" + error + "\n是否重新兑换？", new DialogUtils.TipListener() {
                    @Override
                    public void onConfirm() {
                        requestExchange(amount);
                    }
                    @Override
                    public void onCancel() {
                    }
                }, "确定", "取消", true);
            }

            @Override
            public void onNext(String s) {
                // A null or empty body is dropped with no message.
                if (!TextUtils.isEmpty(s)) {
                    Log.i("兑换返回", "onNext: " + s);
                    PayResult2 payResult = new Gson().fromJson(s, PayResult2.class);
                    if (payResult != null) {
                        // Code 4 moves on to authorization with no toast; this method does not
                        // resend the exchange afterward.
                        if (payResult.getCode() == 4) {
                            // 检查是否有绑定支付宝
                            requestAliAuth();
                        }else {
                            if (payResult.getCode() == 0) {
                                // Stored in the static AppConfig before the listener runs, so
                                // onExchangeSuccess can already read the new value.
                                AppConfig.redBagAmount = payResult.getMoney() + "";
                                if (listener != null) {
                                    listener.onExchangeSuccess();
                                }
                            }
                            ToastUtils.show(activity, payResult.getMsg());
                        }
                    }
                }
            }
        }));
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(subscription);
    }


    /**
     * Fetches an Alipay authorization URL and opens it with ACTION_VIEW. A non-zero code or a reply
     * without a url shows the server message, a device without Alipay a tip, and an error its message.
     */
    private void requestAliAuth(){
        String postData = null;
        postData = RequestParams.buildAliAuthParams(UserManager.getInstance().getUser().getUid());
        String signData = RequestSigner.sign(postData, AppConfig.baseUrl+AppConfig.apiSuffix);
        Subscription subscription = ApiService.getInstance().rebateGetAliAuth(signData,new CallbackRequest<>(true,activity,new ResponseCallback<String>() {
            @Override
            public void onError(String error) {
                Log.i("rebateGetAliAuth", "onError: " + error);
                ToastUtils.show(activity, error);
            }

            @Override
            public void onNext(String s) {
                Log.i("rebateGetAliAuth", "onNext: " + s);
                if (!TextUtils.isEmpty(s)) {
                    PayResult2 payResult = new Gson().fromJson(s, PayResult2.class);
                    if (payResult != null) {
                        if (payResult.getCode() == 0 && !TextUtils.isEmpty(payResult.getUrl())) {
                            String url = payResult.getUrl();
                            // A URL already in the alipays startapp form is used as is; any other
                            // is percent-encoded and placed as the url parameter of a startapp URI
                            // with a fixed appId, so its own ?, & and = become %3F, %26 and %3D
                            // and cannot split the outer query.
                            if (!TextUtils.isEmpty(url) && !url.contains("alipays://platformapi/startapp?")) {
                                try {
                                    url = "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url, "utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    // UTF-8 is always supported, so this branch does not run in
                                    // practice; if it did, the unwrapped URL would be opened.
                                    e.printStackTrace();
                                }
                            }
                            Log.i("alipay url == ", "onNext: " + url);
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } catch (ActivityNotFoundException e) {
                                ToastUtils.show(activity, "请先安装支付宝客户端");
                            }
                        } else {
                            ToastUtils.show(activity, payResult.getMsg());
                        }
                    }
                }
            }
        }));
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(subscription);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the window's default background so only the inflated layout draws.
        getWindow().setBackgroundDrawable(null);
        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, its id resolved by name on each
        // click; cancel() also runs any OnCancelListener before dismissing.
        if (v.getId() == ResourceUtils.getId(v.getContext(), "id_dialog_exchange_close")){
            cancel();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // An exchange reply arriving after the dialog is gone still shows its toast but no longer
        // reaches onExchangeSuccess.
        if (listener != null){
            listener = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clear every flag before setting the tapped one, keeping a single selected row.
        for (int i=0;i<rebateItems.size();i++){
            rebateItems.get(i).setSuccess(false);
        }
        rebateItems.get(position).setSuccess(true);
        // position indexes rebateItems directly because the adapter was built from this same list.
        selectedAmount = Integer.valueOf(rebateItems.get(position).getData());
        adapter.notifyDataSetChanged();
    }

    /**
     * Cleared in onDetachedFromWindow, so it must be set again if the same dialog is shown after
     * being dismissed.
     */
    public void setExchangeListener(OnExchangeListener listener) {
        this.listener = listener;
    }
}
