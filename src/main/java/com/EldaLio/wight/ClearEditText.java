/*
 * EditText that puts a clear icon in its right compound-drawable slot. It listens to its own focus
 * and text changes and shows the icon only while the field is focused and has text. onTouchEvent
 * treats a release inside the icon's horizontal band as a request to empty the field. hasFocus
 * mirrors the last focus callback so onTextChanged knows whether the icon may appear. Setting
 * another focus listener from outside replaces this one, and the icon then stops following focus.
 */
package com.EldaLio.wight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text. Tapping the icon
 * empties the field.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
    private Drawable clearDrawable;
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable, so a drawableRight given in XML becomes the icon; without
        // one the system clear icon is used.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The icon is a square 1.2 times the text size: 48 px text gives 57 px, since 57.6 is
        // truncated. setCompoundDrawables draws with the drawable's own bounds, so the bounds must
        // be set.
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The band lies between width minus total right padding, which includes the icon and
            // its padding, and width minus plain right padding. With width 600, paddingRight 20
            // and total 100, x must fall between 500 and 580.
            boolean onIcon = event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            if (onIcon) {
                // Clearing fires onTextChanged, which hides the icon while focused. The event
                // still reaches super, so normal cursor handling goes on.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        setClearIconVisible(hasFocus && length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot is switched; the left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // An unfocused field keeps the icon hidden, as onFocusChange set it.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
