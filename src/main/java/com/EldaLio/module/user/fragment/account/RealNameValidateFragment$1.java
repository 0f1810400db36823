package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.view.View;

import com.EldaLio.api.net.request.callback.ResultCallback;
import com.EldaLio.core.GameSdkManager;
import com.EldaLio.wight.dialog.ConfirmDialog;
import com.EldaLio.config.AppConfig;

class RealNameValidateFragment$1 implements ResultCallback<Bundle> {
    final RealNameValidateFragment fragment;
    RealNameValidateFragment$1(RealNameValidateFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onResult(final Bundle bundle) {
        // An answer that arrives after the page is left has no page to show it on.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread( new Runnable() {
            @Override
            public void run() {
                final String msg = bundle.getString("msg");
                new ConfirmDialog(fragment.getActivity(), msg, "确定",
                        true, new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onConfirm(View view) {
                        if (fragment.shouldShowBack) {
                            fragment.popStack();
                        } else {
                            fragment.getActivity().finish();
                        }
                        if(AppConfig.loginFinished) {
                            GameSdkManager.getInstance().notifyRealNameVerified(GameSdkManager.getInstance().getRealNameType());
                        }else {
                            GameSdkManager.getInstance().notifyLoginComplete(true, GameSdkManager.getInstance().getRealNameType());
                        }
                    }
                }, false).show();
            }
        });
    }
}
