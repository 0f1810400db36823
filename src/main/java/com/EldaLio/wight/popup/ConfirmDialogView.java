/*
 * Fixed-size confirmation panel with a centered title, a close icon on the right of the title row,
 * a vertical ScrollView holding the content text, and a confirm button below. Its size comes from
 * field initializers, which run in declaration order after the BaseLayout constructor, so each
 * derived size can use the ones above it. onMeasure forces that size and onLayout stacks the
 * children from top to bottom.
 */
package com.EldaLio.wight.popup;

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

public class ConfirmDialogView extends BaseLayout {
    private final int dialogWidth = dpToPx(320);
    /**
     * Capped by the smaller screen side less dpToPx(20). With dpToPx(320)=960 and a 1080x2340
     * screen, min(960, 1080-60) gives 960.
     */
    private final int width = Math.min(this.dialogWidth, (Math.min(this.screenWidth, this.screenHeight) - dpToPx(20)));
    /**
     * In landscape (height below width) this takes the screen height less dpToPx(40); otherwise it
     * takes half the screen height, e.g. 1170 on a 2340 screen.
     */
    private final int height = this.screenHeight < this.screenWidth ? this.screenHeight - dpToPx(40) : (this.screenHeight / 2);
    /**
     * Leaves room for the title row, the button row and a dpToPx(10) gap below the scroll area.
     */
    private final int scrollHeight = this.height - this.titleHeight - this.itemHeight - dpToPx(10);
    private final int scrollWidth = this.width - dpToPx(20);
    /**
     * Created during field initialization, when getContext has already been set by the super
     * constructor.
     */
    public final TextView titleView = new TextView(this.getContext());
    public final ImageView closeButton = new ImageView(this.getContext());
    public final Button confirmButton = new Button(this.getContext());
    private final ScrollView scrollView = new ScrollView(this.getContext());
    public final TextView contentView = new TextView(this.getContext());

    public ConfirmDialogView(Context context) {
        super(context);
        this.initViews();
    }

    public ConfirmDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    @Override
    protected void setupBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10);
        this.setBackground(background);
    }

    private void initViews() {
        this.addTitle(this.titleView, "注意");
        this.addIcon(this.closeButton, "bok_png_close_grey");

        this.addTextButton(this.confirmButton, "确认");
        this.scrollView.setLayoutParams(new ContentLayoutParams(this.scrollWidth, this.scrollHeight));
        this.scrollView.setVerticalScrollBarEnabled(false);
        this.addView(this.scrollView);
        // The content is a child of the ScrollView, not of this view, so long text scrolls within
        // scrollHeight.
        this.contentView.setLayoutParams(new ContentLayoutParams(this.scrollWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Placeholder text, which ConfirmDialog replaces.
        this.contentView.setText("显示的内容");
        this.contentView.setTextColor(Color.parseColor("#9B9B9B"));
        this.contentView.setGravity(Gravity.CENTER);
        this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        this.scrollView.addView(this.contentView);
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        super.onMeasure(wSpec, hSpec);
        this.measureChild(this.titleView);
        this.measureChild(this.closeButton);
        this.measureChild(this.confirmButton);
        this.measureChild(this.scrollView);
        this.measureChild(this.contentView);
        // The size is forced to width and height whatever specs arrive.
        this.setMeasuredDimension(this.width, this.height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.layoutAt(this.titleView, (this.getMeasuredWidth() - this.titleView.getMeasuredWidth()) / 2, 0);
        // The icon is vertically centered on the title row at (title height - icon height) / 2.
        this.layoutAlignedAt(this.closeButton, dpToPx(5), (this.titleView.getMeasuredHeight() - this.closeButton.getMeasuredHeight()) / 2, true);
        // This line and the next each read getBottom of the view placed just before, so the call
        // order must stay.
        this.layoutAt(this.scrollView, (this.getMeasuredWidth() - this.scrollView.getMeasuredWidth()) / 2, this.titleView.getBottom());
        this.layoutAt(this.confirmButton, (this.getMeasuredWidth() - this.confirmButton.getMeasuredWidth()) / 2, this.scrollView.getBottom() + dpToPx(5));
    }
}
