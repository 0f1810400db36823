/*
 * Offers two ways to change the password, with the old password or by phone, and puts the matching
 * fragment in place through the account activity's back stack. The phone entry is invisible unless
 * a phone is bound.
 */
package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.utils.ResourceUtils;

public class ChangePwdMethodFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is cast to BaseAccountActivity for the title calls, so this fragment must
        // be hosted there.
        View resView = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getLayout(getActivity(),"l_frg_base_change_pwd"), container, false);
        FrameLayout passwordEntry = (FrameLayout)resView.findViewById(ResourceUtils.getId(getActivity(),"l_frg_base_change_pwd_password"));
        FrameLayout phoneEntry = (FrameLayout)resView.findViewById(ResourceUtils.getId(getActivity(),"l_frg_base_change_pwd_phone"));
        passwordEntry.setOnClickListener(this);
        phoneEntry.setOnClickListener(this);
        if(AppConfig.phoneBound){
            phoneEntry.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the phone row's space, so the layout does not shift
            // when no phone is bound.
            phoneEntry.setVisibility(View.INVISIBLE);
        }
        //设置顶部标题
        ((BaseAccountActivity) getActivity()).setTopTitle("修改密码");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);

        return resView;
    }

    /**
     * 通过原密码修改密码、手机号修改密码
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The clicked id is compared with ids resolved by name at click time; an unmatched id does
        // nothing.
        int id = v.getId();
        if(id == ResourceUtils.getIdentifier(getActivity(),"l_frg_base_change_pwd_password","id")){
            PwdChangePwdFragment pF = new PwdChangePwdFragment();
            replaceFragmentToAccountActivity(pF,true);
        }else if(id == ResourceUtils.getIdentifier(getActivity(),"l_frg_base_change_pwd_phone","id")){
           PhoneChangePwdFragment pF = new PhoneChangePwdFragment();
            replaceFragmentToAccountActivity(pF,true);
        }
    }
}
