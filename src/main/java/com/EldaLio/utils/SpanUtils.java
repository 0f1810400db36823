/*
 * Turns up to two substrings of a TextView's current text into links. setClickableSpans copies the
 * text into a SpannableString, and addSpan marks the first occurrence of each label with a
 * ClickableSpan that forwards the tap to that label's listener. The text is then put back on the
 * view together with a link movement method. setClickSpans and setClickableText only pass their
 * arguments on to it, and the shared instance keeps no state between calls.
 */
package com.EldaLio.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Makes two labels inside a TextView's text clickable (the agreement and privacy links).
 */
public class SpanUtils {
    /**
     * Created on the first getInstance call; the method is synchronized, so two threads never
     * build two instances.
     */
    private static SpanUtils instance;

    public interface OnSpanClickListener {
        void onSpanClick(View view);
    }

    public static synchronized SpanUtils getInstance() {
        if (instance == null) {
            instance = new SpanUtils();
        }
        return instance;
    }

    /**
     * The labels are found in the text already set on the view; a label not found is left plain.
     */
    public void setClickableSpans(TextView textView, String label1, OnSpanClickListener listener1,
                                  String label2, OnSpanClickListener listener2) {
        // Reads whatever text the view holds now, so the full sentence must be set before this
        // call.
        SpannableString text = new SpannableString(textView.getText());
        addSpan(text, label1, listener1);
        addSpan(text, label2, listener2);
        textView.setText(text);
        // Without LinkMovementMethod the ClickableSpans never receive taps; the transparent
        // highlight keeps a pressed link from being painted with a background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    public void setClickSpans(TextView textView, String label1, OnSpanClickListener listener1,
                              String label2, OnSpanClickListener listener2) {
        setClickableSpans(textView, label1, listener1, label2, listener2);
    }

    public void setClickableText(TextView textView, String label1, OnSpanClickListener listener1,
                                 String label2, OnSpanClickListener listener2) {
        setClickableSpans(textView, label1, listener1, label2, listener2);
    }

    private static void addSpan(SpannableString text, String label, final OnSpanClickListener listener) {
        // Only the first occurrence is linked: label "协议" in "a协议b协议" gets the span 1..3. A null
        // label, a label missing from the text or a null listener leaves the text plain. An empty
        // label matches at 0 and gives a zero-length span.
        int start = label == null ? -1 : text.toString().indexOf(label);
        if (start < 0 || listener == null) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onSpanClick(widget);
            }
        }, start, start + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
