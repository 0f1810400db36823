/*
 * Passes each visitor-limit answer to VisitorLimitDialogRunnable on the UI thread of the manager's
 * current activity. When no activity is current, the answer is dropped, not kept for later.
 */
package com.EldaLio.core;

import android.os.Bundle;

import com.EldaLio.api.net.request.callback.ResultCallback;

/**
 * Takes a visitor-limit answer ("msg", and "time" non-zero to show it) and shows its dialog on the
 * UI thread of the SDK's current activity.
 */
public class VisitorLimitHolder implements ResultCallback<Bundle> {
    final GameSdkManager manager;

    public VisitorLimitHolder(GameSdkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(Bundle bundle) {
        if (manager.currentActivity != null) {
            manager.currentActivity.runOnUiThread(new VisitorLimitDialogRunnable(this, bundle));
        }
    }
}
