/*
 * Shows the user-information menu and routes each tap to an account screen: change password, bind
 * or unbind phone, real-name verification and recharge record. Tapping the account-ID row copies
 * the user ID to the clipboard instead. onCreateView shows only one of the bind and unbind rows,
 * chosen by AppConfig.phoneBound, and attaches the click listener only to that visible row.
 * onClick matches the tapped view's id against ids resolved by name. It then swaps in the next
 * screen through replaceFragmentToAccountActivity.
 */
package com.EldaLio.module.user.fragment.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

public class UserInfoFragment2 extends BaseFragment implements View.OnClickListener {

    private FrameLayout accountIdLayout;
    private FrameLayout changePwdLayout;
    private FrameLayout bindPhoneLayout;
    private FrameLayout unbindPhoneLayout;
    private FrameLayout realNameLayout;
    private FrameLayout rechargeRecordLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getLayoutId(getActivity(),
                "l_frg_user_info"), container, false);
        accountIdLayout = (FrameLayout) view.findViewById(ResourceUtils.getId(getActivity(),
                "l_user_info_account_id"));
        changePwdLayout = (FrameLayout) view.findViewById(ResourceUtils.getId(getActivity(),
                "l_user_info_change_pwd"));
        bindPhoneLayout = (FrameLayout) view.findViewById(ResourceUtils.getId(getActivity(),
                "l_user_info_bind_phone"));
        unbindPhoneLayout = (FrameLayout) view.findViewById(ResourceUtils.getId(getActivity(),
                "l_user_info_unbind_phone"));
        realNameLayout = (FrameLayout) view.findViewById(ResourceUtils.getId(getActivity(),
                "l_user_info_real_name_verify"));
        rechargeRecordLayout = (FrameLayout) view.findViewById(ResourceUtils.getId(getActivity(),
                "l_user_info_recharge_record"));

        accountIdLayout.setOnClickListener(this);
        changePwdLayout.setOnClickListener(this);
        realNameLayout.setOnClickListener(this);
        rechargeRecordLayout.setOnClickListener(this);
        // phoneBound is read once, when the view is created; a change while this view exists takes
        // effect only when the view is rebuilt. The hidden row gets no listener, so it never
        // reaches onClick.
        if (AppConfig.phoneBound) {
            bindPhoneLayout.setVisibility(View.GONE);
            unbindPhoneLayout.setVisibility(View.VISIBLE);
            unbindPhoneLayout.setOnClickListener(this);

        } else {
            bindPhoneLayout.setVisibility(View.VISIBLE);
            unbindPhoneLayout.setVisibility(View.GONE);
            bindPhoneLayout.setOnClickListener(this);
        }

        ((BaseAccountActivity) getActivity()).setTopTitle("用户信息");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);

        return view;
    }

    @Override
    public void onClick(View v) {
        int layoutId = v.getId();
        // Ids are resolved by name on each click; views with any other id are ignored.
        if (layoutId == ResourceUtils.getIdentifier(getActivity(), "l_user_info_change_pwd", "id")) {
            replaceFragmentToAccountActivity(new ChangePwdMethodFragment(), true);
        } else if (layoutId == ResourceUtils.getIdentifier(getActivity(), "l_user_info_bind_phone", "id")) {
            BindPhoneFragment bindPhone = new BindPhoneFragment();
            Bundle bundle = new Bundle();
            // shouldShowBack true is passed to the bind-phone screen, the same as from the
            // user-center rebate gate.
            bundle.putBoolean("shouldShowBack", true);
            bindPhone.setArguments(bundle);
            replaceFragmentToAccountActivity(bindPhone, true);
        } else if (layoutId == ResourceUtils.getIdentifier(getActivity(), "l_user_info_unbind_phone", "id")) {
            //解绑手机
            replaceFragmentToAccountActivity(new UnbindPhoneFragment(), true);
        } else if (layoutId == ResourceUtils.getIdentifier(getActivity(), "l_user_info_real_name_verify", "id")) {
            //实名认证
            replaceFragmentToAccountActivity(new RealNameValidateFragment(), true);
        } else if (layoutId == ResourceUtils.getIdentifier(getActivity(), "l_user_info_recharge_record", "id")) {
            //充值记录
            replaceFragmentToAccountActivity(new PayRecordFragment(), true);
        } else if (layoutId == ResourceUtils.getIdentifier(getActivity(), "l_user_info_account_id", "id")) {
            //用户ID
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
            // The copied clip is AppConfig.userId as plain text under the label "text", and a
            // toast confirms the copy.
            ClipData clip = ClipData.newPlainText("text", AppConfig.userId);
            clipboard.setPrimaryClip(clip);
            ToastUtils.show(getActivity(), "用户ID复制成功");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
