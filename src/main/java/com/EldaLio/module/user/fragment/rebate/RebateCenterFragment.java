/*
 * Shows a rebate center with four rebate categories: level, recharge, power and achievement. All
 * four share one list view, and the user can claim entries from it. onCreateView builds the views
 * and requests the overview. showRebateData stores each category's list, hides closed category
 * tabs and fills the list with the first open category, checked in the order level, recharge,
 * power, achievement. Tab clicks swap a fresh adapter into the list, and adapter callbacks pass
 * the real-name and phone-binding checks before a signed receive request is sent. A successful
 * claim marks the item received, moves it to the end of its list and refreshes the totals; server
 * codes 2, 3 and 4 can lead, after a confirm dialog, to real-name, phone-binding or Alipay
 * authorization flows.
 */
package com.EldaLio.module.user.fragment.rebate;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EldaLio.config.AppConfig;
import com.EldaLio.api.model.AchievementRebate;
import com.EldaLio.api.model.FeedbackRebate;
import com.EldaLio.api.model.ImageResult;
import com.EldaLio.api.model.LevelItem;
import com.EldaLio.api.model.PayResult2;
import com.EldaLio.api.model.PowerRebate;
import com.EldaLio.api.model.RebateShow;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.user.RebateActivity;
import com.EldaLio.module.user.adapter.AchievementAdapter;
import com.EldaLio.module.user.adapter.RechargeAdapter;
import com.EldaLio.module.user.adapter.RebateAdapter;
import com.EldaLio.module.user.adapter.RebateListAdapter;
import com.EldaLio.module.user.fragment.account.BindPhoneFragment;
import com.EldaLio.module.user.fragment.account.RealNameValidateFragment;
import com.EldaLio.module.user.share.ShareHelper;
import com.EldaLio.module.user.share.ToggleSettings;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.wight.RebateCenterListView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements the four adapter listener interfaces, so each adapter calls back into the matching
 * on...Click method with the tapped position. This class also handles tab, share and rule clicks
 * itself.
 */
public class RebateCenterFragment extends BaseFragment implements View.OnClickListener,
                                                                  AchievementAdapter.AchievementListener,
                                                                  RechargeAdapter.RechargeListener,
                                                                  RebateAdapter.RebateActionListener,
                                                                  RebateListAdapter.RebateListActionListener {

    private static final String TAG = "RebateCenterFragment";

    /**
     * Receives the game-wide bonus sentence built from getTotalBonus once the overview loads.
     */
    private TextView countView;
    /**
     * Shows AppConfig.rebateTotalMoney: set at creation and rewritten after every successful claim
     * by updateTotals or handleAchievementAction.
     */
    private TextView totalCountView;
    /**
     * The four category tabs: onClick colours the chosen one red and the others black, and
     * showRebateData hides a tab whose category status is not 1.
     */
    private TextView levelBagView;
    private TextView rechargeBagView;
    private TextView powerBagView;
    private TextView achievementView;
    /**
     * Hidden in onCreateView and made visible only when the overview reply has code 0.
     */
    private LinearLayout middleLayout;
    /**
     * Stays visible until showRebateData puts some category into the list; if no category opens,
     * nothing hides it.
     */
    private TextView loadingView;

    private RebateCenterListView listView;
    /**
     * One adapter per category, each built over the matching list below. A tab click or a level
     * claim replaces the adapter. Recharge, power and achievement claims notify the existing
     * adapter and build one only when none exists.
     */
    private RebateAdapter levelAdapter;
    private RechargeAdapter rechargeAdapter;
    private RebateListAdapter powerAdapter;
    private AchievementAdapter achievementAdapter;

    /**
     * Every request this fragment makes is added here, so onDestroy can cancel them all together;
     * it stays null until onCreateView runs.
     */
    private CompositeSubscription subscriptions;

    /**
     * The lists start empty and are replaced by the server lists in showRebateData. A claimed item
     * is removed and appended again, so received entries end up at the end of their list.
     */
    private List<LevelItem> levelItems = new ArrayList<>();
    private List<FeedbackRebate> rechargeItems = new ArrayList<>();
    private List<PowerRebate> powerItems = new ArrayList<>();
    private List<AchievementRebate> achievementItems = new ArrayList<>();

    /**
     * Each category has an Open and a Close value; showRebateData writes them to state and
     * listState to decide which category fills the list first.
     */
    private enum RebateState {
        None,
        LevelOpen,
        LevelClose,
        RechargeOpen,
        RechargeClose,
        PowerOpen,
        PowerClose,
        AchievementOpen,
        AchievementClose
    }

    // state: 最近解析到的红包类型状态；listState: 列表当前展示的红包类型
    private RebateState state = RebateState.None;
    private RebateState listState = RebateState.None;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and every view id are looked up by resource name at run time through
        // ResourceUtils, so a renamed resource is only noticed when the screen opens.
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getLayoutId(getActivity(), "l_frg_rebate_center"), container, false);

        middleLayout = (LinearLayout) view.findViewById(toResId("id_activity_rebate_middle2_layout"));
        loadingView = (TextView) view.findViewById(toResId("l_rebate_list_data_loading"));
        TextView ruleView = (TextView) view.findViewById(toResId("l_rebate_activity_rule"));
        countView = (TextView) view.findViewById(toResId("l_rebate_count"));
        totalCountView = (TextView) view.findViewById(toResId("l_rebate_total_count"));
        levelBagView = (TextView) view.findViewById(toResId("l_rebate_level_bag"));
        rechargeBagView = (TextView) view.findViewById(toResId("l_rebate_recharge_bag"));
        achievementView = (TextView) view.findViewById(toResId("l_rebate_achievement"));
        powerBagView = (TextView) view.findViewById(toResId("l_rebate_power_bag"));
        TextView shareView = (TextView) view.findViewById(toResId("l_rebate_share"));
        listView = (RebateCenterListView) view.findViewById(toResId("l_rebate_list_view"));
        TextView roleNameView = (TextView) view.findViewById(toResId("l_rebate_info_role_name"));
        TextView serverNameView = (TextView) view.findViewById(toResId("l_rebate_info_server_name_level"));

        levelBagView.setOnClickListener(this);
        rechargeBagView.setOnClickListener(this);
        powerBagView.setOnClickListener(this);
        achievementView.setOnClickListener(this);
        ruleView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        // The role line and the server/level line are filled only when all three values are
        // present; otherwise the layout's own text stays. For example, server "S1" and level "30"
        // give "S1    30级".
        if (!TextUtils.isEmpty(AppConfig.roleName) &&
            !TextUtils.isEmpty(AppConfig.serverName) &&
            !TextUtils.isEmpty(AppConfig.roleLevel)) {
            roleNameView.setText(AppConfig.roleName);
            serverNameView.setText(AppConfig.serverName + "    " + AppConfig.roleLevel + "级");
        }

        middleLayout.setVisibility(View.GONE);

        // Starts from the cached total. A later successful claim overwrites both
        // AppConfig.rebateTotalMoney and this text.
        totalCountView.setText(AppConfig.rebateTotalMoney);

        ((RebateActivity)getActivity()).setRebateCenterTitle("红包中心");

        // The subscriptions object is created before loadRebateData, which adds the first load to
        // it. The share, rule, receive and Alipay paths add to it as well.
        subscriptions = new CompositeSubscription();

        loadRebateData();

        return view;
    }

    /**
     * Resolves a view id by name for the hosting activity; onCreateView uses it to find views and
     * onClick uses it to tell which view was tapped.
     */
    private int toResId(String name) {
        return ResourceUtils.getId(getActivity(), name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request still held by the composite, including overview retries, share,
        // rule, claim and Alipay lookups; the null check covers a fragment whose view was never
        // created.
        if (subscriptions != null) subscriptions.unsubscribe();
    }

    @Override
    public void onClick(View v) {

        // Each tab branch recolours the four tabs. Only when that category's list is non-empty
        // does it build a new adapter and show the list; with an empty list only the colours
        // change and the list keeps its current adapter.
        if (v.getId() == toResId("l_rebate_level_bag")) {      // 等级红包

            levelBagView.setTextColor(getResources().getColor(redColorId()));
            rechargeBagView.setTextColor(getResources().getColor(blackColorId()));
            powerBagView.setTextColor(getResources().getColor(blackColorId()));
            achievementView.setTextColor(getResources().getColor(blackColorId()));

            if (levelItems != null &&
                !levelItems.isEmpty()) {
                levelAdapter = null;
                levelAdapter = new RebateAdapter(levelItems);
                levelAdapter.setListener(this);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(levelAdapter);
            }
        } else if (v.getId() == toResId("l_rebate_recharge_bag")) {  // 充值红包

            rechargeBagView.setTextColor(getResources().getColor(redColorId()));
            levelBagView.setTextColor(getResources().getColor(blackColorId()));
            powerBagView.setTextColor(getResources().getColor(blackColorId()));
            achievementView.setTextColor(getResources().getColor(blackColorId()));

            if (rechargeItems != null &&
                !rechargeItems.isEmpty()) {
                rechargeAdapter = null;
                rechargeAdapter = new RechargeAdapter(rechargeItems);
                rechargeAdapter.setListener(this);
                listView.setAdapter(rechargeAdapter);
                listView.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == toResId("l_rebate_power_bag")) {  // 强力红包

            powerBagView.setTextColor(getResources().getColor(redColorId()));
            rechargeBagView.setTextColor(getResources().getColor(blackColorId()));
            levelBagView.setTextColor(getResources().getColor(blackColorId()));
            achievementView.setTextColor(getResources().getColor(blackColorId()));

            if (powerItems != null &&
                !powerItems.isEmpty()) {
                powerAdapter = null;
                powerAdapter = new RebateListAdapter(powerItems);
                powerAdapter.setListener(this);
                listView.setAdapter(powerAdapter);
                listView.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == ResourceUtils.getId(getActivity(), "l_rebate_achievement")) {      // 成就红包

            achievementView.setTextColor(getResources().getColor(redColorId()));
            rechargeBagView.setTextColor(getResources().getColor(blackColorId()));
            levelBagView.setTextColor(getResources().getColor(blackColorId()));
            powerBagView.setTextColor(getResources().getColor(blackColorId()));

            if (achievementItems != null &&
                !achievementItems.isEmpty()) {
                achievementAdapter = null;
                achievementAdapter = new AchievementAdapter(achievementItems);
                achievementAdapter.setListener(this);
                listView.setAdapter(achievementAdapter);
                listView.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == toResId("l_rebate_share")) {       // 分享
            // Requests are signed over RequestParams built from the user's uid, with appId and
            // appKey joined as the key; every request in this class uses that same key.
            String signature = RequestSigner.sign(RequestParams.shareParams(UserManager.getInstance().getUser().getUid()),
                                               AppConfig.appId + AppConfig.appKey);

            Subscription subscription = ApiService.getInstance().getShareUrl(signature, new CallbackRequest(true, getActivity(),
                    new ResponseCallback<String>() {
                        @Override
                        public void onError(String message) {
                            ToastUtils.show(getActivity(), message);
                        }

                        @Override
                        public void onNext(String s) {
                            if (!TextUtils.isEmpty(s)) {
                                Log.i(TAG, "onNext: getDownload -> " + s);
                                // The reply is parsed as ImageResult. Code 0 with a URL hands the
                                // URL to ShareHelper.shareText, code 0 with an empty URL shows a
                                // notice, and any other code shows the server message. An empty
                                // reply or a null parse result does nothing.
                                ImageResult result = new Gson().fromJson(s, ImageResult.class);
                                if (result != null) {
                                    if (result.getCode() == 0) {
                                        String url = result.getUrl();
                                        if (TextUtils.isEmpty(url)) {
                                            ToastUtils.show(getActivity(), "暂无分享链接");
                                        } else {
                                            new ShareHelper().shareText(getActivity(), url);
                                        }
                                    } else {
                                        ToastUtils.show(getActivity(), result.getMsg());
                                    }
                                }
                            }
                        }
                    }));
            subscriptions.add(subscription);
        } else if (v.getId() == toResId("l_rebate_activity_rule")) {

            String signature = RequestSigner.sign(RequestParams.ruleParams(UserManager.getInstance().getUser().getUid()),
                                               AppConfig.appId + AppConfig.appKey);

            Subscription subscription = ApiService.getInstance().getRuleContent(signature,
                                                         new CallbackRequest(true, getActivity(),
                    new ResponseCallback<String>() {
                        @Override
                        public void onError(String message) {
                            Log.i("getRuleContent-Tag", "onError: " + message);
                            ToastUtils.show(getActivity(), message);
                        }

                        @Override
                        public void onNext(String s) {
                            Log.i("getRuleContent-Tag", "onNext: " + s);
                            if (!TextUtils.isEmpty(s)) {
                                JSONObject object;
                                try {
                                    // The rule reply is read with the org.json keys "Code",
                                    // "content" and "Msg". A reply without "Code" is ignored, and
                                    // an empty content shows no dialog.
                                    object = new JSONObject(s);
                                    if (object.has("Code")) {
                                        int code = object.getInt("Code");
                                        if (code == 0) {
                                            if (object.has("content")) {
                                                String content = object.getString("content");
                                                if (!TextUtils.isEmpty(content)) {
                                                    DialogUtils.showTwoButtonTipCentered(getActivity(),
                                                            content, null, "了解");
                                                }
                                            }
                                        } else {
                                            // getString throws JSONException when "Msg" is absent,
                                            // so a non-zero code without a message lands in the
                                            // catch and shows the fallback dialog instead of a
                                            // toast.
                                            String msg = object.getString("Msg");
                                            ToastUtils.show(getActivity(), msg);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Text that is not valid JSON also ends here, so the user sees
                                    // a "rules not ready" notice rather than nothing.
                                    DialogUtils.showTwoButtonTip(getActivity(),
                                            "规则正在完善中，请稍后再查看",
                                            null, "确定");
                                }
                            }
                        }
                    }));
            subscriptions.add(subscription);
        }
    }

    /**
     * Both colour ids are looked up by name on every tab click; redColorId marks the selected tab.
     */
    private int blackColorId() {
        return ResourceUtils.getColorId(getActivity().getApplicationContext(), "okgame_black");
    }

    private int redColorId() {
        return ResourceUtils.getColorId(getActivity().getApplicationContext(), "okgame_red");
    }

    /**
     * Called by RebateAdapter with the tapped position. Once the real-name and phone checks pass,
     * a level item with a positive id is claimed by sending receiveParams with category 1. The raw
     * reply is then passed on to performLevelAction.
     */
    @Override
    public void onLevelRebateClick(final int position) {
        if (shouldBlock()) {return;}
        // size - position > 0 means position < size: with three items, position 2 passes (3 - 2 =
        // 1) and position 3 stops (3 - 3 = 0).
        if (levelItems != null && levelItems.size() - position > 0) {
            final LevelItem levelItem = levelItems.get(position);
            if (levelItem != null) {
                int levelId = levelItem.getId();
                if (levelId > 0) {
                    postRequest(RequestSigner.sign(RequestParams.receiveParams(UserManager.getInstance().getUser().getUid(), 1, levelId),
                            AppConfig.appId + AppConfig.appKey),
                            new Callback() {
                        @Override
                        public void onResult(String result) {
                            performLevelAction(result, levelItem);
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs after the claim reply arrives. On success the item is taken out, flagged received,
     * passed through refreshRebateItem and appended, so claiming A in [A, B, C] gives [B, C, A].
     * The level list then always gets a new RebateAdapter rather than a notify.
     */
    private void performLevelAction(String result, final LevelItem levelItem) {
        Log.i("onActionClick", "onNext: " + result);
        requestWithCallback(result, new Callback() {
            @Override
            public void onResult(String result) {
                levelItems.remove(levelItem);
                levelItem.setIsAlreadyReceive(1);
                ToggleSettings toggleSettings = refreshRebateItem(levelItem);
                LevelItem item;
                // levelItem is non-null here and refreshRebateItem returns its own non-null
                // argument, so this test always picks the same object that was removed.
                if (toggleSettings != null && toggleSettings instanceof LevelItem) {
                    item = (LevelItem) toggleSettings;
                } else {
                    item = levelItem;
                }
                levelItems.add(item);
                levelAdapter = null;
                levelAdapter = new RebateAdapter(levelItems);
                levelAdapter.setListener(RebateCenterFragment.this);
                listView.setAdapter(levelAdapter);
            }
        });
    }

    /**
     * Handles the reply for the level, recharge and power claims. On code 0 the callback runs
     * first, with an empty string used only as a success signal, and updateTotals runs after it,
     * so the list is updated before the totals change. Any other code goes to showConfirmDialog;
     * an empty reply or a null callback does nothing.
     */
    private void requestWithCallback(String result, Callback callback) {
        if (TextUtils.isEmpty(result) || callback == null) {return;}
        if (TextUtils.isEmpty(result)) {return;}

        PayResult2 payResult2 = new Gson().fromJson(result, PayResult2.class);
        if (payResult2 != null) {
            if (payResult2.getCode() == 0) {
                callback.onResult("");
                updateTotals(payResult2);
            } else {
                showConfirmDialog(payResult2.getCode(), payResult2.getMsg());
            }
        }
    }

    /**
     * Stores the single claim amount and the new total in AppConfig as strings built by
     * concatenation, then mirrors the total into the header when the view exists.
     */
    private void updateTotals(PayResult2 payResult2) {
        AppConfig.redBagAmount = payResult2.getMoney() + "";
        AppConfig.rebateTotalMoney = payResult2.getTotalMoney() + "";
        if (totalCountView != null) {
            totalCountView.setText(AppConfig.rebateTotalMoney);
        }
    }

    /**
     * When getLimitType() is 1, getLeftOver() drops by one and never goes below zero: 2 becomes 1, 1
     * becomes 0, 0 stays 0. The item is changed in place and the same object is returned. Null
     * input gives null, and any exception is printed and swallowed.
     */
    private ToggleSettings refreshRebateItem(ToggleSettings toggleSettings) {
        ToggleSettings settings = toggleSettings;
        if (settings == null) { return null;}
        try {
            if (settings.getLimitType() == 1) {
                int leftOver = settings.getLeftOver();
                if (leftOver >= 1) {
                    settings.setLeftOver(leftOver - 1);
                }
                Log.i(TAG, "updateRebateItemRule: 规则开启的红包领取后，更新待领取个数");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return settings;
    }

    // 2 需实名认证，3 需绑定手机，4 需支付宝授权
    private void showConfirmDialog(final int code, String message) {
        if (!TextUtils.isEmpty(message)) {
            DialogUtils.showTipDialog(getActivity(),
                          message,
                          new DialogUtils.TipListener() {
                              @Override
                              public void onConfirm() {

                                  if (code == 4) {
                                      // Code 4 asks the server for an authorization URL, signed
                                      // like the other requests; the reply is another PayResult2
                                      // whose url field is used below.
                                      String sign = RequestSigner.sign(
                                              RequestParams.buildAliAuthParams(UserManager.getInstance().getUser().getUid()),
                                              AppConfig.appId + AppConfig.appKey);
                                      Subscription subscription = ApiService.getInstance()
                                              .rebateGetAliAuth(sign, new CallbackRequest(true, getActivity(), new ResponseCallback<String>() {
                                                  @Override
                                                  public void onError(String message) {
                                                      Log.i("rebateGetAliAuth", "onError: " + message);
                                                  }

                                                  @Override
                                                  public void onNext(String s) {
                                                      Log.i("rebateGetAliAuth", "onNext: " + s);
                                                      if (!TextUtils.isEmpty(s)) {
                                                          PayResult2 payResult2 = new Gson().fromJson(s, PayResult2.class);
                                                          if (payResult2 != null) {
                                                              if (payResult2.getCode() == 0) {
                                                                  String aliSchemeUrl = payResult2.getUrl();
                                                                  // The URL is wrapped only when it is non-empty and
                                                                  // not already an alipays start link. It is
                                                                  // percent-encoded as UTF-8 and appended to the fixed
                                                                  // scheme prefix, so a url of "a=1&b=2" is appended
                                                                  // as "a%3D1%26b%3D2".
                                                                  if (!TextUtils.isEmpty(aliSchemeUrl) &&
                                                                          !aliSchemeUrl.contains("alipays://platformapi/startapp?")) {
                                                                      String prefix = "alipays://platformapi/startapp?appId=20000067&url=";
                                                                      String aliWapUrl = null;
                                                                      try {
                                                                          aliWapUrl = URLEncoder.encode(aliSchemeUrl, "utf-8");
                                                                          prefix = prefix + aliWapUrl;
                                                                          Log.i("alipay url == ", "onNext: " + prefix);
                                                                          // ACTION_VIEW lets whatever installed app handles
                                                                          // the alipays scheme open the link; when none does,
                                                                          // startActivity throws ActivityNotFoundException,
                                                                          // which is handled below.
                                                                          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(prefix));
                                                                          startActivity(intent);
                                                                      } catch (UnsupportedEncodingException e) {
                                                                          e.printStackTrace();
                                                                      } catch (ActivityNotFoundException e) {
                                                                          e.printStackTrace();
                                                                          String exceptionMessage = e.getLocalizedMessage();
                                                                          // The install hint shows only when the exception
                                                                          // message contains that exact text; any other
                                                                          // failure is just printed.
                                                                          if (!TextUtils.isEmpty(exceptionMessage) &&
                                                                                  exceptionMessage.contains("No Activity found to handle Intent")) {
                                                                              ToastUtils.show(getActivity(), "请先安装支付宝客户端");
                                                                          }
                                                                      }
                                                                  }
                                                              } else {
                                                                  ToastUtils.show(getActivity(), payResult2.getMsg());
                                                              }
                                                          }
                                                      }
                                                  }
                                              }));
                                      subscriptions.add(subscription);
                                  } else if (code == 2) {
                                      // 实名制
                                      navigateToRealName();
                                  } else if (code == 3) {
                                      // 未绑定手机
                                      navigateToBindPhone();
                                  }
                              }

                              @Override
                              public void onCancel() {

                              }
                          },
                          "确定", "取消", false);
        }
    }

    /**
     * Called by RechargeAdapter. It uses the same guard and bounds check as the level path, claims
     * with category 2 and hands the reply to handleRechargeAction.
     */
    @Override
    public void onRechargeItemClick(int position) {
        if (shouldBlock()) {return;}
        if (rechargeItems != null && rechargeItems.size() - position > 0) {
            final FeedbackRebate feedback = rechargeItems.get(position);
            if (feedback != null) {
                int rebateId = feedback.getId();
                if (rebateId > 0) {
                    postRequest(RequestSigner.sign(RequestParams.receiveParams(UserManager.getInstance().getUser().getUid(), 2, rebateId),
                            AppConfig.appId + AppConfig.appKey),
                            new Callback() {
                        @Override
                        public void onResult(String result) {
                            handleRechargeAction(result, feedback);
                        }
                    });
                }
            }
        }
    }

    /**
     * Real-name verification is checked before phone binding, so a user missing both is sent to
     * real-name first. Either failure opens the matching fragment and returns true, so the caller
     * sends no request.
     */
    private boolean shouldBlock() {
        if (!AppConfig.realNameVerified) {
            navigateToRealName();
            return true;
        }
        if (!AppConfig.phoneBound) {
            navigateToBindPhone();
            return true;
        }
        return false;
    }

    /**
     * Shows a hint and replaces this fragment in RebateActivity with the phone-binding screen,
     * passing shouldShowBack=true in its arguments.
     */
    private void navigateToBindPhone() {
        ToastUtils.show(getActivity(), "请先绑定手机");
        BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("shouldShowBack", true);
        bindPhoneFragment.setArguments(bundle);
        replaceFragmentToRebateActivity(bindPhoneFragment, true);
    }

    /**
     * Same as navigateToBindPhone, but opens the real-name screen. It is used by shouldBlock and
     * by the code 2 confirm in showConfirmDialog.
     */
    private void navigateToRealName() {
        ToastUtils.show(getActivity(), "请先进行实名认证");
        RealNameValidateFragment realNameValidateFragment = new RealNameValidateFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("shouldShowBack", true);
        realNameValidateFragment.setArguments(bundle);
        replaceFragmentToRebateActivity(realNameValidateFragment, true);
    }

    /**
     * Claim handling matches the level path: remove, flag received, refreshRebateItem, append. The
     * difference is that an existing adapter is notified instead of replaced, and a new one is
     * built and set only when none exists yet.
     */
    private void handleRechargeAction(String result, final FeedbackRebate feedback) {
        Log.i("onFeedbackClick", "onNext: " + result);
        requestWithCallback(result, new Callback() {
            @Override
            public void onResult(String result) {
                rechargeItems.remove(feedback);
                feedback.setIsAlreadyReceive(1);

                ToggleSettings toggleSettings = refreshRebateItem(feedback);
                FeedbackRebate rebate;
                if (toggleSettings != null && toggleSettings instanceof FeedbackRebate) {
                    rebate = (FeedbackRebate) toggleSettings;
                } else {
                    rebate = feedback;
                }
                rechargeItems.add(rebate);
                if (rechargeAdapter != null) {
                    rechargeAdapter.notifyDataSetChanged();
                } else {
                    rechargeAdapter = new RechargeAdapter(rechargeItems);
                    rechargeAdapter.setListener(RebateCenterFragment.this);
                    listView.setAdapter(rechargeAdapter);
                }
            }
        });
    }

    /**
     * Called by RebateListAdapter. It uses the same guard and bounds check as the other claims,
     * sends category 3 and hands the reply to handlePowerAction.
     */
    @Override
    public void onPowerRebateClick(int position) {
        if (shouldBlock()) {return;}
        if (powerItems != null && powerItems.size() - position > 0) {
            final PowerRebate powerRebate = powerItems.get(position);
            if (powerRebate != null) {
                int rebateId = powerRebate.getId();
                if (rebateId > 0) {
                    postRequest(RequestSigner.sign(RequestParams.receiveParams(UserManager.getInstance().getUser().getUid(), 3, rebateId),
                            AppConfig.appId + AppConfig.appKey),
                            new Callback() {
                        @Override
                        public void onResult(String result) {
                            handlePowerAction(result, powerRebate);
                        }
                    });
                }
            }
        }
    }

    /**
     * Mirrors handleRechargeAction for power rebates: on success the item moves to the end with
     * its received flag and remaining count updated, then the power adapter is notified or
     * created.
     */
    private void handlePowerAction(String result, final PowerRebate powerRebate) {
        Log.i("onPowerClick", "onNext: " + result);
        requestWithCallback(result, new Callback() {
            @Override
            public void onResult(String result) {
                powerItems.remove(powerRebate);
                powerRebate.setIsAlreadyReceive(1);

                ToggleSettings toggleSettings = refreshRebateItem(powerRebate);
                PowerRebate rebate;
                if (toggleSettings != null && toggleSettings instanceof PowerRebate) {
                    rebate = (PowerRebate) toggleSettings;
                } else {
                    rebate = powerRebate;
                }
                powerItems.add(rebate);
                if (powerAdapter != null) {
                    powerAdapter.notifyDataSetChanged();
                } else {
                    powerAdapter = new RebateListAdapter(powerItems);
                    powerAdapter.setListener(RebateCenterFragment.this);
                    listView.setAdapter(powerAdapter);
                }
            }
        });
    }

    /**
     * Runs the same real-name-then-phone checks as shouldBlock, written out inline, then claims
     * with category 7. It calls receiveRebate itself instead of postRequest, so the reply goes to
     * handleAchievementAction and skips requestWithCallback.
     */
    @Override
    public void onAchievementClick(int position) {
        if (!AppConfig.realNameVerified) {
            ToastUtils.show(getActivity(), "请先进行实名认证");
            RealNameValidateFragment realNameValidateFragment = new RealNameValidateFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("shouldShowBack", true);
            realNameValidateFragment.setArguments(bundle);
            replaceFragmentToRebateActivity(realNameValidateFragment, true);
        } else if (!AppConfig.phoneBound) {
            ToastUtils.show(getActivity(), "请先绑定手机");
            BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("shouldShowBack", true);
            bindPhoneFragment.setArguments(bundle);
            replaceFragmentToRebateActivity(bindPhoneFragment, true);
        } else {
            if (achievementItems != null && achievementItems.size() - position > 0) {
                final AchievementRebate achievementRebate = achievementItems.get(position);
                if (achievementRebate != null) {
                    int rebateId = achievementRebate.getId();
                    if (rebateId > 0) {
                        String signature = RequestSigner.sign(RequestParams.receiveParams(UserManager.getInstance().getUser().getUid(),
                                7, rebateId),AppConfig.appId + AppConfig.appKey);
                        Subscription subscription = ApiService.getInstance().receiveRebate(signature,
                                                                    new CallbackRequest(true, getActivity(),
                                new ResponseCallback<String>() {
                                    @Override
                                    public void onError(String message) {
                                        Log.i("onAchievementClick", "onError: " + message);
                                        ToastUtils.show(getActivity(), message);
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        handleAchievementAction(s, achievementRebate);
                                    }
                                }));
                        subscriptions.add(subscription);
                    }
                }
            }
        }
    }

    /**
     * Parses the reply like requestWithCallback but applies the achievement result directly. The
     * item is flagged received and moved to the end without passing through refreshRebateItem, and
     * the totals are then written the same way updateTotals writes them. Non-zero codes go to
     * showConfirmDialog, and an empty reply does nothing.
     */
    private void handleAchievementAction(String s, final AchievementRebate achievementRebate) {
        Log.i("onAchievementClick", "onNext: " + s);
        if (!TextUtils.isEmpty(s)) {
            PayResult2 payResult = new Gson().fromJson(s, PayResult2.class);
            if (payResult != null) {
                if (payResult.getCode() == 0) {
                    achievementItems.remove(achievementRebate);
                    achievementRebate.setIsAlreadyReceive(1);
                    achievementItems.add(achievementRebate);
                    if (achievementAdapter != null) {
                        achievementAdapter.notifyDataSetChanged();
                    } else {
                        achievementAdapter = new AchievementAdapter(achievementItems);
                        achievementAdapter.setListener(this);
                        listView.setAdapter(achievementAdapter);
                    }

                    AppConfig.redBagAmount = payResult.getMoney() + "";
                    AppConfig.rebateTotalMoney = payResult.getTotalMoney() + "";
                    if (totalCountView != null) {
                        totalCountView.setText(AppConfig.rebateTotalMoney);
                    }
                } else {
                    showConfirmDialog(payResult.getCode(), payResult.getMsg());
                }
            }
        }
    }

    /**
     * Sends one receive request and passes the raw reply string to callback, empty replies
     * included; requestWithCallback then drops those. Network errors only show a toast, and an
     * empty signature or null callback sends nothing.
     */
    private void postRequest(String signature, final Callback callback) {
        if (TextUtils.isEmpty(signature) || callback == null) {
            return;
        }

        Subscription subscription = ApiService.getInstance().receiveRebate(signature, new CallbackRequest(true, getActivity(),
                new ResponseCallback<String>() {
                    @Override
                    public void onError(String message) {
                        ToastUtils.show(getActivity(), message);
                    }

                    @Override
                    public void onNext(String s) {
                        callback.onResult(s);
                    }
                }));
        subscriptions.add(subscription);
    }

    /**
     * Used twice per claim: postRequest passes the raw reply through it, and requestWithCallback
     * later calls it with an empty string only as a success signal.
     */
    private interface Callback {
        void onResult(String result);
    }

    /**
     * Requests the rebate overview for the current role and server. When AppConfig.roleId or
     * serverId is empty, no request is made and the loading text stays. Errors open a retry dialog
     * that calls this method again, and each retry adds a new subscription.
     */
    private void loadRebateData() {
        String uid = UserManager.getInstance().getUser().getUid();
        if (!TextUtils.isEmpty(AppConfig.roleId) &&
            !TextUtils.isEmpty(AppConfig.serverId)) {
            HashMap params =
                    RequestParams.rebateShowParams(uid, AppConfig.roleId, AppConfig.serverId);
            Log.i(TAG, "initRebateData: parems = " + params.toString());
            String signature = RequestSigner.sign(params, AppConfig.appId + AppConfig.appKey);
            subscriptions.add(ApiService.getInstance().getRebateShow(signature, new CallbackRequest(true, getActivity(),
                    new ResponseCallback<String>() {
                        @Override
                        public void onError(String s) {
                            Log.i("rebateShow-Tag", "onError: " + s);
                            showRetryDialog("加载信息出错：" + s + ",是否重试？");
                        }

                        @Override
                        public void onNext(String s) {
                            showRebateData(s);
                        }
                    })));
        }
    }

    /**
     * Single-button dialog whose confirm reruns loadRebateData; it is used both for network errors
     * and for an empty overview reply.
     */
    private void showRetryDialog(String message) {
        if (!TextUtils.isEmpty(message)) {
            DialogUtils.showSingleTip(getActivity(),
                          message,
                          new DialogUtils.ConfirmListener() {
                              @Override
                              public void onConfirm() {
                                  loadRebateData();
                              }
                          });
        }
    }

    /**
     * For each category, status 1 with a non-empty list stores the list and sets state to Open,
     * and a status other than 1 sets Close and hides the tab. Status 1 with an empty list changes
     * neither. listState stays None until the first stored category fills the list, so later
     * categories only keep their data.
     */
    @SuppressLint("SetTextI18n")
    private void showRebateData(String response) {
        Log.i("rebateShow-Tag", "onNext: " + response);
        if (TextUtils.isEmpty(response)) {
            showRetryDialog("加载信息缺失,是否重试？");
            return;
        }

        RebateShow rebateShow = new Gson().fromJson(response, RebateShow.class);
        if (rebateShow != null) {
            if (rebateShow.getCode() == 0) {
                // Level comes first, so it fills the list without checking listState and sets both
                // state fields at once.
                if (rebateShow.getLevelStatus() == 1) {     // 等级红包
                    List<LevelItem> levelItems = rebateShow.getLevelList();
                    if (levelItems != null &&
                        levelItems.size() > 0) {
                        this.levelItems = levelItems;
                        levelAdapter = new RebateAdapter(this.levelItems);
                        levelAdapter.setListener(this);
                        listView.setAdapter(levelAdapter);
                        listView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        state = RebateState.LevelOpen;
                        listState = RebateState.LevelOpen;
                    }
                } else {
                    state = RebateState.LevelClose;
                    levelBagView.setVisibility(View.GONE);
                }

                if (rebateShow.getFeedbackStatus() == 1) {     // 充值红包
                    List<FeedbackRebate> feedbackItems = rebateShow.getFeedbackList();
                    if (feedbackItems != null &&
                        feedbackItems.size() > 0) {
                        rechargeItems = feedbackItems;
                        state = RebateState.RechargeOpen;
                    }
                } else {
                    state = RebateState.RechargeClose;
                    rechargeBagView.setVisibility(View.GONE);
                }

                // Example: level status 0, then recharge status 1 with two items. state goes
                // LevelClose, then RechargeOpen; listState is still None, so the recharge list is
                // shown and listState becomes RechargeOpen. An open power category after it is
                // stored but not shown.
                if (state == RebateState.RechargeOpen &&
                    listState == RebateState.None) {
                    rechargeAdapter = null;
                    rechargeAdapter = new RechargeAdapter(rechargeItems);
                    rechargeAdapter.setListener(this);
                    listView.setAdapter(rechargeAdapter);
                    listView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    listState = RebateState.RechargeOpen;
                }

                if (rebateShow.getPowerStatus() == 1) {     // 强力红包
                    List<PowerRebate> powerItems = rebateShow.getPowerList();
                    if (powerItems != null &&
                        powerItems.size() > 0) {
                        this.powerItems = powerItems;
                        state = RebateState.PowerOpen;
                    }
                } else {
                    state = RebateState.PowerClose;
                    powerBagView.setVisibility(View.GONE);
                }

                // state holds only the latest outcome. When power status is 1 but its list is
                // empty, state may still read RechargeOpen, which does not match PowerOpen, so
                // nothing is shown for power.
                if (state == RebateState.PowerOpen &&
                    listState == RebateState.None) {
                    powerAdapter = null;
                    powerAdapter = new RebateListAdapter(this.powerItems);
                    powerAdapter.setListener(this);
                    listView.setAdapter(powerAdapter);
                    listView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    listState = RebateState.PowerOpen;
                }

                if (rebateShow.getAchievementStatus() == 1) {     // 成就红包
                    List<AchievementRebate> achievementRebates = rebateShow.getAchievementList();
                    if (achievementRebates != null &&
                        achievementRebates.size() > 0) {
                        achievementItems = achievementRebates;
                        state = RebateState.AchievementOpen;
                    }
                } else {
                    state = RebateState.AchievementClose;
                    achievementView.setVisibility(View.GONE);
                }

                if (state == RebateState.AchievementOpen &&
                    listState == RebateState.None) {
                    achievementAdapter = null;
                    achievementAdapter = new AchievementAdapter(achievementItems);
                    achievementAdapter.setListener(this);
                    listView.setAdapter(achievementAdapter);
                    listView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    listState = RebateState.AchievementOpen;
                }

                // The bonus is shown as an integer followed by the 万 unit, so 35 gives "游戏已累计发放奖金
                // 35 万".
                int count = rebateShow.getTotalBonus();
                countView.setText("游戏已累计发放奖金 " + count + " 万");
                middleLayout.setVisibility(View.VISIBLE);

                // A positive role level from the server replaces the cached AppConfig.roleLevel;
                // the server/level line set in onCreateView is not rewritten here.
                int roleLevel = rebateShow.getRoleLevel();
                if (roleLevel > 0) {
                    AppConfig.roleLevel = roleLevel + "";
                }
            } else {
                // A non-zero overview code only shows the server message; the middle layout stays
                // hidden and the lists stay as they were.
                ToastUtils.show(getActivity(), rebateShow.getMsg());
            }
        }
    }

}
