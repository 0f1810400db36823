/*
 * Lays out a rounded web page card with a title, a back arrow and a WebView below them. The width
 * is the shorter display edge. The height is the display height, reduced in landscape by the
 * constructor before initViews sizes the WebView. onMeasure then pins the card to those two
 * values, and WebPageDialog works on the public children.
 */
package com.EldaLio.wight.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class WebPageLayout extends BaseDialogView {

    // region 尺寸
    private final int displayWidth = getResources().getDisplayMetrics().widthPixels;
    /**
     * Not final because the constructor shrinks it in landscape. dialogWidth below is computed
     * from the value before that change.
     */
    private int displayHeight = getResources().getDisplayMetrics().heightPixels;
    public final int dialogWidth = Math.min(displayWidth, displayHeight);
    public final int titleBarHeight = dpToPx(35);
    // endregion

    // region 子视图
    public final TextView titleView = new TextView(getContext());
    public final ImageView backButton = new ImageView(getContext());
    public final WebView webView = new WebView(getContext());
    // endregion

    public WebPageLayout(Context context) {
        this(context, null);
    }

    public WebPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int orientation = getResources().getConfiguration().orientation;

        // 如果是横屏，则设置屏高减小
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            // Worked at density 1 on an 800×400dp landscape screen: dialogWidth = 400 and
            // displayHeight becomes 400 − 40 = 360. The WebView then gets 400 − 20 = 380 wide by
            // 360 − 35 − 20 = 305 tall.
            displayHeight = Math.min(displayWidth, displayHeight) - dpToPx(40);
        }
        // Called after the landscape adjustment, so the WebView height uses the reduced value.
        initViews();
    }

    // region 圆角背景
    @Override
    public void setupBackground() {
        GradientDrawable defaultBackground = new GradientDrawable();
        defaultBackground.setColor(Color.WHITE);
        defaultBackground.setCornerRadius(20);
        setBackground(defaultBackground);
    }
    // endregion

    private void initViews() {
        addTitle(titleView, "服务协议");
        titleView.setTextColor(Color.parseColor("#393C44"));
        addImage(backButton, dpToPx(30), dpToPx(30), "l_arrow_left_black");

        webView.setLayoutParams(new DialogLayoutParams(dialogWidth - dpToPx(10) * 2,
                displayHeight - titleBarHeight - dpToPx(20)));
        addView(webView);
    }

    /**
     * super runs first so that the wrap-content title is measured against a width (as in
     * PrivacyPolicyLayout); setMeasuredDimension then fixes the size regardless of the specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(titleView);
        measureChild(backButton);
        measureChild(webView);

        // Pins the card to dialogWidth × displayHeight, the same values the WebView size was
        // derived from.
        setMeasuredDimension(dialogWidth, displayHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutAt(titleView, (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2, 0);
        // Back arrow sits 10dp from the left, vertically centered on the title's measured height.
        layoutAt(backButton, dpToPx(10), (titleView.getMeasuredHeight() - backButton.getMeasuredHeight()) / 2);
        // Placed after the title because it starts at titleView.getBottom().
        layoutAt(webView, (getMeasuredWidth() - webView.getMeasuredWidth()) / 2, titleView.getBottom());

    }
}
