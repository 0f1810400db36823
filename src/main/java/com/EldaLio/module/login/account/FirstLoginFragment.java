/*
 * Shows the login entry screen with fast game, phone login and account login, and first tries an
 * automatic login with a saved user. When the view is created, loadLoginState picks the saved
 * user: from the saved list when storage permission is held, otherwise from the single
 * autoLoginObject preference. showAutoLoginDialog then offers that user, and the injected
 * LoginPresenter performs the login. The presenter reports back through the LoginView methods.
 * showLoginResult counts logins in preferences and, at the limit, puts a bind-phone prompt in
 * front of loginWithUser, which stores the user, forwards the response to GameSdkManager and
 * finishes the activity; errors and already-bound results redirect to AccountPhoneActivity.
 */
package com.EldaLio.module.login.account;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.EldaLio.api.model.LoginResponse;
import com.EldaLio.common.LApplication;
import com.EldaLio.config.AppConfig;
import com.EldaLio.core.GameSdkManager;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.login.AccountPhoneActivity;
import com.EldaLio.module.login.LoginActivity;
import com.EldaLio.module.login.SwitchAccountActivity;
import com.EldaLio.module.login.contract.LoginContract.LoginPresenter;
import com.EldaLio.module.login.contract.LoginContract.LoginView;
import com.EldaLio.module.login.presenter.AccountStatusPresenter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.LoginUser.LoginType;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.LastAccountStore;
import com.EldaLio.utils.PermissionUtils2;
import com.EldaLio.utils.PrefsUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.wight.AccountLoginDialog;

import java.util.Collections;
import java.util.List;

public class FirstLoginFragment extends BaseFragment implements View.OnClickListener, LoginView {

    // 记录登录次数，达到上限则提示绑定手机号，取消则直接登录

    // 提示绑定手机前的登录次数上限
    public static int maxLoginCount = 9;

    // 登录次数的存储key
    public static String loginCountKey = "loginCount";
    /**
     * Preference key for a second counter, used only for non-fast logins whose response has a bind
     * status other than 0. Both counters are compared against the same maxLoginCount.
     */
    public static String accountLoginCountKey = "AccountLoginCount";

    /**
     * Created in the constructor around this fragment and set to null in onDestroy.
     */
    private AccountStatusPresenter loginHelper;

    private View rootView;

    /**
     * Injected through setPresenter or attachPresenter. Its login calls report back through
     * showLoginResult, showError, showUnboundAccount and showBoundAccount.
     */
    private LoginPresenter presenter;

    private LinearLayout fastGameLayout;        // 快速游戏登录

    private LinearLayout phoneLoginLayout;      // 手机登录

    private LinearLayout accountLoginLayout;    // 账号登录

    private FrameLayout backLayout;             // 返回按钮

    // 缓存的账号
    private String cachedAccount;

    /**
     * Becomes true only when LastAccountStore returns an empty or null account and is never reset,
     * so the fast-game entry stays hidden for this instance.
     */
    private boolean noCachedAccount;            // 无缓存的账号

    /**
     * Set to true when a fast login starts, either from the fast-game confirm or from auto-login
     * of a saved FAST_LOGIN user, and set to false when a saved user is restored.
     * showUnboundAccount and showBoundAccount read it to choose between redirecting and logging in
     * directly, and showLoginResult reads it to decide whether fast logins are counted.
     */
    private boolean fastLoginPending;           // 快速游戏

    // 自动登录弹窗
    private AccountLoginDialog loginDialog;

    // 加载设备登录中不可重复点击登录
    private boolean loginInProgress = false;

    // 是否是自动登录
    private boolean autoLoginEnabled = true;

    // 登录方式
    LoginType loginType;

    // 用户名
    String userName;
    // 密码
    String password;

    /**
     * The cast throws ClassCastException for anything that is not a LoginPresenter.
     */
    @Override
    public void setPresenter(Object presenter) {
        // 关联presenter
        this.attachPresenter((LoginPresenter) presenter);
    }

    public FirstLoginFragment() {
        // The helper is bound to this instance before any lifecycle method runs.
        this.loginHelper = new AccountStatusPresenter(FirstLoginFragment.this);
    }

    /**
     * 生命周期方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 是否有本地的登录账号
        this.cachedAccount = new LastAccountStore().getLastAccount();
        // TextUtils.isEmpty treats null and "" alike, so a missing account and an empty one both
        // hide fast game.
        if (TextUtils.isEmpty(this.cachedAccount)) {
            this.noCachedAccount = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_login_first_k", "layout"), container, false);

        this.fastGameLayout = (LinearLayout) this.rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_frg_login_first_fast_game"));
        this.phoneLoginLayout = (LinearLayout) this.rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_frg_login_first_phone_login"));
        this.accountLoginLayout = (LinearLayout) this.rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_frg_login_first_account_login"));
        this.backLayout = (FrameLayout) this.rootView.findViewById(ResourceUtils.getViewId(getActivity(), "k_frg_login_first_back"));

        // 注册点击事件
        this.fastGameLayout.setOnClickListener(this);
        this.phoneLoginLayout.setOnClickListener(this);
        this.accountLoginLayout.setOnClickListener(this);
        this.backLayout.setOnClickListener(this);

        if (this.noCachedAccount) {
            this.fastGameLayout.setVisibility(View.GONE);
        }

        // The back button shows only when the arguments carry isShowBack=true. Missing arguments,
        // or a missing key (Bundle.getBoolean defaults to false), hide it.
        if (getArguments() != null) {
            boolean isShowBack = getArguments().getBoolean("isShowBack");
            if (isShowBack) {
                this.backLayout.setVisibility(View.VISIBLE);
            } else {
                this.backLayout.setVisibility(View.GONE);
            }

        } else {
            this.backLayout.setVisibility(View.GONE);
        }

        // 检查登录状态
        this.loadLoginState();

        return this.rootView;
    }

    /**
     * 加载登录状态  自动登录
     */
    private void loadLoginState() {
        // Both branches hide the default layout only while a saved user is being offered, and show
        // it again on every fallback. The permission decides where the saved user is read from,
        // matching what loginWithUser writes in each permission outcome.
        if (PermissionUtils2.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 有读写权限，读取最近登录的用户
            this.loadLastUser();
        } else {
            // 隐藏默认登录布局
            this.rootView.setVisibility(View.GONE);

            // Without network no auto-login is tried, and the buttons are shown so the user can
            // retry after reconnecting.
            if (!AppConfig.networkAvailable) {
                ToastUtils.show(getActivity(), AppConfig.networkErrorMessage);
                this.rootView.setVisibility(View.VISIBLE);
            } else {
                // Any failure while reading or casting the stored object is treated like having no
                // saved user.
                try {
                    LoginUser loginUser = (LoginUser) PrefsUtils.getObject(getActivity(), "autoLoginObject");
                    if (loginUser != null) {
                        this.loginType = loginUser.getType();
                        this.userName = loginUser.getName();
                        this.password = loginUser.getPsw();
                        // A restored user always starts with both flags false. That makes
                        // showLoginResult skip the fast-login counter and makes the bound or
                        // unbound callbacks log in directly.
                        this.fastLoginPending = false;
                        this.autoLoginEnabled = false;
                        this.showAutoLoginDialog();
                    } else {
                        this.rootView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.rootView.setVisibility(View.VISIBLE);
                }

            }

        }
    }

    /**
     * 加载最后一个登录用户  自动登录
     */
    private void loadLastUser() {

        // With no network a toast is shown and the layout is left visible, because nothing has
        // hidden it yet.
        if (!AppConfig.networkAvailable) {
            ToastUtils.show(getActivity(), AppConfig.networkErrorMessage);
        } else {
            List<LoginUser> users = PrefsUtils.getLoginUsers();
            // A null or empty list leaves the default layout visible and shows no dialog.
            if (users != null && users.size() > 0) {
                // 隐藏默认登录布局
                this.rootView.setVisibility(View.GONE);
                // Reversing in place makes index 0 the list's former last entry, so the last
                // stored user is the one offered.
                Collections.reverse(users);
                LoginUser user = users.get(0);
                if (user == null) {
                    // 展示默认登录布局
                    this.rootView.setVisibility(View.VISIBLE);
                } else {
                    this.loginType = user.getType();
                    this.userName = user.getName();
                    this.password = user.getPsw();
                    this.fastLoginPending = false;
                    this.autoLoginEnabled = false;
                    this.showAutoLoginDialog();
                }
            }
        }
    }

    /**
     * 自动登录弹窗
     */
    private void showAutoLoginDialog() {
        // The fragment may already be detached. In that case no dialog is built and the buttons
        // are shown instead.
        if (getActivity() == null) {
            // 展示默认登录布局
            this.rootView.setVisibility(View.VISIBLE);
            return;
        }

        // The dialog shows the restored userName. Switching account leaves this screen, and
        // auto-login hands the stored credentials to the presenter.
        this.loginDialog = new AccountLoginDialog(getActivity(), ResourceUtils.getResourceId(getActivity(), "OkGame_Dialog_theme", "style"), userName, new AccountLoginDialog.AccountDialogListener() {

            @Override
            public void onSwitchAccount() {
                // 关闭loginDialog 前往SwitchAccountActivity
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }

                // 设置当前是否切换过账号
                AppConfig.accountSwitched = true;

                // accountSwitched has already been set, so any later showAutoLoginDialog skips the
                // dialog and shows the buttons directly.
                Intent switchIntent = new Intent(getActivity(), SwitchAccountActivity.class);
                switchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                switchIntent.putExtra("showPage", 1);

                // The activity is finished right after starting SwitchAccountActivity, with no
                // transition animation.
                getActivity().startActivity(switchIntent);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
            }

            @Override
            public void onAutoLogin() {
                // The restored loginType chooses the presenter call. For PHONE_CODE the stored
                // password field is passed to loadAccountWithCode. For FAST_LOGIN only
                // fastLoginPending is raised; autoLoginEnabled stays false, so this login is not
                // counted. Any other type does nothing.
                switch (loginType) {
                    case PHONE_CODE:        // 手机号登录
                        presenter.loadAccountWithCode(getActivity(), userName, password);
                        break;
                    case ACCOUNT_PWD:       // 帐号密码登录
                        presenter.loadAccount(getActivity(), userName, password);
                        break;
                    case FAST_LOGIN:        // 快速登录
                        fastLoginPending = true;
                        presenter.checkStatus(getActivity());
                        break;
                    default:
                        break;
                }
            }
        });

        // 是否展示自动登录弹窗
        if (!AppConfig.accountSwitched) {
            // Handler 延迟显示弹窗
            new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // The show is delayed by 200 ms on the Handler of the calling thread's Looper.
                    // By then the activity may be gone or finishing, so both are checked. The
                    // dialog is made non-cancelable, so the user must choose one of its actions.
                    if (loginDialog != null && getActivity() != null && !getActivity().isFinishing()) {
                        loginDialog.setCancelable(false);
                        loginDialog.show();
                    }
                    return false;
                }
            }).sendEmptyMessageDelayed(0, 200);

        } else {
            // 展示默认登录布局
            this.rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Ids are resolved by resource name at runtime, so each comparison looks up the id again.
        // Back skips the network check.
        if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_first_back", "id")) {
            // 回退上一个Fragment
            getFragmentManager().popBackStack();
        } else {
            // 检查网络
            if (!AppConfig.networkAvailable) {
                ToastUtils.show(getActivity(), AppConfig.networkErrorMessage);
                return;
            }

            // loginInProgress guards only the fast-game button. It is cleared by the dialog's
            // cancel and by every LoginView callback.
            if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_first_fast_game", "id")) {
                // 快速游戏登录中，忽略重复点击
                if (this.loginInProgress) {
                    Log.i("重复点击登录", " ==== return ");
                    return;
                }

                // 自动登录中不可重复点击
                this.loginInProgress = true;

                // The dialog is non-cancelable. Confirm raises both flags, which is the only path
                // where showLoginResult applies the fast-login counter, and tags the login as
                // FAST_LOGIN.
                DialogUtils.showTipDialog(getActivity(), AppConfig.fastGameTip, new DialogUtils.TipListener() {
                    @Override
                    public void onConfirm() {
                        fastLoginPending = true;
                        autoLoginEnabled = true;

                        // 快速登录
                        presenter.checkStatus(getActivity());

                        // 设置登录方式为快速登录
                        loginType = LoginType.FAST_LOGIN;
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling releases the guard, because no login was started.
                        loginInProgress = false;
                    }
                }, "确定", "取消", false);

            } else if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_first_phone_login", "id")) {
                // 手机号登录

                // AccountPhoneActivity 的展示界面: 2 为手机登录, 3 为账号登录
                Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("showPage", 2);
                getActivity().startActivity(intent);

            } else if (id == ResourceUtils.getResourceId(getActivity(), "k_frg_login_first_account_login", "id")) {
                // 账号登录
                Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("showPage", 3);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // 恢复时启动presenter
    @Override
    public void onResume() {
        super.onResume();

        // start is called without a null check, so a presenter must be attached before the
        // fragment first resumes.
        this.presenter.start();
    }

    // 销毁调用的生命周期方法
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is stopped and the auto-login dialog dismissed, so neither outlives the
        // fragment.
        if (this.presenter != null) {
            this.presenter.stop();
        }

        if (this.loginDialog != null) {
            this.loginDialog.dismiss();
        }
        if (this.loginHelper != null) {
            this.loginHelper = null;
        }

    }

    public void attachPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Handles a successful login. It resolves the shown name, stores the returned password, and
     * then either logs in directly or first asks the user to bind a phone once a login counter
     * reaches its limit.
     */
    @Override
    public void showLoginResult(LoginResponse loginResponse) {
        // 登录成功回调
        this.loginInProgress = false;
        String loginUser;
        // The auto-login dialog is dropped on success, so later dialogs see loginDialog as null.
        if (loginDialog != null && loginDialog.isShowing() && getActivity() != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }

        // The name comes from getUserName if it is non-empty, otherwise from getAccount. If both
        // are empty the method stops after a toast, without navigating, leaving the fragment as it
        // was.
        if (!TextUtils.isEmpty(loginResponse.getUserName())) {
            loginUser = loginResponse.getUserName();
            this.userName = loginUser;
        } else {
            String accountUser = loginResponse.getAccount();
            if (!TextUtils.isEmpty(accountUser)) {
                loginUser = accountUser;
                this.userName = loginUser;
            } else {
                // 无法拿到账号 请重新登录游戏
                ToastUtils.show(getActivity(), "找不到账号，请重新打开游戏或切换其他账号登录");
                return;
            }
        }

        // The password from the response replaces the one restored from storage, and later
        // LoginUser records use this new value.
        this.password = loginResponse.getPassword();

        // Only a fast login started from the fast-game button is counted here; a restored
        // FAST_LOGIN login goes straight in. Non-fast logins are counted separately unless their
        // bind status is 0.
        if (this.loginType == LoginType.FAST_LOGIN && this.fastLoginPending && this.autoLoginEnabled) {
            // 比较的是本次登录前记录的次数
            int loginCount = PrefsUtils.getInt(LApplication.getAppContext(), loginCountKey, 0);
            // The count stored before this login is compared. With maxLoginCount 9, logins one to
            // nine read 0 to 8 and continue. The tenth reads 9, which is 9 or more, so it resets
            // the counter to 0 and shows the bind prompt. The prompt therefore appears every tenth
            // counted login.
            PrefsUtils.putInt(LApplication.getAppContext(), loginCountKey, loginCount + 1);
            if (loginCount >= maxLoginCount) {
                PrefsUtils.putInt(LApplication.getAppContext(), loginCountKey, 0);
                if (getActivity() != null) {
                    this.showBindFastGameDialog(loginResponse, false);
                }
            } else {
                this.loginWithUser(loginResponse);
            }
        } else if (this.loginType == LoginType.FAST_LOGIN) {
            this.loginWithUser(loginResponse);
        } else {
            // A bind status of 0 skips counting entirely, and any other value goes through the
            // accountLoginCountKey counter.
            if (loginResponse.getBindStatus() == 0) {

                this.loginWithUser(loginResponse);

            } else {
                // 比较的是本次登录前记录的次数
                int loginCount = PrefsUtils.getInt(LApplication.getAppContext(), accountLoginCountKey, 0);

                // The count works as in the fast branch. The stored 9 on the tenth counted login
                // resets the counter to 0 and opens showBindPhoneDialog instead of logging in.
                PrefsUtils.putInt(LApplication.getAppContext(), accountLoginCountKey, loginCount + 1);
                if (loginCount >= maxLoginCount) {
                    PrefsUtils.putInt(LApplication.getAppContext(), accountLoginCountKey, 0);

                    if (getActivity() != null) {
                        this.showBindPhoneDialog(loginResponse, false);
                    }
                } else {
                    this.loginWithUser(loginResponse);
                }
            }
        }
    }

    /**
     * 弹窗提示绑定手机号
     */
    private void showBindPhoneDialog(final LoginResponse loginResponse, boolean isCancelable) {
        String tipString = "为了您的账号安全，请尽快绑定您的手机。一旦丢失，概不负责。";

        // Confirm leads to the bind-phone screen, and cancel ("取消") finishes the login normally
        // through loginWithUser. Callers pass false, so the prompt cannot be dismissed any other
        // way.
        DialogUtils.showTipDialog(getActivity(), tipString, new DialogUtils.TipListener() {

            @Override
            public void onConfirm() {
                // 隐藏当前正在显示的对话框
                if (loginDialog != null && loginDialog.isShowing() && getActivity() != null) {
                    loginDialog.dismiss();
                    loginDialog = null;
                }

                // 申请外部存储的读写权限
                PrefsUtils.requestStoragePermission(getActivity(), new PermissionUtils2.PermissionCallback() {
                    // When storage permission is granted, the user is written to both the saved
                    // list and autoLoginObject before the response is forwarded and
                    // BaseAccountActivity opens with showingType 5.
                    @Override
                    public void onGranted() {
                        // 记录登录的用户
                        LoginUser loginUser = new LoginUser(userName, password, loginType);

                        PrefsUtils.saveLoginUser(getActivity(), loginUser);
                        PrefsUtils.putObject(getActivity(), "autoLoginObject", loginUser);

                        // 传递登录的响应数据
                        GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);

                        // 前往绑定手机页面
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showingType", 5);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }

                    // When storage permission is denied, only autoLoginObject is written. That is
                    // the entry loadLoginState reads while the permission is still missing.
                    @Override
                    public void onDenied() {
                        // 记录登录的用户
                        LoginUser loginUser = new LoginUser(userName, password, loginType);

                        PrefsUtils.putObject(getActivity(), "autoLoginObject", loginUser);

                        // 传递登录的响应数据
                        GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);

                        // 前往绑定手机页面
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showingType", 5);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }
                });
            }

            // Declining to bind still completes the login.
            @Override
            public void onCancel() {
                // 直接进入游戏
                loginWithUser(loginResponse);
            }
        },"绑定手机" , "取消" ,isCancelable);
    }

    /**
     * 弹窗提示绑定手机号，取消则快速游戏
     */
    private void showBindFastGameDialog(final LoginResponse loginResponse, boolean isCancelable) {

        String tipString = "为了您的账号安全，请尽快绑定您的手机。一旦丢失，概不负责。";

        // Works the same as showBindPhoneDialog, except that confirm first refreshes userName from
        // the response for FAST_LOGIN, and the cancel button is labelled fast game ("快速游戏").
        DialogUtils.showTipDialog(getActivity(), tipString, new DialogUtils.TipListener() {

            @Override
            public void onConfirm() {

                // 隐藏当前正在显示的对话框
                if (loginDialog != null && loginDialog.isShowing() && getActivity() != null) {
                    loginDialog.dismiss();
                    loginDialog = null;
                }

                // If both the user name and the account are empty, the toast is shown but the flow
                // continues with the previous userName.
                if (loginType == LoginType.FAST_LOGIN) {
                    // 如果是快速登录   更新登录的用户名
                    if (!TextUtils.isEmpty(loginResponse.getUserName())) {
                        userName = loginResponse.getUserName();
                    } else {
                        String accountUser = loginResponse.getAccount();
                        if (!TextUtils.isEmpty(accountUser)) {
                            userName = accountUser;
                        } else {
                            ToastUtils.show(getActivity(), "登录失败，请重新登录");
                        }
                    }
                }
                // 申请外部存储的读写权限
                PrefsUtils.requestStoragePermission(getActivity(), new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // 记录登录的用户
                        LoginUser loginUser = new LoginUser(userName, password, loginType);

                        PrefsUtils.saveLoginUser(getActivity(), loginUser);
                        PrefsUtils.putObject(getActivity(), "autoLoginObject", loginUser);

                        // 传递登录的响应数据
                        GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);

                        // 前往绑定手机页面
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showingType", 5);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }

                    @Override
                    public void onDenied() {
                        // 记录登录的用户
                        LoginUser loginUser = new LoginUser(userName, password, loginType);

                        PrefsUtils.putObject(getActivity(), "autoLoginObject", loginUser);

                        // 传递登录的响应数据
                        GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);

                        // 前往绑定手机页面
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showingType", 5);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }
                });
            }

            // Choosing fast game instead of binding logs in directly.
            @Override
            public void onCancel() {
                // 直接进入游戏
                loginWithUser(loginResponse);
            }
        },"绑定手机" , "快速游戏" ,isCancelable);
    }

    /**
     * 直接登录游戏
     */
    private void loginWithUser(final LoginResponse loginResponse) {

        // Stores the user, greets them, forwards the response and closes the login activity. For
        // FAST_LOGIN the shown name is refreshed from the response first; if both fields are
        // empty, only a toast is shown and the old name is kept.
        if (loginType == LoginType.FAST_LOGIN) {
            // 如果是快速登录   更新登录的用户名
            if (!TextUtils.isEmpty(loginResponse.getUserName())) {
                userName = loginResponse.getUserName();
            } else {
                String accountUser = loginResponse.getAccount();
                if (!TextUtils.isEmpty(accountUser)) {
                    userName = accountUser;
                } else {
                    ToastUtils.show(getActivity(), "登录失败，请重新登录");
                }
            }
        }

        // 申请外部存储的读写权限
        PrefsUtils.requestStoragePermission(getActivity(), new PermissionUtils2.PermissionCallback() {
            // When storage permission is granted, the user goes to both the saved list read by
            // loadLastUser and autoLoginObject, and then the welcome toast, the response forward
            // and finish follow in that order.
            @Override
            public void onGranted() {
                // 记录登录的用户
                LoginUser loginUser = new LoginUser(userName, password, loginType);

                PrefsUtils.saveLoginUser(getActivity(), loginUser);
                PrefsUtils.putObject(getActivity(), "autoLoginObject", loginUser);

                // 登录成功提示
                ToastUtils toast = new ToastUtils(getActivity());
                // The message joins the user name and the greeting, and 0 is passed as the
                // showMessage duration argument.
                toast.showMessage(userName + " , " + "欢迎回来 ", 0);

                // 传递登录的响应数据
                GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);

                // 关闭LoginActivity 进入游戏
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
            }

            // When storage permission is denied, the saved list is left untouched and only
            // autoLoginObject is updated, which keeps the no-permission path of loadLoginState
            // able to restore this user.
            @Override
            public void onDenied() {
                // 记录登录的用户
                LoginUser loginUser = new LoginUser(userName, password, loginType);

                PrefsUtils.putObject(getActivity(), "autoLoginObject", loginUser);

                // 登录成功提示
                ToastUtils toast = new ToastUtils(getActivity());
                toast.showMessage(userName + " , " + "欢迎回来 ", 0);

                GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGIN_DATA, loginResponse);

                // 关闭LoginActivity 进入游戏
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
            }
        });

    }

    /**
     * Handles a failed login. It reports the error and opens the matching login page, prefilled
     * with the name that was tried, so the user can correct it.
     */
    @Override
    public void showError(String error) {
        // 允许再次点击登录
        this.loginInProgress = false;

        // 登录失败 Toast
        ToastUtils.show(getActivity(), error);

        // Only PHONE_CODE opens the phone page (showPage 2). Every other type, including
        // FAST_LOGIN or a null loginType, opens the account page (showPage 3).
        if (this.loginType == LoginType.PHONE_CODE) {
            // 手机登录
            // AccountPhoneActivity 的展示界面: 2 为手机登录, 3 为账号登录
            Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 手机号登录
            intent.putExtra("showPage", 2);

            if (!TextUtils.isEmpty(this.userName)) {
                // 手机号
                intent.putExtra("pass_text", this.userName);
            }
            getActivity().startActivity(intent);
            // The buttons are shown again because an auto-login may have hidden them.
            this.rootView.setVisibility(View.VISIBLE);

            // 隐藏loginDialog
            if (this.loginDialog != null) {
                this.loginDialog.dismiss();
            }
        } else {
            // 账号登录
            Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 账号登录
            intent.putExtra("showPage", 3);

            if (!TextUtils.isEmpty(this.userName)) {
                // 用户名
                intent.putExtra("pass_text", this.userName);
            }
            getActivity().startActivity(intent);
            this.rootView.setVisibility(View.VISIBLE);

            // 隐藏loginDialog
            if (this.loginDialog != null) {
                this.loginDialog.dismiss();
            }
        }
    }

    /**
     * For a fast login, asks the user to sign in by phone instead; otherwise, logs in with the
     * response directly.
     */
    @Override
    public void showUnboundAccount(final LoginResponse loginResponse) {
        this.loginInProgress = false;
        // 快速游戏时 提示手机号已经绑定 需要手机号登录
        this.rootView.setVisibility(View.VISIBLE);

        if (this.loginDialog != null) {
            // hide keeps the dialog instance, so loginDialog stays non-null and is dismissed later
            // in onDestroy.
            this.loginDialog.hide();
        }

        // 快速游戏判断
        if (!this.fastLoginPending) {
            // 非快速游戏，直接登录
            this.rootView.setVisibility(View.GONE);
            // A restored or non-fast login hides the buttons again and completes immediately.
            this.loginWithUser(loginResponse);
        } else {
            // Confirming opens the phone login page, prefilled with the phone from the response
            // when there is one. loginInProgress is already cleared, so fast game can be tapped
            // again.
            DialogUtils.showTwoButtonTip(getActivity(), "您已绑定手机，请使用手机登录", new DialogUtils.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // AccountPhoneActivity 的展示界面: 2 为手机登录
                    Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 手机号登录
                    intent.putExtra("showPage", 2);

                    if (!TextUtils.isEmpty(loginResponse.getPhone())) {
                        // 手机号
                        intent.putExtra("pass_text", loginResponse.getPhone());
                    }
                    getActivity().startActivity(intent);
                }
            }, "确定");
        }
    }

    /**
     * Mirrors showUnboundAccount, but a fast login is sent to the account login page (showPage 3)
     * prefilled with the response's account.
     */
    @Override
    public void showBoundAccount(final LoginResponse loginResponse) {
        this.loginInProgress = false;
        // 快速游戏时 提示账号已经绑定 需要账号登录
        this.rootView.setVisibility(View.VISIBLE);
        if (this.loginDialog != null) {
            this.loginDialog.hide();
        }

        // 快速游戏判断
        if (!this.fastLoginPending) {
            // 非快速游戏，直接登录
            this.rootView.setVisibility(View.GONE);
            this.loginWithUser(loginResponse);
        } else {
            DialogUtils.showTwoButtonTip(getActivity(), "您已绑定账号，请使用账号登录", new DialogUtils.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // AccountPhoneActivity 的展示界面: 3 为账号登录
                    Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 账号登录
                    intent.putExtra("showPage", 3);

                    if (!TextUtils.isEmpty(loginResponse.getAccount())) {
                        // 用户名
                        intent.putExtra("pass_text", loginResponse.getAccount());
                    }
                    getActivity().startActivity(intent);
                }
            }, "确定");
        }
    }
}
