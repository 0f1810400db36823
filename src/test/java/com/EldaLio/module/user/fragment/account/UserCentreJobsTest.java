/*
 * Drives the SDK's account pages from the demo game against a local PlatformServer: the user
 * centre, user info, phone binding and unbinding, password change, real-name verification, pay
 * records, customer service, red-bag exchange, gift bags, account find-back and the rebate centre.
 * Most tests call login, which saves an account-password user, runs the demo's init and lets that
 * saved login run by itself; tapBall then taps the float view, reached by reflection, and returns
 * the BaseAccountActivity that the tap starts. SmsInbox is registered under the sms authority so
 * that a text holding the server's last code fills a code field. Static helpers read the page
 * title, the latest toast and the clipboard, and awaitToast polls until a request's answer is
 * shown.
 */
package com.EldaLio.module.user.fragment.account;

import static com.sdk.OkGame.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.api.model.ServerInfo;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.login.LoginActivity;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.Md5Util;
import com.EldaLio.utils.PrefsUtils;
import com.EldaLio.wight.GiftBagRoleSelectDialog;
import com.google.gson.Gson;
import com.sdk.OkGame.DemoActivity;
import com.EldaLio.common.Lgame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import platform.server.PlatformServer;

/** The user centre and the account pages, opened from the float ball after a login. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {
    /**
     * Static because the static clipboard helper reads through it; set again in each setUp.
     */
    private static Context app;
    private PlatformServer server;
    /**
     * Set by init, or directly by tests that log in another way, and used to find the pages that
     * the demo starts.
     */
    private DemoActivity demo;

    @Before
    public void setUp() throws Exception {
        server = freshStart();
        app = RuntimeEnvironment.getApplication();
        dalvik.system.CloseGuard.setEnabled(false);   // no leak reports about the SDK database flooding the log
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The demo's init, up to the start of the login page. */
    private void init() {
        // Init is a chain of dialogs: the agreement is accepted, then the anti-addiction notice,
        // which arrives after a request, is confirmed; only then is the login page started.
        demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        tap(screen(demo), "初始化");
        tap(dialogScreen(), "同意");
        await("the anti-addiction notice", () -> findText(dialogScreen(), "确定") != null);
        tap(dialogScreen(), "确定");
        await("the login page", () -> shadowOf(demo).peekNextStartedActivity() != null);
    }

    /** The account (phone and ID number may be null) is the saved one, and logs in by itself after init. */
    private void login(String name, String phone, String idNo) throws Exception {
        // The user is saved with password secret1 before init, so the login page finds it and logs
        // in without any taps.
        PrefsUtils.saveLoginUser(app, new LoginUser(name, "secret1", LoginUser.LoginType.ACCOUNT_PWD));
        init();
        // The account is registered with the password as md5 of "secret1" + APP_KEY + "secret1",
        // the form the test expects the login to send; it is added after init but before the login
        // page runs.
        server.addAccount(name, Md5Util.md5("secret1" + AppConfig.APP_KEY + "secret1"), phone, idNo);
        // Building the started LoginActivity is what sets the saved login going.
        next(demo, LoginActivity.class);
        // Three seconds of looper time let the delayed automatic login fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // An account without an ID number gets a real-name tip after login; cancelling it lets the
        // login finish unverified.
        if (idNo == null) {
            await("the real-name tip", () -> findText(dialogScreen(), "取消") != null);
            tap(dialogScreen(), "取消");
        }
        // The demo sets loginFinished only once the game has been told of the login.
        await("the game's login", () -> AppConfig.loginFinished);
    }

    /** The player taps the float ball. */
    private BaseAccountActivity tapBall() throws Exception {
        touchBall();
        return next(demo, BaseAccountActivity.class);
    }

    /**
     * Down and up at (10, 10), 50 ms apart and with no move, which the ball takes as a tap.
     */
    private void touchBall() throws Exception {
        long t = SystemClock.uptimeMillis();
        ball().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    /**
     * The service keeps its view in the private field floatView, read here by reflection; if that
     * field is still null the service is created and idled first, so callers always get a ball.
     */
    private View ball() throws Exception {
        Field field = floatService.get().getClass().getDeclaredField("floatView");
        field.setAccessible(true);
        // Checking the field before creating means a ball that already exists is not created
        // twice.
        if (field.get(floatService.get()) == null) {
            floatService.create();
            idle();
        }
        return (View) field.get(floatService.get());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String title(BaseAccountActivity page) {
        return ((TextView) byId(screen(page), "l_account_base_title")).getText().toString();
    }

    private static void type(View root, String id, String text) {
        ((TextView) byId(root, id)).setText(text);
    }

    /**
     * Reads the text of the first item of the primary clip, which is where the copy buttons put
     * user ids, order ids and gift codes.
     */
    private static String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Waits for the request that a tap sent, until the toast shows the given text. */
    private static void awaitToast(String text) {
        // Exact match against the latest toast. An equal toast left from an earlier step would end
        // the wait at once, so the flows here put a different toast between two equal waits.
        await("the toast " + text, () -> text.equals(toast()));
    }

    @Test
    public void userCentreRowsAndBackAndClose() throws Exception {
        // This player has a phone and an ID number, so no real-name tip interrupts the login.
        login("player1", "13800000001", "110101199001011234");
        BaseAccountActivity centre = tapBall();
        View root = screen(centre);
        // All pages share one activity, so each row changes the title of the same page.
        assertEquals("用户中心", title(centre));
        assertNotNull(findText(root, "当前账号:player1"));
        tap(root, "账号信息");
        assertEquals("用户信息", title(centre));
        tap(root, "用户ID（点击复制）");
        // Tapping the user ID row copies AppConfig.userId to the clipboard and confirms with a
        // toast.
        assertEquals(AppConfig.userId, clipboard());
        assertEquals("用户ID复制成功", toast());
        tapId(root, "l_account_base_back");
        assertEquals("用户中心", title(centre));
        tap(root, "客服中心");
        assertEquals("客服", title(centre));
        tapId(root, "l_account_base_back");
        // The rebate centre and the red bag need a server entered first.
        tap(root, "红包中心");
        // Both rows are refused locally with the same toast, and no page opens, until the game has
        // entered a server.
        assertEquals("请先进入区服！", toast());
        tap(root, "兑换");
        assertEquals("请先进入区服！", toast());
        // The back key on the user centre closes it.
        centre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on the top page closes the whole activity, unlike back on a sub-page.
        assertTrue(centre.isFinishing());
        centre = tapBall();
        // The close icon finishes the activity from any page.
        tapId(screen(centre), "l_account_base_close");
        assertTrue(centre.isFinishing());
        // Switching the account logs out to the game.
        centre = tapBall();
        tap(screen(centre), "切换账号");
        // Switching account finishes the centre and marks the game logged out.
        assertTrue(centre.isFinishing());
        assertTrue(AppConfig.loggedOut);
    }

    /** The phone's SMS inbox: its newest message is the last code that the stand-in sent. */
    public static class SmsInbox extends ContentProvider {
        /**
         * Written by smsArrives and read back by every query.
         */
        static String body;

        @Override public boolean onCreate() { return true; }
        /**
         * Every query, whatever its URI, columns or selection, returns one row whose body column
         * holds the current body.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
            cursor.addRow(new Object[]{body});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The code arrives by SMS and fills the code field by itself. */
    private void smsArrives() {
        // The code sits inside ordinary message text, so the field is filled only if the code is
        // picked out of a whole message.
        SmsInbox.body = "【平台】您的验证码是" + server.lastCode() + "，5分钟内有效。";
        // Notifying the sms URI wakes the content observers that the code pages register; idle
        // lets them query and fill the field.
        app.getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
        idle();
    }

    @Test
    public void bindPhoneThenUnbindIt() throws Exception {
        // Registered before login, so the provider exists whenever a code page starts watching the
        // inbox.
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        // No phone is bound, so the user info offers only binding.
        login("player2", null, "110101199001011234");
        BaseAccountActivity centre = tapBall();
        View root = screen(centre);
        tap(root, "账号信息");
        assertNull(findText(root, "解绑手机"));
        tap(root, "绑定手机");
        assertEquals("绑定手机", title(centre));
        // Seven digits fail the local format check, so the toast appears at once, with no request
        // sent.
        type(root, "phoneET", "1380000");
        tap(root, "获取验证码");
        assertEquals("手机号码格式有误", toast());
        type(root, "phoneET", "13800000002");
        tap(root, "获取验证码");
        awaitToast("验证码已发送至 13800000002");
        smsArrives();
        // The code field now holds the server's last code, filled from the inbox.
        assertEquals(server.lastCode(), ((TextView) byId(root, "verifyET")).getText().toString());
        tapId(root, "bindPhoneBtn");
        awaitToast("手机绑定成功");
        // Back on the user info, the phone is bound: it offers to unbind it, and shows it there.
        assertEquals("用户信息", title(centre));
        tap(root, "解绑手机");
        // The unbind page starts with the bound phone filled in.
        assertEquals("13800000002", ((TextView) byId(root, "phoneET")).getText().toString());
        tap(root, "获取验证码");
        awaitToast("验证码已发送至 13800000002");
        // A wrong code is refused by the server; the text that arrives next fills the right one
        // and the retry succeeds.
        type(root, "verifyET", "000000");
        tapId(root, "unbindingPhoneBtn");
        awaitToast("验证码错误");
        smsArrives();
        tapId(root, "unbindingPhoneBtn");
        awaitToast("解绑成功");
        assertFalse(AppConfig.phoneBound);
        // After unbinding, both the global flag and the saved phone are cleared.
        assertNull(app.getSharedPreferences("okgame_sdk_prefs", Context.MODE_PRIVATE).getString("savedPhone", null));   // no phone saved as bound
        // A dialog follows the unbinding; cancelling it leaves the player on the user info.
        tap(dialogScreen(), "取消");
        assertEquals("用户信息", title(centre));
        // The back key on a page with a back icon goes back a page.
        tap(root, "绑定手机");
        // Back on a sub-page goes up one level and keeps the activity open.
        centre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(centre.isFinishing());
        assertEquals("用户信息", title(centre));
    }

    @Test
    public void changePasswordByTheOldOneAndByPhoneCode() throws Exception {
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        login("player3", "13800000003", "110101199001011234");
        BaseAccountActivity centre = tapBall();
        View root = screen(centre);
        tap(root, "账号信息");
        tap(root, "修改密码");
        tap(root, "通过原密码修改");
        // The wrong old password is refused by the server, so the test waits for the toast.
        type(root, "oldPasswordET", "wrong12");
        type(root, "newPasswordET", "secret2");
        type(root, "againPasswordET", "secret2");
        tap(root, "确认修改");
        awaitToast("原密码错误");
        type(root, "oldPasswordET", "secret1");
        // Mismatched new passwords are caught before any request, so the toast is read at once.
        type(root, "againPasswordET", "secret9");
        tap(root, "确认修改");
        assertEquals("两次密码不一致，请重新输入", toast());
        type(root, "againPasswordET", "secret2");
        tap(root, "确认修改");
        awaitToast("密码修改成功");
        assertEquals("修改密码", title(centre));
        // The stored user's password follows a successful change, first to secret2 and then, by
        // the phone code route, to secret3.
        assertEquals("secret2", UserManager.getInstance().getUser().getPwd());
        tap(root, "通过手机验证码修改");
        // The phone code route starts with the bound phone filled in.
        assertEquals("13800000003", ((TextView) byId(root, "phoneET")).getText().toString());
        tap(root, "获取验证码");
        awaitToast("验证码已发送至 13800000003");
        smsArrives();
        type(root, "passwordET", "secret3");
        type(root, "againpasswordET", "secret3");
        tap(root, "确认修改");
        awaitToast("密码修改成功");
        assertEquals("secret3", UserManager.getInstance().getUser().getPwd());
    }

    @Test
    public void aGuestBindsAnAccountThenGivesTheRealName() throws Exception {
        // A fast-game visitor is a guest with no account name, which is why the user centre offers
        // to bind one.
        demo = fastGameLogin().get();
        BaseAccountActivity centre = tapBall();
        View root = screen(centre);
        tap(root, "绑定账号");
        type(root, "l_frg_change_account_input", "named1");
        type(root, "l_frg_change_account_pwd_once_input", "secret1");
        type(root, "l_frg_change_account_pwd_twice_input", "secret1");
        tapId(root, "l_real_name_ensure");
        // Binding needs a confirmation dialog; the account name on the centre changes once the
        // server answers.
        tap(dialogScreen(), "确定");
        await("the account bound", () -> findText(root, "当前账号:named1") != null);
        // The guest has no real name yet: the tip leads to the real-name page.
        tap(dialogScreen(), "确定");
        assertEquals("实名制认证", title(centre));
        type(root, "l_real_name_input_name", "张三");
        // A short ID number is refused with a format toast; the full one is accepted.
        type(root, "l_real_name_input_id", "1101011990");
        tap(root, "提交认证");
        awaitToast("身份证号格式不正确");
        type(root, "l_real_name_input_id", "110101199001011234");
        tap(root, "提交认证");
        awaitToast("实名认证成功");
        assertTrue(AppConfig.realNameVerified);
        // A successful verification sets the global flag and finishes the page.
        assertTrue(centre.isFinishing());
        // The real name is shown afterwards, read-only.
        View again = screen(tapBall());
        tap(again, "账号信息");
        tap(again, "实名认证");
        // Once verified, the real-name page loads the saved details read-only and offers no submit
        // button.
        await("the verified info", () -> findText(again, "您已实名认证成功，如需修改，请联系客服") != null);
        assertEquals("张三", ((TextView) byId(again, "l_real_name_input_name")).getText().toString());
        assertNull(findText(again, "提交认证"));
    }

    @Test
    public void theRealNamePageFromTheLoginTipReportsToTheGameOnLeaving() throws Exception {
        // An earlier saved account is stored before init, so the login page is shown instead of an
        // automatic login.
        PrefsUtils.saveAccount(app, "earlier", "secret1");
        init();
        tap(screen(next(demo, LoginActivity.class)), "快速游戏");
        // Fast play asks for a confirmation before logging in as a guest.
        tap(dialogScreen(), "确定");
        await("the real-name tip", () -> findText(dialogScreen(), "根据国家规定，游戏用户需要进行实名认证") != null);
        tap(dialogScreen(), "确定");
        BaseAccountActivity page = next(demo, BaseAccountActivity.class);
        assertEquals("实名制认证", title(page));
        // The game has not been told of the login while the real-name page is open.
        assertFalse(AppConfig.loginFinished);
        tapId(screen(page), "l_account_base_close");
        assertTrue(page.isFinishing());
        // The game hears of the login, as not verified.
        await("the game's login", () -> AppConfig.loginFinished);
        // Only closing the page reports the login to the game, and it reports it as unverified.
        assertFalse(AppConfig.realNameVerified);
    }

    @Test
    public void payRecordsLoadRefreshLoadMoreAndCopy() throws Exception {
        login("player4", "13800000004", "110101199001011234");
        BaseAccountActivity centre = tapBall();
        View root = screen(centre);
        tap(root, "账号信息");
        tap(root, "充值记录");
        assertEquals("充值记录", title(centre));
        // The first load finds no orders, so the empty notice shows.
        await("no records", () -> findText(root, "暂无充值记录") != null);
        for (int i = 1; i <= 3; i++) {
            // Orders are added after the first load, so only a refresh can show them; the server
            // numbers them from P1.
            server.addOrder("player4", i + ".00");
        }
        com.EldaLio.wight.PullToRefresh.RefreshListView list = byId(root, "payRecordListView");
        long t = SystemClock.uptimeMillis();
        // A downward pull: down at y 10, a move to 600 and up there, 590 pixels that set off the
        // list's refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 600, 0));
        // The adapter count includes the list's header and footer, so three orders give five.
        await("the refreshed records", () -> list.getAdapter().getCount() == 3 + 2);   // with the header and footer
        assertNull(findText(root, "暂无充值记录"));
        for (int i = 4; i <= 13; i++) {
            server.addOrder("player4", i + ".00");
        }
        // Scrolled to the end, the list loads 5 more than the 10 of a page.
        list.scrollListBy(1000);
        // Called directly with SCROLL_STATE_IDLE after scrolling to the end, which is the state in
        // which the list decides to load more.
        list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // All 13 orders are now listed, so the count is 13 + 2.
        await("more records", () -> list.getAdapter().getCount() == 13 + 2);
        // Back at the top, the first visible 复制 button belongs to order P1, which is what lands on
        // the clipboard.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(list, "复制");
        assertEquals("订单号复制成功", toast());
        assertEquals("P1", clipboard());
    }

    @Test
    public void customerServiceQqPhoneAndGroup() throws Exception {
        // Set before login, so the service details arrive with the SDK's configuration.
        server.servicePhone = "4000000000";
        server.serviceQq = "800000";
        server.serviceQqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=800000";
        server.serviceQqGroup = "900000";
        login("player5", "13800000005", "110101199001011234");
        BaseAccountActivity centre = tapBall();
        View root = screen(centre);
        tap(root, "客服中心");
        tap(root, "联系QQ客服");
        tap(dialogScreen(), "确定");
        // The QQ contact opens the URL that the server sent, after a confirmation dialog.
        assertEquals(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=800000"), shadowOf(centre).getNextStartedActivity().getData());
        tap(root, "拨打客服电话");
        tap(dialogScreen(), "确定");
        // The player allows the call on the prompt.
        PermissionsRequest asked = shadowOf(centre).getLastRequestedPermission();
        // Calling needs CALL_PHONE, so the page asks for it first, and Robolectric records the
        // request.
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // The permission prompt appears as a started activity, which is consumed here so the call
        // intent is next.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(centre).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is made on the application and then delivered to the page by hand, as the
        // system would after the prompt.
        centre.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // With the permission granted, the page dials the server's phone number directly.
        assertEquals("tel:4000000000", call.getDataString());
        tap(root, "加入QQ群");
        tap(dialogScreen(), "确定");
        // The group link carries the group number from the server as its uin.
        assertTrue(shadowOf(centre).getNextStartedActivity().getDataString().contains("uin=900000&card_type=group"));
    }

    @Test
    public void redBagExchangeAsksForAlipayAuthThenExchanges() throws Exception {
        login("player6", "13800000006", "110101199001011234");
        // Entering the game reports a server and role, without which the exchange is refused
        // outright.
        tap(screen(demo), "进入游戏");
        BaseAccountActivity centre = tapBall();
        View root = screen(centre);
        tap(root, "兑换");
        // With no red bag yet, the balance is under one yuan and the exchange is refused.
        awaitToast("红包余额不足 1 元，暂不能兑换");
        // A balance of 7 lets the exchange dialog open; its first amount is 1元.
        server.addRedBag("player6", 7);
        tap(root, "兑换");
        await("the exchange dialog", () -> findText(dialogScreen(), "立即兑换") != null);
        View exchange = dialogScreen();
        assertNotNull(findText(exchange, "1元"));
        android.widget.ListView amounts = byId(exchange, "id_dialog_exchange_list_view");
        amounts.performItemClick(null, 1, 1);   // 5元
        // With activity checks on, an intent that no installed activity handles cannot be started,
        // so the page reports that the payment app is missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // no Alipay on the device
        tap(exchange, "立即兑换");
        awaitToast("请先安装支付宝客户端");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // Checks are off again, and a second of looper time passes before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(exchange, "立即兑换");
        // The server asks for Alipay's authorisation first: Alipay opens its page.
        await("Alipay", () -> shadowOf(centre).peekNextStartedActivity() != null);
        Uri alipay = shadowOf(centre).getNextStartedActivity().getData();
        // Opening the URL from the started intent's url parameter completes the authorisation on
        // the server, as the payment app would.
        new java.net.URL(alipay.getQueryParameter("url")).openStream().close();
        // Five seconds of looper time let the page notice the player's return before the retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));   // the player comes back from Alipay
        tap(exchange, "立即兑换");
        awaitToast("兑换成功");
        // Exchanging 5 of 7 leaves 2, shown as "2 元".
        assertEquals("2 元", ((TextView) byId(root, "l_red_bag_value")).getText().toString());
        // The player leaves a centre before its exchange answers: the late answer fails nothing.
        touchBall();
        // A second centre is built from the intent the ball started, and its exchange is tapped
        // and the page destroyed before the answer arrives.
        ActivityController<BaseAccountActivity> left = Robolectric.buildActivity(BaseAccountActivity.class, shadowOf(demo).getNextStartedActivity()).setup();
        findText(screen(left.get()), "兑换").performClick();
        left.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1000;
        // Waits a second of wall-clock time so the late answer can arrive after the page is gone.
        await("the answer", () -> System.currentTimeMillis() > end);
        // No log under ReportLogUtil means the late answer reported nothing.
        assertTrue(ShadowLog.getLogsForTag("ReportLogUtil").isEmpty());
    }

    /** A caller that hands the role picker the very list that it gave it keeps the roles to pick from. */
    @Test
    public void theRolePickerKeepsTheRolesOfTheListThatItWasGiven() {
        demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // Gson reads this single-quoted JSON leniently into one server holding one role.
        ServerInfo server = new Gson().fromJson("{serverId:'2',serverName:'二区',roles:[{roleId:'21',roleName:'战士'}]}", ServerInfo.class);
        // The constructor gets the server's role list, and setRoleList below is handed that same
        // list object again.
        GiftBagRoleSelectDialog picker = new GiftBagRoleSelectDialog(demo, null, Collections.singletonList(server), server.getRoles(), server, null);
        picker.show();
        picker.setRoleList(server.getRoles());
        View screen = dialogScreen();
        // Opening the role picker and tapping the only row must set the role label, so the list
        // survived being set to itself.
        tapId(screen, "k_dialog_gift_bag_select_role_rl");
        tapRow(dialogScreen(), "战士");
        assertEquals("战士", ((TextView) byId(screen, "k_dialog_gift_bag_select_role")).getText().toString());
    }

    @Test
    public void findBackFromTheLoginPage() throws Exception {
        init();
        // The find-back page is reached from the account login, not from the user centre.
        LoginActivity login = next(demo, LoginActivity.class);
        tap(screen(login), "账号登录");
        com.EldaLio.module.login.AccountPhoneActivity accountLogin = next(login, com.EldaLio.module.login.AccountPhoneActivity.class);
        tap(screen(accountLogin), "忘记密码");
        BaseAccountActivity page = next(accountLogin, BaseAccountActivity.class);
        View root = screen(page);
        assertEquals("找回账号／密码", title(page));
        tap(root, "找回密码");
        assertEquals("找回密码", title(page));
        tapId(root, "l_account_base_back");
        tap(root, "联系客服");
        assertEquals("客服", title(page));
        tapId(root, "l_account_base_back");
        assertEquals("找回账号／密码", title(page));
        // Back on the find-back page's top level closes it.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void giftBagsGoToAPickedRoleAndGiveACodeToCopy() throws Exception {
        // Two bags of type 1, the second marked closed on the server.
        server.addGiftBag(1, "新手礼包", "金币x100");
        server.addGiftBag(1, "限量礼包", "钻石x10");
        server.closedGiftBags.add("限量礼包");
        login("player7", "13800000007", "110101199001011234");
        // Entering the game reports role 123 on server 123, the role the picker defaults to.
        tap(screen(demo), "进入游戏");                 // the game's current role: 123 on server 123
        ExtraDataInfo other = new ExtraDataInfo();      // and its role on another server
        other.setScene_Id("createRole");
        other.setUserCode(UserManager.getInstance().getUser().getUid());
        other.setServerId("2");
        other.setServerName("二区");
        other.setRoleId("21");
        other.setRoleName("战士");
        other.setLevel("1");
        other.setVip("0");
        other.setBalance("0");
        other.setCurrency("0");
        // A second role, on server 2, is reported through the SDK so the picker has two servers to
        // offer.
        Lgame.setExtraData(demo, other);
        // Both role reports must have been answered with code 0 before the gift page asks for the
        // user's roles.
        await("both role reports", () -> ShadowLog.getLogsForTag("RoleReporter").stream().filter(l -> l.msg.contains("\"code\":0")).count() == 2);
        ((android.view.ViewGroup) ball()).getChildAt(0).performLongClick();
        tapId(dialogScreen(), "l_float_menu_img_gift_bag");
        BaseAccountActivity page = next(demo, BaseAccountActivity.class);
        View root = screen(page);
        assertEquals("礼包", title(page));
        await("the gift bags", () -> findText(root, "新手礼包") != null);
        assertNotNull(findText(root, "金币x100"));
        // The list's row greyed for the closed bag, reused for the open one, shows it open again.
        ListView bags = byId(root, "l_frg_gift_bag_listView");
        // The row built for the closed bag at position 1 is handed back as the convertView for the
        // open bag at position 0, the way a list reuses rows.
        View row = bags.getAdapter().getView(0, bags.getAdapter().getView(1, null, bags), bags);
        // The reused row's button must have the open bag's colour again, not the closed bag's
        // grey.
        assertEquals(0xFF3182CE, ((android.graphics.drawable.ColorDrawable) byId(row, "k_item_gift_bag_operate").getBackground()).getColor());

        View picker = pickRole(root);
        // The picker starts on the game's current role, 123.
        assertEquals("123", ((TextView) byId(picker, "k_dialog_gift_bag_select_role")).getText().toString());
        tapId(picker, "k_dialog_gift_bag_select_ensure");
        // The first code goes to role 123.
        String first = giftCode("123");
        picker = pickRole(root);
        tapId(picker, "k_dialog_gift_bag_select_sever_rl");
        tapRow(dialogScreen(), "二区");
        // Changing server clears the role, leaving the placeholder in the label.
        assertEquals("请选择角色", ((TextView) byId(picker, "k_dialog_gift_bag_select_role")).getText().toString());
        tapId(picker, "k_dialog_gift_bag_select_ensure");
        // Confirming with no role picked is refused with the same placeholder text.
        assertEquals("请选择角色", toast());
        tapId(picker, "k_dialog_gift_bag_select_role_rl");
        tapRow(dialogScreen(), "战士");
        tapId(picker, "k_dialog_gift_bag_select_ensure");
        String second = giftCode("战士");
        // The role on server 2 gets a code of its own.
        assertNotEquals(first, second);
        tapId(pickRole(root), "k_dialog_gift_bag_select_ensure");
        // The default role has already taken this bag, so the server refuses a second.
        awaitToast("该角色已领取过此礼包");

        tap(root, "我的礼包");
        assertEquals("我的礼包", title(page));
        await("my gift bags", () -> findText(root, "查看") != null);
        tap(root, "查看");
        // My gift bags lists the bag taken first, and its details show the first code.
        assertNotNull(findText(dialogScreen(), first));
        tap(dialogScreen(), "关闭");
        tap(root, "全部礼包");
        // Back on all bags, the take button shows again once the list has loaded.
        await("the gift bags again", () -> findText(root, "领取") != null);
        assertEquals("礼包", title(page));
    }

    /** 领取 on the gift bag opens the server and role picker, once the user's roles are in. */
    private static View pickRole(View root) {
        // The picker opens only after the user's roles have loaded, so the test waits both for its
        // title and for the dialog to be showing.
        tap(root, "领取");
        await("the role picker", () -> findText(dialogScreen(), "选择领取角色") != null && dialog().isShowing());
        return dialogScreen();
    }

    /** The taken bag's details name the role; 复制礼包码 copies the code shown. */
    private static String giftCode(String role) {
        // The code is the second child of the row holding the "礼包码 : " label.
        await("the gift code", () -> findText(dialogScreen(), "礼包码 : ") != null);
        View detail = dialogScreen();
        assertNotNull(findText(detail, role));
        String code = ((TextView) ((android.view.ViewGroup) findText(detail, "礼包码 : ").getParent()).getChildAt(1)).getText().toString();
        tap(detail, "复制礼包码");
        assertEquals("礼包码复制成功", toast());
        assertEquals(code, clipboard());
        return code;
    }

    private static void tapRow(View root, String text) {
        // Climbs from the text's view to the row that is a direct child of a ListView, so the
        // click goes to the row and its list position.
        View row = findText(root, text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        // performItemClick runs the list's item listener, as a real tap on the row would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
    }

    @Test
    public void rebateCentreGatesTabsAndReceive() throws Exception {
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        // Two rebates, one per tab, worth 5 and 8, shown as "+ 5.0" and "+ 8.0".
        server.addRebate(1, 1, 0, 5, "新手等级红包");
        server.addRebate(3, 2, 0, 8, "战力红包");
        // No phone is bound, so the rebate centre first leads to binding one.
        login("player8", null, "110101199001011234");
        tap(screen(demo), "进入游戏");
        BaseAccountActivity centre = tapBall();
        View root = screen(centre);
        // Without a bound phone, the rebate centre leads to binding one.
        tap(root, "红包中心");
        // Confirming the dialog moves the same activity to the bind phone page.
        tap(dialogScreen(), "确定");
        assertEquals("绑定手机", title(centre));
        type(root, "phoneET", "13800000008");
        tap(root, "获取验证码");
        awaitToast("验证码已发送至 13800000008");
        smsArrives();
        tapId(root, "bindPhoneBtn");
        awaitToast("手机绑定成功");
        tap(root, "红包中心");
        // With a phone bound, the rebate centre opens as an activity of its own.
        com.EldaLio.module.user.RebateActivity rebates = next(centre, com.EldaLio.module.user.RebateActivity.class);
        View page = screen(rebates);
        await("the rebates", () -> findText(page, "+ 5.0") != null);
        tap(page, "战力红包");
        await("the power rebates", () -> findText(page, "+ 8.0") != null);
        tap(page, "等级红包");
        // Receiving is refused until the payment app's authorisation is done.
        tap(page, "待领取");
        // The server asks for Alipay's authorisation first: Alipay opens its page.
        await("the refusal", () -> findText(dialogScreen(), "领取前请先完成支付宝授权") != null);
        tap(dialogScreen(), "确定");
        await("Alipay", () -> shadowOf(rebates).peekNextStartedActivity() != null);
        // Opening the authorisation URL completes it on the server, so the second try succeeds.
        new java.net.URL(shadowOf(rebates).getNextStartedActivity().getData().getQueryParameter("url")).openStream().close();
        tap(page, "待领取");
        // A received rebate is shown as completed.
        await("the received rebate", () -> findText(page, "已完成") != null);
        tap(page, "活动规则");
        await("the rules", () -> findText(dialogScreen(), "了解") != null);
        tap(dialogScreen(), "了解");
        tap(page, "分享");
        // The share dialog offers QQ among its targets.
        await("the share dialog", () -> findText(dialogScreen(), "QQ") != null);
    }
}
