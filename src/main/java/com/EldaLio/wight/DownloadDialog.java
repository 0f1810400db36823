/*
 * Dialog that downloads the path with DownloadManager as update.apk in the app's external
 * Downloads folder, then polls the download's row on the main thread every 300 ms. Each poll turns
 * the bytes received into a percentage for DownLoadSeekBar and the label beside it. Success sends
 * an ACTION_VIEW install intent and dismisses the dialog; failure shows the failure text and lets
 * the back button close the dialog. onCreate must run first, since it creates downloadManager and
 * downloadId, and onStop ends the polling.
 */
package com.EldaLio.wight;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.EldaLio.utils.ResourceUtils;

/**
 * Update download: fetches the APK at path with the system DownloadManager, shows the progress on
 * a DownLoadSeekBar (0 to 100) with the percentage beside it, and hands the finished file to the
 * package installer. Not cancelable while downloading; a failed download can be closed.
 */
public class DownloadDialog extends Dialog {
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Context context;
    private final String path;
    private DownLoadSeekBar seekBar;
    private TextView percentView;
    private DownloadManager downloadManager;
    /**
     * -1 until enqueue returns the id of the download.
     */
    private long downloadId = -1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The same Runnable is posted again on each poll, so one removeCallbacks(poll) stops the whole
     * chain.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            queryProgress();
        }
    };

    public DownloadDialog(Context context, int themeResId, String path) {
        super(context, themeResId);
        this.context = context;
        this.path = path;
        // Neither the back button nor an outside touch can close the dialog while downloading;
        // onFailed lifts only the first of these.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "l_dialog_download"), null));
        seekBar = (DownLoadSeekBar) findViewById(ResourceUtils.getId(context, "l_dialog_download_progress"));
        percentView = (TextView) findViewById(ResourceUtils.getId(context, "l_dialog_download_percent"));
        try {
            // DownloadManager.Request throws IllegalArgumentException for a URI that is not http
            // or https; that lands in the catch below.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(path));
            request.setMimeType(APK_TYPE);
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk");
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadId = downloadManager.enqueue(request);
            // The first poll runs on the next turn of the main loop, after onCreate returns.
            handler.post(poll);
        } catch (Exception e) {
            // Not an http(s) path, or no download service
            onFailed();
        }
    }

    /**
     * Reads the bytes so far from DownloadManager, shows them, and polls again every 300 ms until
     * the download succeeds or fails.
     */
    private void queryProgress() {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        // A null cursor ends the polling chain, since nothing is posted again.
        if (cursor == null) {
            return;
        }
        try {
            // No row means the download is no longer known to DownloadManager, and this is treated
            // as a failure.
            if (!cursor.moveToFirst()) {
                onFailed();
                return;
            }
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            long soFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // The total stays at or below 0 until the size is known, and progress waits until
            // then. For example, 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 =
            // 25. The multiplication is done in long.
            if (total > 0) {
                showProgress((int) (soFar * 100 / total));
            }
            // Success sets 100 even if no size was ever reported, and starts the install before
            // dismissing.
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                showProgress(100);
                install();
                dismiss();
            } else if (status == DownloadManager.STATUS_FAILED) {
                onFailed();
            } else {
                // Pending, running and paused downloads are all polled again.
                handler.postDelayed(poll, 300);
            }
        } finally {
            // The cursor is closed on every path, including the failure and success returns.
            cursor.close();
        }
    }

    private void showProgress(int percent) {
        // The max is set again each time; DownLoadSeekBar takes it before or after its first draw.
        seekBar.setMaxProgressSize(100);
        seekBar.setProgressSize(percent);
        percentView.setText(percent + "%");
    }

    private void onFailed() {
        percentView.setText("下载失败");
        // Only the back button is enabled; outside touches still do not close the dialog.
        setCancelable(true);
    }

    private void install() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The URI is a content URI from DownloadManager. The read-permission flag lets the
            // installer open it, and NEW_TASK allows starting it from a context that is not an
            // Activity.
            intent.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId), APK_TYPE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            // No installer, or the file is gone
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This only stops the polling; DownloadManager keeps downloading in the background.
        handler.removeCallbacks(poll);
    }
}
