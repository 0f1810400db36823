/*
 * Lists account actions: copy the user ID, change the password, bind or unbind a phone, verify the
 * real name, and view recharge records. Each tap either replaces the current page in
 * BaseAccountActivity with the matching fragment or copies the ID to the clipboard. The phone row
 * shown depends on AppConfig.phoneBound at the time the view is created.
 */
package com.EldaLio.module.user.fragment.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.utils.ResourceUtils;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
    private FrameLayout accountIdView,changePwdView,bindPhoneView,unbindPhoneView,realNameVerifyView,rechargeRecordView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View resView = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getLayout(getActivity(),"l_frg_user_info"), container, false);
        accountIdView = (FrameLayout)resView.findViewById(ResourceUtils.getId(getActivity(),"l_user_info_account_id"));//账号id
        changePwdView = (FrameLayout)resView.findViewById(ResourceUtils.getId(getActivity(),"l_user_info_change_pwd"));//进入我的账户
        bindPhoneView = (FrameLayout)resView.findViewById(ResourceUtils.getId(getActivity(),"l_user_info_bind_phone"));//绑定手机
        unbindPhoneView = (FrameLayout)resView.findViewById(ResourceUtils.getId(getActivity(),"l_user_info_unbind_phone"));//解绑手机
        realNameVerifyView = (FrameLayout)resView.findViewById(ResourceUtils.getId(getActivity(),"l_user_info_real_name_verify"));//实名制认证
        rechargeRecordView = (FrameLayout)resView.findViewById(ResourceUtils.getId(getActivity(),"l_user_info_recharge_record"));//充值记录
        accountIdView.setOnClickListener(this);
        changePwdView.setOnClickListener(this);
        realNameVerifyView.setOnClickListener(this);
        rechargeRecordView.setOnClickListener(this);
        // Only the visible row of the pair gets the click listener. The choice is fixed when the
        // view is created, so a later bind or unbind shows up only after the view is rebuilt.
        if(AppConfig.phoneBound){//已绑定手机时显示解绑入口
            bindPhoneView.setVisibility(View.GONE);
            unbindPhoneView.setVisibility(View.VISIBLE);
            unbindPhoneView.setOnClickListener(this);
        }else{
            bindPhoneView.setVisibility(View.VISIBLE);
            unbindPhoneView.setVisibility(View.GONE);
            bindPhoneView.setOnClickListener(this);
        }
        //设置顶部标题
        ((BaseAccountActivity) getActivity()).setTopTitle("用户信息");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);

        return resView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The change-password row opens the choice of how to change the password.
        if(id == ResourceUtils.getIdentifier(getActivity(),"l_user_info_change_pwd","id")){
            ChangePwdMethodFragment changePwdMethodFragment = new ChangePwdMethodFragment();
            replaceFragmentToAccountActivity(changePwdMethodFragment,true);
        }else if(id == ResourceUtils.getIdentifier(getActivity(),"l_user_info_bind_phone","id")){
            BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
            Bundle b = new Bundle();
            // shouldShowBack is true here, unlike launch type 5, because this page sits beneath it
            // to return to.
            b.putBoolean("shouldShowBack",true);
            bindPhoneFragment.setArguments(b);
            replaceFragmentToAccountActivity(bindPhoneFragment,true);
        }else if(id == ResourceUtils.getIdentifier(getActivity(),"l_user_info_unbind_phone","id")){
            replaceFragmentToAccountActivity(new UnbindPhoneFragment(),true);
        }else if(id == ResourceUtils.getIdentifier(getActivity(),"l_user_info_real_name_verify","id")){
            // Opening the real-name page here does not set isRealNamePageShowing directly. Only
            // backKeyClosesActivity sets it, when a "realNameValidate" fragment is visible.
            replaceFragmentToAccountActivity(new RealNameValidateFragment(),true);
        }else if(id == ResourceUtils.getIdentifier(getActivity(),"l_user_info_recharge_record","id")){
            replaceFragmentToAccountActivity(new PayRecordFragment()
,true);
        }else if(id == ResourceUtils.getIdentifier(getActivity(),"l_user_info_account_id","id")){
            // Copies AppConfig.userId as plain text with the label "text", then confirms with a
            // toast.
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", AppConfig.userId);
            clipboard.setPrimaryClip(clip);
            ToastUtils.showToast(getActivity(),"用户ID复制成功");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
