/*
 * Two-way handler: confirm opens the non-closable real-name page on the manager's current
 * activity, cancel logs out by posting MSG_LOGOUT, so the user either verifies or leaves the
 * session.
 */
package com.EldaLio.core;

import android.view.View;

import com.EldaLio.wight.dialog.ConfirmDialog;

class RealNameOrLogoutListener extends ConfirmDialog.DialogButtonListener {
    final LogoutDialogHolder holder;

    RealNameOrLogoutListener(LogoutDialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onConfirm(View view) {
        GameSdkManager.showRealNameStep(holder.manager,holder.manager.currentActivity, true);
    }

    @Override
    public void onCancel(View view) {
        GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGOUT, "logout");
    }
}
