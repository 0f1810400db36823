/*
 * Lets a logged-in user bind a phone number. The user asks for a code for the typed number, then
 * the number, the stored password and the code go to the presenter. While the fragment is alive it
 * watches the SMS content provider through an observer built with a MessageHandler on this
 * fragment, and fillVerifyCode can put a code into the code field. The presenter answers through
 * onCodeSent, which starts a resend countdown, onBindSuccess, which rewrites the saved login as
 * the phone number, and showMessage. The presenter is held only after setPresenter has run, and
 * onResume and onDestroy both call into it.
 */
package com.EldaLio.module.user.fragment.account;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.EldaLio.config.AppConfig;
import com.EldaLio.common.BaseMessageContentObserver;
import com.EldaLio.common.MessageHandler;
import com.EldaLio.module.BaseFragment2;
import com.EldaLio.module.login.timer.SmsCountDownTimer;
import com.EldaLio.module.user.RebateActivity;
import com.EldaLio.module.user.contract.bindphone.BindPhonePresenterContract;
import com.EldaLio.module.user.contract.bindphone.BindPhoneView;
import com.EldaLio.module.user.presenter.BindPhonePresenter;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.AppInfoUtils;
import com.EldaLio.utils.PrefsUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

public class BindPhoneFragment extends BaseFragment2 implements View.OnClickListener, BindPhoneView {

    private TextView verifyTextView;
    private Button bindPhoneButton;
    private EditText phoneEditText, verifyEditText;
    private SmsCountDownTimer countDownTimer;

    private BaseMessageContentObserver smsObserver;
    private BindPhonePresenterContract presenter;
    /**
     * Read from the "shouldShowBack" argument in onCreateView and false when no arguments are
     * given. It decides whether the host shows its back image, and whether a successful bind pops
     * the back stack or finishes the activity.
     */
    private boolean shouldShowBack;

    /**
     * Filled by bindPhone at submit time and read again in onBindSuccess, so a success callback
     * relies on bindPhone having run first in this instance; password is kept the same way.
     */
    private String phoneNumber;
    private String password;

    @Override
    public void setPresenter(BindPhonePresenterContract presenter) {
        attachPresenter(presenter);
    }

    /**
     * The presenter built here is not kept. The presenter field is set only when setPresenter or
     * attachPresenter is called, and onResume, onDestroy and both click actions dereference it.
     */
    public BindPhoneFragment() {
        new BindPhonePresenter(this);
    }

    @Override
    public void fillVerifyCode(String code) {
        // Any exception from setText is only logged. One example is a call before onCreateView,
        // while verifyEditText is still null.
        try {
            verifyEditText.setText(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            smsObserver = new BaseMessageContentObserver(getActivity(), new MessageHandler(this));
            getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Layout and view ids are looked up by name at run time through ResourceUtils, so renaming
        // a resource breaks these lookups; onClick repeats the same lookups.
        view = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_bindphone", "layout"), container, false);
        viewPostHeightToActivity(view.findViewById(ResourceUtils.getId(getActivity(), "id_frg_bind_phone_layout")));
        verifyTextView = view.findViewById(ResourceUtils.getResourceId(getActivity(), "verifyTv", "id"));
        bindPhoneButton = view.findViewById(ResourceUtils.getResourceId(getActivity(), "bindPhoneBtn", "id"));
        phoneEditText = view.findViewById(ResourceUtils.getResourceId(getActivity(), "phoneET", "id"));
        verifyEditText = view.findViewById(ResourceUtils.getResourceId(getActivity(), "verifyET", "id"));

        verifyTextView.setOnClickListener(this);
        verifyTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        bindPhoneButton.setOnClickListener(this);

        // Only BaseAccountActivity and RebateActivity hosts get a title. Any other host is left
        // unchanged here, and the same holds for the back image below.
        if (getActivity() instanceof BaseAccountActivity) {
            ((BaseAccountActivity) getActivity()).setTopTitle("绑定手机");
        } else if (getActivity() instanceof RebateActivity) {
            ((RebateActivity) getActivity()).setRebateCenterTitle("绑定手机");
        }
        if (getArguments() != null) {
            shouldShowBack = getArguments().getBoolean("shouldShowBack");
        }
        if (shouldShowBack) {
            if (getActivity() instanceof BaseAccountActivity) {
                ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
            } else if (getActivity() instanceof RebateActivity) {
                ((RebateActivity) getActivity()).setBackImageVisibility(true);
            }
        } else {
            if (getActivity() instanceof BaseAccountActivity) {
                ((BaseAccountActivity) getActivity()).setBackImageVisibility(false);
            } else if (getActivity() instanceof RebateActivity) {
                ((RebateActivity) getActivity()).setBackImageVisibility(false);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first one.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled and dropped so it stops running once the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        try {
            // Unregistering pairs with the registration in onCreate. Clearing the field means this
            // block runs at most once per observer.
            if (smsObserver != null) {
                getActivity().getContentResolver().unregisterContentObserver(smsObserver);
                smsObserver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.presenter.stop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are compared against fresh name lookups. A click on any other view does nothing.
        if (id == ResourceUtils.getResourceId(getActivity(), "verifyTv", "id")) {
            sendVerifyCode();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "bindPhoneBtn", "id")) {
            bindPhone();
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        String phone = phoneEditText.getText().toString().trim();
        // AppInfoUtils.isPhoneNumber gates the request; an invalid number only shows a toast and
        // no code is asked for.
        if (!AppInfoUtils.isPhoneNumber(phone))
            ToastUtils.showToast(getActivity(), "手机号码格式有误");
        else {
            // The old code is cleared before asking for a new one, so a code from an earlier
            // request is not left in the field. The field is then focused and the soft keyboard is
            // forced open for typing.
            verifyEditText.setText("");
            presenter.sendVerifyCode(getActivity(), phone);
            verifyEditText.setFocusable(true);
            verifyEditText.setFocusableInTouchMode(true);
            verifyEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(verifyEditText, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 绑定手机
     */
    private void bindPhone() {
        phoneNumber = phoneEditText.getText().toString().trim();
        String code = verifyEditText.getText().toString().trim();
        // The password comes from the current user held by UserManager, not from any field on this
        // screen. It is stored in the password field for onBindSuccess.
        password = UserManager.getInstance().getUser().getPwd();
        presenter.bindPhone(getActivity(), phoneNumber, password, code);
    }

    public void attachPresenter(BindPhonePresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindSuccess(String msg) {
        ToastUtils.showToast(getActivity(), msg);
        AppConfig.boundPhone = phoneNumber;
        AppConfig.phoneBound = true;
        UserManager.getInstance().readUser().getPwd();
        // The saved account is removed under the user name read here. This runs before saveUser
        // below stores the phone number as the user name.
        PrefsUtils.removeSavedAccount(UserManager.getInstance().readUser().getUserName());
        LoginUser loginUser;
        // A null or empty password is stored as "". Either way the new login uses the phone number
        // as its account with the ACCOUNT_PWD type, and saveUser keeps the current uid.
        if (!TextUtils.isEmpty(password)) {
            UserManager.getInstance().saveUser(phoneNumber, password, UserManager.getInstance().readUser().getUid());
            loginUser = new LoginUser(phoneNumber, password, LoginUser.LoginType.ACCOUNT_PWD);
        } else {
            UserManager.getInstance().saveUser(phoneNumber, "", UserManager.getInstance().readUser().getUid());
            loginUser = new LoginUser(phoneNumber, "", LoginUser.LoginType.ACCOUNT_PWD);
        }
        PrefsUtils.saveLoginUser(getActivity(), loginUser);
        // With a back button the fragment pops itself off the stack. Otherwise the whole host
        // activity is finished, guarded against a detached fragment.
        if (shouldShowBack) {
            popStack();
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

    }

    @Override
    public void onCodeSent(String msg) {
        ToastUtils.showToast(getActivity(), msg);
        // A new timer is built on each successful send with 60000 and 1000 and kept in
        // countDownTimer so onDestroy can cancel it.
        countDownTimer = new SmsCountDownTimer(verifyTextView, 60000, 1000);
        countDownTimer.start();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showToast(getActivity(), msg);
    }
}
