/*
 * Confirm handler that opens the real-name page through GameSdkManager.showRealNameStep with
 * notAllowClose false, so that page can be closed.
 */
package com.EldaLio.core;

import android.app.Activity;
import android.view.View;

import com.EldaLio.wight.dialog.ConfirmDialog;

class RealNameCloseListener extends ConfirmDialog.DialogButtonListener {
      final GameSdkManager manager;
      final Activity activity;

    RealNameCloseListener(GameSdkManager manager,Activity activity) {
        this.manager = manager;
        this.activity=activity;
    }

          @Override
          public void onConfirm(View view) {
              GameSdkManager.showRealNameStep(manager,activity, false);
          }
}
