/*
 * Loads one of two agreement pages into a WebView, chosen by the protocol_Type argument, and sets
 * the hosting BaseAccountActivity's title bar for it.
 */
package com.EldaLio.module.login.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.ResourceUtils;

/**
 * Shows one of the two documents linked from the register page: argument "protocol_Type" 2 is the
 * service agreement (服务协议), 1 the privacy statement (隐私声明).
 */
public class ProtocolFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "l_frg_protocol"), container, false);
        WebView webView = (WebView) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_protocol_web"));
        // 链接在页面内打开
        webView.setWebViewClient(new WebViewClient());

        // Missing arguments read as 0. Any value other than 2, not just 1, shows the privacy
        // statement.
        int protocolType = getArguments() != null ? getArguments().getInt("protocol_Type") : 0;
        String title;
        String url;
        if (protocolType == 2) {
            title = "服务协议";
            url = "https://api.agreement.example/html/UserAgreement.html";
        } else {
            title = "隐私声明";
            url = "https://api.agreement.example/html/PrivacyPolicy.html";
        }
        webView.loadUrl(url);

        ((BaseAccountActivity) getActivity()).setTopTitle(title);
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(false);
        ((BaseAccountActivity) getActivity()).hideAccountNameLayout(false);
        return view;
    }
}
