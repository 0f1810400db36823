/*
 * ViewGroup that lays its visible children out in one horizontal row. Child 0 is measured to the
 * full width; the others keep their natural widths, which add up to menuWidth, so the menu sits
 * beyond the right edge. Touches change the layout's own scrollX, kept between 0 and menuWidth, to
 * reveal the menu. A Scroller animates open and close over 200 ms through computeScroll.
 * onInterceptTouchEvent takes the gesture from the children once the horizontal movement passes
 * the touch slop, and onTouchEvent then drags the row and settles it.
 */
package com.EldaLio.wight.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row with a swipe menu: the first child is the row content and fills the width; the other
 * children (the menu buttons) sit to its right and are revealed by swiping the row to the left.
 * A swipe past half the menu opens it, anything less closes it again.
 */
public class SwipeMenuLayout extends ViewGroup {
    private final Scroller scroller;
    /**
     * The smallest finger movement, in pixels, that counts as a drag.
     */
    private final int touchSlop;
    /**
     * Recomputed on every measure pass; it is the highest allowed scrollX.
     */
    private int menuWidth;
    private float downX;
    /**
     * downX is used for the slop check and lastX for the step-by-step scroll.
     */
    private float lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Child 0 gets exactly the full width; the others are measured UNSPECIFIED. With width
            // 1080 and buttons of 200 and 240, menuWidth is 440.
            int childWidthSpec = i == 0
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measureChild(child, childWidthSpec, heightMeasureSpec);
            if (i > 0) {
                menuWidth += child.getMeasuredWidth();
            }
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The height is the tallest child's, limited by the parent's height spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        // Menu buttons take the row's height.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Second pass: each button is measured again at exactly the row's height, so a button
            // shorter than the content is stretched.
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        LayoutParams lp = child.getLayoutParams();
        // The layout's padding is ignored here and the width spec is passed on unchanged; only the
        // height follows the child's own lp.height.
        int heightSpec = getChildMeasureSpec(parentHeightMeasureSpec, 0, lp.height);
        child.measure(parentWidthMeasureSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are placed side by side from x 0 and y 0, so with width 1080 the first
            // button starts at 1080.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is checked. Past the slop the parent, for example a
                // list, is told not to intercept, so a vertical scroll cannot take the gesture
                // back.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content of an open row closes it instead of clicking.
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // Claiming the down when no child took it makes the later moves come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger 30 px left raises scrollX by 30. The result is clamped, so
                    // 500 becomes 440 when menuWidth is 440.
                    int scrollX = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, scrollX)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag settles open or closed; a tap closes.
                if (dragging && getScrollX() > menuWidth / 2) {
                    open();
                } else {
                    close();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Slides the menu fully into view. */
    public void open() {
        smoothScrollTo(menuWidth);
    }

    /** Slides the row back, hiding the menu. */
    public void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // Animates from the current scrollX to x over 200 ms. invalidate leads to a redraw, which
        // calls computeScroll.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the next position and asks for another frame until the Scroller is
        // done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
