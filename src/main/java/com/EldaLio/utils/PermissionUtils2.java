/*
 * A permission already held is reported at once; a missing one is requested under a fresh code
 * from a static counter. The callback waits in a shared SparseArray under that code, until
 * handlePermissionResult takes it out and calls onGranted or onDenied once. The map is guarded by
 * locking on itself, because requests and answers may come from different activities.
 */
package com.EldaLio.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

/**
 * Runtime permissions. A request goes out with Activity.requestPermissions under its own request
 * code; its callback is kept until the answer reaches handlePermissionResult (from the game through
 * Lgame.onRequestPermissionsResult, or from the SDK's own pages through BaseActivity).
 */
public class PermissionUtils2 {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /** Request codes handed out from here; the answer finds its callback by code. */
    private static final int FIRST_REQUEST_CODE = 0x4C00;
    /**
     * Grows by one with each request and is never reset, so no two pending requests share a code.
     */
    private static int nextRequestCode = FIRST_REQUEST_CODE;
    /**
     * Keyed by request code. An entry is removed when its answer is handled.
     */
    private static final SparseArray<PermissionCallback> pending = new SparseArray<>();

    /**
     * Runtime permissions exist from Android 6.0 on; before that everything in the manifest is
     * granted.
     */
    public static boolean needRequestPermission(Activity activity) {
        // The activity is not used; only the platform version decides.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isPhoneStateGranted(Activity activity) {
        return hasPermission(activity, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Context.checkSelfPermission exists only from API 23, so below that the method answers
        // true without calling it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From Android 10 the device ids are closed to apps, so the OAID is looked up instead.
     */
    public static boolean needOaidQuery(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * The launch is reported when the activity is created only if the phone-state permission is
     * already granted; init skips its own report on that path (GameSdkManager.checkPermissionsThenStart).
     */
    public static boolean needLaunchReport(Activity activity) {
        // False below Android 6.0, even though everything is granted there, because both checks
        // must hold.
        return needRequestPermission(activity) && isPhoneStateGranted(activity);
    }

    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        requestPermission(activity, permission, null, callback);
    }

    /**
     * deniedTip, when given, is shown before asking again a permission the player refused once.
     */
    public static void requestPermission(Activity activity, String permission, String deniedTip,
                                         PermissionCallback callback) {
        // A permission already granted calls onGranted at once on the caller's thread, and no
        // request code is used.
        if (hasPermission(activity, permission)) {
            callback.onGranted();
            return;
        }
        // shouldShowRequestPermissionRationale is true only after a refusal without "don't ask
        // again", so the tip appears on the second request, not the first.
        if (deniedTip != null && deniedTip.length() > 0
                && activity.shouldShowRequestPermissionRationale(permission)) {
            ToastUtils.show(activity, deniedTip);
        }
        int requestCode;
        // Taking the code and storing the callback under one lock keeps two callers from getting
        // the same code.
        synchronized (pending) {
            requestCode = nextRequestCode++;
            pending.put(requestCode, callback);
        }
        // The answer arrives later through the activity's onRequestPermissionsResult, which must
        // pass it on to handlePermissionResult.
        activity.requestPermissions(new String[]{permission}, requestCode);
    }

    public static void handlePermissionResult(Activity activity, int requestCode, String[] permissions,
                                              int[] grantResults) {
        PermissionCallback callback;
        synchronized (pending) {
            // Reading and removing together means a repeated answer for the same code finds
            // nothing and is ignored.
            callback = pending.get(requestCode);
            pending.remove(requestCode);
        }
        // Codes not handed out here, such as the game's own requests, have no entry and end here.
        if (callback == null) {
            return;
        }
        // An empty result, which Android gives when the request was interrupted, counts as denied.
        // Otherwise every entry must be granted; for example, results of granted and denied give
        // onDenied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
