/*
 * Lets the user set a new password by proving control of a phone number with an SMS code. onCreate
 * registers an observer on the SMS content provider, built with a handler for this fragment, and
 * fillVerifyCode writes a code into the code field. Requesting a code checks the number and asks
 * the presenter to send it; onCodeSent then starts a 60-second countdown on the request link. On a
 * successful change, the phone and password are saved in UserManager and in preferences, and the
 * page is popped. onDestroy cancels the countdown, unregisters the observer and detaches the
 * presenter.
 */
package com.EldaLio.module.user.fragment.account;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.EldaLio.common.BaseMessageContentObserver;
import com.EldaLio.common.MessageHandler;
import com.EldaLio.module.BaseFragment2;
import com.EldaLio.module.login.timer.SmsCountDownTimer;
import com.EldaLio.module.user.contract.phonepwd.ChangePhonePresenter;
import com.EldaLio.module.user.contract.phonepwd.ChangePhoneView;
import com.EldaLio.module.user.presenter.ChangePhonePresenterImpl;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.AppInfoUtils;
import com.EldaLio.utils.PrefsUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.config.AppConfig;

public class PhoneChangePwdFragment extends BaseFragment2 implements View.OnClickListener, ChangePhoneView {
    private EditText phoneEditText;
    private EditText verifyEditText;
    private EditText passwordEditText;
    private EditText againPasswordEditText;
    private TextView verifyTextView;
    private Button changeButton;
    /**
     * Set only through setPresenter; the constructor builds ChangePhonePresenterImpl with this
     * view but keeps no reference to it.
     */
    private ChangePhonePresenter presenter;

    /**
     * Created in onCodeSent, so it is null until a code has been sent; each send creates a new
     * one.
     */
    private SmsCountDownTimer countDownTimer;

    /**
     * Null if building it failed in onCreate; onDestroy unregisters it only when it is set.
     */
    private BaseMessageContentObserver smsObserver;

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((ChangePhonePresenter) presenter);
    }

    public PhoneChangePwdFragment() {
        new ChangePhonePresenterImpl(this);
    }

    @Override
    public void fillVerifyCode(String verifyCode) {
        verifyEditText.setText(verifyCode);
    }

    @Override
    public void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);

        // Registration can throw, e.g. when the SMS provider can't be read. The failure is only
        // logged, and the code can still be typed by hand.
        try {
            smsObserver = new BaseMessageContentObserver(getActivity(), new MessageHandler(this));

            getActivity().getContentResolver()
                    .registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceUtils.getResId(
                getActivity(), "l_frg_phone_changes_pwd", "layout"), container, false);

        phoneEditText = (EditText)
                contentView.findViewById(ResourceUtils.getViewId(getActivity(), "phoneET"));
        viewPostHeightToActivity(contentView.findViewById(ResourceUtils.getViewId(
                getActivity(), "id_frg_phone_change_phone_layout")));
        verifyEditText = (EditText) contentView.findViewById(
                ResourceUtils.getViewId(getActivity(), "verifyET"));
        passwordEditText = (EditText) contentView.findViewById(
                ResourceUtils.getViewId(getActivity(), "passwordET"));
        againPasswordEditText = (EditText) contentView.findViewById(
                ResourceUtils.getViewId(getActivity(), "againpasswordET"));
        verifyTextView = (TextView) contentView.findViewById(
                ResourceUtils.getViewId(getActivity(), "verifyTv"));
        changeButton = (Button) contentView.findViewById(
                ResourceUtils.getViewId(getActivity(), "changesUserPasswordBtn"));
        
        verifyTextView.setOnClickListener(this);
        verifyTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        changeButton.setOnClickListener(this);

        // Pre-fills the bound phone number; the field stays editable, and its content is what gets
        // submitted and later saved.
        phoneEditText.setText(AppConfig.boundPhone);

        ((BaseAccountActivity) getActivity()).setTopTitle("手机改密");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
        ((BaseAccountActivity) getActivity()).hideAccountNameLayout(true);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by name at run time, so a click is matched by resolving each id
        // again rather than by comparing with constants.
        if (v.getId() == ResourceUtils.getResId(
                getActivity(), "verifyTv", "id")) {//验证码
            requestVerifyCode();
        } else if (v.getId() == ResourceUtils.getResId(
                getActivity(), "changesUserPasswordBtn", "id")) {//修改密码
            submitChange();
        }
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        String phoneNum = phoneEditText.getText().toString().trim();
        if (!AppInfoUtils.isPhoneNumber(phoneNum)){
            ToastUtils.showToast(getActivity(), "手机号码格式有误");
            return;
        }

        // Clearing first means a code left from an earlier request can't be submitted together
        // with the new number.
        verifyEditText.setText("");//先清空上次的结果
        presenter.sendVerifyCode(getActivity(), phoneNum);

        // Moves focus to the code field and forces the keyboard open, so the code can be typed as
        // soon as it arrives.
        verifyEditText.setFocusable(true);
        verifyEditText.setFocusableInTouchMode(true);
        verifyEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(verifyEditText, InputMethodManager.SHOW_FORCED);
    }

    private void submitChange() {
        String phone = phoneEditText.getText().toString().trim();
        String code = verifyEditText.getText().toString().trim();
        String newPwd = passwordEditText.getText().toString().trim();
        String confirmPwd = againPasswordEditText.getText().toString().trim();

        // The checks run in order and stop at the first failure, so only one toast shows: empty
        // code, empty new password, empty confirmation, bad phone format, a password under six
        // characters (e.g. "12345"), then a mismatch.
        if (stringIsEmpty(code, "验证码不能为空")) return;
        if (stringIsEmpty(newPwd, "密码不能为空")) return;
        if (stringIsEmpty(confirmPwd, "再次输入密码不能为空")) return;

        if (!AppInfoUtils.isPhoneNumber(phone) ) {//手机号码
            ToastUtils.showToast(getActivity(), "手机号码格式有误");
            return;
        }

        if (newPwd.length() < 6) {
            ToastUtils.showToast(getActivity(), "密码需6~20位长度");
            return;
        }

        if (!newPwd.equals(confirmPwd)) {
            ToastUtils.showToast(getActivity(), "两次密码不一致");
            return;
        }

        // Argument order is new password, phone, code.
        presenter.changePasswordByPhone(getActivity(), newPwd, phone, code);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops the countdown from updating verifyTextView after the page is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        try {
            if (smsObserver != null) {
                // Unregistered against the same activity content resolver used in onCreate;
                // otherwise the observer would keep receiving SMS changes after the page is
                // destroyed.
                getActivity().getContentResolver().unregisterContentObserver(smsObserver);
                smsObserver = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        presenter.detach();
    }

    public void attachPresenter(ChangePhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChangeSuccess(String msg) {
        ToastUtils.showToast(getActivity(), msg);

        // The saved values are read back from the fields, so they are whatever the fields hold
        // when success arrives. The uid is kept from the current user.
        String newPwd = passwordEditText.getText().toString().trim();
        String newPhone = phoneEditText.getText().toString().trim();
        LoginUser loginUser = UserManager.getInstance().getUser();
        UserManager.getInstance().saveUser(newPhone, newPwd, loginUser.getUid());

        // Also stored in preferences as an account-password login, with the phone number as the
        // account name.
        LoginUser user = new LoginUser(newPhone, newPwd, LoginUser.LoginType.ACCOUNT_PWD);
        PrefsUtils.saveLoginUser(getActivity(), user);

        popStack();
    }

    @Override
    public void onCodeSent(String msg) {
        ToastUtils.showToast(getActivity(), msg);
        // 60000 ms in total with a 1000 ms tick, shown on the request link.
        countDownTimer = new SmsCountDownTimer(verifyTextView, 60000L, 1000L);
        countDownTimer.start();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showToast(getActivity(), msg);
    }
}
