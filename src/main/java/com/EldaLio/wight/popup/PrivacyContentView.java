/*
 * Builds the privacy consent card: a bold title, scrollable consent text, and refuse and agree
 * buttons sharing a bottom row. Sizes are derived once from the shortest screen side in field
 * initializers. initViews creates and adds the children after the base constructor returns.
 * onMeasure fixes the card at dialogWidth by dialogHeight, and onLayout stacks the title, scroll
 * area and button row. Callers reach the public views to attach click handlers or replace the
 * text.
 */
package com.EldaLio.wight.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ScrollView;
import android.widget.TextView;

public class PrivacyContentView extends BaseLayout {
    private final String privacyMessage = "请您在使用本游戏前充分阅读 《注册协议》 《隐私政策》 各条款，了解我们对您的个人信息的处理规则及申请权限的目的。点击“同意”按钮代表您已同意前述协议及本指引。\n" +
            "在您使用游戏服务的过程中，我们可能会申请【存储(相册)权限用于缓存相关文件。手机(访问设备状态信息)权限用于优化分析归类用户来源。打电话权限，用于联系客服使用。读取短信权限，用于手机验证码快速填充】为您实现相关功能。\n" +
            "上述权限均不会默认或强制开启收集信息。";

    //屏幕宽高
    private final int displayWidth = getResources().getDisplayMetrics().widthPixels;
    private final int displayHeight = getResources().getDisplayMetrics().heightPixels;
    //默认的内边距（后面的View宽度都根据这个推算）
    private final int padding = dpToPx(20);
    //弹窗的宽度
    private final int dialogWidth = Math.min(displayWidth, displayHeight) - dpToPx(60);
    //弹窗的最大高度，在屏幕很大的情况下，弹窗也不会无限长高，最大320dp
    private final int maxHeight = dpToPx(320);
    //弹窗的实际高度
    private final int dialogHeight = Math.min(maxHeight, Math.min(displayWidth, displayHeight) - dpToPx(20));
    //按钮的高度
    private final int buttonHeight = dpToPx(30);
    //使用滚动布局嵌套显示文本内容
    //滚动布局的高度 = 弹窗高度 - 2*按钮高度 - 20dp
    private final int scrollHeight = dialogHeight - buttonHeight * 2 - dpToPx(20);
    // 滚动布局最大宽度 = 弹窗宽度 - 2*padding
    private final int scrollWidth = dialogWidth - padding * 2;
    //标题视图
    public final TextView titleView = new TextView(getContext());
    public final TextView agreeButton = new TextView(getContext());
    public final TextView refuseButton = new TextView(getContext());
    private final ScrollView scrollView = new ScrollView(getContext());
    //内容视图
    public final TextView contentView = new TextView(getContext());

    public PrivacyContentView(Context context) {
        // The views above exist only after super returns, so they are added here rather than in
        // setupBackground.
        super(context);
        initViews();
    }

    public PrivacyContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void setupBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(10);
        setBackground(drawable);
    }

    private void addButton(TextView view, String title) {
        view.setText(title);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Fixed 120dp by 30dp, so both buttons get exact specs and share one height for the bottom
        // row.
        view.setLayoutParams(new ContentLayoutParams(dpToPx(120), buttonHeight));
        view.setGravity(Gravity.CENTER);
        addView(view);
    }

    private void initViews() {
        addTitle(titleView, "个人信息保护指引");
        titleView.setTextColor(Color.parseColor("#393C44"));
        addButton(agreeButton, "同意");
        // Only the agree button gets the accent fill; the refuse button stays plain text in a dark
        // color.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(accentColor);
        drawable.setCornerRadius(10);
        agreeButton.setBackground(drawable);
        agreeButton.setTextColor(Color.WHITE);
        addButton(refuseButton, "暂不使用");
        refuseButton.setTextColor(Color.parseColor("#393C44"));

        scrollView.setLayoutParams(new ContentLayoutParams(scrollWidth, scrollHeight));
        scrollView.setVerticalScrollBarEnabled(false);
        addView(scrollView);

        // WRAP_CONTENT height lets the text grow past scrollHeight, which is what gives the
        // ScrollView something to scroll.
        contentView.setLayoutParams(new ContentLayoutParams(scrollWidth, LayoutParams.WRAP_CONTENT));
        contentView.setText(privacyMessage);
        contentView.setTextColor(Color.parseColor("#9B9B9B"));
        contentView.setGravity(Gravity.START);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Added to the ScrollView rather than to this layout, so this class's onLayout never
        // positions it.
        scrollView.addView(contentView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Called first so this view has a measured size before measureChild bounds the
        // WRAP_CONTENT title and content by it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(titleView);
        measureChild(agreeButton);
        measureChild(refuseButton);
        measureChild(scrollView);
        measureChild(contentView);

        // Overrides whatever super.onMeasure set, so the parent always gets dialogWidth by
        // dialogHeight regardless of the incoming specs.
        setMeasuredDimension(dialogWidth, dialogHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 设置标题的位置
        layoutAt(titleView, (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2, 0);
        // Must follow the title's layout, since it starts at titleView.getBottom(). Example: 900
        // wide card and 780 wide scroll give left 60.
        layoutAt(scrollView, (getMeasuredWidth() - scrollView.getMeasuredWidth()) / 2,
                titleView.getBottom());
        // Laid out before the agree button, which reuses its top so both buttons share one row.
        layoutAt(refuseButton, padding,
                getBottom() - refuseButton.getMeasuredHeight() - dpToPx(10));
        layoutAlignedAt(agreeButton, padding, refuseButton.getTop(), true);
    }
}
