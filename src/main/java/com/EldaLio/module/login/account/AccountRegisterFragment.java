/*
 * Shows a registration form pre-filled with a generated account name and numeric password, and
 * sends the values to a presenter to create the account. Any click other than back shows
 * AppConfig.registerClosedMessage and stops when AppConfig.registerOpen is false. A register click
 * checks the fields, then calls presenter.register, and the presenter reports back through
 * showRegisterResult or showError. On success the credentials are stored and a permission is
 * requested. Either permission result then treats the new account as logged in by finishing the
 * activity and sending the response as MSG_LOGIN_DATA.
 */
package com.EldaLio.module.login.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.api.model.LoginResponse;
import com.EldaLio.config.AppConfig;
import com.EldaLio.core.GameSdkManager;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.login.contract.register.AccountRegisterPresenterContract;
import com.EldaLio.module.login.contract.register.AccountRegisterViewContract;
import com.EldaLio.module.login.presenter.AccountVerifyPresenter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.LoadingDialogUtils;
import com.EldaLio.utils.LogUtils;
import com.EldaLio.utils.PermissionUtils2;
import com.EldaLio.utils.PrefsUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.SpanUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.wight.AccountPopupEditText;
import com.EldaLio.wight.ClearEditText;

import java.security.SecureRandom;
import java.util.Random;

public class AccountRegisterFragment extends BaseFragment implements View.OnClickListener, AccountRegisterViewContract, AccountPopupEditText.OnRecordClickListener {

    private FrameLayout backButton;
    private FrameLayout randomButton;
    private ClearEditText accountInput;
    private ClearEditText passwordInput;
    private TextView registerButton;
    private TextView protocolTip;

    /**
     * Assigned only through setPresenter or attachPresenter. onClick, onResume and onDestroy use
     * it without a null check.
     */
    private AccountRegisterPresenterContract presenter;

    /**
     * Captured on each register click and read by showRegisterResult. The stored credentials are
     * therefore those from the most recent click, not necessarily those of the request being
     * answered.
     */
    private String account, password;

    private View rootView;

    /**
     * The presenter instance is not kept here; the field changes only through setPresenter.
     */
    public AccountRegisterFragment() {
        new AccountVerifyPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // View and layout ids are resolved by name through ResourceUtils, so these strings must
        // match the resource names.
        rootView = inflater.inflate(ResourceUtils.getResId(getActivity(), "l_frg_login_account_register_k", "layout"), container, false);
        backButton = (FrameLayout) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_account_register_back"));
        randomButton = (FrameLayout) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_account_register_random"));
        accountInput = (ClearEditText) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_account_register_account_name"));
        passwordInput = (ClearEditText) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_account_register_psw"));
        registerButton = (TextView) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_account_register_now"));
        protocolTip = (TextView) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_account_register_tip"));

        backButton.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // Makes two phrases in protocolTip clickable. Both open BaseAccountActivity with
        // showingType 6 and differ only in protocol_Type: 2 for the first phrase and 1 for the
        // second.
        SpanUtils.getInstance().setClickableText(protocolTip, "服务协议", new SpanUtils.OnSpanClickListener() {
            @Override
            public void onSpanClick(View view) {
                Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                intent.putExtra("showingType", 6);
                intent.putExtra("protocol_Type", 2);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        }, "隐私声明", new SpanUtils.OnSpanClickListener() {
            @Override
            public void onSpanClick(View view) {
                Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                intent.putExtra("showingType", 6);
                intent.putExtra("protocol_Type", 1);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        });
        // Runs on every view creation, so the form always opens filled, and a recreated view gets
        // a new account and password.
        generateRandomAccount();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back is checked before the registerOpen gate, so it still works when registration is
        // closed.
        if (id == ResourceUtils.getResId(getActivity(), "k_account_register_back", "id")) {
            getFragmentManager().popBackStack();
        } else {
            // This gate covers both the register button and the random button.
            if (!AppConfig.registerOpen) {
                ToastUtils.showToast(getActivity(), AppConfig.registerClosedMessage);
                return;
            }

            if (id == ResourceUtils.getResId(getActivity(), "k_account_register_now", "id")) {
            /* 快速注册 */
                account = accountInput.getText().toString();
                password = passwordInput.getText().toString();

                if (TextUtils.isEmpty(account)) {
                    ToastUtils.showToast(getActivity(), "请输入账号");
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(getActivity(), "请输入密码");
                    return;
                }

                // A short password only shows a toast. The register call is reached only from the
                // else branch, when the password has 6 or more characters, and every such click
                // calls register again.
                if (password.length() < 6) {
                    ToastUtils.showToast(getActivity(), "密码不能少于6位数");
                } else {
                    presenter.register(getActivity(), account, password);
                }
            } else if (id == ResourceUtils.getResId(getActivity(), "k_account_register_random", "id")) {
                generateRandomAccount();
            }
        }
    }

    /**
     * Builds "ok", then the current millisecond time without its first two digits, then 3 random
     * digits. A 13-digit time keeps 11 digits, so the account is "ok" followed by 14 digits, 16
     * characters in all. The password is 10 random digits, which passes the 6-character minimum in
     * onClick.
     */
    private void generateRandomAccount() {
        String account = "ok";
        String tempTime = String.valueOf(System.currentTimeMillis());

        account += tempTime.substring(2);
        account += randomDigits(3);
        String password = randomDigits(10);

        accountInput.setText(account);
        passwordInput.setText(password);
    }

    /**
     * Appends one SecureRandom value from 0 to 9 per iteration and returns a string of exactly
     * `digits` characters. Leading zeros are kept, and 0 returns an empty string.
     */
    private String randomDigits(int digits) {
        Random ran = new SecureRandom();
        String password = "";
        for (int i = 0; i < digits; i++) {
            password += ran.nextInt(10);
        }
        return password;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs on every resume, while stop runs only once in onDestroy.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((AccountRegisterPresenterContract)presenter);
    }

    public void attachPresenter(AccountRegisterPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showRegisterResult(final LoginResponse loginResponse) {
        // Dismisses the loading dialog before the permission prompt. showError, by contrast, only
        // shows a toast.
        LoadingDialogUtils.dismiss(getActivity());
        // Saved whatever the permission result. Only the granted branch also calls saveLoginUser;
        // both branches store autoLoginObject, finish the activity and send the response.
        PrefsUtils.saveAccount(getActivity(), account, password);
        PrefsUtils.requestPermission(getActivity(), new PermissionUtils2.PermissionCallback() {
            @Override
            public void onGranted() {//授权后保存登录用户
                LoginUser loginUser = new LoginUser(account, password, LoginUser.LoginType.ACCOUNT_PWD);
                PrefsUtils.saveLoginUser(getActivity(), loginUser);
                PrefsUtils.putObject(getActivity(), "autoLoginObject", loginUser);

                new ToastUtils(GameSdkManager.getInstance().currentActivity).show(loginResponse.getUserName() + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                // Logs the whole response through toString.
                LogUtils.log("loginDao ===  " + loginResponse.toString());
                /**这里只要注册账号默认登录*/
                GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);
            }

            @Override
            public void onDenied() {    //未授权时不保存登录用户
                LoginUser loginUser = new LoginUser(account, password, LoginUser.LoginType.ACCOUNT_PWD);
                PrefsUtils.putObject(getActivity(), "autoLoginObject", loginUser);
                new ToastUtils(GameSdkManager.getInstance().currentActivity).show(loginResponse.getUserName() + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                LogUtils.log("loginDao ===  " + loginResponse.toString());
                /**这里只要注册账号默认登录*/
                GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);
            }
        });
    }

    @Override
    public void showError(String errorMessage) {
        // The fields keep their values, so the user can retry directly.
        ToastUtils.showToast(getActivity(), errorMessage);
    }

    @Override
    public void onRecordClick(String account, String password) {
        accountInput.setText(account);
        passwordInput.setText(password);
    }
}
