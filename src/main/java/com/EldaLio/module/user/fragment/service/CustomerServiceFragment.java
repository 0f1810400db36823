/*
 * Shows three ways to reach customer support (a QQ chat, a QQ group and a phone line) inside a
 * host that must be a BaseAccountActivity. onCreateView looks up the layout and views by resource
 * name, wires all three to this fragment's onClick, and sets the host's title and back arrow from
 * the canBack argument. onStart hides each entry whose AppConfig value is empty. onClick asks for
 * confirmation in a dialog before leaving the app through a VIEW or CALL intent. The phone path
 * also goes through a CALL_PHONE permission request, and only a grant reaches callService.
 */
package com.EldaLio.module.user.fragment.service;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.LogUtils;
import com.EldaLio.utils.PermissionUtils2;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

public class CustomerServiceFragment extends BaseFragment implements View.OnClickListener {


    private FrameLayout qqGroupLayout;
    private FrameLayout qqLayout;
    private FrameLayout phoneLayout;

    /**
     * Defaults to false, so a missing argument bundle or a missing canBack key leaves the back
     * arrow hidden.
     */
    private boolean backEnabled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are resolved by name at runtime through ResourceUtils, so these
        // strings must match the XML resource names exactly; onClick looks up the same names
        // again.
        LayoutInflater inflate = LayoutInflater.from(getActivity());
        View view = inflate.inflate(ResourceUtils.getLayoutId(getActivity(), "l_frg_custom_service"), container, false);
        qqLayout = (FrameLayout) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_custom_service_qq_layout"));
        qqLayout.setOnClickListener(this);
        qqGroupLayout = (FrameLayout) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_custom_service_qqGroup_layout"));
        qqGroupLayout.setOnClickListener(this);
        phoneLayout = (FrameLayout) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_custom_service_phone_layout"));
        phoneLayout.setOnClickListener(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            backEnabled = arguments.getBoolean("canBack");
        }
        ((BaseAccountActivity) getActivity()).setTopTitle("客服");
        if (backEnabled) {
            ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
        } else {
            ((BaseAccountActivity) getActivity()).setBackImageVisibility(false);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start rather than once in onCreateView, so a contact value put into
        // AppConfig while the fragment was stopped shows up when it returns. INVISIBLE keeps each
        // entry's space in the layout, unlike GONE.
        if (TextUtils.isEmpty(AppConfig.servicePhone)) {
            phoneLayout.setVisibility(View.INVISIBLE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(AppConfig.serviceQq)) {
            qqLayout.setVisibility(View.INVISIBLE);
        } else {
            qqLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(AppConfig.serviceQqGroup)) {
            qqGroupLayout.setVisibility(View.INVISIBLE);
        } else {
            qqGroupLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The clicked id is compared with ids looked up by the names used in onCreateView; a click
        // from any other view matches none of the three branches and does nothing.
        int vid = view.getId();
        //联系QQ客服
        if (vid == ResourceUtils.getIdentifier(getActivity(), "l_frg_custom_service_qq_layout", "id")) {
            DialogUtils.showSingleTip(getActivity(), "联系QQ客服", new DialogUtils.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Any exception from opening serviceQqUrl, such as no installed app handling
                    // the URI, ends in the same install-QQ toast and log line.
                    try {
                        String qqUrl = AppConfig.serviceQqUrl;

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                    } catch (Exception e) {
                        ToastUtils.show(getActivity(), "请安装手机QQ");
                        LogUtils.log("手机没有安装QQ");
                    }
                }
            });
        }
        //拨打客服电话
        else if (vid == ResourceUtils.getIdentifier(getActivity(), "l_frg_custom_service_phone_layout", "id")) {
            DialogUtils.showSingleTip(getActivity(), "拨打客服电话", new DialogUtils.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The permission request sits behind the confirm dialog, so the system prompt
                    // appears only after the user agrees to call; a denial shows a toast and never
                    // reaches callService.
                    PermissionUtils2.requestPermission(getActivity(), Manifest.permission.CALL_PHONE, "拒绝该权限后，将无法使用打电话功能", new PermissionUtils2.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            callService();
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.show(getActivity(), "您已拒绝使用打电话功能");
                        }
                    });
                }
            });
        }
        //联系客服群
        else if (vid == ResourceUtils.getIdentifier(getActivity(), "l_frg_custom_service_qqGroup_layout", "id")) {
            DialogUtils.showSingleTip(getActivity(), "加入QQ群", new DialogUtils.ConfirmListener() {
                @Override
                public void onConfirm() {
                    String url;
                    String qqGroupNumber = AppConfig.serviceQqGroup;
                    try {
                        // The group number is placed as the uin query value of a QQ deep link;
                        // onStart hides this entry when AppConfig.serviceQqGroup is empty, so
                        // normally a number is present here.
                        url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin="
                                + qqGroupNumber + "&card_type=group&source=qrcode";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        ToastUtils.show(getActivity(), "请安装手机QQ");
                        LogUtils.log("手机没有安装QQ");
                    }
                }
            });
        }
    }

    /**
     * Uses the CALL action, which dials at once instead of opening the dialer and needs the
     * CALL_PHONE permission, which is why it is reached only from onGranted. A failure is only
     * logged and shows no message to the user.
     */
    final void callService() {
        String phone = AppConfig.servicePhone;
        try {
            CustomerServiceFragment.this.startActivity((new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone))));
        } catch (Exception e) {
            LogUtils.log("拨打客服电话失败");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
