/*
 * Finishes a login after a storage-permission request and then opens the bind-phone screen. The
 * user name, password and login type come from the listener's fragment, and the login response
 * comes from the listener itself. Both outcomes store the user under "autoLoginObject", forward
 * the response to GameSdkManager as MSG_LOGIN_DATA, start BaseAccountActivity with showingType 5
 * and finish the fragment's activity. Only a grant also adds the user to the saved login list.
 */
package com.EldaLio.module.login.account;

import android.content.Intent;

import com.EldaLio.core.GameSdkManager;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.PermissionUtils2;
import com.EldaLio.utils.PrefsUtils;

class ConfirmTipPermissionCallback implements PermissionUtils2.PermissionCallback {
    /**
     * Source of both the fragment, whose credentials and activity are used, and the response that
     * gets forwarded. Every callback dereferences it, so it must be non-null.
     */
    final ConfirmTipListener tipListener;

    ConfirmTipPermissionCallback(ConfirmTipListener listener) {
        this.tipListener = listener;
    }

    @Override
    public void onGranted() {
        // 记录登录的用户
        LoginUser loginUser = new LoginUser(tipListener.fragment.userName, tipListener.fragment.password, tipListener.fragment.loginType);
        // With the permission granted, the user goes to the single autoLoginObject entry and also,
        // through saveLoginUser, to the saved user list.
        PrefsUtils.putObject(tipListener.fragment.getActivity(), "autoLoginObject", loginUser);
        PrefsUtils.saveLoginUser(tipListener.fragment.getActivity(), loginUser);

        // 传递登录的响应数据
        GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, tipListener.response);

        // 前往绑定手机页面
        Intent intent = new Intent(tipListener.fragment.getActivity(), BaseAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showingType", 5);
        tipListener.fragment.getActivity().startActivity(intent);
        tipListener.fragment.getActivity().overridePendingTransition(0, 0);

        // Finishing after startActivity closes the login screen, so only the bind-phone screen
        // stays open.
        tipListener.fragment.getActivity().finish();
    }

    /**
     * With the permission denied, only autoLoginObject is written, and the response is forwarded
     * before the user is stored, the reverse of onGranted's order.
     */
    @Override
    public void onDenied() {
        // 传递登录的响应数据
        GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, tipListener.response);

        // 记录登录的用户
        LoginUser loginUser = new LoginUser(tipListener.fragment.userName, tipListener.fragment.password, tipListener.fragment.loginType);
        PrefsUtils.putObject(tipListener.fragment.getActivity(), "autoLoginObject", loginUser);

        // 前往绑定手机页面
        Intent intent = new Intent(tipListener.fragment.getActivity(), BaseAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showingType", 5);
        tipListener.fragment.getActivity().startActivity(intent);
        tipListener.fragment.getActivity().overridePendingTransition(0, 0);

        tipListener.fragment.getActivity().finish();
    }
}
