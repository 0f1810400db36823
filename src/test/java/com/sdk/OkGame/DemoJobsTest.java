/*
 * Drives each demo button, and the SDK behaviour behind it, through the views a player would tap,
 * using TestSupport's helpers. Every test begins with freshStart, which resets the SDK's static
 * state and starts a local PlatformServer; a test sets that server's public fields (update,
 * notice, minutes, emulators) to steer its answers, and tearDown stops it. Most tests grant the
 * two permissions and run fastGameLogin first. They then tap, wait for background answers by
 * idling the main looper, and check the dialogs, started intents, toasts, AppConfig fields or the
 * last log line of a tag.
 */
package com.sdk.OkGame;

import static com.sdk.OkGame.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.EldaLio.common.ExitListener;
import com.EldaLio.common.Lgame;

import com.EldaLio.config.AppConfig;
import com.EldaLio.core.GameSdkManager;
import com.EldaLio.module.login.LoginActivity;
import com.EldaLio.module.login.SwitchAccountActivity;
import com.EldaLio.module.point.FloatViewService;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.HeartbeatHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.TimerTask;
import java.util.function.Supplier;

import platform.server.PlatformServer;

/** The demo's buttons and the SDK calls behind them, against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DemoJobsTest {
    /**
     * These two runtime permissions are the ones the SDK asks for; demo() grants both so that init
     * runs without any request.
     */
    private static final String PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Robolectric's application for the current test; tests grant permissions on it and read its
     * system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = freshStart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Grants both permissions before the activity is built, so tests that are not about
     * permissions never see a request.
     */
    private DemoActivity demo() {
        shadowOf(app).grantPermissions(PHONE_STATE, STORAGE);
        return Robolectric.buildActivity(DemoActivity.class).setup().get();
    }

    /** Answers the SDK's last permission request through the demo, as Android would. */
    private static void answer(DemoActivity demo, String permission, boolean grant) {
        // Reads the latest recorded request; the assertion fails when the SDK asked for another
        // permission first at index 0.
        ShadowActivity.PermissionsRequest request = shadowOf(demo).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        if (grant) {
            // The grant is recorded before the callback, so any later permission check agrees with
            // the result that the callback reports.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        demo.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Drops the start intents queued so far, so the checks that follow see only what is
        // started after the answer.
        shadowOf(demo).clearNextStartedActivities();
        // Runs the main-thread work that the permission callback posted.
        idle();
    }

    private static void loginPageOpens(DemoActivity demo) throws Exception {
        // Waits until any activity start is queued; next() then asserts that it is LoginActivity
        // and builds it.
        await("the login page", () -> shadowOf(demo).peekNextStartedActivity() != null);
        next(demo, LoginActivity.class);
    }

    @Test
    public void initWithoutNetworkOffersTheSettingsAndARetry() throws Exception {
        // The current network info is kept so it can be put back later; a null active network is
        // what the SDK treats as offline.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        DemoActivity demo = demo();
        tap(screen(demo), "初始化");
        assertNotNull(findText(dialogScreen(), "无法连接到网络，请检查网络设置"));
        tap(dialogScreen(), "设置");
        // The settings button of the offline dialog must start the data-roaming settings action.
        assertEquals("android.settings.DATA_ROAMING_SETTINGS", shadowOf(demo).getNextStartedActivity().getAction());
        tap(dialogScreen(), "重试");
        // Retrying while still offline brings the same offline dialog back.
        assertNotNull("still offline", findText(dialogScreen(), "无法连接到网络，请检查网络设置"));
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network restored, the retry goes on to the agreement dialog.
        tap(dialogScreen(), "重试");
        tap(dialogScreen(), "同意");
        await("the anti-addiction notice", () -> findText(dialogScreen(), "确定") != null);
    }

    @Test
    public void firstRunAsksTheAgreementThenThePhoneStateAndInitOpensTheLogin() throws Exception {
        // Built without demo(), so neither permission is granted and the SDK has to ask for both.
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        tap(screen(demo), "初始化");
        tap(dialogScreen(), "同意");
        answer(demo, PHONE_STATE, true);
        // The init answer asks for the storage (auto-login records); a refusal still ends init.
        await("the storage request", () -> shadowOf(demo).getLastRequestedPermission().requestedPermissions[0].equals(STORAGE));
        answer(demo, STORAGE, false);
        await("the anti-addiction notice", () -> findText(dialogScreen(), "确定") != null);
        // Nothing has been started yet: the login page waits until the notice is confirmed.
        assertNull("the login waits for the notice", shadowOf(demo).peekNextStartedActivity());
        tap(dialogScreen(), "确定");
        loginPageOpens(demo);
        // The pay channel from the server's init answer is copied into AppConfig.
        assertEquals(server.payChannel, AppConfig.payChannel);
    }

    @Test
    public void initFailuresReachTheGameWithARetryAndAnEmulatorGetsItsTip() throws Exception {
        // The real address is kept, and BASE_URL points to a port where nothing listens, so the
        // init request fails; the address is restored before the retry.
        String url = AppConfig.BASE_URL;
        AppConfig.BASE_URL = "http://localhost:1";
        DemoActivity demo = demo();
        tap(screen(demo), "初始化");
        tap(dialogScreen(), "同意");
        await("the retry", () -> findText(dialogScreen(), "重试") != null);
        // The failed request also shows this toast besides the retry dialog.
        assertEquals("网络连接失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        AppConfig.BASE_URL = url;
        tap(dialogScreen(), "重试");
        await("the anti-addiction notice", () -> findText(dialogScreen(), "确定") != null);

        // Adding the device's ANDROID_ID, as written by freshStart, to the server's emulator list
        // makes the next init answer report an emulator.
        server.emulators.add("a1b2c3d4e5f60718");
        tap(screen(demo), "初始化");
        await("the emulator tip", () -> findText(dialogScreen(), "本游戏不支持在模拟器上运行") != null);
    }

    @Test
    public void theUpdateAndTheNoticeThatTheServerAsksForComeBeforeTheLogin() throws Exception {
        // With update "1" the dialog has a postpone button, so init can go on after it; "2" is
        // used further down.
        server.update = "1";
        server.updateContent = "发现新版本，是否更新？";
        server.updatePath = AppConfig.BASE_URL + "/game.apk";
        // The notice is shown after the anti-addiction notice, and the login still waits for it.
        server.notice = "今晚22点停服维护";
        DemoActivity demo = demo();
        tap(screen(demo), "初始化");
        tap(dialogScreen(), "同意");
        await("the update", () -> findText(dialogScreen(), server.updateContent) != null);
        tap(dialogScreen(), "下次更新");
        await("the anti-addiction notice", () -> findText(dialogScreen(), "确定") != null);
        tap(dialogScreen(), "确定");
        assertNotNull(findText(dialogScreen(), server.notice));
        // Nothing has been started while the server's notice is still on screen.
        assertNull(shadowOf(demo).peekNextStartedActivity());
        tap(dialogScreen(), "确定");
        loginPageOpens(demo);

        // A forced update leaves no way to the login page.
        server.update = "2";
        // Init runs again on the same demo, now with the forced update.
        tap(screen(demo), "初始化");
        await("the forced update", () -> findText(dialogScreen(), "立即更新") != null);
        tap(dialogScreen(), "立即更新");
        // Tapping the update button starts no activity, so the login page is never reached.
        assertNull(shadowOf(demo).peekNextStartedActivity());
    }

    /**
     * Returns the message of the newest entry logged under the tag, or null when there is none;
     * ShadowLog.clear() empties it, which lets a test check that nothing was logged.
     */
    private static String log(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /**
     * Taps the real-name button, fills in the name and the id number on the opened page, taps
     * confirm and returns the page; the tests pass one id number answered as adult (adult = 0) and
     * another answered as minor (adult = 1).
     */
    private BaseAccountActivity realNamePage(DemoActivity demo, String idNo) throws Exception {
        tap(screen(demo), "实名认证");
        BaseAccountActivity page = next(demo, BaseAccountActivity.class);
        ((EditText) byId(screen(page), "l_real_name_input_name")).setText("张三");
        ((EditText) byId(screen(page), "l_real_name_input_id")).setText(idNo);
        tapId(screen(page), "l_real_name_ensure");
        return page;
    }

    @Test
    public void aVisitorsLoginReachesTheGameAndTheRealNamePageReportsAnAdult() throws Exception {
        shadowOf(app).grantPermissions(PHONE_STATE, STORAGE);
        DemoActivity demo = fastGameLogin().get();
        // A visitor's fast-game login gives the game AppConfig.userId as its user code.
        assertEquals(AppConfig.userId, demo.userCode);
        tap(screen(demo), "是否绑定手机");
        assertEquals("未绑定手机", ShadowToast.getTextOfLatestToast());
        assertEquals("notRealName: 未绑定，UserCode = " + demo.userCode, log("实名制"));
        tap(screen(demo), "查询实名状态");
        assertEquals("notRealName: 未实名", log("获取实名状态"));

        BaseAccountActivity page = realNamePage(demo, "110101199001011234");
        // notAllowClose marks a page that only a completed verification can close.
        assertTrue("closed only by a real name", page.notAllowClose);
        // The page finishes itself once the server has accepted the real name.
        await("the real name", () -> page.isFinishing());
        assertEquals("notRealName: 已绑定，UserCode = " + demo.userCode + "\nadult = 0", log("实名制"));
        assertEquals("realName: 已实名，已成年", log("跳转实名界面"));
        tap(screen(demo), "查询实名状态");
        assertEquals("realName: 已实名，已成年", log("获取实名状态"));
        // Verified: the page is not opened again, the answer comes at once.
        ShadowLog.clear();
        tap(screen(demo), "实名认证");
        // Once the player is verified, the button opens no page; only the log answers.
        assertNull(shadowOf(demo).peekNextStartedActivity());
        assertEquals("realName: 已实名，已成年", log("跳转实名界面"));
    }

    @Test
    public void aMinorsOnlineTimeEndsThePlayAndTheGameLogsIn() throws Exception {
        shadowOf(app).grantPermissions(PHONE_STATE, STORAGE);
        DemoActivity demo = fastGameLogin().get();
        // With minorMinutes 0 the limit is reached at once, and the dialog shows 0 minutes in its
        // text.
        server.minorMinutes = 0;
        realNamePage(demo, "110101201501011234");
        await("the online-time limit", () -> findText(dialogScreen(), "未成年人在线时长已达 0 分钟，请下线休息") != null);
        assertEquals("notRealName: 已绑定，UserCode = " + demo.userCode + "\nadult = 1", log("实名制"));
        assertEquals("realName: 已实名，未成年", log("跳转实名界面"));
        // Cleared so the intent checked next is the one started by the tap.
        shadowOf(demo).clearNextStartedActivities();
        tap(dialogScreen(), "确定");
        // Confirming the limit dialog starts the login again.
        assertNotNull("the login again", shadowOf(demo).getNextStartedActivity());
    }

    @Test
    public void aVisitorsTimeLimitOffersTheRealNameOrTheLogout() throws Exception {
        shadowOf(app).grantPermissions(PHONE_STATE, STORAGE);
        DemoActivity demo = fastGameLogin().get();
        // With visitorMinutes 0 the first online report already hits the visitor limit.
        server.visitorMinutes = 0;
        // The report that the real-name polling sends every few minutes.
        new HeartbeatHelper().start();
        String limit = "游客在线时长已达 0 分钟，请完成实名认证后继续游戏";
        await("the visitor limit", () -> findText(dialogScreen(), limit) != null);
        tap(dialogScreen(), "确定");
        Intent page = shadowOf(demo).getNextStartedActivity();
        // Confirming opens the real-name page with showingType 9, which cannot be closed; visitors
        // are no longer allowed after this.
        assertEquals(9, page.getIntExtra("showingType", 0));
        assertTrue(page.getBooleanExtra("notAllowClose", false));
        assertFalse(AppConfig.visitorAllowed);

        // A second report shows the limit again; this time cancel is tapped, which logs out and
        // leaves loginFinished false.
        new HeartbeatHelper().start();
        await("the visitor limit", () -> findText(dialogScreen(), limit) != null);
        tap(dialogScreen(), "取消");
        assertFalse(AppConfig.loginFinished);
        // Logging in again as that visitor leads to the real name only, not into the game.
        tap(screen(next(demo, SwitchAccountActivity.class)), "进入游戏");
        // The online report that follows may show the limit again on top of the tip.
        Supplier<View> tip = () -> ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .map(d -> d.getWindow().getDecorView()).filter(v -> findText(v, server.realNameTip) != null)
                .findFirst().orElse(null);
        await("the forced real-name tip", () -> tip.get() != null);
        // The forced tip has no cancel button.
        assertNull(findText(tip.get(), "取消"));
        tap(tip.get(), "确定");
        // Its confirm opens a real-name page that cannot be closed, and the login stays
        // unfinished.
        assertTrue(shadowOf(demo).getNextStartedActivity().getBooleanExtra("notAllowClose", false));
        assertFalse(AppConfig.loginFinished);
    }

    @Test
    public void theBindPhoneReminderComesAfterThreeMinutesButNotAfterALogout() throws Exception {
        shadowOf(app).grantPermissions(PHONE_STATE, STORAGE);
        DemoActivity demo = fastGameLogin().get();
        // Reads GameSdkManager's private onlineTimerTask, the reminder that the login scheduled.
        Field field = GameSdkManager.class.getDeclaredField("onlineTimerTask");
        field.setAccessible(true);
        TimerTask reminder = (TimerTask) field.get(GameSdkManager.getInstance());
        // What the timer runs after three minutes.
        reminder.run();
        // Runs the dialog that the task posted to the main thread.
        idle();
        tap(dialogScreen(), "绑定手机");
        // The reminder's bind button opens the account page with showingType 5.
        assertEquals(5, shadowOf(demo).getNextStartedActivity().getIntExtra("showingType", 0));

        tap(screen(demo), "切换账号");
        // TimerTask.cancel() returns true only while the task still has a run pending, so false
        // shows that the logout had already cancelled it.
        assertFalse("the reminder is still scheduled", ((TimerTask) field.get(GameSdkManager.getInstance())).cancel());
    }

    @Test
    public void switchAccountLogsOutAndOpensTheAccountChoiceWithoutTheNoticeAgain() throws Exception {
        shadowOf(app).grantPermissions(PHONE_STATE, STORAGE);
        DemoActivity demo = fastGameLogin().get();
        tap(screen(demo), "切换账号");
        // Switching accounts marks the logout and clears the entered-server state.
        assertTrue(AppConfig.loggedOut);
        assertFalse(AppConfig.hasEnteredServer);
        Intent login = shadowOf(demo).getNextStartedActivity();
        assertEquals(SwitchAccountActivity.class.getName(), login.getComponent().getClassName());
        // The account choice opens with showPage 1.
        assertEquals(1, login.getIntExtra("showPage", 0));
        // The log is cleared so that any role report sent while logged out would show up under
        // RoleReporter.
        ShadowLog.clear();
        tap(screen(demo), "创建角色");
        assertNull("a report while logged out is dropped", log("RoleReporter"));
    }

    @Test
    public void roleReportsAreSentAndMissingFieldsRefused() throws Exception {
        shadowOf(app).grantPermissions(PHONE_STATE, STORAGE);
        DemoActivity demo = fastGameLogin().get();
        tap(screen(demo), "创建角色");
        // Each report logs the server's JSON answer under RoleReporter; the wait ends when code 0
        // arrives.
        await("the createRole report", () -> "createRole: {\"code\":0,\"msg\":\"\"}".equals(log("RoleReporter")));
        tap(screen(demo), "角色升级");
        await("the levelUp report", () -> "levelUp: {\"code\":0,\"msg\":\"\"}".equals(log("RoleReporter")));
        tap(screen(demo), "进入游戏");
        await("the enterServer report", () -> "enterServer: {\"code\":0,\"msg\":\"\"}".equals(log("RoleReporter")));
        // After enterServer, AppConfig holds the server name and a role id equal to the user code.
        assertTrue(AppConfig.hasEnteredServer);
        assertEquals("123", AppConfig.serverName);
        assertEquals(demo.userCode, AppConfig.roleId);

        ShadowLog.clear();
        // An empty user code is refused before sending: a dialog lists the missing user id and
        // role id, and nothing is logged.
        demo.userCode = "";
        tap(screen(demo), "进入游戏");
        assertNotNull(findText(dialogScreen(), "玩家信息接口参数缺失:\n请传入用户ID(UserCode)\n请传入角色id(RoleId)\n请补全参数后重试"));
        assertNull(log("RoleReporter"));
    }

    @Test
    public void shareTellsTheGameWhichTargetItCameBackFrom() throws Exception {
        // Installing these packages makes the share targets count as present; the five targets use
        // four packages between them.
        for (String pkg : new String[]{"com.tencent.mobileqq", "com.qzone", "com.tencent.mm", "com.sina.weibo"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        DemoActivity demo = demo();
        String[] targets = {"id_share_to_qq", "id_share_to_qqZone", "id_share_to_weChat", "id_share_to_moments", "id_share_to_weiBo"};
        String[] toasts = {"调起QQ分享后返回", "调起QQ空间分享后返回", "调起微信好友分享后返回", "调起微信朋友圈分享后返回", "调起新浪微博分享后返回"};
        for (int i = 0; i < targets.length; i++) {
            tap(screen(demo), "分享");
            tapId(dialogScreen(), targets[i]);
            // The share is started for a result; feeding RESULT_OK back for that intent makes the
            // demo toast which target it came back from.
            Intent sent = shadowOf(demo).peekNextStartedActivityForResult().intent;
            shadowOf(demo).receiveResult(sent, Activity.RESULT_OK, null);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void thePublicAccountShowsItsCode() throws Exception {
        DemoActivity demo = demo();
        tap(screen(demo), "微信公众号");
        assertNotNull(findText(dialogScreen(), "关注微信公众号"));
        // The dialog's image view has a drawable set.
        assertNotNull(((ImageView) byId(dialogScreen(), "id_dialog_public_account_img")).getDrawable());
    }

    @Test
    public void exitAsksFirstAndTheBackKeyDoesTheSame() throws Exception {
        DemoActivity demo = demo();
        // The back key opens the same exit dialog as the button; cancel closes it without
        // finishing the activity.
        demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        tap(dialogScreen(), "取消");
        assertFalse(dialog().isShowing());
        assertFalse(demo.isFinishing());
        tap(screen(demo), "退出游戏");
        assertTrue(dialog().isShowing());
        tap(dialogScreen(), "取消");

        // The demo's own exit ends the process, so a game's listener takes the exit here.
        List<String> told = new ArrayList<>();
        // ExitSuccess and fail both add to the list, so a single "exit" entry shows that only
        // ExitSuccess was called, and only once.
        Lgame.exit(demo, new ExitListener() {
            @Override
            public void ExitSuccess(String tag) {
                told.add(tag);
            }

            @Override
            public void fail(String s) {
                told.add(s);
            }
        });
        tap(dialogScreen(), "退出");
        assertEquals(Arrays.asList("exit"), told);
    }

    @Test
    public void theWelcomeOverlayShowsWhenTheGameAsksForItAndGoesAway() throws Exception {
        DemoActivity demo = demo();
        // The demo itself never turns the welcome overlay on.
        assertNull("the demo does not ask for it", findText(screen(demo), "欢迎进入游戏"));
        Lgame.setWelcome(true);
        Lgame.onCreate(demo);
        assertNotNull(findText(screen(demo), "欢迎进入游戏"));
        // Its 3-second animation ends here at the first frame (Robolectric); the removal runs.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertNull(findText(screen(demo), "欢迎进入游戏"));
    }

    /**
     * Reads the hidden flag through two private fields by reflection: floatView on the service
     * that floatService holds, then hidden on that view's own class.
     */
    private static boolean ballHidden() throws Exception {
        Field view = FloatViewService.class.getDeclaredField("floatView");
        view.setAccessible(true);
        Object ball = view.get(floatService.get());
        Field hidden = ball.getClass().getDeclaredField("hidden");
        hidden.setAccessible(true);
        return hidden.getBoolean(ball);
    }

    @Test
    public void theLifecycleIsForwardedToTheFloatBall() throws Exception {
        shadowOf(app).grantPermissions(PHONE_STATE, STORAGE);
        ActivityController<DemoActivity> game = fastGameLogin();
        // The service is created here so that the ball exists before the lifecycle calls.
        floatService.create();
        // Pausing the game hides the ball and resuming shows it again.
        game.pause();
        assertTrue(ballHidden());
        game.resume();
        assertFalse(ballHidden());
        game.pause().stop().destroy();
        // Destroying the game stops the ball's service.
        assertNotNull("the ball's service stopped", shadowOf(app).getNextStoppedService());
    }
}
