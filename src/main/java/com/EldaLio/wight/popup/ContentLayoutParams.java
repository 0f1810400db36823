/*
 * Margin-carrying layout params that the popup views give each child they add.
 */
package com.EldaLio.wight.popup;

import android.view.ViewGroup;

public class ContentLayoutParams extends ViewGroup.MarginLayoutParams {
    public ContentLayoutParams(int width, int height) {
        super(width, height);
    }
}
