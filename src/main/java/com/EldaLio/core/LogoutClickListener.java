/*
 * Confirm handler that logs out by posting MSG_LOGOUT with "logout" to the shared manager's
 * main-thread handler.
 */
package com.EldaLio.core;

import android.view.View;

import com.EldaLio.wight.dialog.ConfirmDialog;

class LogoutClickListener extends ConfirmDialog.DialogButtonListener {
    final LogoutDialogHolder holder;

    LogoutClickListener(LogoutDialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onConfirm(View view) {
        GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGOUT, "logout");
    }
}
