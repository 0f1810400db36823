/*
 * Detects a notch through a system feature flag. When the flag is present, the helper reports a
 * fixed 80 px status bar height, forces not-fullscreen in upright rotation and adds 80 px
 * landscape insets. Every method asks the package manager again on each call.
 */
package com.EldaLio.utils.helper.number.notch;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Surface;
import android.view.WindowManager;

/**
 * OPPO手机刘海屏帮助类
 *
 * notch prop: "com.oppo.feature.screen.heteromorphism"
 *
 */

public class OppoNotchHelper extends NotchHelper {

    public OppoNotchHelper(Activity activity) {
        super(activity);
    }

    /**
     * 判断设备是否使用刘海屏
     */
    boolean hasHeteromorphism() {
        PackageManager packageManager = activity.getPackageManager();
        // hasSystemFeature returns false when the feature is not declared.
        return packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    protected boolean isNotFullscreen() {
        int currentRotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();

        // Upright on a notched device, the window counts as not fullscreen whatever the system UI
        // flags say. Other rotations defer to the base check.
        if (currentRotation == Surface.ROTATION_0  && hasHeteromorphism()) {
            return true;
        } else {
            return super.isNotFullscreen();
        }
    }

    @Override
    protected int getStatusBarHeight() {
        if (hasHeteromorphism()) {
            // 返回刘海屏的高度
            return  80;
        } else {
            return super.getStatusBarHeight();
        }
    }

    // 上下左右需要增加的值
    @Override
    public int[] getInsets() {
        int[] insets = new int[]{0, 0, 0, 0};

        if (hasHeteromorphism()) {
            // 下面的状态只有支持刘海屏的设备类型
            int currentRotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRotation();

            final int oppoNotchHeight = 80;

            // Rotation 90 puts 80 into slot 0 and rotation 270 puts -80 into slot 1, so both
            // shrink the adjusted width by 80. Upright and 180 leave all insets at zero.
            switch (currentRotation) {
                case Surface.ROTATION_0:
                    break;
                case Surface.ROTATION_90:
                    insets[0] = oppoNotchHeight;
                    break;
                case Surface.ROTATION_180:
                    break;
                case Surface.ROTATION_270:
                    insets[1] = -oppoNotchHeight;
                    break;
            }
        }

        return insets;
    }
}
