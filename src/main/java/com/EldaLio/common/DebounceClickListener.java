/*
 * Wraps a Runnable so that rapid repeated taps on a view run it once, timing the taps with the
 * uptime clock, which is immune to wall-clock changes.
 */
package com.EldaLio.common;

import android.os.SystemClock;
import android.view.View;

/**
 * Runs the action on a tap, ignoring further taps that come within a short interval.
 */
public class DebounceClickListener implements View.OnClickListener {
    private static final long INTERVAL_MS = 1000;

    private final Runnable action;
    private long lastClickTime;

    public DebounceClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Ignored taps do not move lastClickTime. With taps at 5000, 5600 and 6100 ms, the second
        // is dropped and the third runs, because 6100 - 5000 >= 1000.
        if (now - lastClickTime < INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        action.run();
    }
}
