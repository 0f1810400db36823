/*
 * Keeps at most one loading dialog, in a static field shared by all activities. show reuses a
 * dialog already showing on the same activity. Otherwise it closes the old one and builds an
 * untitled dialog that cannot be cancelled, whose only content is a ProgressBar on a transparent
 * background. dismiss clears the field before closing. saveBitmapToAlbum stands apart: it writes a
 * PNG into MediaStore through the activity's ContentResolver.
 */
package com.EldaLio.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.ProgressBar;

import java.io.OutputStream;

/**
 * The small modal loading dialog shown while a request runs, and saving a picture to the album.
 */
public class LoadingDialogUtils {
    private static Dialog loadingDialog;

    /**
     * Shows the loading dialog on the activity; one at a time.
     */
    public static void show(Activity activity) {
        // A finishing activity can no longer host a new window, so the call is dropped instead of
        // showing a dialog there.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Repeated show calls from the same activity keep one dialog instead of stacking new ones.
        if (loadingDialog != null && loadingDialog.isShowing() && loadingDialog.getOwnerActivity() == activity) {
            return;
        }
        // A dialog left on another activity is closed first, so the field never stands for two
        // dialogs.
        dismiss(activity);
        try {
            Dialog dialog = new Dialog(activity);
            dialog.setOwnerActivity(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(activity));
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Neither the back key nor a touch outside closes it; only dismiss does, so every show
            // needs a matching dismiss.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Stored only after show succeeds, so if building or showing throws, the field stays
            // null.
            loadingDialog = dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the loading dialog if one is up; does nothing otherwise.
     */
    public static void dismiss(Activity activity) {
        // The activity argument is not used, so any call closes the dialog, whichever activity
        // owns it.
        Dialog dialog = loadingDialog;
        // Cleared before closing, so even if dismiss throws, no stale dialog is left in the field.
        loadingDialog = null;
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts the picture into the shared images collection and toasts toastMsg once it is saved.
     */
    public static void saveBitmapToAlbum(Activity activity, Bitmap bitmap, String toastMsg) {
        if (activity == null || bitmap == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            // The millisecond timestamp keeps each file name distinct.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "okgame_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // insert gives null when the provider refuses the row; nothing is written or toasted
            // then.
            if (uri == null) {
                LogUtils.error("saveBitmapToAlbum: insert failed");
                return;
            }
            OutputStream out = activity.getContentResolver().openOutputStream(uri);
            try {
                // The quality of 100 has no effect on PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                if (out != null) {
                    out.close();
                }
            }
            // The toast is shown only after the picture was written and the stream closed without
            // error; any failure is printed and shows no toast.
            ToastUtils.show(activity, toastMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
