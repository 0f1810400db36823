/*
 * TextView drawn as a red oval with white centred text that adds itself to the target's parent
 * when that parent is a FrameLayout. The target is not moved; the badge is layered on top of it
 * inside the same frame. refresh turns the position constant into a FrameLayout gravity and hides
 * the badge while its text is empty. Neither setText nor setBadgePosition applies anything alone,
 * so call refresh after either. The gravity is relative to the frame, so the badge sits on the
 * target's corner only when the target fills its parent.
 */
package com.EldaLio.wight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small red count badge drawn over a corner of a target view. It is added beside the target in
 * the target's FrameLayout parent, so the target keeps its own layout params. It is shown only
 * while it has text.
 */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private final View target;
    /**
     * Top right is the default, and any value outside 1 to 5 also falls to top right through the
     * default branch.
     */
    private int badgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // 3 dp at each side, for example 9 px at density 3, and no vertical padding.
        int padding = (int) (3 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        // If the target is null or its parent is not a FrameLayout, the badge is built but never
        // attached, and refresh then only changes its visibility.
        if (target != null && target.getParent() instanceof FrameLayout) {
            ((ViewGroup) target.getParent()).addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The text is still empty here, so the badge starts as GONE.
        refresh();
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
    }

    /**
     * Re-applies the corner (after the target was resized or moved to the other side) and the
     * visibility.
     */
    public void refresh() {
        // The params are FrameLayout ones only when the badge was attached, either by the
        // constructor or by the caller.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            switch (badgePosition) {
                case POSITION_TOP_LEFT:
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                case POSITION_BOTTOM_LEFT:
                    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                case POSITION_BOTTOM_RIGHT:
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                case POSITION_CENTER:
                    params.gravity = Gravity.CENTER;
                    break;
                default:
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
            }
            // Setting the params again requests a new layout, so the new gravity shows on screen.
            setLayoutParams(params);
        }
        // TextUtils.isEmpty treats null and "" alike.
        setVisibility(TextUtils.isEmpty(getText()) ? View.GONE : View.VISIBLE);
    }
}
