/*
 * Shows an account-and-password login form and hands the entered credentials to a presenter.
 * onCreateView finds the views by resource name and wires the click handlers. onStart fills the
 * form from the arguments. A login click checks the fields, then calls fetchAccountDetail at most
 * once while the submitting flag is set. The presenter answers through showAccountDetail or
 * showError, and both clear that flag. On success the credentials are stored and a permission is
 * requested; either permission result finishes the activity and forwards the response as
 * MSG_LOGIN_DATA.
 */
package com.EldaLio.module.login.account;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.api.model.LoginResponse;
import com.EldaLio.core.GameSdkManager;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.login.contract.accountdetail.AccountDetailPresenterContract;
import com.EldaLio.module.login.contract.accountdetail.AccountDetailView;
import com.EldaLio.module.login.presenter.AccountDetailPresenter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.PermissionUtils2;
import com.EldaLio.utils.PrefsUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.wight.AccountPopupEditText;
import com.EldaLio.wight.ClearEditText;

public class AccountLoginFragment extends BaseFragment implements View.OnClickListener, AccountDetailView, AccountPopupEditText.OnRecordClickListener {

    private FrameLayout backButton;
    private AccountPopupEditText accountInput;
    private View userImage;
    private ClearEditText passwordInput;
    private TextView loginButton;
    private TextView registerButton;
    private TextView forgetPasswordButton;

    /**
     * Assigned only through setPresenter or attachPresenter. onClick, onResume and onDestroy
     * dereference it without a check, so it must be set before the view is shown.
     */
    private AccountDetailPresenterContract presenter;

    /**
     * Argument keys read in onStart. The first pre-fills the account field when it is non-empty.
     * The second decides whether the back button pops the fragment or finishes the activity.
     */
    public static final String USE_ACCOUNT_NAME_KEY = "use_account_name";
    public static final String CAN_BACK_STACK_KEY = "canBackStack";

    /***
     * 防重复点击
     */
    private boolean submitting = false;

    /**
     * Captured from the inputs on a login click and read again in showAccountDetail, so the stored
     * credentials are the ones that were submitted, not whatever the fields hold when the answer
     * arrives.
     */
    private String account, password;

    private View rootView;

    /**
     * False unless the arguments set it to true. It keeps its previous value when there are no
     * arguments.
     */
    private boolean canBackStack;

    /**
     * The created presenter is not kept here; the presenter field changes only when setPresenter
     * or attachPresenter is called.
     */
    public AccountLoginFragment() {
        new AccountDetailPresenter(this);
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
        // The layout and view ids are looked up by name at runtime through ResourceUtils, so these
        // strings must match the resource names exactly.
        rootView = inflater.inflate(ResourceUtils.getResId(getActivity(), "l_frg_login_account_pwd_k", "layout"), container, false);

        backButton = (FrameLayout) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_frg_login_account_pwd_back"));
        userImage = rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_frg_login_account_pwd_userImg"));
        accountInput = (AccountPopupEditText) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_frg_login_account_pwd_account_input"));
        accountInput.setHint("请输入账号");
        // The account field's popup is anchored to userImage. A picked record is delivered back
        // through onRecordClick, which is registered two lines below.
        accountInput.setAnchorView(userImage);
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        accountInput.setOnRecordClickListener(this);
        passwordInput = (ClearEditText) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_frg_login_account_pwd_password_input"));
        loginButton = (TextView) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_frg_login_account_pwd_login"));
        registerButton = (TextView) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_frg_login_account_pwd_register"));
        forgetPasswordButton = (TextView) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_frg_login_account_pwd_forget_password"));

        backButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);

        forgetPasswordButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment becomes visible. So a non-empty argument account is
        // re-applied each time, and with no arguments both fields are cleared each time.
        Bundle bundle = getArguments();
        if(bundle != null) {
            String account = bundle.getString(USE_ACCOUNT_NAME_KEY);
            if (!TextUtils.isEmpty(account))
                accountInput.setText(account);
            canBackStack = bundle.getBoolean(CAN_BACK_STACK_KEY);
        }else{
            accountInput.setText("");
            passwordInput.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Each branch compares the clicked id with a name lookup made on this click. Ids that
        // match none of the branches do nothing.
        if (id == ResourceUtils.getResId(getActivity(), "k_frg_login_account_pwd_login", "id")) {
            account = accountInput.getText().toString();
            password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(account)) {
                ToastUtils.showToast(getActivity(), "请输入账号");
                return;
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast(getActivity(), "请输入密码");
                return;
            }else if (password.length() < 6) {
                ToastUtils.showToast(getActivity(), "密码需6~20位长度");
                return;
            }

            // The flag blocks a second fetch until showAccountDetail or showError resets it. The
            // validation failures above return before the flag is set, so they never leave it
            // stuck at true.
            if (!submitting) {
                submitting = true;
                presenter.fetchAccountDetail(getActivity(), account, password);
            }

        } else if (id == ResourceUtils.getResId(getActivity(), "k_frg_login_account_pwd_register", "id")) {
            // Its back button calls popBackStack, which returns to this screen.
            replaceFragmentToActivity(new AccountRegisterFragment(), true);
        } else if (id == ResourceUtils.getResId(getActivity(), "k_frg_login_account_pwd_back", "id")) {//退出登录页面
            // With canBackStack only this fragment is removed and the activity stays open.
            // Otherwise the whole activity is closed, if it is still attached.
            if(canBackStack){
                popStack();
            }else {
                if (getActivity() != null)
                    getActivity().finish();
            }
        } else if (id == ResourceUtils.getResId(getActivity(), "k_frg_login_account_pwd_forget_password", "id")) {
            // Opens BaseAccountActivity with showingType 4 in a new task and no transition
            // animation.
            Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showingType", 4);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(0,0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs on every resume, but stop runs only in onDestroy, so start can be called
        // several times for each stop.
        presenter.start();
        accountInput.updateDropDownVisibility();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop runs after super.onDestroy. Then the view reference is dropped.
        presenter.stop();
        if (rootView != null) {
            rootView = null;
        }
    }

    /**
     * The Object is cast, so a presenter that does not implement AccountDetailPresenterContract
     * throws ClassCastException here.
     */
    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((AccountDetailPresenterContract)presenter);
    }

    public void attachPresenter(AccountDetailPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAccountDetail(final LoginResponse loginResponse) {
        // Cleared first so another login can be submitted if this screen is still shown.
        submitting = false;
        // The account and password are saved before the permission result arrives. The two
        // callbacks below differ only in that saveLoginUser runs when the permission is granted;
        // both store autoLoginObject, show the welcome toast, finish the activity and send
        // MSG_LOGIN_DATA.
        PrefsUtils.saveAccount(getActivity(), account, password);

        PrefsUtils.requestPermission(getActivity(), new PermissionUtils2.PermissionCallback() {
            @Override
            public void onGranted() {//授权后保存登录用户
                LoginUser loginUser = new LoginUser(account, password, LoginUser.LoginType.ACCOUNT_PWD);
                PrefsUtils.saveLoginUser(getActivity(), loginUser);
                PrefsUtils.putObject(getActivity(), "autoLoginObject", loginUser);
                new ToastUtils(GameSdkManager.getInstance().currentActivity).show(loginResponse.getUserName() + " , 欢迎回来 ", Toast.LENGTH_SHORT);

                // getActivity is used without a null check, so the callback must arrive while the
                // fragment is still attached.
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);
            }

            @Override
            public void onDenied() {//未授权时不保存登录用户
                LoginUser loginUser = new LoginUser(account, password, LoginUser.LoginType.ACCOUNT_PWD);
                PrefsUtils.putObject(getActivity(), "autoLoginObject", loginUser);
                new ToastUtils(GameSdkManager.getInstance().currentActivity).show(loginResponse.getUserName() + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);
            }
        });
    }

    @Override
    public void showError(String errorMessage) {
        // Clears the flag so the user can try again after the error toast.
        submitting = false;
        ToastUtils.showToast(getActivity(), errorMessage);
    }

    @Override
    public void onRecordClick(String account, String password) {
        accountInput.setText(account);
        passwordInput.setText(password);
    }
}
