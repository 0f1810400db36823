/*
 * Acts as the SDK's single process-wide entry point. It covers init (network check, a one-time
 * agreement dialog, the phone-state permission, then SdkInitializer), login (update notice,
 * NumberHelper check, account notice, then a login or account-switch page), payment and role
 * reporting with field checks, real-name handling with polling through TimerHelper, and hooks for
 * the game activity's lifecycle. Messages posted to mainHandler run on the main looper and reach
 * the game's listeners there; MSG_LOGIN_DATA carries a LoginResponse into handleLoginResult, which
 * sets AppConfig flags and picks the real-name flow that ends in notifyLoginComplete. State is
 * shared through static AppConfig fields and the static loggedIn flag, and MSG_LOGOUT clears most
 * of it. The lifecycle hooks show and hide the float window, register the shake sensor, query OAID
 * and forward events to the tracking libraries.
 */
package com.EldaLio.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.EldaLio.api.model.AccountCheckResult;
import com.EldaLio.api.model.LoginResponse;
import com.EldaLio.api.model.SdkConfig;
import com.EldaLio.api.model.UpdateInfo;
import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.IPaymentCallback;
import com.EldaLio.common.IPhoneStateCallback;
import com.EldaLio.common.IRealNameCallback;
import com.EldaLio.common.IRealNameCallbackAdapter;
import com.EldaLio.common.IShareCallback;
import com.EldaLio.common.InitListener;
import com.EldaLio.common.LApplication;
import com.EldaLio.common.LoginListener;
import com.EldaLio.common.LoginMessageInfo;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.common.ShakeSensorEventListener;
import com.EldaLio.common.UserApiListenerInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.init.NoticeDialog;
import com.EldaLio.module.init.RoleReporter;
import com.EldaLio.module.init.SdkInitializer;
import com.EldaLio.module.init.UpdateNoticeLogic;
import com.EldaLio.module.login.LoginActivity;
import com.EldaLio.module.login.SwitchAccountActivity;
import com.EldaLio.module.payment.PaymentSubmitter;
import com.EldaLio.module.point.FloatWindowManager;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.OnLineUser;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.AppInfoUtils;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.GameStateReset;
import com.EldaLio.utils.HeartbeatHelper;
import com.EldaLio.utils.LoginSessionStore;
import com.EldaLio.utils.OaidHelper;
import com.EldaLio.utils.PermissionUtils2;
import com.EldaLio.utils.PrefsUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.module.user.share.ShareHelper;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.utils.database.DbManager;
import com.EldaLio.utils.helper.number.NumberHelper;
import com.EldaLio.utils.timer.TimerHelper;
import com.EldaLio.wight.ExitDialog;
import com.EldaLio.wight.dialog.UserAgreementDialog;
import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Entry point of the SDK: init, login, payment, real-name checks and activity lifecycle hooks.
 */

public class GameSdkManager {
    /** When false, init skips the permission check and only starts the agent. */
    private boolean loginDirectly = true;
    /**
     * Message codes read by mainHandler's switch; 0 to 8 are the SDK's own events, 1001 carries a
     * LoginResponse and 1002 a notification string, while MSG_NOOP_4 and MSG_NOOP_5 are accepted
     * and ignored.
     */
    public static final int MSG_INIT_SUCCESS = 0;
    public static final int MSG_INIT_FAIL = 1;
    public static final int MSG_LOGIN_SUCCESS = 2;
    public static final int MSG_LOGIN_FAIL = 3;
    public static final int MSG_NOOP_4 = 4;
    public static final int MSG_NOOP_5 = 5;
    public static final int MSG_LOGOUT = 6;
    public static final int MSG_SHOW_FLOAT = 7;
    public static final int MSG_LOGOUT_NOTICE  =8;
    public static final int MSG_LOGIN_DATA = 1001;
    public static final int MSG_NOTIFY = 1002;
    /**
     * Static so the handler and package classes reach them without an instance: initListener gets
     * the init result, userApiListener the logout notice, and loginListener, replaced each time a
     * login page opens, the login result.
     */
    public static InitListener initListener;
    public static UserApiListenerInfo userApiListener;
    private static LoginListener loginListener;
    /**
     * Taken from the last LoginResponse and passed as the third argument of the three-argument
     * realName callback.
     */
    private int realNameCode;

    /**
     * 0 = verified, 1 = not verified.
     */
    private int realNameStatus = 1;
    /**
     * Starts at 1, is reset to -1 by each handled login and set by notifyRealNameVerified;
     * updateValidPolling starts valid polling for 1 and stops it for 0.
     */
    private int realNameType = 1;

    /**
     * Set by handleLoginResult and cleared by login failure, logout and the logout notice; it
     * gates role reporting, float window display and which login page opens.
     */
    private static boolean loggedIn = false;
    private static boolean welcomePending = false;
    /**
     * Record which purpose currently owns TimerHelper reporting, visitor time polling or valid
     * polling, so the stop paths call stopReporting only when a start happened.
     */
    private boolean timePollingActive = false;
    private boolean validPollingActive = false;

    private static GameSdkManager instance = null;
    /**
     * Replaced by init, login and pay and never cleared here, so dialogs, toasts and timer tasks
     * use whichever activity came last.
     */
    public Activity currentActivity;
    /**
     * Set by MSG_LOGOUT and not cleared in this class; while not logged in it lets the login page
     * switch to SwitchAccountActivity when saved accounts exist.
     */
    private boolean needAccountSwitch;
    /**
     * When null, login skips the update, NumberHelper and account-notice steps and opens the login
     * page at once.
     */
    private SdkConfig sdkConfig = null;
    /**
     * Both are filled by handleLoginResult; notifyLoginComplete does nothing until both are set.
     */
    private LoginMessageInfo loginMessage = null;
    private LoginResponse loginResult = null;

    /**
     * Registered through setAccountActivity so the logout notice can close the account page.
     */
    private BaseAccountActivity accountActivity;
    /**
     * The adapter is stored by checkRealName and the callback by setRealNameCallback; both hear
     * notifyNotRealName and notifyRealNameVerified.
     */
    private IRealNameCallbackAdapter realNameAdapter = null;
    private IRealNameCallback realNameCallback = null;
    /**
     * Static, replaced on each onActivityCreate; onActivityDestroy removes the latest
     * shakeListener from it.
     */
    private static SensorManager sensorManager;
    private ShakeSensorEventListener shakeListener;
    private LoginSessionStore loginSessionStore;
    /**
     * One-shot timer and task for the delayed bind-phone dialog; both are rebuilt on each login
     * success because a cancelled Timer takes no new tasks and a TimerTask cannot be scheduled
     * twice.
     */
    private Timer onlineTimer;
    private OnlineTimeoutTask onlineTimerTask;
    private HeartbeatHelper heartbeatHelper;
    private IPaymentCallback paymentCallback;
    private ShareHelper shareHelper;
    private ExitDialog exitDialog;
    /**
     * Second init listener from setInitCallback; it hears only init success, right after
     * initListener.
     */
    private InitListener initCallback;

    public static GameSdkManager getInstance() {
        // Only logs a stack trace when called off the main thread; does not stop the call.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                throw new Exception("The DemoSDK \u5fc5\u987b\u5728\u4e3b\u7ebf\u7a0b\u8c03\u7528");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Creates the shared manager on first use; the null check is repeated inside the class
        // lock so two first callers do not each build an instance.
        if (instance == null) {
            synchronized (GameSdkManager.class) {
                if (instance == null) {
                    instance = new GameSdkManager();
                }
            }
        }
        return instance;
    }

    // Restarts continuous rendering of the first GLSurfaceView found in the game's content layout.
    private void resumeGameRender(Activity activity) {
        if (null != activity) {
            // Searches one level only: the content view's first child, then that child's direct
            // children if it is a FrameLayout; only the first GLSurfaceView found is switched to
            // continuous rendering and resumed, and one nested deeper is not found.
            FrameLayout container = activity.findViewById(android.R.id.content);
            if (container.getChildCount() > 0) {
                View child = container.getChildAt(0);
                if (child instanceof FrameLayout) {
                    int childCount = ((FrameLayout) child).getChildCount();
                    if (childCount > 0) {
                        for (int i = 0; i < childCount; i++) {
                            if (((FrameLayout) child).getChildAt(i) instanceof GLSurfaceView) {
                                ((GLSurfaceView) ((FrameLayout) child).getChildAt(i)).setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                                ((GLSurfaceView) ((FrameLayout) child).getChildAt(i)).onResume();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Read by showAgreementThenStart only once the agreement has already been shown, so it must be
     * set before init; the disagree choice also sets it to false for the rest of the process.
     */
    public void setLoginDirectly(boolean loginDirectly) {
        this.loginDirectly = loginDirectly;
    }

    /**
     * Bound to the main looper, so each listener call below runs on the UI thread whatever thread
     * posted the message; each case has its own try, so a failing listener is swallowed and the
     * handler keeps working.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_INIT_SUCCESS:
                        // If initListener is null or throws, the catch also skips the render
                        // resume and the initCallback call that follow.
                        try {
                            initListener.initSuccess((String) msg.obj);
                            resumeGameRender(currentActivity);
                            notifyInitSuccess((String) msg.obj);

                        } catch (Exception e) {
                        }

                        break;
                    case MSG_INIT_FAIL:
                        try {
                            initListener.fail((String) msg.obj);
                        } catch (Exception e) {
                        }

                        break;
                    case MSG_LOGIN_SUCCESS:
                        // The game hears success first; then an unverified visitor gets the
                        // reminder armed, with any earlier timer and task cancelled and replaced
                        // so repeated successes leave one pending reminder.
                        try {
                            loginListener.loginSuccess(msg.obj);
                            AppConfig.loginFinished = true;
                            if (AppConfig.visitorAllowed && !AppConfig.realNameVerified) {
                                if (onlineTimer != null) {
                                    onlineTimer.cancel();
                                    onlineTimer = null;
                                }
                                if (onlineTimerTask != null) {
                                    onlineTimerTask.cancel();
                                    onlineTimerTask = null;
                                }
                                if (onlineTimer == null || onlineTimerTask == null) {
                                    onlineTimer = new Timer();
                                    onlineTimerTask = new OnlineTimeoutTask();
                                }
                                // Bind-phone reminder after three minutes
                                onlineTimer.schedule(onlineTimerTask, 180000L);
                            }
                        } catch (Exception e) {
                        }

                        break;
                    case MSG_LOGIN_FAIL:
                        try {
                            // Login state is cleared before the game is told, so a listener that
                            // starts a new login sees loggedIn false and no stored user.
                            loggedIn = false;
                            AppConfig.loginFinished = false;
                            UserManager.getInstance().cleanUser();
                            loginListener.fail((String) msg.obj);
                            OnLineUser.getInstance().resetAlreadySave();
                        } catch (Exception e) {
                        }
                        break;
                    case MSG_NOOP_4:
                        break;
                    case MSG_NOOP_5:
                        break;
                    case MSG_LOGOUT:
                        try {
                            // Clears the session notice and the role fields that submitExtraData
                            // stored for enterServer, before the logout work below.
                            AppConfig.sessionNoticeShown=false;
                            AppConfig.sessionNoticeRead=false;
                            AppConfig.sessionNotice="";
                            AppConfig.sessionUserCode="";
                            AppConfig.sessionUserName="";
                            AppConfig.roleId="";
                            AppConfig.roleName="";
                            AppConfig.serverId="";
                            AppConfig.serverName="";
                            AppConfig.roleLevel="";
                            AppConfig.hasEnteredServer=false;
                            // runOnUiThread runs the block at once when already on the UI thread,
                            // which this handler is, so both branches do the same work in the same
                            // order; the else branch covers a null currentActivity.
                            if (currentActivity != null) {
                                currentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppConfig.loggedOut = true;
                                        AppConfig.loginFinished = false;
                                        loggedIn = false;
                                        // Makes the next login offer the account switch page when
                                        // saved accounts exist.
                                        needAccountSwitch = true;
                                        UserManager.getInstance().cleanUser();
                                        if (null != userApiListener) {
                                            userApiListener.onLogout(msg.obj);
                                        }
                                        OnLineUser.getInstance().resetAlreadySave();
                                        // Cancels the bind-phone reminder and stops any
                                        // TimerHelper polling for the logged-out user.
                                        stopPollingTasks();

                                    }
                                });
                            } else {
                                AppConfig.loggedOut = true;
                                AppConfig.loginFinished = false;
                                loggedIn = false;
                                needAccountSwitch = true;
                                UserManager.getInstance().cleanUser();
                                if (null != userApiListener) {
                                    userApiListener.onLogout(msg.obj);
                                }
                                OnLineUser.getInstance().resetAlreadySave();
                                stopPollingTasks();
                            }
                        } catch (Exception e) {
                        }

                        break;
                    case MSG_LOGIN_DATA:
                        // Only LoginResponse payloads are handled; any other object is dropped
                        // without notice.
                        if (msg.obj instanceof LoginResponse) {
                            handleLoginResult((LoginResponse) msg.obj);
                        }
                        break;
                    // handleNotify has an empty body, so these messages have no effect.
                    case MSG_NOTIFY:
                        handleNotify((String) msg.obj);
                        break;
                    case MSG_SHOW_FLOAT:
                        // Shown only while logged in, with no exit dialog open and no hide-float
                        // view on screen; showing it also resets hideFloatConfirmed to false.
                        if (loggedIn) {
                            if (exitDialog == null || !exitDialog.isShowing()) {
                                if (!DialogUtils.isHideFloatShowing()) {
                                    AppConfig.floatEnabled = true;
                                    FloatWindowManager.getInstance().showFloat();
                                    DialogUtils.hideFloatConfirmed = false;
                                }
                            }
                        }
                        break;
                    case MSG_LOGOUT_NOTICE:
                        // Tears down the SDK's UI and shows the message, then queues MSG_LOGOUT;
                        // the logout work runs later as its own message, and loggedIn is cleared
                        // now so anything running in between sees a logged-out state.
                        FloatWindowManager.getInstance().hideFloat();
                        DialogUtils.dismissFloatMenu();
                        if (accountActivity!=null){
                            accountActivity.dismissCurrentActivity();
                        }
                        ToastUtils.showToast(currentActivity, (String) msg.obj);
                        sendMessageWithData(MSG_LOGOUT,"logout");
                        loggedIn = false;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public void sendMessage(int type) {
        // obtainMessage takes a message from the shared pool instead of allocating one.
        Message msg = mainHandler.obtainMessage();
        msg.what = type;
        mainHandler.sendMessage(msg);
    }

    public void sendMessageWithData(int type, Object data) {
        Message msg = mainHandler.obtainMessage();
        msg.what = type;
        msg.obj = data;
        mainHandler.sendMessage(msg);
    }

    /**
     * time is an absolute uptime in milliseconds, as Handler.sendMessageAtTime expects, not a
     * delay; a value already past, such as 1000 on a device up for an hour, is delivered at once.
     * The int is widened to long.
     */
    public void sendMessageAtTime(int type, Object data, int time) {
        Message msg = mainHandler.obtainMessage();
        msg.what = type;
        msg.obj = data;
        mainHandler.sendMessageAtTime(msg, time);
    }

    /**
     * Initializes the SDK; without a network connection a dialog offers the settings page or a retry.
     */
    public void initWithNetworkCheck(final Context context, final String gameId, final String gameKey, final InitListener listener) {
        // The activity and listener are stored before the network check so the retry path and
        // later handler messages use them; context must be an Activity or the cast throws
        // ClassCastException.
        currentActivity=(Activity)context;
        initListener=listener;
        boolean networkAvailable = AppInfoUtils.isNetworkAvailable(context.getApplicationContext());
        if (!networkAvailable) {
            DialogUtils.showTipDialogDismissOnConfirm(
                    currentActivity,
                    "\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e",
                    new DialogUtils.TipListener() {
                        @Override
                        public void onConfirm() {
                            // The network type string picks the settings page: one containing WIFI
                            // opens Wi-Fi settings, anything else the data roaming page; only the
                            // other button reruns the check.
                            if (AppInfoUtils.getNetworkType(context).contains("WIFI")) {
                                currentActivity.startActivity(new Intent(
                                        "android.settings.WIFI_SETTINGS"));

                            } else {
                                currentActivity.startActivity(new Intent(
                                        "android.settings.DATA_ROAMING_SETTINGS"));
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Retry reruns the whole method with the same arguments, so each
                            // offline retry shows a fresh dialog.
                            initWithNetworkCheck(context, gameId, gameKey, listener);
                        }
                    },
                    "\u8bbe\u7f6e", "\u91cd\u8bd5", false, false);
        } else {
            // A new SdkInitializer per call, passed on through the agreement and permission steps.
            SdkInitializer sdkInitializer=new SdkInitializer(context,gameId,gameKey);
            showAgreementThenStart( currentActivity, sdkInitializer);
        }
    }

    private void showAgreementThenStart(Activity activity, SdkInitializer sdkInitializer){
        // The HadShowInfoAgree preference makes the agreement dialog show once per install, since
        // both choices write true. Agree runs the full init; disagree runs only initAgent and sets
        // loginDirectly to false, which is not saved. Later launches follow loginDirectly, true by
        // default, so they run the full init unless setLoginDirectly(false) was called.
        boolean hasShowUserInfo = PrefsUtils.getBoolean(activity, "HadShowInfoAgree", false);
        if (!hasShowUserInfo){
            new UserAgreementDialog(activity, new UserAgreementDialog.AgreementClickAdapter() {
                @Override
                public void onAgree(View view) {
                    PrefsUtils.putBoolean(activity, "HadShowInfoAgree", Boolean.valueOf(true));
                    checkPermissionsThenStart( sdkInitializer);
                }
                @Override
                public void onDisagree(View view) {
                    PrefsUtils.putBoolean(activity, "HadShowInfoAgree", Boolean.valueOf(true));
                    onInitTaskDone(sdkInitializer);
                    loginDirectly=false;
                }
            }).show();
        }else if(loginDirectly){
            checkPermissionsThenStart(sdkInitializer);
        }else {
            onInitTaskDone(sdkInitializer);
        }
    }

    /**
     * Partial start for when the full init is skipped: only the agent part of SdkInitializer runs,
     * then the launch report.
     */
    private void onInitTaskDone(SdkInitializer sdkInitializer){
        sdkInitializer.initAgent();
        reportLaunchApp();
    }

    private void checkPermissionsThenStart(SdkInitializer sdkInitializer) {
        // When PermissionUtils2 says a request is needed, READ_PHONE_STATE is requested only if
        // not already held; init runs whether it is granted or denied, so the permission never
        // blocks startup.
        if(PermissionUtils2.needRequestPermission(currentActivity)){
            if (PermissionUtils2.isPhoneStateGranted(getInstance().currentActivity)) {
                sdkInitializer.init();
            } else {
                if (!PermissionUtils2.hasPermission(currentActivity, "android.permission.READ_PHONE_STATE")) {
                    PermissionUtils2.requestPermission(currentActivity, "android.permission.READ_PHONE_STATE", new PermissionUtils2.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            reportLaunchApp();
                            sdkInitializer.init();
                        }

                        @Override
                        public void onDenied() {
                            reportLaunchApp();
                            sdkInitializer.init();
                        }
                    });

                } else {
                    sdkInitializer.init();
                    reportLaunchApp();
                }
            }
        }else {
            sdkInitializer.init();
            reportLaunchApp();
        }
    }

    /**
     * Reports the app launch to GismSDK when that channel is enabled.
     */
    private void reportLaunchApp() {
            Log.i("GismSDK-TAG", "activeUcLaunchApp: call ... status is open :" + AppConfig.gismEnabled);
            if (AppConfig.gismEnabled) {
                Log.i("GismSDK-TAG", " GismSDK.onLaunchApp() is call ...");
                GismSDK.onLaunchApp();
            }
    }

    /**
     * Short form of initWithNetworkCheck that takes the game id and version name from AppConfig;
     * the version name is passed in the gameKey position.
     */
    public void init(Context context, InitListener listener) {
        currentActivity=(Activity)context;
        initListener=listener;
        initWithNetworkCheck(context, AppConfig.gameId, AppConfig.versionName, listener);
    }

    public void notifyInitSuccess(String openedState) {
        // Called from the MSG_INIT_SUCCESS case after initListener; does nothing when no second
        // listener was set.
        if (null != initCallback) {
            initCallback.initSuccess(openedState);
        }
    }

    public void setInitCallback(InitListener listener) {
        // A null listener is ignored, so once set the callback cannot be cleared through this
        // method.
        if (null != listener) {
            this.initCallback = listener;
        }
    }

    public void login(final Activity activity, final LoginListener loginListener) {
          // Every login passes through loginWithConfig's chain of checks before a page opens.
          loginWithConfig(activity, loginListener);
    }

    private void startLoginActivity(Activity activity, LoginListener loginListener) {
        // Records the activity and listener for the handler, then picks the page: logged in gives
        // LoginActivity; not logged in after a logout, with saved accounts, gives
        // SwitchAccountActivity on page 1; otherwise LoginActivity. LoginStartRunnable repeats
        // this choice, so the two must change together.
        try {
            currentActivity = activity;
            GameSdkManager.loginListener = loginListener;
            Intent loginIntent;

            if (loggedIn) {
                loginIntent = new Intent(activity, LoginActivity.class);
            } else {
                if (needAccountSwitch) {
                    // After a logout, open the account switch page when saved accounts exist
                    List<LoginUser> userList = PrefsUtils.getLoginUsers();
                    if (null != userList && userList.size() > 0) {
                        loginIntent = new Intent(activity, SwitchAccountActivity.class);
                        loginIntent.putExtra("showPage", 1);
                    } else {
                        loginIntent = new Intent(activity, LoginActivity.class);
                    }
                } else {
                    loginIntent = new Intent(activity, LoginActivity.class);
                }

            }
            // loginFinished is cleared before the page opens and set again only by the next
            // login-success message; overridePendingTransition(0, 0) removes the open animation.
            AppConfig.loginFinished = false;
            activity.startActivity(loginIntent);
            activity.overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-level accessors that let LoginStartRunnable and the dialog listeners reach this
     * class's private login state.
     */
    static void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    static boolean isLoggedIn() {
        return loggedIn;
    }

    static boolean isNeedAccountSwitch(GameSdkManager manager) {
        return manager.needAccountSwitch;
    }

    /**
     * Opens the real-name page; with notAllowClose set the page cannot be closed.
     */
    static void showRealNameStep(GameSdkManager manager, Activity activity, boolean notAllowClose) {
        // Uses the same showingType 9 as every real-name entry in this class; the manager argument
        // is not read.
        Intent intent = new Intent(activity, BaseAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showingType", 9);
        intent.putExtra("notAllowClose", notAllowClose);
        activity.startActivity(intent);
    }

    private void loginWithConfig(Activity activity,LoginListener loginListener) {
        // With no config the chain is skipped. An empty or "0" update value goes straight to the
        // NumberHelper step; any other value, for example "1", shows UpdateNoticeLogic first, and
        // a result other than "success" ends the chain with no login page opened.
        if (null == sdkConfig) {
            startLoginActivity(activity, loginListener);
        } else {
            UpdateInfo updateInfo = sdkConfig.getUpdateInfo();
            String isUpdate = updateInfo.getUpdate();
            if (TextUtils.isEmpty(isUpdate)) {
                checkNumberRequireThenLogin(activity, loginListener);
            } else {
                if (isUpdate.equals("0")) {
                    checkNumberRequireThenLogin(activity, loginListener);
                } else {
                    // Login continues only after the update notice reports success
                    new UpdateNoticeLogic(activity).handleResponse(updateInfo, new UpdateNoticeLogic.UpdateCallback() {
                        @Override
                        public void onResult(String resultStatus) {
                            if (resultStatus != null && "success".equals(resultStatus)) {
                                checkNumberRequireThenLogin(activity, loginListener);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * The minor-policy notices first (NumberHelper); LoginCheckResultCallback then goes on to
     * checkAccountThenLogin.
     */
    private void checkNumberRequireThenLogin(Activity activity, LoginListener loginListener) {
        NumberHelper.getInstance().fetchNumberRequire(activity, new LoginCheckResultCallback(this, activity, loginListener));
    }

    final void checkAccountThenLogin(Activity activity, LoginListener loginListener) {
        // Last check before the page: an account-check result with code 0 shows its notice and
        // opens login only on "success"; a missing result or any other code opens login at once.
        // It reads sdkConfig without a null check, and is reached only through loginWithConfig's
        // non-null branch.
        AccountCheckResult checkResult = sdkConfig.getAccountCheckResult();
        if (null != checkResult && checkResult.getCode() == 0) {
            NoticeDialog noticeDialog = new NoticeDialog(activity);
            noticeDialog.showNotice(checkResult.getNotice(), new NoticeDialog.NoticeListener() {
                @Override
                public void onResult(String resultStatus) {
                    if (resultStatus != null && "success".equals(resultStatus)) {
                        startLoginActivity(activity, loginListener);
                    }
                }
            });
        } else {
            startLoginActivity(activity, loginListener);
        }
    }

    public void setSdkConfig(SdkConfig config) {
        // Kept for every later login; passing null turns the checks in loginWithConfig off.
        this.sdkConfig = config;
    }

    public void setAccountActivity(BaseAccountActivity activity) {
        this.accountActivity = activity;
    }

    public void pay(final Activity context, final PaymentInfo info) {
        // Order of checks: null info, missing fields, then the real-name gate; only when all pass
        // does PaymentSubmitter start. A user who must verify but has not is sent to the closable
        // real-name page instead of paying.
        currentActivity = context;
        if (null == info) {
            ToastUtils.showToast(context, "\u5145\u503c\u63a5\u53e3 PaymentInfo \u5bf9\u8c61\u4e0d\u80fd\u4e3anull ");
            return;
        }
        // validatePaymentInfo returns true to stop, having already shown its own dialog.
        if (validatePaymentInfo(context, info)) {
            return;
        }

        if (AppConfig.realNameRequired && !AppConfig.realNameVerified) {
            ToastUtils.showToast(context, "\u8bf7\u5148\u8fdb\u884c\u5b9e\u540d\u8ba4\u8bc1");
            Intent intent = new Intent(context, BaseAccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showingType", 9);
            intent.putExtra("notAllowClose", false);
            context.startActivity(intent);
            return;
        }
        PaymentSubmitter paymentSubmitter = new PaymentSubmitter(context);
        paymentSubmitter.startPayment(context, info);
    }

    private boolean validatePaymentInfo(Activity context, PaymentInfo info) {
        // Adds one line per empty field and returns true when the payment must stop. Balance
        // decides directly: empty Balance stops the call even if everything else is set; with
        // Balance set, the result is whether any earlier field was empty. Example: RoleId and Vip
        // empty, Balance "10" gives hasMissing true, result true and a dialog listing two fields;
        // every field set gives false and no dialog.
        StringBuffer stringBuffer = new StringBuffer();
        boolean isInterrupt = true;
        boolean hasMissing = false;
        stringBuffer.append("\u5145\u503c\u63a5\u53e3\u53c2\u6570\u7f3a\u5931:\n ");
        if (TextUtils.isEmpty(info.getUserCode())) {
            stringBuffer.append("\u8bf7\u4f20\u5165\u7528\u6237ID(UserCode)");
            stringBuffer.append("\n");
            hasMissing=true;
        }

        if (TextUtils.isEmpty(info.getRoleId())) {
            stringBuffer.append("\u8bf7\u4f20\u5165\u89d2\u8272id(RoleId)");
            stringBuffer.append("\n");
            hasMissing=true;
        }

        if (TextUtils.isEmpty(info.getRoleName())) {
            stringBuffer.append("\u8bf7\u4f20\u5165\u89d2\u8272\u540d(RoleName)");
            stringBuffer.append("\n");
            hasMissing=true;
        }

        if (TextUtils.isEmpty(info.getServerId())) {
            stringBuffer.append("\u8bf7\u4f20\u5165\u533a\u670did(ServerId)");
            stringBuffer.append("\n");
            hasMissing=true;
        }

        if (TextUtils.isEmpty(info.getServerName())) {
            stringBuffer.append("\u8bf7\u4f20\u5165\u533a\u670d\u540d\u79f0(ServerName)");
            stringBuffer.append("\n");
            hasMissing=true;
        }

        if (TextUtils.isEmpty(info.getLevel())) {
            stringBuffer.append("\u8bf7\u4f20\u5165\u89d2\u8272\u7b49\u7ea7(Level),\u65e0\u5219\u4f20\u5165\u9ed8\u8ba4\u503c 0");
            stringBuffer.append("\n");
            hasMissing=true;
        }

        if (TextUtils.isEmpty(info.getVip())) {
            stringBuffer.append("\u8bf7\u4f20\u5165vip\u7b49\u7ea7(Vip),\u65e0\u5219\u4f20\u5165\u9ed8\u8ba4\u503c 0");
            stringBuffer.append("\n");
            hasMissing=true;
        }

        if (TextUtils.isEmpty(info.getCurrency())) {
            stringBuffer.append("\u8bf7\u4f20\u5165\u5143\u5b9d\u4f59\u989d(Currency),\u65e0\u5219\u4f20\u5165\u9ed8\u8ba4\u503c 0");
            stringBuffer.append("\n");
            hasMissing=true;
        }

        if (TextUtils.isEmpty(info.getBalance())) {
            stringBuffer.append("\u8bf7\u4f20\u5165\u6e38\u620f\u5e01\u4f59\u989d(Balance),\u65e0\u5219\u4f20\u5165\u9ed8\u8ba4\u503c 0");
            stringBuffer.append("\n");
        } else {
            isInterrupt=hasMissing;
        }
        if (isInterrupt && !TextUtils.isEmpty(stringBuffer.toString())) {
            stringBuffer.append("\u8bf7\u8865\u5168\u53c2\u6570\u540e\u91cd\u8bd5");
            DialogUtils.showTwoButtonTip(context, stringBuffer.toString(), null, "\u786e\u5b9a");
        }
        return isInterrupt;
    }

    /**
     * Shows the exit dialog; the float window is hidden while it is open.
     */
    public void exit(final Activity activity, final ExitListener listener) {
        // Skipped when hideFloatConfirmed is set, the same rule the pause and stop hooks follow.
        if (!DialogUtils.hideFloatConfirmed) {
            FloatWindowManager.getInstance().hideFloat();
        }

        // The dialog captures this call's activity and ExitListener. onDismiss nulls the field, so
        // each exit() after a dismissal builds a new dialog with the current arguments, while a
        // call during showing reuses the open one.
        if (exitDialog == null) {
            exitDialog = new ExitDialog(activity, ResourceUtils.getResourceId(activity, "OkGame_Dialog_theme", "style"), new ExitDialog.OnExitButtonListener() {
                @Override
                public void onButtonClick(View v) {
                    try {
                        // Buttons are told apart by resource ids looked up by name at click time;
                        // a click on any other view only dismisses the dialog.
                        if (v.getId() == ResourceUtils.getResourceId(activity, "dialog_exit", "id")) {
                            // Before the game hears exit, the analytics user id is cleared when
                            // that logging is enabled, polling and the reminder stop, and online
                            // reporting shuts down.
                            if (AppConfig.appLogEnabled) {
                                AppLog.setUserUniqueID(null);
                            }
                            stopPollingTasks();
                            OnLineUser.getInstance().shutDown();
                            listener.ExitSuccess("exit");
                        } else if (v.getId() == ResourceUtils.getResourceId(activity, "dialog_cancel", "id")) {
                            listener.fail("fail");
                            if (loggedIn) {
                                if (!DialogUtils.hideFloatConfirmed) {
                                    FloatWindowManager.getInstance().showFloat();
                                }
                            }
                        }
                        // Dismiss runs after either button; its listener then shows the float
                        // window again for a logged-in user.
                        exitDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (loggedIn) {
                        if (!DialogUtils.hideFloatConfirmed) {
                            FloatWindowManager.getInstance().showFloat();
                        }
                    }
                    exitDialog = null;
                }
            });
        }

        // Shown only for a present, non-finishing activity; otherwise the built dialog stays
        // unshown and the next call reuses it.
        if (null != activity && !activity.isFinishing()) {
            exitDialog.show();
        }
    }




    public void setUserApiListener(UserApiListenerInfo userListener) {
          // This listener is the one MSG_LOGOUT calls with the message object.
          userApiListener = userListener;
    }

    /**
     * Reports role data; only done while logged in, and key scenes are validated first.
     */
    public void submitExtraData(Activity context, ExtraDataInfo info) {
        // A null context makes the whole call do nothing.
        if (null != context) {
            if (null == info) {
                ToastUtils.showToast(context, "\u73a9\u5bb6\u4fe1\u606f\u63a5\u53e3 ExtraDataInfo \u5bf9\u8c61\u4e0d\u80fd\u4e3anull ");
                return;
            }
            // Reports made before login are dropped silently.
            if (!loggedIn) {
                return;
            }
            if (TextUtils.isEmpty(info.getScene_Id())) {
                DialogUtils.showTwoButtonTip(context, "\u73a9\u5bb6\u4fe1\u606f\u63a5\u53e3\u672a\u4f20\u5165 scene_id\uff0c\u8bf7\u786e\u4fdd\u4f20\u5165\u6b63\u786e\u7684\u573a\u666f\u3002", null, "\u786e\u5b9a");
                return;
            } else {
                // Only the enterServer, createRole and levelUp scenes are checked field by field;
                // any other non-empty scene id is reported as given.
                boolean needValidate = info.getScene_Id().equals("enterServer")
                        || info.getScene_Id().equals("createRole")
                        || info.getScene_Id().equals("levelUp");
                if (needValidate && validateExtraData(context, info)) {
                    return;
                }
            }
            // An empty power value is reported as "0".
            if (TextUtils.isEmpty(info.getPower())) {
                info.setPower("0");
            }
            RoleReporter roleReporter = new RoleReporter();
            roleReporter.reportEvent(context, info);
            // The role that entered the server is kept for the user centre and the rebate centre.
            if (info.getScene_Id().equals("enterServer")) {
                AppConfig.hasEnteredServer = true;
                AppConfig.roleId = info.getRoleId();
                AppConfig.roleName = info.getRoleName();
                AppConfig.serverId = info.getServerId();
                AppConfig.serverName = info.getServerName();
                AppConfig.roleLevel = info.getLevel();
            }
            // Saving the online role needs a positive onlineReportInterval; the user name comes
            // from UserManager's current user.
            if (info.getScene_Id().equals("enterServer") && AppConfig.onlineReportInterval > 0) {
                OnLineUser.getInstance().setContext(context);
                OnLineUser.getInstance().saveOnLineRoleInfo(info.getServerId(),info.getServerName(), info.getRoleId(), info.getRoleName(), UserManager.getInstance().getUser().getUserName());
            }
        }


    }

    private boolean validateExtraData(Activity context, ExtraDataInfo info) {
        // Same rule as validatePaymentInfo, with an extra Scene_Id line: empty Balance alone
        // returns true, and with Balance set the result is whether any other field was empty.
        // Example: only UserCode empty and Balance "0" gives true and a dialog with one field
        // line.
        StringBuffer stringBuffer = new StringBuffer();
        boolean isInterrupt = true;
        boolean hasMissing = false;
        stringBuffer.append("\u73a9\u5bb6\u4fe1\u606f\u63a5\u53e3\u53c2\u6570\u7f3a\u5931:\n");
        if (TextUtils.isEmpty(info.getUserCode())) {
            stringBuffer.append("\u8bf7\u4f20\u5165\u7528\u6237ID(UserCode)");
            stringBuffer.append("\n");
            hasMissing = true;

        }

        if (TextUtils.isEmpty(info.getScene_Id())) {
            stringBuffer.append("\u8bf7\u4f20\u5165\u573a\u666fid(Scene_Id)");
            stringBuffer.append("\n");
            hasMissing = true;
        }

        if (TextUtils.isEmpty(info.getRoleId())) {
            stringBuffer.append("\u8bf7\u4f20\u5165\u89d2\u8272id(RoleId)");
            stringBuffer.append("\n");
            hasMissing = true;
        }

        if (TextUtils.isEmpty(info.getRoleName())) {
            stringBuffer.append("\u8bf7\u4f20\u5165\u89d2\u8272\u540d(RoleName)");
            stringBuffer.append("\n");
            hasMissing = true;
        }

        if (TextUtils.isEmpty(info.getServerId())) {
            stringBuffer.append("\u8bf7\u4f20\u5165\u533a\u670did(ServerId)");
            stringBuffer.append("\n");
            hasMissing = true;
        }

        if (TextUtils.isEmpty(info.getServerName())) {
            stringBuffer.append("\u8bf7\u4f20\u5165\u533a\u670d\u540d\u79f0(ServerName)");
            stringBuffer.append("\n");
            hasMissing = true;
        }

        if (TextUtils.isEmpty(info.getLevel())) {
            stringBuffer.append("\u8bf7\u4f20\u5165\u89d2\u8272\u7b49\u7ea7(Level),\u65e0\u5219\u4f20\u5165\u9ed8\u8ba4\u503c 0");
            stringBuffer.append("\n");
            hasMissing = true;
        }

        if (TextUtils.isEmpty(info.getVip())) {
            stringBuffer.append("\u8bf7\u4f20\u5165vip\u7b49\u7ea7(Vip),\u65e0\u5219\u4f20\u5165\u9ed8\u8ba4\u503c 0");
            stringBuffer.append("\n");
            hasMissing = true;
        }

        if (TextUtils.isEmpty(info.getCurrency())) {
            stringBuffer.append("\u8bf7\u4f20\u5165\u5143\u5b9d\u4f59\u989d(Currency),\u65e0\u5219\u4f20\u5165\u9ed8\u8ba4\u503c 0");
            stringBuffer.append("\n");
            hasMissing = true;
        }

        if (TextUtils.isEmpty(info.getBalance())) {
            stringBuffer.append("\u8bf7\u4f20\u5165\u6e38\u620f\u5e01\u4f59\u989d(Balance),\u65e0\u5219\u4f20\u5165\u9ed8\u8ba4\u503c 0");
            stringBuffer.append("\n");
        } else {
            isInterrupt = hasMissing;
        }

        if (isInterrupt && !TextUtils.isEmpty(stringBuffer.toString())) {
            stringBuffer.append("\u8bf7\u8865\u5168\u53c2\u6570\u540e\u91cd\u8bd5");
            DialogUtils.showTwoButtonTip(context, stringBuffer.toString(), null, "\u786e\u5b9a");
        }
        return isInterrupt;
    }


    public void resetOnlineSave() {
        OnLineUser.getInstance().resetAlreadySave();
    }

    public void setWelcomePending(boolean display) {
        // Arms the overlay for the next showWelcome call, which onActivityCreate makes.
        welcomePending = display;
    }

    public void showWelcome(final Activity context) {
        // Adds the inflated layout on top of the decor view for 3 seconds and clears
        // welcomePending, so one request shows it once. The empty click listener makes the overlay
        // clickable, so taps stop there instead of reaching the game underneath.
        if (welcomePending) {
            final ViewGroup group = (ViewGroup) context.getWindow().getDecorView();
            final ViewGroup welComeView = (ViewGroup) context.getLayoutInflater().inflate(ResourceUtils.getResourceId(context, "l_wecome", "layout"), null);
            group.addView(welComeView);
            welComeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            // Constant-alpha animation used only as a 3 second timer for removing the view
            AlphaAnimation welcomeTimer = new AlphaAnimation(1.0f, 1.0f);
            welcomeTimer.setDuration(3000L);
            welcomeTimer.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    welComeView.clearAnimation();
                    group.removeView(welComeView);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            welComeView.startAnimation(welcomeTimer);
            welcomePending = false;
        }
    }

    public String getOkAgent(Activity activity) {
        return AppInfoUtils.getMetaData(activity, "okAgent");
    }

    public String getConfigParam(Activity activity, String paramKey) {
        // An empty key shows a toast and returns an empty string; otherwise the value comes back
        // from AppInfoUtils.getMetaData as is.
        String paramValue = "";
        if (TextUtils.isEmpty(paramKey)) {
            ToastUtils.showToast(activity, "\u8bf7\u4f20\u5165\u8981\u83b7\u53d6\u7684\u53c2\u6570\u540d");
        } else {
            paramValue = AppInfoUtils.getMetaData(activity, paramKey);
        }
        return paramValue;
    }

    public String getSdkVersion() {
        // Falls back to "7.0" when no okSdkVersion value is found.
        String versionName = AppInfoUtils.getMetaData(LApplication.getAppContext(), "okSdkVersion");
        if (TextUtils.isEmpty(versionName)) {
            versionName = "7.0";
        }
        return versionName;
    }

    public boolean isLogin2() {
        // Reads the state from UserManager's current user, not from the loggedIn flag this class
        // keeps.
        LoginUser user = UserManager.getInstance().getUser();
        return user.isLogin() ? true : false;
    }

    /**
     * Runs on the Timer's background thread, so it moves to the UI thread before building the
     * dialog; if the activity is gone or finishing the reminder is dropped. Confirm opens
     * BaseAccountActivity with showingType 5; cancel does nothing.
     */
    private class OnlineTimeoutTask extends TimerTask {

        @Override
        public void run() {
            if (null != currentActivity && !currentActivity.isFinishing()) {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showTipDialog(currentActivity, "\u4e3a\u4e86\u60a8\u7684\u8d26\u53f7\u5b89\u5168\uff0c\u8bf7\u5c3d\u5feb\u7ed1\u5b9a\u60a8\u7684\u624b\u673a\u3002\u4e00\u65e6\u4e22\u5931\uff0c\u6982\u4e0d\u8d1f\u8d23\u3002",
                                new DialogUtils.TipListener() {
                                    @Override
                                    public void onConfirm() {
                                        Intent intent = new Intent(currentActivity, BaseAccountActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("showingType", 5);
                                        currentActivity.startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }, "\u7ed1\u5b9a\u624b\u673a", "\u53d6\u6d88", true);
                    }
                });
            }
        }
    }

    /**
     * These setters only store values; unlike notifyRealNameVerified and notifyNotRealName they
     * fire no callbacks and leave polling as it is.
     */
    public void setRealNameCode(int code) {
        realNameCode = code;
    }

    public void setRealNameStatus(int status) {
        realNameStatus = status;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameType(int type) {
        realNameType = type;
    }

    public int getRealNameType() {
        return realNameType;
    }

    public void notifyNotRealName() {
        // Marks the user unverified, tells both callback kinds with the current uid, then starts
        // visitor time polling when its conditions hold.
        realNameStatus = 1;
        if (null != realNameCallback) {
            realNameCallback.notRealName(UserManager.getInstance().getUser().getUid());
        }
        if (null != realNameAdapter) {
            realNameAdapter.notRealName(UserManager.getInstance().getUser().getUid());
        }
        startTimePolling();
    }

    private void startTimePolling() {
        // Starts TimerHelper reporting at pollingInterval only for a visitor under a real-name
        // requirement, and only once; timePollingActive blocks a second start until a stop path
        // clears it.
        if (AppConfig.pollingInterval > 0 && AppConfig.realNameRequired && AppConfig.visitorAllowed &&
                !timePollingActive) {
            Log.i("polling ....", "callVisitorPolling ");
            TimerHelper.startReporting(AppConfig.pollingInterval);
            timePollingActive = true;
        }
    }

    private void stopPollingTasks() {
        // Cancels the reminder and stops TimerHelper for each polling flag that is set, clearing
        // it; with neither flag set TimerHelper is not touched. The timer fields stay non-null,
        // and the login-success case replaces them.
        if (onlineTimerTask != null) {
            onlineTimerTask.cancel();
        }
        if (onlineTimer != null) {
            onlineTimer.cancel();
        }
        if (validPollingActive) {
            validPollingActive = false;
            TimerHelper.stopReporting();
        }
        if (timePollingActive) {
            timePollingActive = false;
            TimerHelper.stopReporting();
        }
    }

    public void notifyRealNameVerified(int type) {
        // realNameCallback hears the result before polling is switched; the adapter hears both
        // realName forms after, the three-argument one with realNameCode from the login.
        realNameStatus = 0;
        realNameType = type;
        if (null != realNameCallback) {
            realNameCallback.realName(UserManager.getInstance().getUser().getUid(), type);
        }
        updateValidPolling(type);
        if (null != realNameAdapter) {
            realNameAdapter.realName(UserManager.getInstance().getUser().getUid(), realNameType);
            realNameAdapter.realName(UserManager.getInstance().getUser().getUid(), realNameType, realNameCode);
        }
    }

    private void updateValidPolling(int realnameType) {
        // Hands TimerHelper from visitor time polling to valid polling. Time polling stops first;
        // type 1 starts valid polling once, type 0 stops it, any other type leaves it as it was.
        // Example: time polling running, type 1 arrives: stopReporting, timePollingActive false,
        // startReporting(pollingInterval), validPollingActive true. Does nothing when
        // pollingInterval is not positive or real-name is not required.
        if (AppConfig.pollingInterval > 0 && AppConfig.realNameRequired) {
            Log.i("polling ....", "callValidMonitorPolling: " + realnameType);
            if (timePollingActive) {
                TimerHelper.stopReporting();
                timePollingActive = false;
            }
            switch (realnameType) {
                case 0:
                    if (validPollingActive) {
                        TimerHelper.stopReporting();
                        validPollingActive = false;
                    }
                    break;
                case 1:
                    if (!validPollingActive) {
                        TimerHelper.startReporting(AppConfig.pollingInterval);
                        validPollingActive = true;
                    }
                    break;
                default:
                    break;
            }
        }

    }

    public void notifyLoginComplete(boolean completed, int type) {
        // Finishes a login once handleLoginResult has stored its message and response. The success
        // message is queued while the real-name notice runs at once, so on the main thread the
        // real-name callbacks fire before the game's loginSuccess; type is ignored on the
        // unverified path.
        if (null != loginMessage && null != loginResult) {
            sendMessageWithData(MSG_LOGIN_SUCCESS, loginMessage);
            if (completed) {
                notifyRealNameVerified(type);
            } else {
                notifyNotRealName();
            }
        }
    }

    public void checkRealName(Activity activity, IRealNameCallbackAdapter adapter) {
        // The adapter is stored for later notices. Unverified: open the real-name page, not
        // closable while a requirement is in force. Verified: answer the adapter at once with both
        // realName forms.
        realNameAdapter = adapter;
        if (!AppConfig.realNameVerified) {
            Intent intent = new Intent(activity, BaseAccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showingType", 9);
            if (AppConfig.realNameRequired) {
                intent.putExtra("notAllowClose", true);
            } else {
                intent.putExtra("notAllowClose", false);
            }
            activity.startActivity(intent);
        } else {
            if (null != realNameAdapter) {
                realNameAdapter.realName(UserManager.getInstance().getUser().getUid(), realNameType);
                realNameAdapter.realName(UserManager.getInstance().getUser().getUid(), realNameType, realNameCode);
            }
        }
    }

    private void showRealNameDialog(String alertMsg, boolean canClose) {
        // canClose true is the visitor case: confirm clears loginFinished and opens the real-name
        // page without the notAllowClose extra, cancel goes on as an unverified visitor through
        // notifyLoginComplete(false, 0), which starts time polling. With canClose false the only
        // button opens the non-closable page, and this dialog never completes the login itself.
        try {
            if (canClose) {
                DialogUtils.showTipDialog(
                        currentActivity,
                        alertMsg,
                        new DialogUtils.TipListener() {
                            @Override
                            public void onConfirm() {
                                AppConfig.loginFinished = false;
                                Intent intent = new Intent(
                                        currentActivity,
                                        BaseAccountActivity.class
                                );
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("showingType", 9);
                                currentActivity.startActivity(intent);
                            }

                            @Override
                            public void onCancel() {
                                notifyLoginComplete(false, 0);
                            }
                        },
                        "\u786e\u5b9a",
                        "\u53d6\u6d88",
                        false);
            } else {
                DialogUtils.showTwoButtonTipCancelable(
                        currentActivity,
                        alertMsg,
                        new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(
                                        currentActivity,
                                        BaseAccountActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("showingType", 9);
                                intent.putExtra("notAllowClose", true);
                                currentActivity.startActivity(intent);
                            }
                        },
                        "\u786e\u5b9a", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showOnlineTimeLimit(final String msg) {
        try {
            // Nothing is shown when no activity is set. Otherwise visitorAllowed goes false and
            // all TimerHelper reporting stops before the dialog, so no polling fires while it is
            // open; an empty message is replaced by a built-in text.
            if (currentActivity != null) {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppConfig.visitorAllowed = false;
                        TimerHelper.stopReporting();
                        timePollingActive = false;
                        validPollingActive = false;
                        String timeMsg = msg;
                        if (TextUtils.isEmpty(timeMsg)) {
                            timeMsg = "\u6e38\u620f\u5728\u7ebf\u65f6\u957f\u5df2\u8d85\u8fc7\u9650\u5236\uff0c\u5982\u9700\u7ee7\u7eed\u8bf7\u524d\u5f80\u5b9e\u540d\u8ba4\u8bc1\uff01";
                        }
                        if (realNameStatus == 0) {
                            // Already verified: the only option is to log out
                            DialogUtils.showTwoButtonTip(
                                    currentActivity,
                                    timeMsg,
                                    new DialogUtils.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            GameSdkManager.getInstance().sendMessageWithData(MSG_LOGOUT, "logout");
                                        }
                                    }, "\u786e\u5b9a"
                            );
                        } else {
                            // Not verified: offer the real-name page or log out
                            DialogUtils.showTipDialog(
                                    currentActivity,
                                    timeMsg,
                                    new DialogUtils.TipListener() {
                                        @Override
                                        public void onConfirm() {
                                            Intent intent = new Intent(currentActivity, BaseAccountActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("showingType", 9);
                                            intent.putExtra("notAllowClose", true);
                                            currentActivity.startActivity(intent);
                                        }

                                        @Override
                                        public void onCancel() {
                                            GameSdkManager.getInstance().sendMessageWithData(MSG_LOGOUT, "logout");
                                        }
                                    },
                                    "\u786e\u5b9a",
                                    "\u53d6\u6d88",
                                    false);
                        }


                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleNotify(final String str) {

    }

    /**
     * Stores the login result, resets real-name state and decides which real-name flow follows.
     */
    private void handleLoginResult(final LoginResponse loginResponse) {
        try {
            if (null != loginResponse) {
                // Per-login reset: GameStateReset, the real-name fields and both polling flags
                // start fresh before the new response is read.
                GameStateReset.reset();
                realNameCode = loginResponse.getRealNameCode();
                realNameStatus = 1;
                realNameType = -1;
                timePollingActive = false;
                validPollingActive = false;

                // Server flags use 0 for yes: loginStatus 0 means verified, agreeFlag 0 agreement
                // accepted, bindFlag 0 phone bound with its value stored, and realNameFlag below 0
                // real-name required.
                if (loginResponse.getLoginStatus() == 0) {
                    AppConfig.realNameVerified = true;
                } else {
                    AppConfig.realNameVerified = false;
                }

                if (loginResponse.getAgreeFlag() == 0) {
                    AppConfig.agreementAccepted = true;
                } else {
                    AppConfig.agreementAccepted = false;
                }

                if (loginResponse.getBindFlag() == 0) {
                    AppConfig.phoneBound = true;
                    AppConfig.boundPhone = loginResponse.getBindValue();
                } else {
                    AppConfig.phoneBound = false;
                }

                // The nickname is saved when present, else the account; the same choice names the
                // user in LoginMessageInfo below.
                if (!TextUtils.isEmpty(loginResponse.getNickname())) {
                    UserManager.getInstance().saveUser(
                            loginResponse.getNickname(),
                            loginResponse.getPassword(),
                            loginResponse.getUserCode()
                    );
                } else {
                    UserManager.getInstance().saveUser(
                            loginResponse.getAccount(),
                            loginResponse.getPassword(),
                            loginResponse.getUserCode()
                    );
                }
                AppConfig.userAccount = loginResponse.getAccount();
                AppConfig.userCode = loginResponse.getUserCode();
                AppConfig.userId = loginResponse.getUid();

                AppConfig.loginExtra = loginResponse.getExtra();
                FloatWindowManager.getInstance().start(currentActivity);

                LoginMessageInfo message = new LoginMessageInfo();
                message.setUserCode(loginResponse.getUserCode());
                if (TextUtils.isEmpty(loginResponse.getNickname())) {
                    message.setUserName(loginResponse.getAccount());
                } else {
                    message.setUserName(loginResponse.getNickname());
                }
                message.setLoginToken(loginResponse.getLoginToken());
                // These must be set before any notifyLoginComplete below, which does nothing
                // without them.
                loginMessage = message;
                loginResult = loginResponse;
                loggedIn = true;
                if (loginSessionStore == null) {
                    loginSessionStore = new LoginSessionStore();
                }
                loginSessionStore.save(loginResult);

                if (AppConfig.loggedOut) {
                    AppConfig.loggedOut = false;
                }

                if (loginResponse.getRealNameFlag() == 0) {
                    AppConfig.realNameRequired = true;
                } else {
                    AppConfig.realNameRequired = false;
                }

                // Three outcomes: required and unverified shows a dialog, or completes as
                // unverified with type 1 when no activity is set; required and verified completes
                // with the server's realNameState; not required completes as verified with type 0.
                // Example: realNameFlag 0, loginStatus 1, updateFlag "1" and an activity set give
                // visitorAllowed true and the closable dialog with realNameClosableTip.
                if (AppConfig.realNameRequired) {
                    if (!AppConfig.realNameVerified) {
                        // updateFlag "1" allows play as an unverified visitor; any other value
                        // forces verification.
                        if (!loginResponse.getUpdateFlag().equals("1")) {
                            AppConfig.visitorAllowed = false;
                        } else {
                            AppConfig.visitorAllowed = true;
                        }

                        if (null != currentActivity) {
                            if (AppConfig.visitorAllowed) {
                                showRealNameDialog(
                                        AppConfig.realNameClosableTip,
                                        true
                                );
                            } else {
                                showRealNameDialog(
                                        AppConfig.realNameForcedTip,
                                        false
                                );
                            }
                        } else {
                            notifyLoginComplete(false, 1);
                        }
                    } else {
                        notifyLoginComplete(true, loginResponse.getRealNameState());
                    }
                } else {
                    notifyLoginComplete(true, 0);
                }
                // Started after the real-name decision for every handled login; the helper is
                // created once and reused.
                if (null == heartbeatHelper) {
                    heartbeatHelper = new HeartbeatHelper();
                }
                heartbeatHelper.start();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startHeartbeat() {
        // Public way to start the same lazily created heartbeat helper that handleLoginResult
        // uses.
        if (null == heartbeatHelper) {
            heartbeatHelper = new HeartbeatHelper();
        }
        heartbeatHelper.start();
    }

    public void setPaymentCallback(IPaymentCallback callback) {
        // Also creates the heartbeat helper if absent, without starting it.
        if (null == heartbeatHelper) {
            heartbeatHelper = new HeartbeatHelper();
        }
        this.paymentCallback = callback;
    }

    public void notifyPaySuccess(final String orderId) {
        // Delivered on the UI thread; dropped when there is no activity or no callback.
        if (null != currentActivity && null != paymentCallback) {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paymentCallback.paySuccess(orderId);
                }
            });
        }
    }

    public void share(Activity activity, IShareCallback callback) {
        // One ShareHelper serves share, the dialog and onActivityResult, so a result reaches the
        // helper that started the share.
        if (null == shareHelper) {
            shareHelper = new ShareHelper();
        }
        shareHelper.share(activity, callback);
    }

    public void openShareDialog(Activity activity) {
        if (null == shareHelper) {
            shareHelper = new ShareHelper();
        }
        shareHelper.showDialog(activity);
    }

    public void setSilentMode(boolean isSilent) {

    }

    public void onActivityCreate(Activity context) {
        // Each step stands alone: a sensor or OAID failure is logged and the rest still runs. The
        // shake listener is registered on the accelerometer at UI rate and removed in
        // onActivityDestroy; OAID results land in AppConfig through oaidListener.
        DbManager.getInstance(context);
        try {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            shakeListener = new ShakeSensorEventListener();
            sensorManager.registerListener(
                    shakeListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (PermissionUtils2.needOaidQuery(context)) {
                new OaidHelper(oaidListener).init(context.getBaseContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AppConfig.kwaiEnabled) {
            TurboAgent.onAppActive();
        }
        if (PermissionUtils2.needLaunchReport(context)) {
            reportLaunchApp();
        }
        // Shown only when the game asked for it with setWelcomePending before this call.
        showWelcome(context);
    }

    public void onActivityStart(Activity context) {
    }

    public void onActivityStop(Activity context) {
        // Same float cleanup as onActivityPause, without the tracking call.
        if (!DialogUtils.hideFloatConfirmed) {
            FloatWindowManager.getInstance().hideFloat();
        }
        DialogUtils.dismissFloatMenu();
        DialogUtils.dismissHideFloatView();
    }

    public void onActivityDestroy(Activity context) {
        // Stops the float window for this activity and removes the shake listener; if
        // onActivityCreate never ran, the null sensorManager throws inside the try and is only
        // logged.
        FloatWindowManager.getInstance().stop(context);
        try {
            sensorManager.unregisterListener(shakeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AppConfig.kwaiEnabled) {
            try {
                TurboAgent.unRegisterOAIDListener();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onActivityResume(Activity context) {
        try {
            // Shows the float window for a logged-in user and logs START_APP to GDTAction on each
            // resume while that channel is enabled.
            if (loggedIn) {
                FloatWindowManager.getInstance().showFloat();
            }
            if (AppConfig.gdtEnabled) {
                GDTAction.logAction("START_APP");
            }
            // Back from an outside pay page: a paid order is told to the game.
            PaymentRouter.getInstance().checkOrder(context, null);
            if (AppConfig.kwaiEnabled) {
                TurboAgent.onPageResume(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityPause(Activity context) {
        try {
            // Hides SDK overlays while the game is paused, keeping the float window when
            // hideFloatConfirmed is set.
            if (!DialogUtils.hideFloatConfirmed) {
                FloatWindowManager.getInstance().hideFloat();
            }
            DialogUtils.dismissFloatMenu();
            DialogUtils.dismissHideFloatView();
            if (AppConfig.kwaiEnabled) {
                TurboAgent.onPagePause(context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityRestart(Activity context) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        try {
            if (null == shareHelper) {
                shareHelper = new ShareHelper();
            }
            // Only the requestCode is passed on; resultCode and data are not used.
            shareHelper.handleActivityResult(context, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setGameFlag(boolean isMiniGame) {
        AppConfig.miniGame = isMiniGame;
    }

    /**
     * Receives the OAID query results started in onActivityCreate; each callback stores its
     * identifier or support status in AppConfig for other modules to read.
     */
    private final OaidHelper.OaidListener oaidListener = new OaidHelper.OaidListener() {
        @Override
        public void onSupportResult(String oaidSupportStatus) {
            AppConfig.oaidSupport = oaidSupportStatus;
            Log.i("",
                    "OnOAIDIsSupport: " + oaidSupportStatus);
        }

        @Override
        public void onOaidValid(String oaid) {
            AppConfig.oaid = oaid;

            Log.i("MiitHelper",
                    "OnOAIDValid: " + oaid);
        }

        @Override
        public void onVaidValid(String vaid) {
            AppConfig.vaid = vaid;
            Log.i("MiitHelper",
                    "OnVAIDValid: " + vaid);
        }

        @Override
        public void onAaidValid(String aaid) {
            AppConfig.aaid = aaid;
            Log.i("MiitHelper",
                    "OnAAIDValid: " + aaid);
        }
    };

    public void onRequestPermissionsResult(
            Activity context,
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // Passes the game's permission results to PermissionUtils2 unchanged.
        PermissionUtils2.handlePermissionResult(
                context,
                requestCode,
                permissions,
                grantResults);
    }

    public void isBindPhone(Activity activity, String className, final IPhoneStateCallback phoneStateCallback) {
        // Answers from AppConfig.phoneBound as last set by handleLoginResult; a null callback gets
        // no answer, and className is not read.
        if (null != phoneStateCallback) {
            // Both answers are posted to the UI thread.
            if (AppConfig.phoneBound) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        phoneStateCallback.hadBindPhone(true);
                    }
                });

            } else {
                activity.runOnUiThread(new PhoneBindFailRunnable(this, phoneStateCallback));
            }
        }

    }

    public void addQGroup(Activity activity, String key) {
        // Builds a deep link with the key appended unencoded and starts it; if no installed app
        // handles it, startActivity throws and a toast is shown instead.
        Intent i = new Intent();
        i.setData(
                Uri.parse(
                        "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key
                )
        );
        try {
            activity.startActivity(i);
        } catch (Exception e) {
            ToastUtils.showToast(
                    activity,
                    "\u60a8\u7684\u624b\u673a\u672a\u5b89\u88c5\u624bQ\u6216\u5b89\u88c5\u7684\u7248\u672c\u4e0d\u652f\u6301\uff0c\u8bf7\u68c0\u67e5\u540e\u518d\u8bd5"

            );
        }

    }

    public void setRealNameCallback(Activity activity, final IRealNameCallback realNameCallback) {
        // The activity argument is not read; the callback is kept for later real-name notices.
        this.realNameCallback = realNameCallback;
    }

    public void queryRealName(Activity activity, final IRealNameCallbackAdapter realNameAdapter) {
        // Answers at once without opening a page, and the parameter shadows the field, so the
        // adapter is not stored. Not required: realName with type 0 even if unverified; required
        // and unverified: notRealName; verified: both realName forms with the stored type and
        // code.
        if (null != realNameAdapter) {
            if (AppConfig.realNameRequired) {
                if (!AppConfig.realNameVerified) {
                    realNameAdapter.notRealName(UserManager.getInstance().getUser().getUid());
                } else {
                    if (null != realNameAdapter) {
                        realNameAdapter.realName(UserManager.getInstance().getUser().getUid(), realNameType);
                        realNameAdapter.realName(UserManager.getInstance().getUser().getUid(), realNameType, realNameCode);
                    }
                }
            } else {
                realNameAdapter.realName(UserManager.getInstance().getUser().getUid(), 0);
            }
        }

    }

}
