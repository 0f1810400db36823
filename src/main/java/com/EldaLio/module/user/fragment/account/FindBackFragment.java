/*
 * Offers three ways to recover access: finding the account, resetting the password, or contacting
 * customer service. Each tap replaces the current fragment in the account activity with the
 * matching screen and passes true to replaceFragmentToAccountActivity. The host must be a
 * BaseAccountActivity because of the casts in onCreateView, which also hide the back image.
 */
package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.login.account.ForgetAccountFragment;
import com.EldaLio.module.login.account.ForgetPasswordFragment;
import com.EldaLio.module.user.fragment.service.CustomerServiceFragment;
import com.EldaLio.utils.ResourceUtils;

public class FindBackFragment extends BaseFragment implements View.OnClickListener {

    private FrameLayout accountLayout, passwordLayout, serviceLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getLayoutId(getActivity(), "l_frg_find_back"), container, false);
        accountLayout = view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_find_back_account_layout"));
        passwordLayout = view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_find_back_password_layout"));
        serviceLayout = view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_find_back_service_layout"));
        accountLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        // All three entries share this fragment as listener, and onClick tells them apart by
        // resource id looked up by name.
        serviceLayout.setOnClickListener(this);
        ((BaseAccountActivity) getActivity()).setTopTitle("找回账号／密码");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(false);
        ((BaseAccountActivity) getActivity()).hideAccountNameLayout(false);
        return view;
    }

    @Override
    public void onClick(View view) {
        // A click whose id matches none of the three entries does nothing.
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "l_frg_find_back_account_layout", "id")) {
            // 找回账号
            replaceFragmentToAccountActivity(new ForgetAccountFragment(), true);

        } else if (id == ResourceUtils.getResourceId(getActivity(), "l_frg_find_back_password_layout", "id")) {
            // 找回密码
            replaceFragmentToAccountActivity(new ForgetPasswordFragment(), true);

        } else if (id == ResourceUtils.getResourceId(getActivity(), "l_frg_find_back_service_layout", "id")) {
            // 联系客服
            CustomerServiceFragment customerServiceFragment = new CustomerServiceFragment();
            // Only the service screen gets arguments, a bundle with "canBack" set true; the other
            // two screens are created without a bundle.
            Bundle bundle = new Bundle();
            bundle.putBoolean("canBack", true);
            customerServiceFragment.setArguments(bundle);
            replaceFragmentToAccountActivity(customerServiceFragment, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
