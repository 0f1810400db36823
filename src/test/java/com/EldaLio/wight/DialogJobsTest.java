/*
 * Exercises the SDK's dialogs and widgets under Robolectric, mostly by tapping the demo activity's
 * buttons or launching the starter activity, with a few dialogs built directly through their
 * constructors or DialogUtils. Each test gets a fresh platform server from freshStart, which later
 * init steps talk to, and stops it in tearDown. The helpers imported from TestSupport find and tap
 * views on the activity or the current dialog and wait for asynchronous steps. The told list
 * records listener callbacks, so a test can check both which callbacks fired and their order.
 */
package com.EldaLio.wight;

import static com.sdk.OkGame.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.EldaLio.common.ExitListener;
import com.EldaLio.common.Lgame;
import com.EldaLio.core.GameSdkManager;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.wight.dialog.StarterActivity;
import com.sdk.OkGame.DemoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import platform.server.PlatformServer;

/** The dialogs and widgets, each opened from its real caller (the demo's buttons, the init, the launcher). */
@RunWith(RobolectricTestRunner.class)
public class DialogJobsTest {
    /**
     * Started before each test and stopped after it; tests set its fields to choose the server's
     * answers (update, emulator list, minor-policy body) before tapping init.
     */
    private PlatformServer server;
    /**
     * Each test method runs on a new instance, so this list starts empty in every test.
     */
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = freshStart();
        // Robolectric reports permissions as denied until they are granted, so both are granted on
        // the application before any activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Shared opening of the server-driven tests: init shows the agreement, and agreeing lets init
     * go on to its later server checks. The demo is returned so callers can inspect the activities
     * it starts.
     */
    private DemoActivity initAndAgree() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        tap(screen(demo), "初始化");
        tap(dialogScreen(), "同意");
        return demo;
    }

    @Test
    public void initAsksTheAgreementWhoseDocumentsOpenAndRemembersADisagree() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        tap(screen(demo), "初始化");
        Dialog agreement = dialog();
        View asked = dialogScreen();
        for (String doc : new String[]{"注册协议:UserAgreement", "隐私政策:PrivacyPolicy"}) {
            String[] d = doc.split(":");
            tapLink(asked, "《" + d[0] + "》");
            // A positive width shows the document screen's title has actually been laid out, not
            // just created.
            assertTrue(findText(dialogScreen(), d[0]).getWidth() > 0);
            assertEquals("https://api.agreement.example/html/" + d[1] + ".html",
                    shadowOf(first(dialogScreen(), WebView.class)).getLastLoadedUrl());
            first(dialogScreen(), ImageView.class).performClick(); // the back arrow
            // Closing a document must return to the agreement rather than dismiss it.
            assertTrue(agreement.isShowing());
        }
        agreement.onBackPressed(); // only its buttons close it
        tap(asked, "暂不使用");
        assertFalse(agreement.isShowing());
        // Answered once: a later init does not ask again.
        int shown = ShadowDialog.getShownDialogs().size();
        tap(screen(demo), "初始化");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void launcherAsksTheAgreementOnceThenStartsTheGame() throws Exception {
        StarterActivity first = Robolectric.buildActivity(StarterActivity.class).setup().get();
        tap(dialogScreen(), "同意");
        // Agreeing hands over to the game, so the launcher finishes itself.
        assertTrue(first.isFinishing());
        DemoActivity demo = next(first, DemoActivity.class);
        // The agreement is still the latest dialog here, so it is captured to tell it apart from
        // the notice awaited below.
        Dialog agreement = dialog();
        StarterActivity later = Robolectric.buildActivity(StarterActivity.class).setup().get();
        // A second launch shows no agreement and finishes at once, because the first answer was
        // remembered.
        assertTrue(later.isFinishing());
        next(later, DemoActivity.class);
        // The agreement is remembered: the game's init goes straight on to the anti-addiction notice.
        tap(screen(demo), "初始化");
        // The wait succeeds only once a dialog other than the agreement shows a "确定" button.
        await("the anti-addiction notice", () -> dialog() != agreement && findText(dialogScreen(), "确定") != null);
    }

    @Test
    public void exitDialogFromTheButtonAndTheBackKey() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        tap(screen(demo), "退出游戏");
        assertNotNull(findText(dialogScreen(), "确定要退出游戏吗？"));
        tap(dialogScreen(), "取消");
        assertFalse(dialog().isShowing());
        // The key event is delivered straight to the activity, and idle() runs whatever it posted
        // so that the exit dialog is on screen before the tap.
        demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        tap(dialogScreen(), "取消");
        // Cancelling from the back-key path must neither leave the dialog up nor finish the demo.
        assertFalse(dialog().isShowing() || demo.isFinishing());
        // The demo's own listener ends the process on "exit", so the exit answer is read here.
        Lgame.exit(demo, new ExitListener() {
            public void ExitSuccess(String tag) { told.add(tag); }
            public void fail(String msg) { told.add(msg); }
        });
        tap(dialogScreen(), "退出");
        // Only the success callback may fire, with the tag "exit"; a call to fail would add a
        // second entry.
        assertEquals("[exit]", told.toString());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void optionalUpdateTipCanBePutOff() {
        // The optional and forced tests differ only in this field ("1" here, "2" there), and they
        // check different outcomes: here the tip can be put off, there the back key is ignored.
        server.update = "1";
        server.updateContent = "发现新版本 1.1";
        server.updatePath = "http://localhost/game.apk";
        initAndAgree();
        await("the update tip", () -> findText(dialogScreen(), "发现新版本 1.1") != null);
        // Putting the update off must not stop init, which goes on to the anti-addiction notice.
        tap(dialogScreen(), "下次更新");
        await("the anti-addiction notice", () -> findText(dialogScreen(), "确定") != null);
    }

    @Test
    public void forcedUpdateDownloadsWithProgressThenOpensTheInstaller() {
        server.update = "2";
        server.updateContent = "请更新到 1.1";
        server.updatePath = "http://localhost/game.apk";
        DemoActivity demo = initAndAgree();
        await("the update tip", () -> findText(dialogScreen(), "请更新到 1.1") != null);
        dialog().onBackPressed(); // a forced update cannot be put off
        tap(dialogScreen(), "立即更新");
        Dialog download = dialog();
        // The progress bar is looked up by its resource name within the download dialog.
        DownLoadSeekBar bar = byId(dialogScreen(), "l_dialog_download_progress");
        drawn(bar);                                     // its first draw
        ShadowDownloadManager downloads = shadowOf((DownloadManager) demo.getSystemService(Context.DOWNLOAD_SERVICE));
        // Tapping the update button must have queued exactly one request with the system
        // DownloadManager, for the server's path.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("http://localhost/game.apk", request.getUri().toString());
        // With the total known and nothing downloaded yet, 300 ms of main-looper time lets the
        // dialog's progress polling run.
        request.setTotalSize(200);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // At 0% only one rounded rectangle, the empty track, is drawn.
        assertEquals(1, drawn(bar).getRoundRectPaintHistoryCount());   // at 0% the track still shows
        // 100 of the 200 bytes gives 50%, which the dialog must show as the text "50%".
        request.setBytesSoFar(100);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotNull(findText(dialogScreen(), "50%"));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // A successful download closes the progress dialog and starts an activity whose MIME type
        // is the Android package archive type, that is, the installer.
        assertFalse(download.isShowing());
        assertEquals("application/vnd.android.package-archive", shadowOf(demo).getNextStartedActivity().getType());
    }

    /** Nothing in the tree gives the bar its max before it is drawn, or a bubble text: run through its own API. */
    @Test
    public void downLoadBarTakesAMaxSetBeforeItsFirstDrawAndShowsItsBubbleAboveTheBar() {
        DownLoadSeekBar bar = new DownLoadSeekBar(Robolectric.buildActivity(DemoActivity.class).setup().get());
        // The max and bubble text are set before the first draw, which the test documentation says
        // nothing else in the tree does.
        bar.setMaxProgressSize(100);
        bar.setTextForProgress("50%");
        // Width is fixed at 400 pixels and height left to the bar, so positions drawn later can be
        // checked in pixels.
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        bar.layout(0, 0, 400, bar.getMeasuredHeight());
        drawn(bar);                                     // its first draw
        bar.setProgressSize(50);
        ShadowLegacyCanvas canvas = drawn(bar);
        // Rounded rectangles are recorded in draw order: 0 is the track, 1 the progress, 2 the
        // bubble.
        ShadowCanvas.RoundRectPaintHistoryEvent progress = canvas.getDrawnRoundRect(1);
        // Progress 50 of max 100 across the 400-pixel width ends at x = 200.
        assertEquals(200, progress.right, 0);
        ShadowCanvas.RoundRectPaintHistoryEvent bubble = canvas.getDrawnRoundRect(2);
        // The bubble must lie wholly above the progress rectangle and start below the view's top
        // edge.
        assertTrue(bubble.top > 0 && bubble.top < bubble.bottom && bubble.bottom < progress.top);
        assertEquals("50%", canvas.getDrawnTextEvent(0).text);
        // The text baseline must fall between the bubble's top and the bar, which places the label
        // inside the bubble.
        assertTrue(canvas.getDrawnTextEvent(0).y > bubble.top && canvas.getDrawnTextEvent(0).y < progress.top);
    }

    /**
     * Draws onto a new Canvas each time, so the returned history holds only this one draw.
     * Shadow.extract yields a ShadowLegacyCanvas only under Robolectric's legacy graphics mode.
     */
    private static ShadowLegacyCanvas drawn(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    @Test
    public void anEmulatorGetsATipThatCannotBeClosed() {
        // The server will report this value as an emulator during init.
        server.emulators.add("a1b2c3d4e5f60718");
        initAndAgree();
        await("the emulator tip", () -> findText(dialogScreen(), "本游戏不支持在模拟器上运行") != null);
        dialog().onBackPressed();
        // The back key must leave the emulator tip open.
        assertTrue(dialog().isShowing());
    }

    @Test
    public void aTipClosedByTheBackKeyGivesWayToTheNextTip() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        DialogUtils.showTipDialog(demo, "first", null, "是", "否", true);
        // The first tip is closed by the back key, and idle() runs whatever the dismissal posted
        // before the second tip is requested.
        dialog().onBackPressed();
        idle();
        DialogUtils.showEmulatorTip(demo, "second", false);
        // The second tip must actually appear, so a tip closed by the back key does not block the
        // next one.
        assertNotNull(findText(dialogScreen(), "second"));
    }

    @Test
    public void aTipOpenedFromTheConfirmOfATipStaysOpen() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // The first tip's confirm opens a second tip, so the second is shown while the first is
        // being closed by its own button.
        DialogUtils.showSingleTip(demo, "first", () -> DialogUtils.showSingleTip(demo, "second", () -> told.add("second")));
        tap(dialogScreen(), "确定");
        // The dialog now on top is the second tip, and it must survive the closing of the first.
        assertTrue(dialog().isShowing());
        tap(dialogScreen(), "确定");
        // Only the inner callback records anything, so "[second]" proves the second tip's confirm
        // ran.
        assertEquals("[second]", told.toString());
    }

    @Test
    public void theFloatDialogsOpenOnTheActivityThatAsks() {
        ActivityController<DemoActivity> first = Robolectric.buildActivity(DemoActivity.class).setup();
        DialogUtils.HideFloatListener hide = new DialogUtils.HideFloatListener() {
            public void onCancel() { told.add("cancel"); }
            public void onConfirm() { told.add("confirm"); }
        };
        DialogUtils.FloatMenuListener menu = new DialogUtils.FloatMenuListener() {
            public void onAccount() { }
            public void onGiftBag() { }
            public void onCustomService() { }
            public void onExit() { }
            public void onDismiss() { }
        };
        // Built from the application context before any activity asks; the existing comment says
        // it is not shown.
        DialogUtils.showHideFloatView(RuntimeEnvironment.getApplication(), hide); // built, not shown
        DialogUtils.showFloatMenu(first.get(), menu);
        // The activity that opened the menu is destroyed, so a dialog that kept its context would
        // now sit on a dead activity.
        first.pause().stop().destroy();
        DemoActivity next = Robolectric.buildActivity(DemoActivity.class).setup().get();
        DialogUtils.showFloatMenu(next, menu);
        // Dialogs wrap their context, so the base context is unwrapped to check that the newly
        // asking activity is the one used.
        assertSame(next, ((ContextWrapper) dialog().getContext()).getBaseContext());
        DialogUtils.showHideFloatView(next, hide);
        assertSame(next, ((ContextWrapper) dialog().getContext()).getBaseContext());
        // The tap goes to the hide-float dialog shown last, and must reach only its onCancel.
        tap(dialogScreen(), "取消");
        assertEquals("[cancel]", told.toString());
    }

    @Test
    public void aMinorPolicyAnswerThatIsNotJsonStillLeadsToTheLogin() {
        // A non-JSON body makes the minor-policy answer unparsable; init must still go on.
        server.numberRequireBody = "<html>502 Bad Gateway</html>";
        DemoActivity demo = initAndAgree();
        // peek leaves the started intent in the queue; any started activity counts as reaching the
        // login page.
        await("the login page", () -> shadowOf(demo).peekNextStartedActivity() != null);
    }

    @Test
    public void shareSendsEachTargetItsIntentAndRequestCode() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        tap(screen(demo), "分享");
        tap(dialogScreen(), "QQ");
        assertEquals("手机未安装QQ", ShadowToast.getTextOfLatestToast());
        // Without the app installed, a toast is shown and nothing is started.
        assertNull(shadowOf(demo).getNextStartedActivityForResult());
        // Columns: button label, package that must be installed, expected request code, and the
        // share name in the toast shown on return.
        String[][] targets = {{"QQ", "com.tencent.mobileqq", "16", "QQ分享"}, {"QQ空间", "com.qzone", "17", "QQ空间分享"},
                {"微信", "com.tencent.mm", "18", "微信好友分享"}, {"朋友圈", "com.tencent.mm", "19", "微信朋友圈分享"},
                {"微博", "com.sina.weibo", "20", "新浪微博分享"}};
        for (String[] target : targets) {
            // Registers the package with the shadow package manager so the share's installed-app
            // check passes.
            install(demo, target[1]);
            tap(screen(demo), "分享");
            tap(dialogScreen(), target[0]);
            ShadowActivity.IntentForResult sent = shadowOf(demo).getNextStartedActivityForResult();
            assertEquals(Integer.parseInt(target[2]), sent.requestCode);
            // Weibo is reached through a URI carrying the text; the other targets through an
            // explicit component and EXTRA_TEXT.
            if (target[1].equals("com.sina.weibo")) {
                assertEquals("sinaweibo://sendweibo?content=OkGame", sent.intent.getDataString());
            } else {
                assertEquals(target[1], sent.intent.getComponent().getPackageName());
                assertEquals("OkGame", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
            }
            // Back from the target, the game is told where the share went.
            shadowOf(demo).receiveResult(sent.intent, Activity.RESULT_OK, null);
            assertEquals("调起" + target[3] + "后返回", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void publicAccountQrCodeIsSavedToTheAlbum() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The saved picture's bytes are captured by registering a stream for the image URI with id
        // 1 under external media.
        shadowOf(demo.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        tap(screen(demo), "微信公众号");
        assertNotNull(((ImageView) byId(dialogScreen(), "id_dialog_public_account_img")).getDrawable());
        tap(dialogScreen(), "保存到相册");
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        // The first four bytes must be the start of the PNG signature; ISO-8859-1 maps each byte
        // to exactly one char, so 0x89 stays intact.
        assertEquals("\u0089PNG", new String(Arrays.copyOf(saved.toByteArray(), 4), java.nio.charset.StandardCharsets.ISO_8859_1));
        tap(dialogScreen(), "关闭");
        assertFalse(dialog().isShowing());
    }

    /** Orphans: nothing in the tree opens WebPageDialog or its copy WebViewDialog, so they are run through their own API. */
    @Test
    public void webPageDialogsLoadHttpAndDropOtherSchemes() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        new WebPageDialog(demo, "公告", "https://example.test/a.html", (dialog, v) -> told.add("close")).show();
        assertLoadsOnlyHttp("https://example.test/a.html");
        new WebViewDialog(demo, "公告", "http://example.test/b.html", (dialog, v) -> told.add("close")).show();
        assertLoadsOnlyHttp("http://example.test/b.html");
        // Each dialog's close listener fires once, when assertLoadsOnlyHttp taps its close button.
        assertEquals("[close, close]", told.toString());
    }

    /** Orphans: nothing in the tree opens either confirm dialog without a listener, so they are run through their own API. */
    @Test
    public void confirmDialogsWithoutAListenerCloseOnConfirm() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        new com.EldaLio.wight.popup.ConfirmDialog(demo, "内容", null).show();
        // With no listener given, confirm must still dismiss the dialog.
        tap(dialogScreen(), "确认");
        assertFalse(dialog().isShowing());
        new com.EldaLio.wight.dialog.ConfirmDialog(demo, "内容", "确定", false, null).show();
        tap(dialogScreen(), "确定");
        assertFalse(dialog().isShowing());
    }

    /**
     * Checks the WebView loaded the given url, then that its client returns false (WebView loads
     * it) for http and https links and true for the tel link. It ends by tapping the dialog's
     * close button.
     */
    private static void assertLoadsOnlyHttp(String url) {
        WebView web = byId(dialogScreen(), "webview");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        for (String link : new String[]{"http://example.test/c", "https://example.test/d", "tel:123"}) {
            assertEquals(link.startsWith("tel"), shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        }
        tapId(dialogScreen(), "l_dialog_web_close");
    }

    /**
     * Only the package name is filled in, which is all the share checks in this test need.
     */
    private void install(Activity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Taps the link with the given label inside a text. */
    private static void tapLink(View root, String label) {
        // The first TextView containing the label is taken, and the ClickableSpan covering the
        // label's first occurrence is clicked; idle() then runs what the click posted.
        TextView text = first(root, TextView.class, label);
        Spanned spanned = (Spanned) text.getText();
        int at = spanned.toString().indexOf(label);
        spanned.getSpans(at, at + label.length(), ClickableSpan.class)[0].onClick(text);
        idle();
    }

    /** Taps the row of a list that shows the given text. */
    private static <T extends View> T first(View root, Class<T> type) {
        // With no text filter, this returns the first view of the type in depth-first order.
        return first(root, type, null);
    }

    /** The first view of the type (whose text contains the given one, if any). */
    private static <T extends View> T first(View root, Class<T> type, String containing) {
        // The root is checked before its children, so the first match in pre-order wins. A text
        // filter casts the view to TextView, so it is only meaningful for TextView types.
        if (type.isInstance(root) && (containing == null || ((TextView) root).getText().toString().contains(containing))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type, containing);
                if (found != null) {
                    return found;
                }
            }
        }
        // A null result means no view of the type, with the text, exists in the tree.
        return null;
    }
}
