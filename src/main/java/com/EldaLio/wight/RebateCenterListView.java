/*
 * A ListView with no behaviour of its own. The three constructors only forward to ListView, so the
 * view can be built in code or inflated from a layout, with attributes and a default style.
 */
package com.EldaLio.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView of the rebate centre page (l_frg_rebate_center); a plain ListView usable from XML.
 */
public class RebateCenterListView extends ListView {

    public RebateCenterListView(Context context) {
        super(context);
    }

    public RebateCenterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RebateCenterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
