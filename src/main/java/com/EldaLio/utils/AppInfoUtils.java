/*
 * Static helpers over PackageManager, ConnectivityManager and display metrics, plus phone-number
 * and URL checks. Both network methods share activeNetwork, which yields null when the system
 * service or an active network is missing, and both turn that null into a negative answer. Several
 * methods are aliases that delegate unchanged.
 */
package com.EldaLio.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.webkit.URLUtil;

import java.util.regex.Pattern;

/**
 * Facts about the app and the device: manifest meta-data, network state, screen, and input checks.
 */
public class AppInfoUtils {
    /** A mainland mobile number: 11 digits starting with 1 and 3-9. */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * The application's meta-data value under key, as a string; null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares no meta-data at all. Checking get(key)
            // as well keeps String.valueOf from turning a missing entry into the text "null".
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            // Manifest numbers and booleans come back as boxed objects, so String.valueOf gives
            // text such as "123" or "true".
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getString(Context context, String key) {
        return getMetaData(context, key);
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 is 27.5, plus 0.5 is 28, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "WIFI" or "MOBILE" (the active network's type name), "NONE" without a network.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || info.getTypeName() == null) {
            return "NONE";
        }
        // Upper-cased so that callers can compare with fixed strings; for example "mobile" becomes
        // "MOBILE".
        return info.getTypeName().toUpperCase();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPhoneNumber(String text) {
        // Null gives false instead of throwing. matches() needs the whole string to fit:
        // "13812345678" passes, "12812345678" fails on its second digit, and a 12-digit number
        // fails on length.
        return text != null && PHONE_PATTERN.matcher(text).matches();
    }

    /**
     * Whether a saved account name is still a valid login on its own once another account is
     * bound. ChangeAccountFragment keeps the old entry only when this holds and a phone is bound,
     * i.e. when the old name is that phone number.
     */
    public static boolean matchesAccountPattern(String name) {
        return isPhoneNumber(name);
    }

    public static boolean isUrl(String text) {
        return URLUtil.isNetworkUrl(text);
    }
}
