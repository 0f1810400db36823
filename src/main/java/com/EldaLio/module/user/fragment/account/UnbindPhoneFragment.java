/*
 * Lets the user unbind the phone number from their account by checking the number, requesting an
 * SMS code and submitting it. A BindPresenter built in the constructor does the network work and
 * answers through the view methods. startCountDown runs after a code is sent, fillVerifyCode
 * writes a code into its field, showMessage shows errors, and onUnbindSuccess rewrites the stored
 * login data and offers a follow-up binding screen. onCreate registers an SMS content observer
 * with a MessageHandler bound to this fragment. onDestroy cancels the countdown, unregisters that
 * observer and unsubscribes the presenter.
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

import com.EldaLio.common.BaseMessageContentObserver;
import com.EldaLio.common.MessageHandler;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BaseFragment2;
import com.EldaLio.module.login.timer.SmsCountDownTimer;
import com.EldaLio.module.user.contract.UnbindPhoneContract;
import com.EldaLio.module.user.presenter.BindPresenter;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.AppInfoUtils;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.PrefsUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

public class UnbindPhoneFragment extends BaseFragment2 implements View.OnClickListener,
        UnbindPhoneContract.UnbindPhoneContractView {

    //UI References
    private EditText phoneEditText;
    private EditText verifyEditText;
    private TextView verifyTextView;
    private Button unbindButton;

    /**
     * A new timer is created for each code request and is cancelled in onDestroy.
     */
    private SmsCountDownTimer countDownTimer;
    private UnbindPhoneContract.UnbindPhoneContractPresenter presenter;

    /**
     * Captured from the current user in unbindPhone and read by updateLoginInfo after a successful
     * unbind.
     */
    private String password;
    private String phone;
    private BaseMessageContentObserver smsObserver;

    /**
     * The presenter is not kept here; the field is filled only when setPresenter is called with
     * it.
     */
    public UnbindPhoneFragment() {
        new BindPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(ResourceUtils.getIdentifier(getActivity(), "l_frg_unbunding_user_phone",
                "layout"), container, false);
        viewPostHeightToActivity(view.findViewById(ResourceUtils.getId(getActivity(),
                "id_frg_unbinding_user_phone_layout")));

        unbindButton = (Button) view.findViewById(ResourceUtils.getIdentifier(getActivity(),
                "unbindingPhoneBtn", "id"));
        verifyTextView = (TextView) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "verifyTv",
                "id"));
        phoneEditText = (EditText) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "phoneET",
                "id"));
        verifyEditText = (EditText) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "verifyET",
                "id"));

        //填充用户手机号
        phoneEditText.setText(AppConfig.boundPhone);
        // Both controls share onClick, which tells them apart by resolved id.
        unbindButton.setOnClickListener(this);
        verifyTextView.setOnClickListener(this);
        //设置下划线
        verifyTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        ((BaseAccountActivity) getActivity()).setTopTitle("解绑手机");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
        ((BaseAccountActivity) getActivity()).hideAccountNameLayout(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unsubscribe in onDestroy rather than onPause, so the subscription stays
        // active while the screen is paused.
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown from updating verifyTextView after the fragment is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Any exception during unregistration is printed, so presenter.unsubscribe below still
        // runs.
        try {
            if (smsObserver != null) {
                getActivity().getContentResolver().unregisterContentObserver(smsObserver);
                smsObserver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        presenter.unsubscribe();
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click; a view with any other id does nothing.
        int layoutId = v.getId();
        if (layoutId == ResourceUtils.getIdentifier(getActivity(), "unbindingPhoneBtn", "id")) {
            unbindPhone();

        } else if (layoutId == ResourceUtils.getIdentifier(getActivity(), "verifyTv", "id")) {
            sendVerifyCode();
        }
    }

    private void sendVerifyCode() {
        String phoneNum = phoneEditText.getText().toString().trim();
        // An invalid number only produces a toast, and no code is requested.
        if (!AppInfoUtils.isPhoneNumber(phoneNum)) {
            ToastUtils.show(getActivity(), "手机号码格式有误");
        } else {
            //发送手机验证码
            presenter.sendVerifyCode(getActivity(), phoneNum);
            // After the request, focus moves to the code field and the soft keyboard is forced
            // open so the code can be typed at once.
            verifyEditText.setFocusable(true);
            verifyEditText.setFocusableInTouchMode(true);
            verifyEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(verifyEditText, InputMethodManager.SHOW_FORCED);
        }
    }

    private void unbindPhone() {
        phone = phoneEditText.getText().toString().trim();
        String verifyCode = verifyEditText.getText().toString().trim();
        // The password is read before validation so that updateLoginInfo can reuse it once the
        // unbind succeeds.
        password = UserManager.getInstance().getUser().getPwd();

        // With ||, the code is checked only if the phone check returned false; either failure
        // stops before any request is sent.
        if (stringIsEmpty(phone, "手机号码不能为空") || stringIsEmpty(verifyCode, "验证码不能为空")) {
            return;
        }

        // The number is validated again here, not only when the code is sent, because the field
        // can change in between.
        if (!AppInfoUtils.isPhoneNumber(phone)) {
            ToastUtils.show(getActivity(), "手机号码格式有误");
        } else {
            //发起请求
            presenter.unbindPhone(getActivity(), phone, verifyCode);
        }
    }

    /**
     * Login data is rewritten with no phone, since none is bound now. needBindAccount
     * chooses between offering account binding and phone binding. Cancel in either dialog pops
     * back.
     */
    @Override
    public void onUnbindSuccess(String message, String userName) {
        ToastUtils.show(getActivity(), message);
        //更改用户登录信息
        updateLoginInfo(null);
        //弹框提示绑定账号或手机
        if (AppConfig.needBindAccount) {
            DialogUtils.showTipDialog(getActivity(),
                    "为了您的账号安全，请尽快绑定您的账号。一旦丢失，概不负责。",
                    new DialogUtils.TipListener() {
                        @Override
                        public void onConfirm() {
                            ChangeAccountFragment fragment = new ChangeAccountFragment();
                            replaceFragmentToAccountActivity(fragment, true);
                        }

                        @Override
                        public void onCancel() {
                            popStack();
                        }
                    }, "立即绑定", "取消", true);
        } else {
            DialogUtils.showTipDialog(getActivity(),
                    "为了您的账号安全，请尽快绑定您的手机，一旦丢失，概不负责。",
                    new DialogUtils.TipListener() {
                        @Override
                        public void onConfirm() {
                            BindPhoneFragment bindFragment = new BindPhoneFragment();
                            replaceFragmentToAccountActivity(bindFragment, true);
                        }

                        @Override
                        public void onCancel() {
                            popStack();
                        }
                    }, "立即绑定", "取消", true);
        }

    }

    /**
     * Saves the account again and rebuilds an ACCOUNT_PWD LoginUser with the same uid from
     * readUser. If the captured password is empty, it falls back to the current user's getPwd.
     * When bindPhone is null, as in onUnbindSuccess, the stored phone is left unchanged.
     */
    private void updateLoginInfo(String bindPhone) {
        LoginUser user;
        if (!TextUtils.isEmpty(password)) {
            UserManager.getInstance().saveUser(AppConfig.userAccount, password, UserManager.getInstance()
                    .readUser().getUid());
            user = new LoginUser(AppConfig.userAccount, password, LoginUser.LoginType.ACCOUNT_PWD);

        } else {
            UserManager.getInstance().saveUser(AppConfig.userAccount, UserManager.getInstance().getUser()
                    .getPwd(), UserManager.getInstance().readUser().getUid());
            user = new LoginUser(AppConfig.userAccount, UserManager.getInstance().getUser().getPwd(), LoginUser.LoginType.ACCOUNT_PWD);
        }

        //升级存储的信息
        PrefsUtils.saveLoginUser(getActivity(), user);
        if (!TextUtils.isEmpty(bindPhone)) {
            PrefsUtils.savePhone(bindPhone);
        }
    }

    @Override
    public void setPresenter(Object presenter) {
        // The argument is cast, so passing anything other than an UnbindPhoneContractPresenter
        // throws ClassCastException.
        bindPresenter((UnbindPhoneContract.UnbindPhoneContractPresenter) presenter);
    }

    @Override
    public void fillVerifyCode(String verifyCode) {
        // A failure while setting the text is printed and the field is left as it was.
        try {
            verifyEditText.setText(verifyCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startCountDown(String message) {
        ToastUtils.show(getActivity(), message);

        // 60000 ms total with a 1000 ms tick gives 60 one-second updates on verifyTextView. Each
        // call replaces the field with a new timer.
        countDownTimer = new SmsCountDownTimer(verifyTextView, 60000, 1000);
        countDownTimer.start();
    }


    @Override
    public void showMessage(String message) {
        ToastUtils.show(getActivity(), message);
    }


    public void bindPresenter(UnbindPhoneContract.UnbindPhoneContractPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            smsObserver = new BaseMessageContentObserver(getActivity(), new MessageHandler(this));
            getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
                    true, smsObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
