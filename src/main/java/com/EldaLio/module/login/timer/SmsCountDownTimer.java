/*
 * Runs a CountDownTimer that writes the seconds left onto a TextView and restores the view's text
 * when done.
 */
package com.EldaLio.module.login.timer;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on the "get code" button after a code was sent: the button shows the seconds left
 * and cannot be clicked; at the end it gets its text back and can be clicked again.
 */
public class SmsCountDownTimer extends CountDownTimer {
    private final TextView textView;
    private final CharSequence originalText;

    public SmsCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        // The text to restore is taken when the timer is built, so whatever the view shows at that
        // moment comes back in onFinish.
        this.originalText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Whole seconds come from integer division: 45300 ms left shows 45.
        textView.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        textView.setText(originalText);
        textView.setClickable(true);
    }
}
