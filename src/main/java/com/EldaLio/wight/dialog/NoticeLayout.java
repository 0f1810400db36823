/*
 * Lays out a fixed-size notice card: a title row holding a close icon, a scrolling message area,
 * and a confirm button below it. Sizes are computed once in field initializers from the screen
 * size. initViews adds the children, onMeasure forces the card size, and onLayout stacks the
 * children top to bottom. ConfirmDialog reaches the public child views directly to set text and
 * listeners.
 */
package com.EldaLio.wight.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * @brief: 提示应用信息自定义布局
 */
public class NoticeLayout extends BaseDialogView {
    // region 尺寸
    private final int maxWidth = dpToPx(320);
    /**
     * Capped at 320dp and kept 10dp from each side of the shorter screen edge. For example, a
     * 360dp-wide portrait screen gives min(320, 360 − 20) = 320dp.
     */
    private final int width = Math.min(maxWidth, Math.min(screenWidth, screenHeight) - dpToPx(20));
    /**
     * In landscape (height below width) this takes the screen height less 40dp. In portrait it
     * takes half the height, so a 640dp-tall screen gives 320dp.
     */
    private final int height = screenHeight < screenWidth ? screenHeight - dpToPx(40) : screenHeight / 2;
    /**
     * What remains for the message after the title row, the button row and 10dp, so long text
     * scrolls instead of growing the card.
     */
    private final int contentHeight = height - titleHeight - itemHeight - dpToPx(10);
    private final int contentWidth = width - dpToPx(20);
    // endregion

    // region 子视图
    public final TextView titleView = new TextView(getContext());
    public final ImageView closeIcon = new ImageView(getContext());
    public final Button confirmButton = new Button(getContext());
    private final ScrollView scrollView = new ScrollView(getContext());
    public final TextView contentView = new TextView(getContext());
    // endregion

    public NoticeLayout(Context context) {
        super(context);
        // Runs after the field initializers, so the sizes above are already set when initViews
        // sizes the children.
        initViews();
    }

    public NoticeLayout(Context context, AttributeSet attrs) {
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
        addTitle(titleView, "注意");
        addIcon(closeIcon, "bok_png_close_grey");
        addTextButton(confirmButton, "确认");

        scrollView.setLayoutParams(new DialogLayoutParams(contentWidth, contentHeight));
        scrollView.setVerticalScrollBarEnabled(false); // 关闭滚动条显示
        addView(scrollView);

        contentView.setLayoutParams(new DialogLayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Placeholder text that ConfirmDialog replaces with its message.
        contentView.setText("显示的内容");
        contentView.setTextColor(Color.parseColor("#9B9B9B"));
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        scrollView.addView(contentView); // 将 TextView 添加到 ScrollView 中
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(titleView);
        measureChild(closeIcon);
        measureChild(confirmButton);
        measureChild(scrollView);
        measureChild(contentView);

        // Replaces whatever size super computed, so the card keeps width × height whatever specs
        // the parent passes.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The title is placed first because scrollView starts at titleView.getBottom(), and the
        // button comes after scrollView for the same reason.
        layoutAt(titleView, (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2, 0);
        layoutAlignedAt(closeIcon, dpToPx(5), (titleView.getMeasuredHeight() - closeIcon.getMeasuredHeight()) / 2, true);
        layoutAt(scrollView, (getMeasuredWidth() - scrollView.getMeasuredWidth()) / 2, titleView.getBottom());
        layoutAt(confirmButton, (getMeasuredWidth() - confirmButton.getMeasuredWidth()) / 2, scrollView.getBottom() + dpToPx(5));
    }
}
