/*
 * Every method is static and forwards to the single GameSdkManager from getInstance, so all calls
 * share that manager's state. closeChangeAccount is the exception and writes AppConfig directly.
 * The methods fall into two groups. Account, real-name, role, pay and share requests take the
 * game's Activity and usually a listener. The lifecycle hooks, onCreate through
 * onRequestPermissionsResult, are to be called from the same-named callbacks of the game's
 * Activity, so the manager follows that activity's state.
 */
package com.EldaLio.common;

import android.app.Activity;
import android.content.Intent;

import com.EldaLio.config.AppConfig;
import com.EldaLio.core.GameSdkManager;

/**
 * The SDK's static facade for the game. Each call goes to GameSdkManager; all of them must be made
 * on the main thread.
 */
public class Lgame {

    /**
     * gameKey is the App Key that the platform gave the game; it signs the requests.
     */
    public static void init(Activity activity, String gameId, String gameKey, InitListener listener) {
        // Init goes through the network-checking path of the manager; the listener is passed on
        // unchanged.
        GameSdkManager.getInstance().initWithNetworkCheck(activity, gameId, gameKey, listener);
    }

    public static void login(Activity activity, LoginListener listener) {
        GameSdkManager.getInstance().login(activity, listener);
    }

    /**
     * Logs out the same way as the float ball's logout; the user listener then gets "logout".
     */
    public static void logout(Activity activity) {
        GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGOUT, "logout");
    }

    public static void setUserListener(UserApiListenerInfo listener) {
        GameSdkManager.getInstance().setUserApiListener(listener);
    }

    public static void isReal(Activity activity, IRealNameCallback callback) {
        // The callback is handed to setRealNameCallback together with the activity; no result is
        // returned from this call.
        GameSdkManager.getInstance().setRealNameCallback(activity, callback);
    }

    public static void fetchRealNameStatus(Activity activity, IRealNameCallbackAdapter adapter) {
        GameSdkManager.getInstance().queryRealName(activity, adapter);
    }

    public static void showRealNamePage(Activity activity, String extra, IRealNameCallbackAdapter adapter) {
        GameSdkManager.getInstance().checkRealName(activity, adapter);
    }

    public static void setExtraData(Activity activity, ExtraDataInfo info) {
        // The info object goes over as is; since ExtraDataInfo does no checks, unset fields reach
        // submitExtraData as null.
        GameSdkManager.getInstance().submitExtraData(activity, info);
    }

    public static void payment(Activity activity, PaymentInfo info) {
        // Payment success does not come back through this call; the router reports paid orders
        // separately through GameSdkManager.notifyPaySuccess.
        GameSdkManager.getInstance().pay(activity, info);
    }

    public static void share(Activity activity, IShareCallback callback) {
        GameSdkManager.getInstance().share(activity, callback);
    }

    public static void wxPublicAccount(Activity activity) {
        // Goes to openShareDialog, not to share, and takes no callback.
        GameSdkManager.getInstance().openShareDialog(activity);
    }

    public static void isBindPhone(Activity activity, IPhoneStateCallback callback) {
        GameSdkManager.getInstance().isBindPhone(activity, activity.getClass().getName(), callback);
    }

    public static void exit(Activity activity, ExitListener listener) {
        GameSdkManager.getInstance().exit(activity, listener);
    }

    public static void setWelcome(boolean show) {
        GameSdkManager.getInstance().setWelcomePending(show);
    }

    /**
     * true hides the switch-account entry of the account centre, false shows it.
     */
    public static void closeChangeAccount(boolean close) {
        // The flag is stored inverted. closeChangeAccount(true) sets canChangeAccount to false,
        // and it stays so for the process until this is called again.
        AppConfig.canChangeAccount = !close;
    }

    public static void onCreate(Activity activity) {
        GameSdkManager.getInstance().onActivityCreate(activity);
    }

    public static void onStart(Activity activity) {
        GameSdkManager.getInstance().onActivityStart(activity);
    }

    public static void onRestart(Activity activity) {
        GameSdkManager.getInstance().onActivityRestart(activity);
    }

    public static void onResume(Activity activity) {
        GameSdkManager.getInstance().onActivityResume(activity);
    }

    public static void onPause(Activity activity) {
        GameSdkManager.getInstance().onActivityPause(activity);
    }

    public static void onStop(Activity activity) {
        GameSdkManager.getInstance().onActivityStop(activity);
    }

    public static void onDestroy(Activity activity) {
        GameSdkManager.getInstance().onActivityDestroy(activity);
    }

    public static void onNewIntent(Intent intent) {
        // Unlike the other hooks this passes only the intent, without an activity.
        GameSdkManager.getInstance().onNewIntent(intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // All four values are forwarded unchanged, so the manager sees results of every request
        // code the activity receives.
        GameSdkManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        GameSdkManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
