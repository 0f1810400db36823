/*
 * Lets the user pick one of the accounts remembered on this device and log in with it again, or
 * leave for a fresh login screen. onCreateView preselects the newest saved record, or else the
 * stored token user, into the shared userName, password and loginType fields. onClick sends those
 * fields to the bound LoginPresenter by login type, and the LoginView callbacks below take the
 * answer: showLoginResult may show a bind prompt on a counted schedule before enterGame, while the
 * other callbacks send the user to another login screen. isLoggingIn blocks a second request until
 * one of those callbacks clears it, and the presenter must be bound before onResume.
 */
package com.EldaLio.module.login.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.api.model.LoginResponse;
import com.EldaLio.common.LApplication;
import com.EldaLio.config.AppConfig;
import com.EldaLio.core.GameSdkManager;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.login.AccountPhoneActivity;
import com.EldaLio.module.login.contract.LoginContract;
import com.EldaLio.module.login.presenter.AccountStatusPresenter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.User;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.PermissionUtils2;
import com.EldaLio.utils.PrefsUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.wight.SwitchAccountPopupEditText;

import java.util.Collections;
import java.util.List;

public class AccountSwitchFragment extends BaseFragment implements View.OnClickListener, LoginContract.LoginView, SwitchAccountPopupEditText.OnRecordClickListener, SwitchAccountPopupEditText.OnDeleteSwitchUserListener {
    /**
     * Set through setPresenter or bindPresenter and dereferenced without null checks in onClick,
     * onResume and onDestroy.
     */
    private LoginContract.LoginPresenter presenter;
    AccountStatusPresenter accountPresenter = null;

    private View rootView, userImgView;
    private SwitchAccountPopupEditText accountInput;
    private TextView enterGameButton, loginOtherAccountButton;
    /**
     * userName, password and loginType hold the current selection; every branch below reads them,
     * and they are saved as the LoginUser once a login succeeds.
     */
    private String userName, password;
    private LoginUser.LoginType loginType;
    /**
     * Set at the start of a login attempt and cleared by every early exit in onClick and by each
     * LoginView callback, so taps made while a request is pending are ignored.
     */
    private boolean isLoggingIn = false;

    @Override
    public void setPresenter(final Object presenter) {
        bindPresenter((LoginContract.LoginPresenter) presenter);
    }

    public AccountSwitchFragment() {
        accountPresenter = new AccountStatusPresenter(this);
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

        // Layout and view ids are looked up by name at run time through ResourceUtils instead of
        // through generated R constants.
        rootView = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_login_account_switch_k",
                "layout"), container, false);

        userImgView = rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_frg_login_account_switch_userImg"));
        accountInput = (SwitchAccountPopupEditText) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_frg_login_account_switch_account"));
        accountInput.setAnchorView(userImgView);
        accountInput.setHint("请选择账号");
        accountInput.setOnRecordClickListener(this);
        accountInput.setOnDeleteSwitchUser(this);
        enterGameButton = (TextView) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_frg_login_account_switch_enter_game"));
        loginOtherAccountButton = (TextView) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_frg_login_account_switch_login_other_account"));
        enterGameButton.setOnClickListener(this);
        loginOtherAccountButton.setOnClickListener(this);

        // A saved record from the dropdown wins; the token user from UserManager is only a
        // fallback when no record exists.
        LoginUser recentlyUser = accountInput.getLastLoginUser();

        if (recentlyUser != null) {
            userName = recentlyUser.getName();
            if (!TextUtils.isEmpty(userName)) {
                accountInput.setText(userName);
            }
            password = recentlyUser.getPsw();
            loginType = recentlyUser.getType();
        } else {
            User tokenUser = UserManager.getInstance().readUser();
            if (tokenUser != null) {
                userName = tokenUser.getUserName();
                password = tokenUser.getPwd();
                if (!TextUtils.isEmpty(userName)) {
                    // A token user carries no login type, so the isPhoneLogin preference chooses
                    // between PHONE_CODE and ACCOUNT_PWD. If its user name is empty, loginType
                    // stays null, and pressing enter game then shows the "use another account"
                    // toast.
                    boolean isPhoneLogin = PrefsUtils.getBoolean(getActivity(), "isPhoneLogin", false);
                    if (isPhoneLogin) {
                        loginType = LoginUser.LoginType.PHONE_CODE;
                    } else {
                        loginType = LoginUser.LoginType.ACCOUNT_PWD;
                    }
                    accountInput.setText(userName);
                }
            }
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Ids are compared with values resolved by name, because the views were found through
        // ResourceUtils rather than R constants.
        if (id == ResourceUtils.getResourceId(getActivity().getApplicationContext(), "k_frg_login_account_switch_enter_game", "id")) {
            if (isLoggingIn) {
                Log.i("重复点击登录", " ==== return ");
            } else {
                // Set before the checks so that each early exit below must reset it; the three
                // presenter branches leave it set until a LoginView callback clears it.
                isLoggingIn = true;
                if (!AppConfig.loginAllowed) {
                    isLoggingIn = false;
                    ToastUtils.showToast(getActivity(), AppConfig.loginBlockedMessage);
                } else {
                    if (TextUtils.isEmpty(userName)) {
                        isLoggingIn = false;
                        ToastUtils.showToast(getActivity(), "请选择账号");
                    } else {
                        if (loginType == null) {
                            isLoggingIn = false;
                            ToastUtils.showToast(getActivity(), "请使用其他账号登录");
                        } else {
                            switch (loginType) {
                                case PHONE_CODE:
                                    // 短信登录
                                    presenter.loadAccountWithCode(getActivity(), userName, password);
                                    break;
                                case ACCOUNT_PWD:
                                    // 输入的是账号密码
                                    presenter.loadAccount(getActivity(), userName, password);
                                    break;
                                case FAST_LOGIN:
                                    // 一键登录
                                    presenter.checkStatus(getActivity());
                                    break;
                            }
                        }
                    }
                }
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_account_switch_login_other_account", "id")) {
            // Sets a global flag before the fresh login screen replaces this one; with isShowBack
            // true, that screen is given a way back.
            AppConfig.accountSwitched = true;
            FirstLoginFragment firstLoginFragment = new FirstLoginFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowBack", true);
            firstLoginFragment.setArguments(bundle);
            replaceFragmentToActivity(firstLoginFragment, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not once, paired with presenter.stop in onDestroy;
        // refreshDropDownVisibility updates the dropdown after records may have changed while the
        // fragment was hidden.
        presenter.start();
        accountInput.refreshDropDownVisibility();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
        if (null != accountPresenter) {
            accountPresenter = null;
        }
        if (null != rootView) {
            rootView = null;
        }
    }

    @Override
    public void onRecordClick(LoginUser recordUser) {
        if (recordUser != null) {
            userName = recordUser.getName();
            if (!TextUtils.isEmpty(userName)) {
                accountInput.setText(userName);
            }
            password = recordUser.getPsw();
            loginType = recordUser.getType();
        } else {
            ToastUtils.showToast(getActivity(), "该账号已丢失，请重新登录!");
        }
    }

    public void bindPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoginResult(final LoginResponse loginResponse) {
        // Cleared first so another attempt is possible, even when this result ends in an early
        // return.
        isLoggingIn = false;
        if (loginType == LoginUser.LoginType.FAST_LOGIN) {
            //一键登录走这
            if (!TextUtils.isEmpty(loginResponse.getUserName())) {
                userName = loginResponse.getUserName();
                password = loginResponse.getPassword();
            } else {
                if (TextUtils.isEmpty(loginResponse.getAccountName())) {
                    //都为空时，请重新登录
                    ToastUtils.showToast(getActivity(), "登录失败，请重新登录");
                    return;
                } else {
                    userName = loginResponse.getAccountName();
                    password = loginResponse.getPassword();
                }

            }

            // Count and write happen before the test, so the prompt shows on every
            // (maxLoginCount+1)th fast login. If maxLoginCount were 3, the stored values run 1, 2,
            // 3, 4; the fourth login reads 3, shows the dialog and resets the count to 0.
            int count = PrefsUtils.getInt(LApplication.getAppContext(), FirstLoginFragment.loginCountKey, 0);
            PrefsUtils.putInt(LApplication.getAppContext(), FirstLoginFragment.loginCountKey, count + 1);

            if (count >= FirstLoginFragment.maxLoginCount) {
                //超过时 清楚计数并弹窗
                PrefsUtils.putInt(LApplication.getAppContext(), FirstLoginFragment.loginCountKey, 0);
                if (getActivity() != null) {
                    showBindAccountDialog(loginResponse, false);
                }

            } else {
                //直接登录
                enterGame(loginResponse);
            }


        } else {
            // Status 0 enters the game directly. Any other status counts toward the bind prompt
            // under a separate key, accountLoginCountKey, so fast logins and account logins are
            // counted apart.
            if (loginResponse.getStatus() == 0) {
                //正常登录
                enterGame(loginResponse);
            } else {
                int count = PrefsUtils.getInt(LApplication.getAppContext(), FirstLoginFragment.accountLoginCountKey, 0);
                PrefsUtils.putInt(LApplication.getAppContext(), FirstLoginFragment.accountLoginCountKey, count + 1);
                if (count >= FirstLoginFragment.maxLoginCount) {
                    //超过时 清楚计数并弹窗
                    PrefsUtils.putInt(LApplication.getAppContext(), FirstLoginFragment.accountLoginCountKey, 0);
                    // The dialog needs a live activity; if the fragment is detached, the count is
                    // still reset but neither the dialog nor enterGame runs.
                    if (getActivity() != null) {
                        showBindPhoneDialog(loginResponse, false);
                    }

                } else {
                    //直接登录
                    enterGame(loginResponse);
                }
            }

        }

    }

    /**
     * 弹出绑定手机弹窗
     */
    private void showBindPhoneDialog(final LoginResponse loginResponse, boolean isCancelable) {
        // Confirm opens BaseAccountActivity with showingType 5 after the permission check, and
        // cancel falls through to enterGame, so both buttons end the login.
        DialogUtils.showTipDialog(getActivity(), "为了您的账号安全，请尽快绑定您的手机。一旦丢失，概不负责。", new DialogUtils.TipListener() {
            @Override
            public void onConfirm() {
                PrefsUtils.checkPermission(getActivity(), new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // With permission granted, the user goes into the saved-record list
                        // (saveUser) and the autoLoginObject slot; onDenied below writes only
                        // autoLoginObject. Both then send MSG_LOGIN_DATA before the activity
                        // switch.
                        LoginUser loginUser = new LoginUser(userName, password, loginType);
                        PrefsUtils.saveUser(getActivity(), loginUser);
                        PrefsUtils.saveObject(getActivity(), "autoLoginObject", loginUser);
                        GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showingType", 5);
                        // The new activity starts before this one finishes, and
                        // overridePendingTransition(0, 0) removes the animation between them.
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }

                    @Override
                    public void onDenied() {
                        final LoginUser loginUser = new LoginUser(userName, password, loginType);
                        PrefsUtils.saveObject(getActivity(), "autoLoginObject", loginUser);
                        GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showingType", 5);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }
                });

            }

            @Override
            public void onCancel() {
                enterGame(loginResponse);
            }
        }, "绑定手机", "取消", isCancelable);
    }

    /**
     * Same flow as showBindPhoneDialog for the confirm button, but the second button (labelled
     * 绑定账号) does not enter the game; it opens BaseAccountActivity with showingType 8 after the
     * same permission check.
     */
    private void showBindAccountDialog(final LoginResponse loginResponse, boolean isCancelable) {
        DialogUtils.showTipDialog(getActivity(), "为了您的账号安全，请尽快绑定您的手机。一旦丢失，概不负责。", new DialogUtils.TipListener() {
            @Override
            public void onConfirm() {
                PrefsUtils.checkPermission(getActivity(), new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        LoginUser loginUser = new LoginUser(userName, password, loginType);
                        PrefsUtils.saveUser(getActivity(), loginUser);
                        PrefsUtils.saveObject(getActivity(), "autoLoginObject", loginUser);
                        GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showingType", 5);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }

                    @Override
                    public void onDenied() {
                        final LoginUser loginUser = new LoginUser(userName, password, loginType);
                        PrefsUtils.saveObject(getActivity(), "autoLoginObject", loginUser);
                        GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showingType", 5);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }
                });
            }

            @Override
            public void onCancel() {

                PrefsUtils.checkPermission(getActivity(), new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        LoginUser loginUser = new LoginUser(userName, password, loginType);
                        PrefsUtils.saveUser(getActivity(), loginUser);
                        PrefsUtils.saveObject(getActivity(), "autoLoginObject", loginUser);
                        GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // showingType 8 is the only difference from the confirm path, which uses
                        // 5.
                        intent.putExtra("showingType", 8);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }

                    @Override
                    public void onDenied() {
                        final LoginUser loginUser = new LoginUser(userName, password, loginType);
                        PrefsUtils.saveObject(getActivity(), "autoLoginObject", loginUser);
                        GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showingType", 8);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }
                });


            }
        }, "绑定手机", "绑定账号", isCancelable);
    }

    /**
     * Final step of every successful path that does not open a bind screen. The user is saved as
     * in the dialogs, a welcome toast is shown, the host activity is finished, and MSG_LOGIN_DATA
     * is sent last.
     */
    private void enterGame(final LoginResponse loginResponse) {
        PrefsUtils.checkPermission(getActivity(), new PermissionUtils2.PermissionCallback() {
            @Override
            public void onGranted() {
                LoginUser loginUser = new LoginUser(userName, password, loginType);
                PrefsUtils.saveUser(getActivity(), loginUser);
                PrefsUtils.saveObject(getActivity(), "autoLoginObject", loginUser);

                // The toast is built on GameSdkManager's currentActivity instead of getActivity(),
                // which is finished two lines later.
                ToastUtils toast = new ToastUtils(GameSdkManager.getInstance().currentActivity);
                toast.show(userName + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);
            }

            @Override
            public void onDenied() {
                // The denied branch differs only in skipping saveUser, so the account is not added
                // to the saved-record list.
                final LoginUser loginUser = new LoginUser(userName, password, loginType);
                PrefsUtils.saveObject(getActivity(), "autoLoginObject", loginUser);
                ToastUtils toast = new ToastUtils(GameSdkManager.getInstance().currentActivity);
                toast.show(userName + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);
            }
        });

    }

    @Override
    public void showError(String error) {

        // Every error clears the guard and then leaves for AccountPhoneActivity: showPage 2 for a
        // PHONE_CODE selection and 3 for every other type, including a null one. The selected name
        // is passed as pass_text only when it is non-empty.
        isLoggingIn = false;
        ToastUtils.showToast(getActivity(), error);
        if (loginType == LoginUser.LoginType.PHONE_CODE) {
            Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showPage", 2);
            if (!TextUtils.isEmpty(userName)) {
                intent.putExtra("pass_text", userName);
            }
            getActivity().startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showPage", 3);
            if (!TextUtils.isEmpty(userName)) {
                intent.putExtra("pass_text", userName);
            }
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void showUnboundAccount(final LoginResponse loginResponse) {
        isLoggingIn = false;
        // Reached when the chosen account has a bound phone. Confirming moves to
        // PhoneLoginFragment and prefills the mobile number from the response when it has one.
        DialogUtils.showTwoButtonTip(getActivity(), "您已绑定手机，请使用手机登录", new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirm() {
                // rootView is dereferenced here and is nulled in onDestroy, so this callback
                // relies on the fragment not yet being destroyed.
                rootView.setVisibility(View.VISIBLE);
                PhoneLoginFragment phoneLoginFragment = new PhoneLoginFragment();
                if (!TextUtils.isEmpty(loginResponse.getMobileNum())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("use_mobile_num", loginResponse.getMobileNum());
                    phoneLoginFragment.setArguments(bundle);
                }
                replaceFragmentToActivity(phoneLoginFragment, true);
            }
        }, "确定");
    }

    @Override
    public void showBoundAccount(final LoginResponse loginResponse) {
        isLoggingIn = false;
        // Mirror of showUnboundAccount for an account that must log in by name.
        // AccountLoginFragment always gets CAN_BACK_STACK_KEY true and gets the account name only
        // when it is non-empty.
        DialogUtils.showTwoButtonTip(getActivity(), "您已绑定账号，请使用账号登录", new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirm() {
                rootView.setVisibility(View.VISIBLE);
                AccountLoginFragment accountLoginFragment = new AccountLoginFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean(AccountLoginFragment.CAN_BACK_STACK_KEY, true);
                if (!TextUtils.isEmpty(loginResponse.getAccountName())) {
                    bundle.putString("use_account_name", loginResponse.getAccountName());
                }
                accountLoginFragment.setArguments(bundle);
                replaceFragmentToActivity(accountLoginFragment, true);
            }
        }, "确定");
    }

    @Override
    public void onDeleteSwitchUser(final LoginUser deleteUser) {
        if (deleteUser != null) {
            // These locals shadow the fields of the same names, which is why the selection is
            // updated through AccountSwitchFragment.this further down.
            final String userName = deleteUser.getName();
            final String password = deleteUser.getPsw();
            if (getActivity() != null) {
                DialogUtils.showTipDialog(getActivity(), "确定要删除账号：\n\n" + userName + "\n\n在本设备上的登录记录？\n（不会删除账号本身）", new DialogUtils.TipListener() {
                    @Override
                    public void onConfirm() {
                        // The record is removed first and the list is read back afterwards, so the
                        // check below sees the state after the deletion.
                        accountInput.removeSavedUser(userName, password);
                        List<LoginUser> saveDatas = PrefsUtils.getSavedUsers();
                        if (saveDatas == null || saveDatas.size() == 0) {
                            //账号缓存记录已经没有了，让用户走账号登录的逻辑
                            FirstLoginFragment firstLoginFragment = new FirstLoginFragment();
                            // With no records left there is nothing to switch to, so
                            // FirstLoginFragment replaces this screen, with false as the second
                            // argument where the "other account" button passes true.
                            replaceFragmentToActivity(firstLoginFragment, false);
                        } else {
                            //最后一个位置，最新的
                            Collections.reverse(saveDatas);
                            if (saveDatas.size() > 0) {
                                LoginUser loginUser = saveDatas.get(0);
                                if (loginUser != null) {
                                    accountInput.setText(loginUser.getName());
                                    AccountSwitchFragment.this.userName = loginUser.getName();
                                    AccountSwitchFragment.this.password = loginUser.getPsw();
                                    loginType = loginUser.getType();
                                } else {
                                    // A null entry in the list only shows a toast and keeps the
                                    // previous selection, even when that selection was the record
                                    // just deleted.
                                    ToastUtils.showToast(getActivity(), "该用户已删除，请忽略");
                                }
                            }
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                }, "删除", "取消", true);
            }
        }
    }
}
