package com.EldaLio.wight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.wight.dialog.UserAgreementDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** One short test per dialog job, through the first commit's own code. */
@RunWith(RobolectricTestRunner.class)
public class DialogJobsTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtils.getId(activity, id));
    }

    @Test
    public void tipDialogs() {
        // one button
        DialogUtils.showTwoButtonTip(activity, "one", new DialogUtils.ConfirmListener() {
            public void onConfirm() { calls.add("one"); }
        }, "好");
        Dialog d1 = ShadowDialog.getLatestDialog();
        assertEquals("好", ((TextView) view(d1, "l_dialog_tip_two_ensure")).getText().toString());
        view(d1, "l_dialog_tip_two_ensure").performClick();
        // two buttons, closed by back, then a new tip is a fresh dialog with the new text
        DialogUtils.TipListener tip = new DialogUtils.TipListener() {
            public void onConfirm() { calls.add("ok"); }
            public void onCancel() { calls.add("cancel"); }
        };
        DialogUtils.showTipDialog(activity, "first", tip, "是", "否", true);
        Dialog d2 = ShadowDialog.getLatestDialog();
        d2.cancel();
        ShadowLooper.idleMainLooper();
        DialogUtils.showTipDialog(activity, "second", tip, "是", "否", true);
        Dialog d3 = ShadowDialog.getLatestDialog();
        assertNotSame(d2, d3);
        assertEquals("second", ((TextView) view(d3, "l_dialog_tip_message")).getText().toString());
        view(d3, "l_dialog_tip_cancel").performClick();
        ShadowLooper.idleMainLooper();
        // emulator tip: message only, not cancelable
        DialogUtils.showEmulatorTip(activity, "emulator", false);
        Dialog d4 = ShadowDialog.getLatestDialog();
        assertEquals("emulator", ((TextView) view(d4, "l_dialog_tip_emulator_message")).getText().toString());
        d4.onBackPressed();
        assertTrue(d4.isShowing());
        assertEquals("[one, cancel]", calls.toString());
    }

    @Test
    public void shareDialogRoutesEveryTarget() {
        DialogUtils.ShareListener listener = new DialogUtils.ShareListener() {
            public void onQq() { calls.add("qq"); }
            public void onQqZone() { calls.add("qqZone"); }
            public void onWeChat() { calls.add("weChat"); }
            public void onOtherChannel() { calls.add("moments"); }
            public void onWeiBo() { calls.add("weiBo"); }
        };
        for (String id : new String[]{"id_share_to_qq", "id_share_to_qqZone", "id_share_to_weChat", "id_share_to_moments", "id_share_to_weiBo"}) {
            DialogUtils.showShareDialog(activity, listener);
            ShadowLooper.idleMainLooper();
            view(ShadowDialog.getLatestDialog(), id).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[qq, qqZone, weChat, moments, weiBo]", calls.toString());
    }

    @Test
    public void exitDialog() {
        ExitDialog dialog = new ExitDialog(activity, ResourceUtils.getStyleId(activity, "OkGame_Dialog_theme"), new ExitDialog.OnExitButtonListener() {
            public void onButtonClick(View v) { calls.add(v.getId() == ResourceUtils.getId(activity, "dialog_exit") ? "exit" : "cancel"); }
        });
        dialog.show();
        view(dialog, "dialog_cancel").performClick();
        view(dialog, "dialog_exit").performClick();
        assertEquals("[cancel, exit]", calls.toString());
    }

    @Test
    public void webPageDialogDropsOtherSchemes() {
        WebPageDialog dialog = new WebPageDialog(activity, "标题", "https://example.test/a.html", null);
        dialog.show();
        WebView webView = (WebView) view(dialog, "webview");
        assertEquals("https://example.test/a.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.test/b"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:123"));
    }

    @Test
    public void updateDownloadShowsProgress() {
        DownloadDialog dialog = new DownloadDialog(activity, ResourceUtils.getStyleId(activity, "OkGame_Dialog_theme"), "http://example.test/game.apk");
        dialog.show();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = shadowOf(dm);
        assertEquals(1, sdm.getRequestCount());
        DownloadManager.Request enqueued = sdm.getRequest(0) != null ? sdm.getRequest(0) : sdm.getRequest(1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(enqueued);
        request.setTotalSize(200);
        request.setBytesSoFar(100);
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("50%", ((TextView) view(dialog, "l_dialog_download_percent")).getText().toString());
    }

    @Test
    public void agreementDialog() {
        UserAgreementDialog dialog = new UserAgreementDialog(activity, new UserAgreementDialog.AgreementClickAdapter() {
            public void onAgree(View view) { calls.add("agree"); }
        });
        dialog.show();
        assertTrue(dialog.isShowing());
    }
}
