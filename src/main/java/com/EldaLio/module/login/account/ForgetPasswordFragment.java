/*
 * Resets a password by SMS in two steps: the send button asks the presenter for a code, and the
 * reset button checks the three fields and submits them. The presenter answers through
 * showSendSuccess, which starts a 60-second countdown on the send button, through
 * showResetSuccess, which returns to the previous page, or through showError. The countdown timer
 * lives with the view and is cancelled when the view goes.
 */
package com.EldaLio.module.login.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.login.contract.resetpassword.PhoneCodePresenterContract;
import com.EldaLio.module.login.contract.resetpassword.PhoneCodeView;
import com.EldaLio.module.login.presenter.PhoneCodePresenter;
import com.EldaLio.module.login.timer.SmsCountDownTimer;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

/**
 * 找回密码: resets the password of the account bound to a phone, with an SMS code.
 */
public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener, PhoneCodeView {

    private PhoneCodePresenterContract presenter;
    private EditText phoneInput, codeInput, passwordInput;
    private TextView sendCodeButton, resetButton;
    private SmsCountDownTimer countDownTimer;

    public ForgetPasswordFragment() {
        // The presenter is not kept here; setPresenter is the only place the field is set.
        new PhoneCodePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "l_frg_forget_password"), container, false);
        phoneInput = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_forget_password_phone"));
        codeInput = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_forget_password_code"));
        passwordInput = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_forget_password_new"));
        sendCodeButton = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_forget_password_send_code"));
        resetButton = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_forget_password_reset"));
        sendCodeButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        ((BaseAccountActivity) getActivity()).setTopTitle("找回密码");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The phone is read and trimmed for both buttons, so leading or trailing spaces in it
        // never reach the presenter.
        String phone = phoneInput.getText().toString().trim();
        // Ids are looked up by resource name at click time and compared with the clicked view's
        // id.
        if (id == ResourceUtils.getId(getActivity(), "l_frg_forget_password_send_code")) {
            if (stringIsEmpty(phone, "请输入手机号")) return;
            presenter.sendCode(getActivity(), phone);
        } else if (id == ResourceUtils.getId(getActivity(), "l_frg_forget_password_reset")) {
            String code = codeInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            // Checks run in field order and stop at the first empty field, so only one toast
            // shows.
            if (stringIsEmpty(phone, "请输入手机号")) return;
            if (stringIsEmpty(code, "请输入验证码")) return;
            if (stringIsEmpty(password, "请输入新密码")) return;
            // Length is counted after trimming: "12345" is rejected and "123456" passes.
            if (password.length() < 6) {
                ToastUtils.showToast(getActivity(), "密码不能少于6位数");
                return;
            }
            presenter.resetPassword(getActivity(), phone, code, password);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so it no longer writes to the button of a destroyed view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (PhoneCodePresenterContract) presenter;
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(getActivity(), msg);
    }

    @Override
    public void showResetSuccess(String msg) {
        ToastUtils.showToast(getActivity(), msg);
        // Goes back one page. This only works when the page was added with a back-stack entry.
        popStack();
    }

    @Override
    public void showSendSuccess(String msg) {
        ToastUtils.showToast(getActivity(), msg);
        if (countDownTimer != null) {
            // A second send cancels the running countdown, so two timers never drive the button at
            // once.
            countDownTimer.cancel();
        }
        // 60000 ms in steps of 1000 ms gives sixty ticks.
        countDownTimer = new SmsCountDownTimer(sendCodeButton, 60000, 1000);
        countDownTimer.start();
    }
}
