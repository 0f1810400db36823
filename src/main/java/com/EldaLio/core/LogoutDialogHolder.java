/*
 * Shows a logout notice whose buttons depend on the manager's real-name status. The two listener
 * classes get this holder and, through it, the manager.
 */
package com.EldaLio.core;

import android.os.Bundle;

import com.EldaLio.api.net.request.callback.ResultCallback;
import com.EldaLio.wight.dialog.ConfirmDialog;

/**
 * Takes a logout notice ("msg") and shows it on the UI thread of the SDK's current activity. A
 * verified user can only log out; an unverified one can go to the real-name page instead (the
 * close icon logs out).
 */
public class LogoutDialogHolder implements ResultCallback<Bundle> {
    /**
     * Package-private, so other classes in com.EldaLio.core that receive this holder can reach the
     * manager.
     */
    final GameSdkManager manager;

    public LogoutDialogHolder(GameSdkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(final Bundle bundle) {
        // Without a current activity the notice is dropped; it is not queued or retried.
        if (manager.currentActivity == null) {
            return;
        }
        // Dialogs are built inside runOnUiThread, so this works whatever thread delivers the
        // result.
        manager.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read inside the runnable; a bundle without "msg" gives null text.
                String msg = bundle.getString("msg");
                // Status 0 gives a non-closable dialog with the single "确定" button. Any other
                // value gives a closable one whose button is "去实名".
                if (manager.getRealNameStatus() == 0) {
                    new ConfirmDialog(manager.currentActivity, msg, "确定", false,
                            new LogoutClickListener(LogoutDialogHolder.this)).show();
                } else {
                    new ConfirmDialog(manager.currentActivity, msg, "去实名", true,
                            new RealNameOrLogoutListener(LogoutDialogHolder.this)).show();
                }
            }
        });
    }
}
