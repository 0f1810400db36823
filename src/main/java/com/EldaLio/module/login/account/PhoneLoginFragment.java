/*
 * Runs the phone-number and SMS-code login screen. Clicks on the send and login buttons read and
 * trim the two inputs and pass them to the presenter, which answers through the MailCodeView
 * callbacks. A sent code starts a countdown on the send button. A verified code adds the phone to
 * the saved-number list, asks for a permission, stores the login user, closes the activity and
 * hands the LoginResponse to GameSdkManager. The phone and code fields carry the values of the
 * latest click into those callbacks.
 */
package com.EldaLio.module.login.account;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.api.model.LoginResponse;
import com.EldaLio.core.GameSdkManager;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.login.contract.mailcode.MailCodePresenterContract;
import com.EldaLio.module.login.contract.mailcode.MailCodeView;
import com.EldaLio.module.login.presenter.MailCodePresenter;
import com.EldaLio.module.login.timer.SmsCountDownTimer;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.PermissionUtils2;
import com.EldaLio.utils.PrefsUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.wight.PhonePopupEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机号 + 短信验证码登录
 */
public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener, MailCodeView, PhonePopupEditText.OnPhoneRecordClickListener {

    /**
     * Argument key whose non-empty value prefills the phone input when the view is created.
     */
    public static final String USE_MOBILE_NUM_KEY = "use_mobile_num";

    private PhonePopupEditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeButton;
    private TextView loginButton;
    private FrameLayout backButton;

    /**
     * Set only through setPresenter. onClick, onResume and onDestroy all dereference it, so it
     * must be assigned before the view is used.
     */
    private MailCodePresenterContract presenter;
    /**
     * Kept so that a new send can cancel the running countdown and onDestroyView can stop it.
     */
    private SmsCountDownTimer countDownTimer;

    /** 防重复点击 */
    private boolean submitting = false;

    /**
     * Written by each button click and read later by showVerifySuccess, so a success stores the
     * values of the latest click.
     */
    private String phone, code;

    /**
     * The presenter is built with this view and not kept here; the field is filled only when
     * setPresenter is called with it.
     */
    public PhoneLoginFragment() {
        new MailCodePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and every view id are looked up by name at run time through ResourceUtils.
        View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "l_frg_login_phone_k"), container, false);

        backButton = (FrameLayout) rootView.findViewById(ResourceUtils.getId(getActivity(), "k_frg_login_phone_back"));
        View userImage = rootView.findViewById(ResourceUtils.getId(getActivity(), "k_frg_login_phone_userImg"));
        phoneInput = (PhonePopupEditText) rootView.findViewById(ResourceUtils.getId(getActivity(), "k_frg_login_phone_input"));
        phoneInput.setHint("请输入手机号");
        phoneInput.setAnchorView(userImage);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setOnPhoneRecordClickListener(this);
        codeInput = (EditText) rootView.findViewById(ResourceUtils.getId(getActivity(), "k_frg_login_phone_code"));
        sendCodeButton = (TextView) rootView.findViewById(ResourceUtils.getId(getActivity(), "k_frg_login_phone_send_code"));
        loginButton = (TextView) rootView.findViewById(ResourceUtils.getId(getActivity(), "k_frg_login_phone_login"));

        backButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null && !TextUtils.isEmpty(bundle.getString(USE_MOBILE_NUM_KEY))) {
            phoneInput.setText(bundle.getString(USE_MOBILE_NUM_KEY));
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ids come from a name lookup, not constants, so an if-else chain is used instead of a
        // switch.
        if (id == ResourceUtils.getId(getActivity(), "k_frg_login_phone_back")) {
            // 从切换账号页压栈进入时返回上一页，否则关闭页面
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                popStack();
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == ResourceUtils.getId(getActivity(), "k_frg_login_phone_send_code")) {
            phone = phoneInput.getText().trim();
            // When stringIsEmpty reports an empty phone the click ends here. Sending has no
            // submitting guard; only the countdown making the button unclickable holds it back.
            if (stringIsEmpty(phone, "请输入手机号")) return;
            presenter.sendMailCode(getActivity(), phone);
        } else if (id == ResourceUtils.getId(getActivity(), "k_frg_login_phone_login")) {
            phone = phoneInput.getText().trim();
            code = codeInput.getText().toString().trim();
            if (stringIsEmpty(phone, "请输入手机号")) return;
            if (stringIsEmpty(code, "请输入验证码")) return;
            // submitting stays true until showVerifyError or showVerifySuccess clears it, so
            // repeated taps while a check is pending send nothing.
            if (!submitting) {
                submitting = true;
                presenter.verifyMailCode(getActivity(), phone, code);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
        phoneInput.refreshDropDownVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer writes to sendCodeButton, which belongs to the view being destroyed, so it is
        // cancelled and dropped here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is stopped only here, after the view and its timer are gone, although
        // start runs on every resume.
        presenter.stop();
    }

    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (MailCodePresenterContract) presenter;
    }

    @Override
    public void showSendSuccess(String msg) {
        ToastUtils.showToast(getActivity(), msg);
        // A running countdown is cancelled first so that two timers never write to the button at
        // once. The new one runs 60000 ms in 1000 ms ticks.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new SmsCountDownTimer(sendCodeButton, 60000, 1000);
        countDownTimer.start();
    }

    @Override
    public void showVerifyError(String msg) {
        submitting = false;
        ToastUtils.showToast(getActivity(), msg);
    }

    @Override
    public void showVerifySuccess(final LoginResponse loginResponse) {
        submitting = false;
        // The number is added to the drop-down records before the permission request, so it is
        // kept whether or not permission is granted.
        savePhoneRecord(new LoginUser(phone, code, LoginUser.LoginType.PHONE_CODE));

        PrefsUtils.requestPermission(getActivity(), new PermissionUtils2.PermissionCallback() {
            @Override
            public void onGranted() {//授权后保存登录用户
                LoginUser loginUser = new LoginUser(phone, code, LoginUser.LoginType.PHONE_CODE);
                // Only the granted path saves the login user; both paths store the same user under
                // autoLoginObject.
                PrefsUtils.saveLoginUser(getActivity(), loginUser);
                PrefsUtils.putObject(getActivity(), "autoLoginObject", loginUser);
                // The toast goes through GameSdkManager's current activity, so it does not depend
                // on this activity, which is finished just below.
                new ToastUtils(GameSdkManager.getInstance().currentActivity).show(phone + " , 欢迎回来 ", Toast.LENGTH_SHORT);

                // The activity closes without a transition before the login response is sent as
                // MSG_LOGIN_DATA.
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);
            }

            @Override
            public void onDenied() {//未授权时不保存登录用户
                LoginUser loginUser = new LoginUser(phone, code, LoginUser.LoginType.PHONE_CODE);
                PrefsUtils.putObject(getActivity(), "autoLoginObject", loginUser);
                new ToastUtils(GameSdkManager.getInstance().currentActivity).show(phone + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);
            }
        });
    }

    /**
     * 记录登录过的手机号，供手机号输入框的下拉列表使用（最新的在最后）
     */
    private void savePhoneRecord(LoginUser loginUser) {
        // The whole list is read back at once; when nothing is stored it is null and an empty list
        // is started.
        List<LoginUser> users = (List<LoginUser>) PrefsUtils.readObject(getActivity(), PhonePopupEditText.PHONE_USERS_KEY);
        if (users == null) {
            users = new ArrayList<>();
        }
        // Walks backwards so that removing an item does not skip the next one. Every record with
        // the same name is removed and null entries stay. Example: [A, B, A] with A added becomes
        // [B], then [B, A].
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i) != null && loginUser.getName().equals(users.get(i).getName())) {
                users.remove(i);
            }
        }
        users.add(loginUser);
        // The whole list is written back under the same key that PhonePopupEditText uses.
        PrefsUtils.saveObject(getActivity(), PhonePopupEditText.PHONE_USERS_KEY, users);
    }

    @Override
    public void onRecordClick(String phone, String password) {
        // Only the number is filled in; the password argument is not used on this screen.
        phoneInput.setText(phone);
    }
}
