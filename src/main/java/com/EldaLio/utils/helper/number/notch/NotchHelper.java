/*
 * Base for the notch helpers. create picks a subclass by ROM, each subclass reports four insets,
 * and getAdjustedScreenRect applies them to the window's visible display frame. Subclasses reuse
 * isNotFullscreen and getStatusBarHeight or override them. Every method reads the shared activity
 * field, so it must be non-null before any call.
 */
package com.EldaLio.utils.helper.number.notch;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 刘海屏工具
 */
public abstract class NotchHelper {
    /**
     * Set once by the constructor and read by every method here and in the subclasses.
     */
    protected Activity activity = null;

    public NotchHelper(Activity activity) {
        this.activity = activity;
    }

    public abstract int[] getInsets();

    /**
     * 获取可见区域左上角的坐标
     */
    public int[] getVisibleOrigin() {
        // Returns {left, top} of the screen area not covered by system decorations.
        int[] origin = new int[2];

        Rect visibleRect = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(visibleRect);

        origin[0] = visibleRect.left;
        origin[1] = visibleRect.top;
        return origin;
    }

    protected boolean isNotFullscreen() {
        int systemUiVisibility = activity.getWindow().getDecorView()
                .getSystemUiVisibility();
        // True unless SYSTEM_UI_FLAG_FULLSCREEN is set on the decor view.
        return (systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

    /**
     * 状态栏的高度
     */
    protected int getStatusBarHeight() {
        int statusBarHeight = 0;

        try {
            // Reads the internal dimen id by reflection. Any failure is printed, and the height
            // stays 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object object = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = (Integer) field.get(object);
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public Rect getAdjustedScreenRect() {

        Rect displayFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);

        int insets[] = getInsets();
        int left = insets[0];
        int top = insets[1];
        int right = insets[2];
        int bottom = insets[3];
        // The width adds slot 1 and subtracts slot 0; the height adds slot 3 and subtracts slot 2.
        // Example: a 2000 x 1000 frame with insets {80, 0, 0, 0} gives width 1920 and height 1000,
        // and {0, -80, 0, 0} gives the same width.
        int desWidth = (displayFrame.right - displayFrame.left) + top - left;
        int desHeight = (displayFrame.bottom - displayFrame.top) + bottom - right;
        // The result is moved to the origin, so it carries only the adjusted size and drops the
        // frame's own offset.
        displayFrame.left = 0;
        displayFrame.right = desWidth;
        displayFrame.top = 0;
        displayFrame.bottom = desHeight;
        return displayFrame;
    }

    /**
     * 根据厂家 创建对应的 刘海屏 帮助类
     *
     * @param activity 当前 activity
     * @return NotchHelper 子类实现
     */
    public static NotchHelper create(Activity activity) {
        /*
          细分厂商，创建不同 notch 实现
         */
        if (RomUtils.isHuawei()) {
            // The checks run in this order and the first match wins. A device that matches none
            // gets the all-zero default helper.
            return new HuaweiNotchHelper(activity);
        } else if (RomUtils.isOppo()) {
            return new OppoNotchHelper(activity);
        } else if (RomUtils.isFt()) {
            return new FtNotchHelper(activity);
        } else if (RomUtils.isMiui()) {
            return new MiuiNotchHelper(activity);
        } else {
            return new DefaultNotchHelper(activity);
        }
    }
}
