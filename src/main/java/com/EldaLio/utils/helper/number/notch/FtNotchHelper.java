/*
 * Detects a notch through a feature query made by reflection and turns the answer into insets, a
 * status bar height and a fullscreen answer for the base class. Each overridden method runs that
 * query again on every call, because no result is cached. When the query class or method is
 * missing, the helper falls back to the base class behaviour and zero insets.
 */
package com.EldaLio.utils.helper.number.notch;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.EldaLio.utils.AppInfoUtils;

import java.lang.reflect.Method;

public class FtNotchHelper extends NotchHelper {
    public static final int FEATURE_EXTRA = 8;
    /**
     * Flag passed to the feature query: 8 << 2 = 32.
     */
    public static final int FEATURE_NOTCH = FEATURE_EXTRA << 2;

    public FtNotchHelper(Activity activity) {
        super(activity);
    }

    /**
     * Returns false unless the reflective call succeeds and answers true. The return inside
     * finally also discards anything thrown that the catch blocks did not handle.
     */
    boolean isFeatureSupported() {
        boolean ftFeatureSupport = false;
        try {

            Class FtFeatureUtils = activity.getClassLoader().loadClass("com.util.FtFeature");
            Method isFeatureSupport = FtFeatureUtils.getMethod("isFeatureSupport", int.class);
            // The class object is passed as the receiver, which a static method ignores.
            ftFeatureSupport = (boolean) isFeatureSupport.invoke(FtFeatureUtils, FEATURE_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e("test", "FtFeature ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "isFeatureSupport NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "isFeatureSupport Exception");
        } finally {
            return ftFeatureSupport;
        }
    }

    @Override
    protected boolean isNotFullscreen() {
        int currentRotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        // On a notched device in upright rotation, the window is reported as not fullscreen
        // whatever the system UI flags say.
        if (isFeatureSupported() && currentRotation == Surface.ROTATION_0) {
            return true;
        } else {
            return super.isNotFullscreen();
        }
    }

    @Override
    protected int getStatusBarHeight() {
        // On a notched device the height is a fixed 32 dp converted by AppInfoUtils.dp2px.
        // Otherwise the base class lookup is used.
        return isFeatureSupported() ? AppInfoUtils.dp2px(activity, 32) : super.getStatusBarHeight();
    }

    // 上下左右需要增加的值
    @Override
    public int[] getInsets() {
        int[] insets = new int[]{0, 0, 0, 0};
        if (isFeatureSupported()) {
            int currentRotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRotation();
            int height = AppInfoUtils.dp2px(activity, 27);
            // Only the two landscape rotations change anything. Rotation 90 puts 27 dp into slot 0
            // and rotation 270 puts its negative into slot 1. getAdjustedScreenRect subtracts slot
            // 0 and adds slot 1 to the width, so both shrink the width by the same amount.
            switch (currentRotation) {
                case Surface.ROTATION_90:
                    insets[0] = height;
                    break;
                case Surface.ROTATION_270:
                    insets[1] = -height;
                    break;
            }
        }


        return insets;
    }

}
