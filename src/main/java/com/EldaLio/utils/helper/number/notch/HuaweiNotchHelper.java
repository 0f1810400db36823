/*
 * Asks a vendor utility class, loaded by reflection, whether the screen has a notch and how large
 * it is. That size becomes insets only when the app or activity declares notch support in its
 * manifest meta-data. Every lookup is repeated on each getInsets call. Failures are logged and
 * yield false or a zero size, so the helper then reports zero insets.
 */
package com.EldaLio.utils.helper.number.notch;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 华为手机刘海屏帮助类
 */

public class HuaweiNotchHelper extends NotchHelper {

    public HuaweiNotchHelper(Activity activity) {
        super(activity);
    }

    /**
     * 判断设备是否使用刘海屏
     */
    boolean hasNotch() {
        // Stays false when the class or method is missing or the call fails. The return in finally
        // makes that the result even if something escapes the catch blocks.
        boolean isNotch = false;
        try {
            //获取HwNotchSizeUtil类
            Class HwNotchSizeUtil = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            //通过反射 HwNotchSizeUtil 里面的方法，判断是否刘海屏
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            isNotch = (boolean) get.invoke(HwNotchSizeUtil);

        } catch (ClassNotFoundException e) {
            Log.e("test", "HwNotchSizeUtil ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return isNotch;
        }
    }

    /**
     * 判断应用是否声明了刘海屏适配的 meta-data
     */
    boolean isNotchSupportedByApp() {
        // True when either the application-level or the activity-level meta-data sets
        // android.notch_support to true.
        return MetaDataReader.hasNotchSupport(activity);
    }

    /**
     * 获取刘海尺寸：width、height，int[0]值为刘海宽度 int[1]值为刘海高度
     */
    private int[] getNotchSize(Context context) {
        //返回两个值，第一个是宽，第二个是高
        int[] notchSize = new int[]{0, 0};
        try {
            //获取HwNotchSizeUtil类
            Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            //通过反射 HwNotchSizeUtil 里面的方法。获取刘海屏的宽高
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The cast expects the method to return an int array with at least two entries, width
            // first.
            notchSize = (int[]) get.invoke(HwNotchSizeUtil);

        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");

        } finally {
            // Falls back to {0, 0} when reflection fails, so getNotchHeight yields 0 instead of
            // throwing.
            return notchSize;
        }
    }


    int getNotchHeight() {
        // Index 1 is the height. The activity itself serves as the context for the class loader.
        return getNotchSize(activity)[1];
    }

    @Override
    public int[] getInsets() {
        int[] insets = new int[]{0, 0, 0, 0};

        // Without a notch, all four insets stay zero.
        if (hasNotch()) {
            // 下面的状态只有支持刘海屏的设备类型
            int currentRotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRotation();

            int notchHeight = getNotchHeight();

            // A notched device whose app has not opted in also gets zero insets, as do rotations
            // 180 and 270.
            if (isNotchSupportedByApp()) {
                switch (currentRotation) {
                    case Surface.ROTATION_0:
                        // 全屏时补上刘海的高度
                        if (!isNotFullscreen()) {
                            // getAdjustedScreenRect subtracts slot 2 from the height, so a
                            // fullscreen upright window loses the notch height vertically. Nothing
                            // is added while the status bar is visible.
                            insets[2] = notchHeight;
                        }
                        break;
                    case Surface.ROTATION_90:
                        // In this landscape rotation, slot 0 reduces the adjusted width by the
                        // notch height.
                        insets[0] = notchHeight;
                        break;
                    case Surface.ROTATION_180:
                        break;
                    case Surface.ROTATION_270:
                        break;
                }
            }
        }

        return insets;
    }

}
