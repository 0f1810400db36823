/*
 * Relays a click on an UpdateDialog button to that dialog's listener, passing the stored TextView
 * rather than the clicked view, then dismisses the dialog if UpdateDialog.isDismissOnClick allows.
 */
package com.EldaLio.wight;

import android.view.View;
import android.widget.TextView;

/**
 * 按钮点击时回调监听，并按设置关闭弹窗
 */
class DialogButtonClickListener implements View.OnClickListener {
    final TextView view;
    final UpdateDialog dialog;

    DialogButtonClickListener(UpdateDialog dialog, TextView view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (UpdateDialog.getButtonListener(dialog) != null) {
            UpdateDialog.getButtonListener(dialog).onClick(view);
        }
        if (UpdateDialog.isDismissOnClick(dialog)) {
            dialog.dismiss();
        }
    }
}
