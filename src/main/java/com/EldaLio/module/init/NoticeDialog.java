/*
 * Builds a ConfirmDialog around the given text with a single 确定 button. The listener, which may be
 * null, hears only from that button.
 */
package com.EldaLio.module.init;

import android.app.Activity;
import android.view.View;

import com.EldaLio.wight.dialog.ConfirmDialog;

/**
 * The account notice shown before the login page (GameSdkManager.checkAccountThenLogin). Its one
 * button reports "success", after which the login page opens; it cannot be closed otherwise.
 */
public class NoticeDialog {
    private final Activity activity;

    public interface NoticeListener {
        void onResult(String result);
    }

    public NoticeDialog(Activity activity) {
        this.activity = activity;
    }

    public void showNotice(String notice, final NoticeListener listener) {
        // A missing or finishing activity cannot show a dialog, so in that case the listener is
        // never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new ConfirmDialog(activity, notice, "确定", false, new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onConfirm(View view) {
                if (listener != null) {
                    listener.onResult("success");
                }
            }
        }, false, true).show();
    }
}
