/*
 * Margin-capable layout params built from a pixel width and height.
 */
package com.EldaLio.wight.dialog;

import android.view.ViewGroup;

public class DialogLayoutParams extends ViewGroup.MarginLayoutParams {
    public DialogLayoutParams(int w, int h) {
        super(w, h);
    }
}
