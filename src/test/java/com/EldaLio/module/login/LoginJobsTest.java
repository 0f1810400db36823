/*
 * Drives the SDK's login pages end to end under Robolectric, starting from DemoActivity. Each test
 * gets a started server from freshStart, grants phone and storage permissions, builds the demo,
 * and opens the login page through its 初始化 button. Helpers find views by text or id, tap them,
 * advance the main looper, and await conditions. enteredGame closes the real-name tip, then reads
 * and clears the demo's userCode field, so each login is detected afresh. Saved login records are
 * checked through PrefsUtils keys, with account records and phone records kept under separate
 * keys.
 */
package com.EldaLio.module.login;

import static com.sdk.OkGame.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.login.account.FirstLoginFragment;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.Md5Util;
import com.EldaLio.utils.PrefsUtils;
import com.sdk.OkGame.DemoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import platform.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private PlatformServer server;
    private DemoActivity demo;

    @Before
    public void setUp() throws Exception {
        // freshStart gives the running server; tearDown stops it after each test.
        server = freshStart();
        // Granted before the demo is built; the refused-storage test later denies one of them
        // again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, so its buttons can be
        // tapped at once.
        demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The demo's 初始化 opens the login page (the agreement is asked on the first run only). */
    private LoginActivity openLogin() throws Exception {
        tap(screen(demo), "初始化");
        // Later calls within the same test find no 同意 and skip the tap.
        if (findText(dialogScreen(), "同意") != null) {
            tap(dialogScreen(), "同意");
        }
        // The anti-addiction notice, at the first init only.
        await("the login page", () -> {
            // The tap sits inside the poll because the notice may show only after some looper
            // work, and it is tapped as soon as it appears.
            if (dialog().isShowing() && findText(dialogScreen(), "确定") != null) {
                tap(dialogScreen(), "确定");
            }
            // peek leaves the started intent in place for next to pick up.
            return shadowOf(demo).peekNextStartedActivity() != null;
        });
        return next(demo, LoginActivity.class);
    }

    /** The real-name tip that follows a login of an unverified user, then the game's LoginListener. */
    private String enteredGame() throws Exception {
        // realNameTip is the server's text for a user without a real name, shown after the login.
        await("the real-name tip", () -> findText(dialogScreen(), server.realNameTip) != null);
        tap(dialogScreen(), "取消");
        // A null argument reads without changing anything; the wait ends once the demo's listener
        // has filled the field.
        await("the game's login", () -> !TextUtils.isEmpty(userCode(null)));
        // Reads the code and clears it, so the next enteredGame waits for a new login instead of
        // seeing this one.
        return userCode("");
    }

    /** What the demo's LoginListener got (then replaced by the given value, unless null). */
    private String userCode(String replace) {
        try {
            // The field name must match DemoActivity's field exactly, or the lookup fails.
            Field field = DemoActivity.class.getDeclaredField("userCode");
            field.setAccessible(true);
            String code = (String) field.get(demo);
            if (replace != null) {
                field.set(demo, replace);
            }
            return code;
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of reading as null.
            throw new AssertionError(e);
        }
    }

    private static String lastSaved() {
        List<LoginUser> users = PrefsUtils.getLoginUsers();
        // The last element is taken as the latest saved login; an empty list throws.
        return users.get(users.size() - 1).getName();
    }

    private static String text(View root, String id) {
        View v = byId(root, id);
        // Gives null when the id does not belong to a TextView.
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(View root, String id, String text) {
        ((EditText) byId(root, id)).setText(text);
    }

    private static void tapSpan(TextView view, String word) {
        Spanned text = (Spanned) view.getText();
        // The first occurrence of the word is used. If the word is absent, at is -1 and the span
        // lookup fails.
        int at = text.toString().indexOf(word);
        // Calls onClick of the span covering the word's first character, as a tap on the link
        // would.
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(view);
        // Runs the looper so the activity started by the span is recorded.
        idle();
    }

    /** First-login page -> 账号登录 -> 快速注册 -> 立即注册; returns the new account. */
    private String register(LoginActivity login) throws Exception {
        tap(screen(login), "账号登录");
        AccountPhoneActivity page = next(login, AccountPhoneActivity.class);
        tap(screen(page), "快速注册");
        // Read before 立即注册 submits the form, so the caller knows which account was created.
        String account = text(screen(page), "k_account_register_account_name");
        tap(screen(page), "立即注册");
        return account;
    }

    @Test
    public void quickRegisterOffersARandomAccountAndLogsItIn() throws Exception {
        LoginActivity login = openLogin();
        tap(screen(login), "账号登录");
        AccountPhoneActivity page = next(login, AccountPhoneActivity.class);
        tap(screen(page), "快速注册");
        View root = screen(page);
        String account = text(root, "k_account_register_account_name");
        String password = text(root, "k_account_register_psw");
        // The offered account is "ok" followed by 14 digits, and the password is 10 digits.
        assertTrue(account, account.matches("ok\\d{14}"));
        assertTrue(password, password.matches("\\d{10}"));
        // 随机 must change the password; the account is read again in case it changed too.
        tap(root, "随机");
        assertNotEquals(password, text(root, "k_account_register_psw"));
        account = text(root, "k_account_register_account_name");
        // The agreement links open the protocol pages.
        TextView tip = byId(root, "k_account_register_tip");
        tapSpan(tip, "服务协议");
        // get rather than peek consumes this intent, so the next span's intent is checked on its
        // own.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(6, intent.getIntExtra("showingType", 0));
        assertEquals(2, intent.getIntExtra("protocol_Type", 0));
        tapSpan(tip, "隐私声明");
        // peek leaves the privacy intent for next, which opens the protocol page checked below.
        assertEquals(1, shadowOf(page).peekNextStartedActivity().getIntExtra("protocol_Type", 0));
        BaseAccountActivity protocol = next(page, BaseAccountActivity.class);
        assertNotNull(findText(screen(protocol), "隐私声明"));

        // root still refers to the registration page's views after the protocol page opened over
        // it.
        tap(root, "立即注册");
        assertFalse(enteredGame().isEmpty());
        // The new account is the latest saved login.
        assertEquals(account, lastSaved());
    }

    private static void later(long millis) {
        // Advances the main looper's clock by the given time, running the delayed tasks that fall
        // due, such as the auto-login delay and the code countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theSavedAccountLogsInByItselfOrSwitches() throws Exception {
        // enteredGame clears userCode, so the second enteredGame below can only pass on a new
        // login.
        String account = register(openLogin());
        String userCode = enteredGame();
        LoginActivity login = openLogin();
        // After 300 ms the auto-login dialog names the saved account, and after 2,000 ms more the
        // login goes ahead with no tap and returns the same userCode.
        later(300);
        assertNotNull(findText(dialogScreen(), account));
        later(2000);
        assertEquals(userCode, enteredGame());
        assertTrue(login.isFinishing());
        assertEquals(account, lastSaved());
        // The next time the player chooses to switch.
        login = openLogin();
        later(300);
        // Tapped before the delay runs out, so the switch page opens instead of the game, with the
        // saved account filled in.
        tap(dialogScreen(), "切换账号");
        later(2000);
        assertTrue(login.isFinishing());
        SwitchAccountActivity switchPage = next(login, SwitchAccountActivity.class);
        assertEquals(account, text(screen(switchPage), "l_view_switch_input"));
    }

    /** The demo's 切换账号 logs out; with saved accounts the switch page opens. */
    private SwitchAccountActivity switchPage() throws Exception {
        tap(screen(demo), "切换账号");
        // The demo's logout leaves saved accounts, so it starts the switch page.
        await("the switch page", () -> shadowOf(demo).peekNextStartedActivity() != null);
        return next(demo, SwitchAccountActivity.class);
    }

    private static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Asserting isShowing makes a closed, stale popup fail instead of being searched.
        assertTrue("no drop-down", popup != null && popup.isShowing());
        return popup.getContentView();
    }

    /** Taps the 删除 of the drop-down row with the given name. */
    private static void deleteRow(String name) {
        // Only the 删除 inside the named row's parent is searched, so rows for other names are left
        // alone.
        View row = (View) findText(popup(), name).getParent();
        tap(row, "删除");
    }

    /** Whether the latest dialog is shown on the given page (not on one behind it). */
    private static boolean onPage(Activity page) {
        Context context = dialog().getContext();
        // Unwraps ContextWrappers, such as theme wrappers, until an Activity is reached; a context
        // that is neither stops the loop.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // An identity comparison, so a dialog on a page behind gives false.
        return context == page;
    }

    @SuppressWarnings("unchecked")
    private static List<LoginUser> records(String key) {
        // Gives null once the key has been cleared, as the 清除记录 check below expects.
        return (List<LoginUser>) PrefsUtils.getObject(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void accountLoginChecksThePasswordAndOffersTheSavedRecords() throws Exception {
        String account = register(openLogin());
        String userCode = enteredGame();
        // The first saved record holds the password that registration generated.
        String password = records("key_saveUsers").get(0).getPsw();
        // Another account logged in on this device earlier.
        PrefsUtils.saveLoginUser(RuntimeEnvironment.getApplication(),
                new LoginUser("earlier", "secret1", LoginUser.LoginType.ACCOUNT_PWD));
        SwitchAccountActivity switchPage = switchPage();
        tap(screen(switchPage), "登录其他账号");
        // 登录其他账号 swaps the first-login choices into the switch page itself, so 账号登录 is tapped on
        // the same screen.
        tap(screen(switchPage), "账号登录");
        AccountPhoneActivity page = next(switchPage, AccountPhoneActivity.class);
        View root = screen(page);
        tapId(root, "l_view_record_drop_down");
        // Choosing a record fills both the name and the password.
        tap(popup(), "earlier");
        assertEquals("earlier", text(root, "l_view_record_input"));
        assertEquals("secret1", text(root, "k_frg_login_account_pwd_password_input"));
        // Delete one record, on the page the player sees.
        tapId(root, "l_view_record_drop_down");
        deleteRow("earlier");
        // The confirm dialog must belong to the account page in front, not to the switch page
        // behind it.
        assertTrue(onPage(page));
        tap(dialogScreen(), "删除");
        // Only the registered account's record is left after the deletion.
        assertEquals(1, records("key_saveUsers").size());
        tap(popup(), account);
        assertEquals(password, text(root, "k_frg_login_account_pwd_password_input"));
        // Clear all.
        tapId(root, "l_view_record_drop_down");
        tap(popup(), "清除记录");
        // 清除记录 removes the key entirely rather than leaving an empty list.
        assertNull(records("key_saveUsers"));

        type(root, "k_frg_login_account_pwd_password_input", "12345");
        tap(root, "登录");
        // Checked at once without await, because the 6 to 20 character rule is applied before any
        // request.
        assertEquals("密码需6~20位长度", ShadowToast.getTextOfLatestToast());
        type(root, "k_frg_login_account_pwd_password_input", "wrong12");
        tap(root, "登录");
        // "wrong12" passes the length rule and is refused by the server, so the test waits for the
        // toast and the page stays open.
        await("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        type(root, "k_frg_login_account_pwd_password_input", password);
        tap(root, "登录");
        assertEquals(userCode, enteredGame());
        assertEquals(account, lastSaved());
        // Logging in again saves the account once more, as the first account record too.
        assertEquals(account, records("key_saveUsers").get(0).getName());
    }

    @Test
    public void aLoginWhoseStoragePromptIsRefusedStillReachesTheGame() throws Exception {
        LoginActivity login = openLogin();
        // Added directly on the server, with the password stored in the same hashed form the
        // client sends.
        server.addAccount("pine_walker", Md5Util.md5("larch4455" + AppConfig.APP_KEY + "larch4455"), null, null);
        // Denied after setup so that the login asks for storage permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(screen(login), "账号登录");
        AccountPhoneActivity page = next(login, AccountPhoneActivity.class);
        View root = screen(page);
        type(root, "l_view_record_input", "pine_walker");
        type(root, "k_frg_login_account_pwd_password_input", "larch4455");
        tap(root, "登录");
        await("the storage prompt", () -> shadowOf(page).getLastRequestedPermission() != null);
        PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // Delivers a refusal to the page with the same request code, as the system would after the
        // prompt.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(TextUtils.isEmpty(enteredGame()));
        // The refusal does not block the login; the page still finishes.
        assertTrue(page.isFinishing());
    }

    @Test
    public void phoneCodeLoginTakesTheIssuedCode() throws Exception {
        LoginActivity login = openLogin();
        tap(screen(login), "手机登录");
        AccountPhoneActivity page = next(login, AccountPhoneActivity.class);
        View root = screen(page);
        type(root, "l_view_record_input", "13800138000");
        tap(root, "获取验证码");
        // A final copy of root for the lambda, since root is reassigned further down.
        View codePage = root;
        await("the countdown", () -> text(codePage, "k_frg_login_phone_send_code").endsWith("秒后重发"));
        later(1000);
        // One second into the countdown the label reads, for example, 59秒后重发, and the button does
        // not take taps.
        assertTrue(text(root, "k_frg_login_phone_send_code").matches("5\\d秒后重发"));
        assertFalse(byId(root, "k_frg_login_phone_send_code").isClickable());
        later(60000);
        // Sixty more seconds end the countdown and restore the label.
        assertEquals("获取验证码", text(root, "k_frg_login_phone_send_code"));
        type(root, "k_frg_login_phone_code", "000000");
        tap(root, "登录");
        // A wrong code is refused with the server's message.
        await("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // lastCode is the code the server issued for the request above.
        type(root, "k_frg_login_phone_code", server.lastCode());
        tap(root, "登录");
        assertFalse(enteredGame().isEmpty());
        // A phone login is saved under the phone number as its name.
        assertEquals("13800138000", lastSaved());
        // Its drop-down, on the phone page opened again: pick the phone, delete it.
        SwitchAccountActivity switchPage = switchPage();
        tap(screen(switchPage), "登录其他账号");
        tap(screen(switchPage), "手机登录");
        page = next(switchPage, AccountPhoneActivity.class);
        root = screen(page);
        tapId(root, "l_view_record_drop_down");
        tap(popup(), "13800138000");
        assertEquals("13800138000", text(root, "l_view_record_input"));
        tapId(root, "l_view_record_drop_down");
        deleteRow("13800138000");
        assertTrue(onPage(page));
        tap(dialogScreen(), "删除");
        // Phone records sit under their own key, and deleting the only one leaves an empty list,
        // unlike the clear-all that gives null.
        assertTrue(records("key_saveUsers_of_phone").isEmpty());
    }

    @Test
    public void switchAccountEntersTheChosenAccountAndRemindsFrequentGuests() throws Exception {
        String account = register(openLogin());
        String userCode = enteredGame();
        // A guest of this device who has played nine times already.
        PrefsUtils.saveLoginUser(RuntimeEnvironment.getApplication(),
                new LoginUser("guest", "123456", LoginUser.LoginType.FAST_LOGIN));
        // The login count is preset so that this entry brings the bind reminder.
        PrefsUtils.putInt(RuntimeEnvironment.getApplication(), FirstLoginFragment.loginCountKey, 9);
        SwitchAccountActivity page = switchPage();
        // The switch page preselects the latest saved record, here the guest.
        assertEquals("guest", text(screen(page), "l_view_switch_input"));
        tap(screen(page), "进入游戏");
        await("the bind reminder", () -> findText(dialogScreen(), "绑定账号") != null);
        tap(dialogScreen(), "绑定账号");
        // 绑定账号 starts a page with showingType 8; the intent is consumed here and that page is not
        // opened.
        assertEquals(8, shadowOf(page).getNextStartedActivity().getIntExtra("showingType", 0));
        // The game is still entered, as the guest, with a code of its own.
        String guestCode = enteredGame();
        assertNotEquals(userCode, guestCode);
        // A guest login is saved under a name starting with "yk", not under the record's name.
        assertTrue(lastSaved().startsWith("yk"));
        // The reminder resets the login count to 0.
        assertEquals(0, PrefsUtils.getInt(RuntimeEnvironment.getApplication(), FirstLoginFragment.loginCountKey, -1));

        // Delete the old guest record, choose the registered account, enter the game.
        page = switchPage();
        View root = screen(page);
        tapId(root, "l_view_switch_drop_down");
        deleteRow("guest");
        tap(dialogScreen(), "删除");
        // Two records remain: the registered account and the "yk" guest.
        assertEquals(2, PrefsUtils.getLoginUsers().size());
        // The drop-down stays open and is refreshed without the deleted row.
        assertNull(findText(popup(), "guest"));
        tap(popup(), account);
        assertEquals(account, text(root, "l_view_switch_input"));
        tap(root, "进入游戏");
        assertEquals(userCode, enteredGame());
        assertEquals(account, lastSaved());

        // Log in another account: the first-login page, with a way back.
        page = switchPage();
        tap(screen(page), "登录其他账号");
        assertNotNull(findText(screen(page), "手机登录"));
        // 返回 brings the switch choices back on the same page.
        tap(screen(page), "返回");
        assertNotNull(findText(screen(page), "进入游戏"));
    }

    @Test
    public void aGuestWhoBoundAnAccountIsSentOnAndMayEnterAgainAfterComingBack() throws Exception {
        register(openLogin());
        enteredGame();
        LoginUser guest = new LoginUser("guest", "123456", LoginUser.LoginType.FAST_LOGIN);
        PrefsUtils.saveLoginUser(RuntimeEnvironment.getApplication(), guest);
        PrefsUtils.putInt(RuntimeEnvironment.getApplication(), FirstLoginFragment.loginCountKey, 9);
        SwitchAccountActivity page = switchPage();
        tap(screen(page), "进入游戏");
        await("the bind reminder", () -> findText(dialogScreen(), "绑定账号") != null);
        tap(dialogScreen(), "绑定账号");
        // The guest enters the game before the bind page is filled in.
        enteredGame();
        // next opens the bind page from the intent started by 绑定账号.
        View bind = screen(next(page, BaseAccountActivity.class));
        type(bind, "l_frg_change_account_input", "named1");
        type(bind, "l_frg_change_account_pwd_once_input", "secret1");
        type(bind, "l_frg_change_account_pwd_twice_input", "secret1");
        tapId(bind, "l_real_name_ensure");
        tap(dialogScreen(), "确定");
        // Bound: the guest has no real name yet, and the tip leads to the real-name page.
        await("the account bound", () -> findText(dialogScreen(), server.realNameTip) != null);
        // Closes the real-name tip that followed the binding.
        tap(dialogScreen(), "确定");

        // The guest of this device now has an account: the switch page sends it on, and after
        // coming back 进入游戏 asks the server again.
        PrefsUtils.saveLoginUser(RuntimeEnvironment.getApplication(), guest);
        page = switchPage();
        tap(screen(page), "进入游戏");
        await("the tip", () -> findText(dialogScreen(), "您已绑定账号，请使用账号登录") != null);
        // After 确定, the switch page shows the account-login form with a back button.
        tap(dialogScreen(), "确定");
        tapId(screen(page), "k_frg_login_account_pwd_back");
        // The current dialog is kept so the next wait needs a new dialog, proving 进入游戏 asked the
        // server again rather than reusing the old answer.
        Dialog tip = dialog();
        tap(screen(page), "进入游戏");
        await("the tip again", () -> dialog() != tip && findText(dialogScreen(), "您已绑定账号，请使用账号登录") != null);
    }

    @Test
    public void findBackListsThisDevicesAccountsAndResetsThePasswordByPhone() throws Exception {
        LoginActivity login = openLogin();
        tap(screen(login), "手机登录");
        AccountPhoneActivity page = next(login, AccountPhoneActivity.class);
        type(screen(page), "l_view_record_input", "13900139000");
        tap(screen(page), "获取验证码");
        // The code field is filled only once the server has issued a code.
        await("the code", () -> server.lastCode() != null);
        type(screen(page), "k_frg_login_phone_code", server.lastCode());
        tap(screen(page), "登录");
        String userCode = enteredGame();

        SwitchAccountActivity switchPage = switchPage();
        tap(screen(switchPage), "登录其他账号");
        tap(screen(switchPage), "账号登录");
        page = next(switchPage, AccountPhoneActivity.class);
        tap(screen(page), "忘记密码");
        BaseAccountActivity findBack = next(page, BaseAccountActivity.class);
        tap(screen(findBack), "找回账号");
        // The find-back list names the phone account used on this device.
        await("the accounts", () -> text(screen(findBack), "l_frg_forget_account_list").contains("13900139000"));
        // Back to the choice between 找回账号 and 找回密码.
        tapId(screen(findBack), "l_account_base_back");
        tap(screen(findBack), "找回密码");
        View root = screen(findBack);
        type(root, "l_frg_forget_password_phone", "13900139000");
        tap(root, "获取验证码");
        // 获取验证码 disappears once the countdown starts, meaning the code was sent.
        await("the code", () -> findText(root, "获取验证码") == null);
        type(root, "l_frg_forget_password_code", server.lastCode());
        type(root, "l_frg_forget_password_new", "newpass1");
        tap(root, "重置密码");
        await("the reset", () -> "密码已重置".equals(ShadowToast.getTextOfLatestToast()));
        // Closing the find-back page brings the account page to the front again.
        findBack.finish();

        type(screen(page), "l_view_record_input", "13900139000");
        type(screen(page), "k_frg_login_account_pwd_password_input", "newpass1");
        tap(screen(page), "登录");
        // The same userCode shows that the reset changed the password of the phone account itself.
        assertEquals(userCode, enteredGame());
        assertEquals("13900139000", lastSaved());
    }
}
