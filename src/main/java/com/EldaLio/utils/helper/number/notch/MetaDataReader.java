/*
 * Reads manifest meta-data for the application and, in one method, for the current activity. All
 * string getters go through readMetaString, which drops the first character of each stored value.
 * The boolean string flags treat exactly "1" as true. Typed lookups use readMetaValue, which
 * returns the stored object unchanged or a default the caller supplies. The notch helpers call
 * hasNotchSupport, isPortraitNotch and isLandscapeNotch to decide whether to report insets.
 */
package com.EldaLio.utils.helper.number.notch;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class MetaDataReader {
    public static String getAdId(Context context) {
        return readMetaString(context, "OK_ADID");
    }

    public static String getPlatform(Context context) {
        return readMetaString(context, "OK_PLATFORM");
    }

    public static String getGameId(Context context) {
        return readMetaString(context, "OK_GAME_ID");
    }

    public static String getAdSdkName(Context context) {
        return readMetaString(context, "OK_ADSDK_NAME");
    }

    public static int getPayWeights(Context context) {
        // Defaults to 1 when the value is null or empty. Any other value must parse as a decimal
        // int, or Integer.parseInt throws NumberFormatException to the caller.
        String ret = readMetaString(context, "GDT_PAY_WEIGHTS");
        if (!TextUtils.isEmpty(ret)) {
            return Integer.parseInt(ret);
        } else {
            return 1;
        }
    }

    public static String getShowCs(Context context) {
        return readMetaString(context, "OK_IS_SHOW_CS");
    }

    public static String getShowRb(Context context) {
        return readMetaString(context, "OK_IS_SHOW_RB");
    }

    public static String getHid(Context context) {
        return readMetaString(context, "OK_HID");
    }

    public static String getMobEnable(Context context) {
        return readMetaString(context, "OK_IS_MOB_ENABLE");
    }

    public static String getQgskAppId(Context context) {
        return readMetaString(context, "OK_QGSK_APP_ID");
    }

    public static String getUserActionSetId(Context context) {
        return readMetaString(context, "GDT_USER_ACTION_SET_ID");
    }

    public static String getAppSecretKey(Context context) {
        return readMetaString(context, "GDT_APP_SECRET_KEY");
    }

    public static String getUcAdAppId(Context context) {
        return readMetaString(context, "UC_AD_APP_ID");
    }

    public static String getUcAdAppName(Context context) {
        return readMetaString(context, "UC_AD_APP_NAME");
    }

    public static String getKsAppId(Context context) {
        return readMetaString(context, "KS_APP_ID");
    }

    public static String getKsAppName(Context context) {
        return readMetaString(context, "KS_APP_NAME");
    }

    public static String getOppoAppSecret(Context context) {
        return readMetaString(context, "OPPO_APP_SECRET");
    }

    public static String getH5GameUrl(Context context) {
        return readMetaString(context, "H5_GAME_URL");
    }

    public static String getTouTiaoAppId(Context context) {
        return readMetaString(context, "TOU_TIAO_APP_ID");
    }

    public static String getShanYanAppId(Context context) {
        return readMetaString(context, "SHAN_YAN_APP_ID");
    }

    public static String getShanYanAppKey(Context context) {
        return readMetaString(context, "SHAN_YAN_APP_KEY");
    }

    public static boolean isShanYanEnabled(Context context) {
        String ret = readMetaString(context, "SHAN_YAN_ENABLE");
        if (!TextUtils.isEmpty(ret)) {
            // Only the exact string "1", left after the first character is removed, enables the
            // flag. For example, a stored "x1" gives true, while "x0" or a missing key gives
            // false. The other "1"-flags below follow the same rule.
            return ret.equals("1");
        } else {
            return false;
        }
    }

    public static String getVivoAppId(Context context) {
        return readMetaString(context, "VIVO_APP_ID");
    }

    public static String getVivoCpId(Context context) {
        return readMetaString(context, "VIVO_CP_ID");
    }

    public static String getVivoAppKey(Context context) {
        return readMetaString(context, "VIVO_APP_KEY");
    }

    public static String getBiliMerchantId(Context context) {
        return readMetaString(context, "BILI_MERCHANT_ID");
    }

    public static String getBiliServerId(Context context) {
        return readMetaString(context, "BILI_SERVER_ID");
    }

    public static String getBiliAppId(Context context) {
        return readMetaString(context, "BILI_APP_ID");
    }

    public static String getBiliAppKey(Context context) {
        return readMetaString(context, "BILI_APP_KEY");
    }

    public static String getUcAppId(Context context) {
        return readMetaString(context, "UC_APP_ID");
    }

    public static boolean isCloseSplashDialog(Context context) {
        String ret = readMetaString(context, "CLOSE_SPLASH_DIALOG");
        if (!TextUtils.isEmpty(ret)) {
            return ret.equals("1");
        } else {
            return false;
        }
    }

    public static boolean isAutoGuestLogin(Context context) {
        String ret = readMetaString(context, "AUTO_GUEST_LOGIN");
        if (!TextUtils.isEmpty(ret)) {
            return ret.equals("1");
        } else {
            return false;
        }
    }

    public static String getRenrenGameId(Context context) {
        return readMetaString(context, "RENREN_GAME_ID");
    }

    public static String getReyunAppKey(Context context) {
        return readMetaString(context, "REYUN_APP_KEY");
    }

    public static String getReyunChannelId(Context context) {
        return readMetaString(context, "REYUN_CHANNEL_ID");
    }

    public static boolean isOaidEnabled(Context context) {
        String ret = readMetaString(context, "IS_OAID_ENABLE");
        if (!TextUtils.isEmpty(ret)) {
            return ret.equals("1");
        } else {
            return false;
        }
    }

    // 读取的字符串会去掉首个字符
    private static String readMetaString(Context context, String tag) {
        // Returns null when the context or tag is unusable, or when no package manager,
        // application info or meta-data bundle is available. Returns "" when the key is absent,
        // its value is not a String, or any exception occurs. Otherwise returns the stored string
        // without its first character.
        String value = null;
        if (context == null || TextUtils.isEmpty(tag)) {
            return value;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // Looks up this package's own application info with meta-data loaded. A
                // NameNotFoundException lands in the catch below.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Bundle.getString returns null for a key holding a non-String, such as a
                        // purely numeric manifest value stored as a number, so that case also
                        // becomes "".
                        value = applicationInfo.metaData.getString(tag);
                        if (value == null) {
                            value = "";
                        } else {
                            // Example: a stored "a42" becomes "42". A stored empty string makes
                            // substring throw, and the catch turns that into "".
                            value = value.substring(1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            value = "";
            e.printStackTrace();
        }
        return value;
    }

    private static <T> T readMetaValue(Context context, String tag, T defaultValue) {
        // Unlike readMetaString, nothing is trimmed or converted. The default comes back when the
        // key is absent or the lookup fails, and the stored object comes back otherwise.
        T value = defaultValue;
        if (context == null || TextUtils.isEmpty(tag)) {
            return value;
        }
        try {
            PackageManager packageManager = context.getPackageManager();

            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    Bundle bundle = applicationInfo.metaData;
                    if (bundle != null) {
                        if (bundle != null && bundle.containsKey(tag)) {
                            // Type erasure leaves this cast unchecked, so callers must pass a
                            // default of the same type the manifest stores under that key. The
                            // type is only checked where the caller uses the result.
                            value = (T) bundle.get(tag);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean getMetaBoolean(Context context, String key) {
        // Passing false boxes the default as Boolean. A missing key gives false.
        return readMetaValue(context, key, false);
    }

    public static boolean getActivityMetaBoolean(Activity activity, String key) {
        Bundle bundle = null;
        try {
            // Reads the meta-data declared on this activity's own manifest entry, not on the
            // application.
            ActivityInfo ai = activity.getPackageManager().getActivityInfo(
                    activity.getComponentName(),
                    PackageManager.GET_META_DATA);
            bundle = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException the bundle stays null and the method returns false.
            Log.e("getMetaDataBundle", e.getMessage(), e);
        }

        boolean result = false;
        if (bundle != null && bundle.containsKey(key)) {
            // Bundle.getBoolean yields false when the key holds a non-boolean value.
            result = bundle.getBoolean(key);
        }

        return result;
    }

    public static boolean hasNotchSupport(Activity activity) {
        // The application-level meta-data is checked first. The activity entry is read only when
        // that check gives false.
        return MetaDataReader.getMetaBoolean(activity, "android.notch_support") || MetaDataReader.getActivityMetaBoolean(activity, "android.notch_support");

    }

    public static boolean isPortraitNotch(Context context) {
        String tag = "notch.config";
        // Defaults to "none", which contains neither keyword.
        String notch_config = readMetaValue(context, tag, "none");

        // This is a substring match, so a value such as "portrait|landscape" makes both this
        // method and isLandscapeNotch return true.
        return notch_config.contains("portrait");
    }

    public static boolean isLandscapeNotch(Context context) {
        String tag = "notch.config";
        String notch_config = readMetaValue(context, tag, "none");

        return notch_config.contains("landscape");
    }
}
