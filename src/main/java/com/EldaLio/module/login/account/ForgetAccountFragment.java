/*
 * Shows which accounts were used on this device. On each view creation it asks the presenter to
 * look them up, and the presenter answers through showAccounts or showError. The page must sit in
 * BaseAccountActivity, whose title bar it sets.
 */
package com.EldaLio.module.login.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EldaLio.api.model.AccountInfo;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.login.contract.findaccount.AccountLookupPresenterContract;
import com.EldaLio.module.login.contract.findaccount.AccountLookupView;
import com.EldaLio.module.login.presenter.AccountLookupPresenter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

import java.util.List;

/**
 * 找回账号: lists the accounts that the server knows for this device.
 */
public class ForgetAccountFragment extends BaseFragment implements AccountLookupView {

    private AccountLookupPresenterContract presenter;
    private TextView accountsText;

    public ForgetAccountFragment() {
        // The new presenter is not stored here; the presenter field gets its value only through
        // setPresenter.
        new AccountLookupPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "l_frg_forget_account"), container, false);
        accountsText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_forget_account_list"));

        ((BaseAccountActivity) getActivity()).setTopTitle("找回账号");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);

        // This runs on every view creation, so coming back to this page repeats the lookup.
        presenter.findAccount(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is stopped with the fragment, not with its view.
        presenter.stop();
    }

    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (AccountLookupPresenterContract) presenter;
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(getActivity(), msg);
        // accountsText is null only before the first view exists. Setting the text also keeps the
        // error on the page after the toast fades.
        if (accountsText != null) {
            accountsText.setText(msg);
        }
    }

    @Override
    public void showAccounts(List<AccountInfo> accounts) {
        // Example: accounts "a1" and "a2" give the header, a blank line, then one account per
        // line. An empty list leaves only the header.
        StringBuilder builder = new StringBuilder("本设备登录过的账号：\n");
        for (AccountInfo info : accounts) {
            builder.append('\n').append(info.getAccount());
        }
        if (accountsText != null) {
            accountsText.setText(builder.toString());
        }
    }
}
