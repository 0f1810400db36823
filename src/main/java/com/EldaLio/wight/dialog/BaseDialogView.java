/*
 * Base ViewGroup for hand-laid-out dialog panels. It builds a white rounded background and a
 * content width from the smaller screen side. Its add helpers attach a child with fixed
 * DialogLayoutParams, and it measures and places children itself instead of using the usual
 * ViewGroup rules. measureChild bounds WRAP_CONTENT children by this view's current measured size,
 * so that size must be set before children are measured. The empty onLayout leaves placing
 * children to a subclass, which uses layoutAt or the aligned variants.
 */
package com.EldaLio.wight.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.EldaLio.common.LApplication;
import com.EldaLio.utils.ResourceUtils;

public abstract class BaseDialogView extends ViewGroup {
    protected GradientDrawable background;
    protected int contentWidth;
    /**
     * These are read once at construction. Field initializers run right after the super
     * constructor returns, so both are set before initBackground uses them, but they are not
     * refreshed on rotation.
     */
    public int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
    public int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
    public final int accentColor = Color.parseColor("#4FC3F7");
    protected final int textSize = 18;
    /**
     * dpToPx reads the system display metrics, not this view's context, so these pixel sizes can
     * be computed during field initialization.
     */
    protected final int gap = this.dpToPx(20);
    protected final int margin = this.dpToPx(20);
    protected final int smallGap = this.dpToPx(15);
    protected final int tinyGap = this.dpToPx(10);
    protected final int headerHeight = this.dpToPx(35);
    protected final int itemHeight = this.dpToPx(35);
    protected final int titleHeight = this.dpToPx(35);
    protected final int textColor = Color.parseColor("#5A5A5A");
    protected final int iconSize = this.dpToPx(35);

    public BaseDialogView(Context context) {
        // Each constructor replaces a null context with the application context before it reaches
        // View.
        this(context == null ? LApplication.getAppContext() : context, null);
    }

    public BaseDialogView(Context context, AttributeSet attrs) {
        this(context == null ? LApplication.getAppContext() : context, attrs, -1);
    }

    public BaseDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context == null ? LApplication.getAppContext() : context, attrs, defStyle);
        this.initBackground();
        // Called from the constructor, before any subclass field initializers run, so subclass
        // fields are still null or zero inside setupBackground.
        this.setupBackground();
    }

    private void initBackground() {
        this.background = new GradientDrawable();
        this.background.setColor(Color.WHITE);
        // setCornerRadius takes pixels, so the radius is 20 px, not 20dp.
        this.background.setCornerRadius(20);
        int minWidth = Math.min(this.screenWidth, this.screenHeight);
        // Example: a 1080x2340 screen at density 3 gives a smaller side of 1080 minus 60, so
        // contentWidth is 1020.
        this.contentWidth = minWidth - this.dpToPx(20);
    }

    public abstract void setupBackground();

    /**
     * Places no children, so a subclass must override it to position what it adds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * False because this panel does not scroll, so children show their pressed state without the
     * tap delay used for scrolling containers.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * Gives the button an exact 100dp by itemHeight size, so measureChild builds EXACTLY specs for
     * it. The radius of 10 is in pixels.
     */
    public void addTextButton(TextView button, String text) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(this.accentColor);
        background.setCornerRadius(10);
        button.setLayoutParams(new DialogLayoutParams(this.dpToPx(100), this.itemHeight));
        button.setText(text);
        button.setPadding(0, this.dpToPx(2), 0, this.dpToPx(2));
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setGravity(Gravity.CENTER);
        button.setBackground(background);
        this.addView(button);
    }

    protected void addImage(ImageView image, int w, int h, String drawable) {
        image.setLayoutParams(new DialogLayoutParams(w, h));
        image.setImageDrawable(this.loadDrawable(drawable));
        this.addView(image);
    }

    protected void addTitle(TextView title, String text) {
        // With a WRAP_CONTENT width, measureChild bounds the title by this view's measured width
        // rather than by a fixed size.
        title.setLayoutParams(new DialogLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, this.titleHeight));
        title.setText(text);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        title.setTextColor(this.textColor);
        title.setGravity(Gravity.CENTER);
        this.addView(title);
    }

    protected void addIcon(ImageView icon, String drawable) {
        icon.setLayoutParams(new DialogLayoutParams(this.iconSize, this.iconSize));
        icon.setImageDrawable(this.loadDrawable(drawable));
        this.addView(icon);
    }

    protected void addInput(EditText input, int w, int h, String hint) {
        input.setLayoutParams(new DialogLayoutParams(w, h));
        // Removing the background drops the default underline, and the padding is then set
        // explicitly.
        input.setBackground(null);
        input.setHint(hint);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        input.setPadding(this.dpToPx(5), this.dpToPx(2), this.dpToPx(5), this.dpToPx(2));
        input.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(input);
    }

    protected void addDivider(View divider) {
        divider.setBackgroundColor(Color.parseColor("#FCB5B4B4"));
        // The width is contentWidth less four gaps, e.g. 1020 - 4*60 = 780 px at density 3. The
        // 0.5dp height goes through dpToPxFloat and a cast, giving 2 px at density 3 and 1 px at
        // density 1, so it is never zero for densities of 1 or more.
        divider.setLayoutParams(new DialogLayoutParams(this.contentWidth - this.gap * 4, (int) this.dpToPxFloat(0.5F)));
        this.addView(divider);
    }

    /**
     * Adds 0.5 but keeps the fraction, so callers that cast to int get the same round-half-up
     * result as dpToPx.
     */
    protected final float dpToPxFloat(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()) + 0.5F;
    }

    protected final int dpToPx(int dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 35dp at density 2.75 is 96.25,
        // giving 96, and 20dp gives 55.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()) + 0.5F);
    }

    protected final Drawable loadDrawable(String imgName) {
        return this.getResources().getDrawable(ResourceUtils.getDrawableId(this.getContext(), imgName));
    }

    protected final int getOuterWidth(View v) {
        int width;
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // Left and right margins are added when the params carry them, which holds for
            // DialogLayoutParams. Otherwise only the measured width counts.
            width = ((v.getMeasuredWidth() + ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).leftMargin) + ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).rightMargin);
        } else width = v.getMeasuredWidth();

        return width;
    }

    /**
     * Same rule as getOuterWidth, using the top and bottom margins.
     */
    protected final int getOuterHeight(View v) {
        int height;
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
            height = (v.getMeasuredHeight() + ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin) + ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).bottomMargin;
        else height = v.getMeasuredHeight();
        return height;
    }

    protected final void measureChild(View v) {
        // Ignores the specs this view received. Each spec comes from the child's own layout params
        // alone, so the child must already have params set.
        v.measure(this.getWidthSpec(v, this), this.getHeightSpec(v, this));
    }

    private int getWidthSpec(View view, ViewGroup parent) {
        int width;

        // WRAP_CONTENT becomes AT_MOST this view's measured width, so this view must already have
        // its measured size. Zero throws, and any other value is used as an exact pixel width.
        switch (view.getLayoutParams().width) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                width = this.makeAtMostSpec(parent.getMeasuredWidth());
                break;
            case 0:
                throw new IllegalArgumentException("width must be not zero");
            default:
                width = this.makeExactSpec(view.getLayoutParams().width);
                break;
        }

        return width;
    }

    private int makeExactSpec(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    private int makeAtMostSpec(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    private int getHeightSpec(View view, ViewGroup parent) {
        int height;
        // Same mapping as getWidthSpec, bounded by this view's measured height.
        switch (view.getLayoutParams().height) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                height = this.makeAtMostSpec(parent.getMeasuredHeight());
                break;
            case 0:
                throw new IllegalArgumentException("height must be not zero");
            default:
                height = this.makeExactSpec(view.getLayoutParams().height);
                break;
        }

        return height;
    }

    protected void layoutAt(View v, int l, int t) {
        // Uses the child's measured size, so the child must have been measured first.
        v.layout(l, t, l + v.getMeasuredWidth(), t + v.getMeasuredHeight());
    }

    protected void layoutAlignedAt(View v, int x, int y, boolean reverse) {
        // With reverse set, x counts from the right edge: a parent of 900, a child of 96 and an x
        // of 15 give a left edge of 789. Otherwise x is the left edge.
        if (reverse) this.layoutAt(v, this.getMeasuredWidth() - v.getMeasuredWidth() - x, y);
        else v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
    }

    protected void layoutRightAligned(View v, int x, int y) {
        // Same result as layoutAlignedAt with reverse set to true.
        this.layoutAt(v, this.getMeasuredWidth() - v.getMeasuredWidth() - x, y);
    }
}
