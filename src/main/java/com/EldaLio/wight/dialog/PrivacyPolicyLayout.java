/*
 * Builds the fixed-size privacy consent card: a title, a scrolling block holding the agreement
 * text, and agree and decline buttons on one row near the bottom. Sizes come from the display
 * metrics in field initializers. initViews creates and adds the children, onMeasure pins the card
 * size, and onLayout positions them. The buttons are public fields so the hosting code can attach
 * click handling; this class sets none.
 */
package com.EldaLio.wight.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * @brief: 隐私协议自定义布局
 */
public class PrivacyPolicyLayout extends BaseDialogView {

    /**
     * Body text of the scrolling area. Its bracketed titles are plain text here, with no links or
     * spans attached.
     */
    private final String agreementText = "请您在使用本游戏前充分阅读 《注册协议》 《隐私政策》 各条款，了解我们对您的个人信息的处理规则及申请权限的目的。点击“同意”按钮代表您已同意前述协议及本指引。\n" +
            "在您使用游戏服务的过程中，我们可能会申请【存储(相册)权限用于缓存相关文件。手机(访问设备状态信息)权限用于优化分析归类用户来源。打电话权限，用于联系客服使用。读取短信权限，用于手机验证码快速填充】为您实现相关功能。\n" +
            "上述权限均不会默认或强制开启收集信息。";

    // region 屏幕宽高
    private final int displayWidth = getResources().getDisplayMetrics().widthPixels;
    private final int displayHeight = getResources().getDisplayMetrics().heightPixels;
    // endregion

    // region 横向边距
    private final int horizontalMargin = dpToPx(20);
    // endregion

    // region 尺寸
    private final int dialogWidth = Math.min(displayWidth, displayHeight) - dpToPx(60);
    private final int maxHeight = dpToPx(320);
    /**
     * Bounded by 320dp and by the shorter display edge less 20dp, so the card fits in either
     * orientation.
     */
    private final int dialogHeight = Math.min(maxHeight, Math.min(displayWidth, displayHeight) - dpToPx(20));
    private final int buttonHeight = dpToPx(30);
    /**
     * Worked at density 1 on a 360×780dp screen: dialogWidth = 360 − 60 = 300, dialogHeight =
     * min(320, 340) = 320, scrollHeight = 320 − 2×30 − 20 = 240, and contentWidth = 300 − 2×20 =
     * 260.
     */
    private final int scrollHeight = dialogHeight - buttonHeight * 2 - dpToPx(20);
    private final int contentWidth = dialogWidth - horizontalMargin * 2;
    // endregion

    // region 子视图
    public final TextView titleView = new TextView(getContext());
    public final TextView confirmView = new TextView(getContext());
    public final TextView cancelView = new TextView(getContext());
    private final ScrollView scrollView = new ScrollView(getContext());
    public final TextView contentView = new TextView(getContext());
    // endregion

    public PrivacyPolicyLayout(Context context) {
        super(context);
        // Runs after the field initializers, so the sizes and agreementText are ready when
        // initViews reads them.
        initViews();
    }

    public PrivacyPolicyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    // region 圆角背景
    @Override
    public void setupBackground() {
        GradientDrawable defaultBackground = new GradientDrawable();
        defaultBackground.setColor(Color.WHITE);
        defaultBackground.setCornerRadius(10);
        setBackground(defaultBackground);
    }
    // endregion


    private void initViews() {
        // 标题
        addTitle(titleView, "个人信息保护指引");
        titleView.setTextColor(Color.parseColor("#393C44"));

        // 按钮
        setupButton(confirmView, "同意");
        // The agree button gets a rounded fill in the base accentColor with white text. The
        // decline button keeps its default background and gets dark text.
        GradientDrawable confirmDrawable = new GradientDrawable();
        confirmDrawable.setColor(accentColor);
        confirmDrawable.setCornerRadius(10.0F);
        confirmView.setBackground(confirmDrawable);
        confirmView.setTextColor(Color.WHITE);
        setupButton(cancelView, "暂不使用");
        cancelView.setTextColor(Color.parseColor("#393C44"));

        scrollView.setLayoutParams(new DialogLayoutParams(contentWidth, scrollHeight));
        scrollView.setVerticalScrollBarEnabled(false); // 关闭滚动条显示
        addView(scrollView);

        contentView.setLayoutParams(new DialogLayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.setText(agreementText);
        contentView.setTextColor(Color.parseColor("#9B9B9B"));
        contentView.setGravity(Gravity.START);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        scrollView.addView(contentView);
    }

    /**
     * Gives each button the same 14sp centered text and a 120dp × buttonHeight box, then adds it
     * as a direct child of the card.
     */
    private void setupButton(TextView button, String text) {
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setLayoutParams(new DialogLayoutParams(dpToPx(120), buttonHeight));
        button.setGravity(Gravity.CENTER);
        addView(button);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(titleView);
        measureChild(confirmView);
        measureChild(cancelView);
        measureChild(scrollView);
        measureChild(contentView);

        // Fixed size, independent of the measure specs passed in.
        setMeasuredDimension(dialogWidth, dialogHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutAt(titleView, (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2, 0);
        // Placed after the title because it starts at titleView.getBottom().
        layoutAt(scrollView, (getMeasuredWidth() - scrollView.getMeasuredWidth()) / 2, titleView.getBottom());

        // 布局按钮
        layoutAt(cancelView, horizontalMargin, getBottom() - cancelView.getMeasuredHeight() - dpToPx(10)); // 取消按钮距底部 10dp
        layoutAlignedAt(confirmView, horizontalMargin, cancelView.getTop(), true); // 与取消按钮顶部对齐
    }
}
