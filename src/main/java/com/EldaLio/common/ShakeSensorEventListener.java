/*
 * Turns accelerometer readings into a single MSG_SHOW_FLOAT message per shake. Readings pass two
 * filters before the message goes to the GameSdkManager singleton: a magnitude threshold and a
 * time gap.
 */
package com.EldaLio.common;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.EldaLio.core.GameSdkManager;

/**
 * Accelerometer listener: a shake of the phone brings back the float ball that the player hid by
 * dragging it onto the hide zone (GameSdkManager.MSG_SHOW_FLOAT shows it only while logged in).
 */
public class ShakeSensorEventListener implements SensorEventListener {
    /**
     * About 24.5 m/s². A phone at rest reads near 9.8 from gravity alone, so only a sharp movement
     * passes.
     */
    private static final float SHAKE_THRESHOLD = 2.5f * SensorManager.GRAVITY_EARTH;
    private static final long MIN_INTERVAL_MS = 1500;

    /**
     * Starts at 0 and is updated only when a shake is accepted.
     */
    private long lastShakeTime;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Uses the vector length across all three axes, so the direction of the shake does not
        // matter. For example, x=20, y=12, z=9.8 gives sqrt(640.04) ≈ 25.3 and passes, while x=20,
        // y=10, z=9.8 gives about 24.4 and is ignored.
        if (Math.sqrt(x * x + y * y + z * z) < SHAKE_THRESHOLD) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // One shake produces many strong readings in a row; the 1500 ms gap collapses them into
        // one message.
        if (now - lastShakeTime < MIN_INTERVAL_MS) {
            return;
        }
        lastShakeTime = now;
        GameSdkManager.getInstance().sendMessage(GameSdkManager.MSG_SHOW_FLOAT);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
