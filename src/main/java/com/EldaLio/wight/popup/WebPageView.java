/*
 * Panel with a centered title, a back icon on the left of the title row and a WebView under it.
 * Display sizes are read in field initializers. In landscape the constructor shrinks the height
 * before initViews fixes the WebView size, and onMeasure then sets the panel to viewWidth by
 * displayHeight.
 */
package com.EldaLio.wight.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class WebPageView extends BaseLayout {
    private final int displayWidth = this.getResources().getDisplayMetrics().widthPixels;
    /**
     * Not final, because the constructor lowers it in landscape.
     */
    private int displayHeight = this.getResources().getDisplayMetrics().heightPixels;
    /**
     * Computed from the unadjusted height; in landscape the smaller side is the height anyway.
     */
    public final int viewWidth = Math.min(this.displayWidth, this.displayHeight);
    public final int titleBarHeight = this.dpToPx(35);
    public final TextView titleView = new TextView(this.getContext());
    public final ImageView backButton = new ImageView(this.getContext());
    public final WebView webView = new WebView(this.getContext());

    public WebPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //如果是横屏模式
        boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == this.getResources().getConfiguration().orientation;
        if (isLandscape) {
            // Must happen before initViews, which sizes the WebView from displayHeight.
            this.displayHeight = Math.min(this.displayWidth, this.displayHeight) - dpToPx(40);
        }
        this.initViews();
    }

    @Override
    protected void setupBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(20);
        this.setBackground(background);
    }

    public WebPageView(Context context) {
        this(context, null);
    }

    private void initViews() {
        this.addTitle(this.titleView, "服务协议");
        this.titleView.setTextColor(Color.parseColor("#393C44"));
        this.addImage(this.backButton, dpToPx(30), dpToPx(30), "l_arrow_left_black");
        //去掉顶部和底部多出来的值
        this.webView.setLayoutParams(new ContentLayoutParams(this.viewWidth - dpToPx(10) * 2, this.displayHeight - this.titleBarHeight - dpToPx(20)));
        this.addView(this.webView);
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        this.measureChild(this.titleView);
        this.measureChild(this.backButton);
        this.measureChild(this.webView);
        // super.onMeasure is not called. The size is fixed by viewWidth and displayHeight.
        this.setMeasuredDimension(this.viewWidth, this.displayHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.layoutAt(this.titleView, (this.getMeasuredWidth() - this.titleView.getMeasuredWidth()) / 2, 0);
        // Placed dpToPx(10) from the left and vertically centered on the title row.
        this.layoutAt(this.backButton, dpToPx(10), (this.titleView.getMeasuredHeight() - this.backButton.getMeasuredHeight()) / 2);
        // Placed below the title, using the bottom set by the title's layout just above.
        this.layoutAt(this.webView, (this.getMeasuredWidth() - this.webView.getMeasuredWidth()) / 2, this.titleView.getBottom());
    }
}
