/*
 * Sets up the SDK's global AppConfig in two steps: the constructor fills ids, keys, server address
 * and version from the game and the manifest, and init sends a signed request built from them. The
 * answer path runs through SdkInitCallback, which reaches the static helpers here. On success,
 * onInitSuccess overwrites AppConfig with server switches and tips, starts the agents and sends
 * MSG_INIT_SUCCESS. On failure, showInitError sends MSG_INIT_FAIL and can lead back to init. The
 * constructor must run before init, because the signing key comes from the fields it sets.
 */
package com.EldaLio.module.init;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.EldaLio.api.model.GiftResult;
import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.config.AppConfig;
import com.EldaLio.core.GameSdkManager;
import com.EldaLio.utils.AppInfoUtils;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.PermissionUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Runs the SDK init: keeps the game's ids, sends the init request (answered in SdkInitCallback),
 * fills AppConfig from the answer and tells the game through MSG_INIT_SUCCESS / MSG_INIT_FAIL. It
 * also starts the ad agents. The callbacks of this package reach it through the static accessors.
 */
public class SdkInitializer {
    private final Context context;

    /**
     * gameKey is the game's App Key (Lgame.init); the version name is the app's own. The server
     * address and keys that the game does not pass come from the manifest meta-data.
     */
    public SdkInitializer(Context context, String gameId, String gameKey) {
        this.context = context;
        AppConfig.gameId = gameId;
        // An empty or null gameKey falls back to the manifest's okAppKey.
        AppConfig.APP_KEY = TextUtils.isEmpty(gameKey) ? AppInfoUtils.getMetaData(context, "okAppKey") : gameKey;
        // appKey mirrors APP_KEY, so both hold the same key after this line.
        AppConfig.appKey = AppConfig.APP_KEY;
        AppConfig.APP_SECRET = AppInfoUtils.getMetaData(context, "okAppSecret");
        AppConfig.appId = AppInfoUtils.getMetaData(context, "okAppId");
        // A BASE_URL already set before this constructor wins over the manifest value.
        if (TextUtils.isEmpty(AppConfig.BASE_URL)) {
            AppConfig.BASE_URL = AppInfoUtils.getMetaData(context, "okBaseUrl");
        }
        try {
            AppConfig.versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the init request; the answer goes to SdkInitCallback.
     */
    public void init() {
        // The key is the two strings joined: APP_KEY "abc" with APP_SECRET "xyz" signs with
        // "abcxyz".
        String data = RequestSigner.sign(RequestParams.initParams(context), AppConfig.APP_KEY + AppConfig.APP_SECRET);
        ApiService.getInstance().initSdk(data, new CallbackRequest<String>(false, context, new SdkInitCallback(this, context)));
    }

    /**
     * Starts the ad agents once the phone-state permission is granted (asked for when missing).
     */
    public void initAgent() {
        // Only an Activity can show the permission request. With any other context, the agents
        // start at once, whether the permission is granted or not.
        if (context instanceof Activity
                && !PermissionUtils2.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            PermissionUtils2.requestPermission((Activity) context, Manifest.permission.READ_PHONE_STATE,
                    new AutoLoginPermissionListener(this));
        } else {
            startAgents();
        }
    }

    /**
     * The Kuaishou agent starts with the device's OAID when its switch is on.
     */
    private void startAgents() {
        // kwaiEnabled comes from the init answer, so before onInitSuccess it holds only its
        // earlier value.
        if (AppConfig.kwaiEnabled) {
            String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            new OaidInitListener(this, AppConfig.appId, appName, AppInfoUtils.getMetaData(context, "okAgent"))
                    .OnOAIDValid(AppConfig.oaid);
        }
    }

    /**
     * These static accessors let this package's callbacks reach private state and the agent start
     * step.
     */
    static void initAgent(SdkInitializer initializer) {
        initializer.startAgents();
    }

    static Context getContext(SdkInitializer initializer) {
        return initializer.context;
    }

    static void retryInit(SdkInitializer initializer, Context context) {
        initializer.init();
    }

    /**
     * Fills AppConfig from the init answer, hands the update and notice config to the manager for
     * the login steps, starts the agents and tells the game.
     */
    static void onInitSuccess(SdkInitializer initializer, GiftResult result, Context context) {
        AppConfig.payChannel = result.getPayChannel();
        AppConfig.pollingInterval = result.getPollingInterval();
        AppConfig.onlineReportInterval = result.getOnlineReportInterval();
        AppConfig.appLogEnabled = result.isAppLogEnabled();
        AppConfig.gismEnabled = result.isGismEnabled();
        AppConfig.kwaiEnabled = result.isKwaiEnabled();
        AppConfig.gdtEnabled = result.isGdtEnabled();
        AppConfig.realNameTip = result.getRealNameTip();
        AppConfig.realNameClosableTip = result.getRealNameClosableTip();
        AppConfig.realNameForcedTip = result.getRealNameForcedTip();
        AppConfig.enterServerTip = result.getEnterServerTip();
        AppConfig.fastGameTip = result.getFastGameTip();
        AppConfig.servicePhone = result.getServicePhone();
        AppConfig.serviceQq = result.getServiceQq();
        AppConfig.serviceQqGroup = result.getServiceQqGroup();
        AppConfig.serviceQqUrl = result.getServiceQqUrl();
        GameSdkManager.getInstance().setSdkConfig(result.getSdkConfig());
        // The agent switches are assigned above first, so startAgents reads this answer's values.
        initializer.initAgent();
        // The game hears of success last, after the config it may use at once is in place.
        GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_INIT_SUCCESS, "success");
    }

    /**
     * Logs the crash log that an earlier run left in the app's external files, then removes it.
     */
    static void checkCrashLog(SdkInitializer initializer, Context context) {
        File crashLog = new File(context.getExternalFilesDir(null), "crash.log");
        if (!crashLog.exists()) {
            return;
        }
        // The reader is closed by try-with-resources before the delete below.
        try (BufferedReader reader = new BufferedReader(new FileReader(crashLog))) {
            for (String line; (line = reader.readLine()) != null; ) {
                Log.i("sdkInit", "crash log: " + line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The file is removed even when reading failed, so the same log is not handled again on
        // the next run.
        crashLog.delete();
    }

    /**
     * Tells the game that init failed and, on an Activity, offers a retry.
     */
    static void showInitError(SdkInitializer initializer, String msg) {
        // A null or empty message becomes the default 初始化失败 text.
        String error = TextUtils.isEmpty(msg) ? "初始化失败" : msg;
        GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_INIT_FAIL, error);
        // The game is told either way; the retry dialog needs a live Activity to show.
        if (initializer.context instanceof Activity && !((Activity) initializer.context).isFinishing()) {
            DialogUtils.showTwoButtonTip((Activity) initializer.context, error, new DownloadRetryListener(initializer), "重试");
        }
    }
}
