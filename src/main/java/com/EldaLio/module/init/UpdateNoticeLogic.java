/*
 * Turns a server update notice into a dialog and a result string for UpdateCallback.
 * handleResponse picks a path by the update type; optional and forced updates show a dialog whose
 * confirm action opens a DownloadDialog for the given path. With an Activity context the dialog
 * comes from DialogUtils. Otherwise an UpdateDialog is built on GameSdkManager's current activity,
 * kept in optionalDialog or forceDialog, and shown only while that activity is not finishing.
 */
package com.EldaLio.module.init;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.EldaLio.api.model.UpdateInfo;
import com.EldaLio.core.GameSdkManager;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.LogUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.wight.DownloadDialog;
import com.EldaLio.wight.UpdateDialog;

public class UpdateNoticeLogic {
    /**
     * Values of UpdateInfo.getUpdate(); any other value is handled the same as no update.
     */
    private static final String TYPE_NO_UPDATE = "0";
    private static final String TYPE_OPTIONAL_UPDATE = "1";
    private static final String TYPE_FORCE_UPDATE = "2";
    /**
     * Decides which kind of dialog is used and resolves resource ids. With the no-argument
     * constructor it stays null, which is not an Activity, so the UpdateDialog path is taken.
     */
    public Context context;
    /**
     * Cached across calls: once built, later calls reuse the dialog and only show it again if it
     * is hidden. Stays null on the DialogUtils path.
     */
    public UpdateDialog optionalDialog;
    public UpdateDialog forceDialog;

    public UpdateNoticeLogic() {
    }

    public UpdateNoticeLogic(Context context) {
        this();
        this.context = context;
    }

    /**
     * "success" lets the caller proceed; "update" means an update is under way. The forced case
     * reports right after showing its dialog, while the optional case reports only when a button
     * is pressed. Any exception, such as a null type, ends the call with no result.
     */
    public void handleResponse(UpdateInfo info, final UpdateCallback callback) {

        try {

            if (info.getUpdate().equals(TYPE_NO_UPDATE)) {

                callback.onResult("success");
            } else if (info.getUpdate().equals(TYPE_OPTIONAL_UPDATE)) {

                showOptionalUpdateDialog(info.getContent(), info.getPath(),callback);
            } else if (info.getUpdate().equals(TYPE_FORCE_UPDATE)) {

                showForceUpdateDialog(info.getContent(), info.getPath());
                // Reported even when empty content or path kept the forced dialog from showing.
                callback.onResult("update");
            } else {
                callback.onResult("success");
            }
        } catch (Exception e) {
        }
    }

  /**
   * Builds the dialog on currentActivity but resolves its theme through this.context. The dialog
   * is created before the finishing check, so it may be built and never shown; any failure is
   * logged.
   */
  public  void showDownloadDialog(String path) {

        try {

            DownloadDialog downloadDialog = new DownloadDialog(GameSdkManager.getInstance().currentActivity, ResourceUtils.getResourceId(context, "OkGame_Dialog_theme"
                    , "style"), path);


            if (GameSdkManager.getInstance().currentActivity != null && !GameSdkManager.getInstance().currentActivity.isFinishing()) {
                downloadDialog.show();
            }

        } catch (Exception e) {
            LogUtils.error(" UpdateNoticeLogic --->  Downloadwebview  出错   :" + e.getMessage());
        }
    }


    /**
     * Empty content or path shows nothing and never calls back. Confirming reports "update" and
     * opens the download dialog. Cancelling or "next" reports "success", so the caller goes on as if
     * there were no update.
     */
    private void showOptionalUpdateDialog(final String content, final String path, final UpdateCallback callback) {


        if (content.equals("") || path.equals("")) {
            return;
        }

        // On an Activity context the tip dialog is not stored, so optionalDialog stays null and
        // each call shows a fresh tip.
        if (optionalDialog == null) {
            if(context instanceof Activity) {
                DialogUtils.showTipDialog((Activity)context, content, new DialogUtils.TipListener() {
                    @Override
                    public void onConfirm() {
                        showDownloadDialog(path);
                        callback.onResult("update");
                    }

                    @Override
                    public void onCancel() {
                        if (optionalDialog != null) {
                            optionalDialog.dismiss();
                        }
                        callback.onResult("success");
                    }
                }, "立即更新", "下次更新", true);
            } else {
                optionalDialog = new UpdateDialog(GameSdkManager.getInstance().currentActivity, ResourceUtils.
                        getResourceId(context, "OkGame_Dialog_theme", "style"), content, false, new UpdateDialog.OnUpdateButtonListener() {
                    @Override
                    public void onButtonClick(View view) {
                        if (view.getId() == ResourceUtils.getResourceId(context, "button_updata", "id")) {
                            showDownloadDialog(path);
                            callback.onResult("update");
                        } else if (view.getId() == ResourceUtils.getResourceId(context, "next_button_updata", "id")) {
                            optionalDialog.dismiss();
                            callback.onResult("success");
                        }
                    }
                });
            }
        }

        // Not cancelable, so only the buttons can close it. Built on the SDK's current activity,
        // and shown only while that activity is alive.
        if (optionalDialog != null && !optionalDialog.isShowing()) {

            optionalDialog.setCancelable(false);
            if (GameSdkManager.getInstance().currentActivity != null && !GameSdkManager.getInstance().currentActivity.isFinishing()) {
                optionalDialog.show();
                // Applied after show(): the dialog window is stretched to MATCH_PARENT in both
                // directions, and the content behind it is dimmed by 0.2.
                Window window = optionalDialog.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.dimAmount = 0.2f;
                window.setAttributes(layoutParams);
            }


        }
    }

    /**
     * Forced variant: only a confirm action exists, and it opens the download dialog. No result is
     * reported from here; handleResponse has already sent "update".
     */
    private void showForceUpdateDialog(final String content, final String path) {

        // Same empty-input rule as the optional dialog: nothing is shown, yet handleResponse still
        // reports "update".
        if (content.equals("") || path.equals("")) {
            return;
        }

        if (forceDialog == null) {

            if(context instanceof Activity) {
                // On an Activity context only a single-action tip is shown; it is not stored, so
                // forceDialog stays null and repeated calls each show a new one.
                DialogUtils.showTwoButtonTip((Activity) context, content, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                            showDownloadDialog(path);
                    }
                }, "立即更新");
            } else {
                // Built like the optional UpdateDialog, but with true where that one passes false,
                // and with a listener that handles only the update button.
                forceDialog = new UpdateDialog(GameSdkManager.getInstance().currentActivity, ResourceUtils.getResourceId(context, "OkGame_Dialog_theme", "style"), content, true, new UpdateDialog.OnUpdateButtonListener() {
                    @Override
                    public void onButtonClick(View view) {
                        if (view.getId() == ResourceUtils.getResourceId(context, "button_updata", "id")) {
                            // Neither dismisses the dialog nor reports a result; the only handled
                            // button opens the download dialog.
                            showDownloadDialog(path);
                        }
                    }
                });
            }
        }

        if (forceDialog != null && !forceDialog.isShowing()) {

            forceDialog.setCancelable(false);
            if (GameSdkManager.getInstance().currentActivity != null && !GameSdkManager.getInstance().currentActivity.isFinishing()) {
                forceDialog.show();
                Window window = forceDialog.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.dimAmount = 0.2f;
                window.setAttributes(layoutParams);
            }

        }
    }

    /**
     * Receives "success" or "update" from handleResponse and from the optional dialog's buttons.
     */
    public interface UpdateCallback {
        void onResult(String result);
    }
}
