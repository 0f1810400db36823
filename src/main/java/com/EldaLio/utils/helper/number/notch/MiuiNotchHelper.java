/*
 * Uses a system property to decide whether the device has a notch. If it does, a fixed notch
 * height becomes insets for the rotations the app opts into through the notch.config meta-data.
 * The status bar height prefers the platform's status_bar_height dimen over the base class lookup.
 * All checks are repeated on every getInsets call.
 */
package com.EldaLio.utils.helper.number.notch;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 小米手机刘海屏帮助类 <p> notch prop: ro.miui.notch == 1
 */

public class MiuiNotchHelper extends NotchHelper {

    public MiuiNotchHelper(Activity activity) {
        super(activity);
    }

    /**
     * 是否是刘海屏设备
     */
    boolean isNotchEnabled() {
        // Reads the property through SystemProperties.getInt by reflection. The default 0 applies
        // when the property is unset or the reflection fails.
        Integer miNotchProperty = getSystemPropertyInt(activity, "ro.miui.notch", 0);
        // The Integer is unboxed for the comparison, so only a property value of exactly 1 counts
        // as notched.
        return miNotchProperty == 1;
    }

    /**
     * 应用沉浸式横屏
     */
    boolean isLandscapeCutout() {
        return MetaDataReader.isLandscapeNotch(activity);
    }

    /**
     * 应用沉浸式竖屏
     */
    boolean isPortraitCutout() {
        return MetaDataReader.isPortraitNotch(activity);
    }

    @Override
    protected int getStatusBarHeight() {
        int statusBarHeight = super.getStatusBarHeight();

        Resources res = activity.getResources();
        // When the dimen is found, its pixel size replaces the base class value. An id of 0 means
        // not found, and the base value stays.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;

    }

    int getNotchHeight() {
        // A fixed pixel count, not scaled by screen density.
        return 89;
    }

    // 上下左右需要增加的值
    @Override
    public int[] getInsets() {
        int[] insets = new int[]{0, 0, 0, 0};

        if (isNotchEnabled()) {
            // 下面的状态只有支持刘海屏的设备类型
            int currentRotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRotation();

            final int miuiNotchHeight = getNotchHeight();

            switch (currentRotation) {
                case Surface.ROTATION_0:
                    // Upright, slot 2 is filled only when the app opted into portrait notch
                    // handling and the window is fullscreen. That shrinks the adjusted height by
                    // 89.
                    if (isPortraitCutout() && !isNotFullscreen()) {
                        insets[2] = miuiNotchHeight;
                    }
                    break;
                case Surface.ROTATION_90:
                    if (isLandscapeCutout()) {
                        insets[0] = miuiNotchHeight;
                    }
                    break;
                case Surface.ROTATION_180:
                    break;
                case Surface.ROTATION_270:
                    if (isLandscapeCutout()) {
                        // The value is negative in slot 1 because getAdjustedScreenRect adds slot
                        // 1 to the width. Rotation 270 therefore also shrinks the width by 89,
                        // matching rotation 90.
                        insets[1] = -miuiNotchHeight;
                    }
                    break;

            }
        }

        return insets;
    }


    private Integer getSystemPropertyInt(Context context, String key, int defaultValue) {
        Integer value = defaultValue;
        try {
            Class spClz = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method method = spClz.getMethod("getInt", String.class, int.class);
            value = (Integer) method.invoke(spClz, new String(key), new Integer(defaultValue));
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from invoke is rethrown to the caller. Every other
            // failure falls back to the default.
            throw e;
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }
}
