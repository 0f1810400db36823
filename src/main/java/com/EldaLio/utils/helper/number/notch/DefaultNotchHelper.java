/*
 * Fallback helper whose getInsets always returns four zeros, so the visible frame size is never
 * adjusted.
 */
package com.EldaLio.utils.helper.number.notch;

import android.app.Activity;

/**
 *  默认Helper （返回空）
 */
public class DefaultNotchHelper extends NotchHelper {

    public DefaultNotchHelper(Activity activity) {
        super(activity);
    }

    @Override
    public int[] getInsets() {
        return new int[]{0, 0, 0, 0};
    }
}
