/*
 * Base for hand-built popup views. Fixed dp sizes and colors are computed once per instance, the
 * constructors swap a null context for the application context and then call setupBackground, and
 * helper methods style a child, give it ContentLayoutParams and add it. Subclasses measure each
 * child with measureChild, which turns its params into exact or at-most specs, then place it in
 * their own onLayout with layoutAt or the right-aligned variants, which read only measured sizes.
 * Because onLayout here places nothing, a subclass that adds children must override it.
 */
package com.EldaLio.wight.popup;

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

public abstract class BaseLayout extends ViewGroup {
    /**
     * Captured once from this view's resources; initBackground derives contentWidth from these two
     * values.
     */
    public int screenWidth = getResources().getDisplayMetrics().widthPixels;
    public int screenHeight = getResources().getDisplayMetrics().heightPixels;
    public final int accentColor = Color.parseColor("#4FC3F7");
    /**
     * The dp fields are converted with the system display density and rounded, e.g. 20dp at
     * density 3.0 gives 60px.
     */
    protected final int marginLarge = dpToPx( 20);
    protected final int paddingLarge = dpToPx( 20);
    protected final int paddingMedium = dpToPx(15);
    protected final int paddingSmall = dpToPx(10);
    protected final int buttonHeight = dpToPx(35);
    protected final int itemHeight = dpToPx(35);
    /**
     * A plain sp value used by addTitle, unlike the pixel sizes around it.
     */
    protected final int textSize = 18;
    protected final int titleHeight= dpToPx(35);
    protected final int textColor = Color.parseColor("#5A5A5A");
    protected final int iconSize = dpToPx(35);

    /**
     * Shortest screen side minus 20dp, set in initBackground; addDivider derives its width from
     * it.
     */
    protected int contentWidth;
    /**
     * initBackground builds this white rounded drawable but does not set it on the view;
     * setupBackground decides what the view shows.
     */
    protected GradientDrawable background;

    public BaseLayout(Context context) {
        // Each constructor replaces a null context with the application context and delegates down
        // to the three-argument one, which passes -1 as defStyleAttr.
        this(context == null ? LApplication.getAppContext() : context, null);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        this(context == null ? LApplication.getAppContext() : context, attrs, -1);
    }

    /**
     * setupBackground runs before any subclass field initializer, so an override must not read subclass
     * fields or views; they are still null or zero here.
     */
    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context == null ? LApplication.getAppContext() : context, attrs, defStyleAttr);
        // initBackground fills background and contentWidth before the subclass hook runs, so an
        // override may use them.
        initBackground();
        setupBackground();
    }

    private void initBackground() {
        background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(20);
        // Example: a 1080x2340 screen at density 3.0 gives 1080 - 60 = 1020px.
        contentWidth = Math.min(screenWidth, screenHeight) - dpToPx(20);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * The fixed 100dp by itemHeight params mean measureChild later gives this button exact specs
     * in both directions.
     */
    public void addTextButton(TextView btn, String text) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(accentColor);
        drawable.setCornerRadius(10);

        btn.setLayoutParams(new ContentLayoutParams(dpToPx(100), itemHeight));
        btn.setText(text);
        btn.setPadding(0, dpToPx(2), 0, dpToPx(2));
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btn.setGravity(Gravity.CENTER);
        btn.setBackground(drawable);
        addView(btn);
    }

    /**
     * width and height are pixels or WRAP_CONTENT; zero makes measureChild throw once the subclass
     * measures this child.
     */
    protected void addImage(ImageView img, int width, int height, String name) {
        img.setLayoutParams(new ContentLayoutParams(width, height));
        img.setImageDrawable(loadDrawable(name));
        addView(img);
    }

    protected void addTitle(TextView title, String text) {
        // WRAP_CONTENT width means measureChild bounds the title by this view's current measured
        // width.
        title.setLayoutParams(new ContentLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, titleHeight));
        title.setText(text);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        title.setTextColor(textColor);
        title.setGravity(Gravity.CENTER);
        addView(title);
    }

    protected void addIcon(ImageView iv, String name) {
        iv.setLayoutParams(new ContentLayoutParams(iconSize, iconSize));
        iv.setImageDrawable(loadDrawable(name));
        addView(iv);
    }

    protected void addInput(EditText input, int width, int height, String hint) {
        input.setLayoutParams(new ContentLayoutParams(width, height));
        // Removing the default EditText background leaves any frame to the surrounding layout.
        input.setBackground(null);
        input.setHint(hint);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        input.setPadding(dpToPx(5), dpToPx(2), dpToPx(5), dpToPx(2));
        input.setGravity(Gravity.CENTER_VERTICAL);
        addView(input);
    }

    protected void addDivider(View divider) {
        divider.setBackgroundColor(Color.parseColor("#FCB5B4B4"));
        // With contentWidth 1020 and a 60px margin the width is 1020 - 240 = 780; at density 3.0
        // the 0.5dp height becomes (int)(1.5 + 0.5) = 2px.
        divider.setLayoutParams(new ContentLayoutParams(contentWidth - marginLarge * 4, (int) dpToPxFloat(0.5f)));
        addView(divider);
    }

    protected final float dpToPxFloat(float dp) {
        // The added 0.5 means a caller that casts to int gets round-half-up, but the float itself
        // is 0.5 above the exact value.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()) + 0.5f;
    }

    protected final int dpToPx(int dp) {
        // Rounds to the nearest pixel: 35dp at density 1.5 is (int)(52.5 + 0.5) = 53.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    protected final Drawable loadDrawable(String name) {
        // Resolves the name to an id through ResourceUtils and loads it from this view's
        // resources.
        return getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), name));
    }

    protected abstract void setupBackground();

    protected final int getOuterWidth(View child) {
        // Valid only after the child is measured; margins count only for MarginLayoutParams, which
        // every ContentLayoutParams is. Example: 200px measured with 10px side margins gives 220.
        int width;
        if (child.getLayoutParams() instanceof MarginLayoutParams) {
            width = child.getMeasuredWidth() + ((MarginLayoutParams) child.getLayoutParams()).leftMargin;
            width += ((MarginLayoutParams) child.getLayoutParams()).rightMargin;
        } else {
            width = child.getMeasuredWidth();
        }
        return width;
    }

    protected final int getOuterHeight(View child) {
        int height;
        if (child.getLayoutParams() instanceof MarginLayoutParams) {
            height = child.getMeasuredHeight() + ((MarginLayoutParams) child.getLayoutParams()).topMargin;
            height += ((MarginLayoutParams) child.getLayoutParams()).bottomMargin;
        } else {
            height = child.getMeasuredHeight();
        }
        return height;
    }

    protected final void measureChild(View child) {
        // Specs come from the child's own params, not from this view's incoming specs, and
        // WRAP_CONTENT children are bounded by this view's measured size, so it must already be
        // measured.
        child.measure(getWidthSpec(child, this), getHeightSpec(child, this));
    }

    private int getWidthSpec(View child, ViewGroup parent) {
        // Zero throws; any value other than WRAP_CONTENT, such as a positive pixel width, is
        // passed on as an EXACTLY size.
        switch (child.getLayoutParams().width) {
            case LayoutParams.WRAP_CONTENT:
                return makeAtMostSpec(parent.getMeasuredWidth());
            case 0:
                throw new IllegalArgumentException("width must be not zero");
            default:
                return makeExactSpec(child.getLayoutParams().width);
        }
    }

    private int makeExactSpec(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    private int makeAtMostSpec(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    private int getHeightSpec(View child, ViewGroup parent) {
        switch (child.getLayoutParams().height) {
            case LayoutParams.WRAP_CONTENT:
                return makeAtMostSpec(parent.getMeasuredHeight());
            case 0:
                throw new IllegalArgumentException("height must be not zero");
            default:
                return makeExactSpec(child.getLayoutParams().height);
        }
    }

    protected void layoutAt(View child, int left, int top) {
        // Uses the measured size unchanged, so the child must be measured first; left and top are
        // in this view's coordinates.
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    protected void layoutAlignedAt(View child, int offset, int top, boolean alignRight) {
        // With alignRight the offset is measured from this view's right edge: width 900, child
        // 360, offset 60 gives left 480. Otherwise the offset is the left edge.
        if (alignRight) {
            int left = getMeasuredWidth() - child.getMeasuredWidth() - offset;
            layoutAt(child, left, top);
        } else {
            child.layout(offset, top, offset + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    protected void layoutRightAligned(View child, int offset, int top) {
        int left = getMeasuredWidth() - child.getMeasuredWidth() - offset;
        layoutAt(child, left, top);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }
}
