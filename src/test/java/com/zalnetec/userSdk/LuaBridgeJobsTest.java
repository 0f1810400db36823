/*
 * Runs the SDK's whole flow on a Robolectric AppActivity against a loopback PlatformServer and
 * checks the JSON strings that arrive at each Lua handle. setUp gets a new server, grants the
 * permissions and empties the static CALLS list, and tearDown stops the server. startGame sets
 * every SDK callback before it calls Lgame.init, so no result can arrive without a route to Lua.
 * The test then taps through the SDK's dialogs and pages in the order they appear, and reads each
 * result with lua().
 */
package com.zalnetec.userSdk;

import static com.sdk.OkGame.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.EldaLio.common.IRealNameCallback;
import com.EldaLio.common.InitListener;
import com.EldaLio.common.Lgame;
import com.EldaLio.common.LoginListener;
import com.EldaLio.common.LoginMessageInfo;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.common.UserApiListenerInfo;
import com.EldaLio.core.GameSdkManager;
import com.EldaLio.module.login.LoginActivity;
import com.EldaLio.module.login.SwitchAccountActivity;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.PrefsUtils;
import com.zalnetec.AppActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.server.PlatformServer;

/**
 * The Lua bridge example: a Cocos2d-x game's part (what its AppActivity does) registers the Lua
 * functions and hands the SDK's login, real-name, pay, logout and switch results to UserSdkHelper;
 * the engine stand-in keeps what Lua receives.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaBridgeJobsTest {
    /**
     * These are the handles that registerLuaFunc gets and that come back as LuaCall.functionId.
     * They must all differ, because lua() tells the five results apart only by these values.
     */
    private static final int ON_LOGIN = 1, ON_SWITCH = 2, ON_PAY = 3, ON_LOGOUT = 4, ON_REAL = 5;
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = freshStart();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // CALLS is static, so entries left by an earlier test would still be there, and lua()
        // would return them because it takes the last match.
        Cocos2dxLuaJavaBridge.CALLS.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The game's part: Lua registers its functions, the game forwards every SDK result to them. */
    static void startGame(final Activity game) {
        // Registered before init, so that a result delivered during init or login already has a
        // handle to go to.
        UserSdkHelper.registerLuaFunc(ON_LOGIN, ON_SWITCH, ON_PAY, ON_LOGOUT, ON_REAL);
        // A real-name result goes out as status 0 with the adult value. An account without a real
        // name goes out as status 1 with adult 0.
        Lgame.isReal(game, new IRealNameCallback() {
            @Override
            public void realName(String userCode, int adult) {
                UserSdkHelper.onReal(0, userCode, adult);
            }

            @Override
            public void notRealName(String userCode) {
                UserSdkHelper.onReal(1, userCode, 0);
            }
        });
        // The order id is passed on as the pay result, and the test later expects it in the msg
        // field.
        GameSdkManager.getInstance().setPaymentCallback(orderId -> UserSdkHelper.onPay(0, orderId));
        Lgame.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object o) {
                // After a logout the listener starts a new login at once. Its outcome goes to the
                // switch handle, not the login one.
                UserSdkHelper.onLogout(0, (String) o);
                Lgame.login(game, new LoginListener() {
                    @Override
                    public void loginSuccess(Object o) {
                        LoginMessageInfo info = (LoginMessageInfo) o;
                        UserSdkHelper.onSwitch(0, info.getUserCode(), info.getLoginToken(), "");
                    }

                    @Override
                    public void fail(String s) {
                        UserSdkHelper.onSwitch(1, "", "", s);
                    }
                });
            }
        });
        // Init runs last, after every listener is set. The first login starts only on initSuccess,
        // and an init failure is also reported to the login handle with status 1.
        Lgame.init(game, "YOUR_GAME_ID", "YOUR_GAME_KEY", new InitListener() {
            @Override
            public void initSuccess(String msg) {
                Lgame.login(game, new LoginListener() {
                    @Override
                    public void loginSuccess(Object o) {
                        LoginMessageInfo info = (LoginMessageInfo) o;
                        UserSdkHelper.onLogin(0, info.getUserCode(), info.getLoginToken(), "");
                    }

                    @Override
                    public void fail(String s) {
                        UserSdkHelper.onLogin(1, "", "", s);
                    }
                });
            }

            @Override
            public void fail(String msg) {
                UserSdkHelper.onLogin(1, "", "", msg);
            }
        });
    }

    /** The last string that Lua's function got. */
    private static JSONObject lua(int function) throws JSONException {
        // Scans every call and keeps the last match, so a handle called twice yields its newest
        // string. It returns null when the handle was never called.
        String value = null;
        for (Cocos2dxLuaJavaBridge.LuaCall call : Cocos2dxLuaJavaBridge.CALLS) {
            if (call.functionId == function) {
                value = call.value;
            }
        }
        return value == null ? null : new JSONObject(value);
    }

    @Test
    public void luaGetsTheLoginRealNamePayLogoutAndSwitchResults() throws Exception {
        server.payChannel = "1";
        // requestPayment refuses any product that was not added, so the product must be on sale
        // before Lgame.payment.
        server.addProduct("com.ceshi.001rmb", "0.01");
        // The fast game is offered on a device where an account has logged in before.
        PrefsUtils.saveAccount(RuntimeEnvironment.getApplication(), "earlier", "secret1");
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        startGame(game);
        tap(dialogScreen(), "同意");
        await("the anti-addiction notice", () -> findText(dialogScreen(), "确定") != null);
        tap(dialogScreen(), "确定");
        await("the login page", () -> shadowOf(game).peekNextStartedActivity() != null);
        tap(screen(next(game, LoginActivity.class)), "快速游戏");
        tap(dialogScreen(), "确定");
        await("the real-name tip", () -> findText(dialogScreen(), server.realNameTip) != null);
        tap(dialogScreen(), "确定");
        BaseAccountActivity page = next(game, BaseAccountActivity.class);
        ((EditText) byId(screen(page), "l_real_name_input_name")).setText("张三");
        ((EditText) byId(screen(page), "l_real_name_input_id")).setText("110101199001011234");
        // The ID number above has 18 digits, which passes the server's check of 17 digits followed
        // by a digit or X. A shorter number would be refused.
        tap(screen(page), "提交认证");
        await("the login in Lua", () -> Cocos2dxLuaJavaBridge.CALLS.stream().anyMatch(c -> c.functionId == ON_LOGIN));
        JSONObject login = lua(ON_LOGIN);
        assertEquals(0, login.getInt("status"));
        assertTrue(login.getString("token").length() > 0);
        // The real-name result must name the same user code that the login gave as userId.
        assertEquals("{\"status\":0,\"userCode\":\"" + login.getString("userId") + "\",\"adult\":0}", lua(ON_REAL).toString());

        PaymentInfo pay = new PaymentInfo();
        // Each setter is looked up by name. A missing one throws NoSuchMethodException, which
        // fails the test.
        for (String field : new String[]{"BillNo", "ServerName", "ServerId", "RoleName", "RoleId", "Level", "Balance", "Currency", "Vip"}) {
            PaymentInfo.class.getMethod("set" + field, String.class).invoke(pay, "1");
        }
        pay.setProductId("com.ceshi.001rmb");
        pay.setUserCode(login.getString("userId"));
        Lgame.payment(game, pay);
        await("the pay page", () -> shadowOf(game).peekNextStartedActivity() != null);
        // P1 is the first order id a new PlatformServer issues, so this pays the order that
        // Lgame.payment has just created.
        server.markPaid("P1");
        Lgame.onResume(game);
        await("the pay in Lua", () -> Cocos2dxLuaJavaBridge.CALLS.stream().anyMatch(c -> c.functionId == ON_PAY));
        assertEquals("{\"status\":0,\"msg\":\"P1\"}", lua(ON_PAY).toString());

        // Drops the pay page from the queue of started activities, so that the switch page is the
        // next activity found.
        shadowOf(game).clearNextStartedActivities();
        Lgame.logout(game);
        idle();
        // There is no await here, because after idle() the logout result is already recorded.
        assertEquals("{\"status\":0,\"msg\":\"logout\"}", lua(ON_LOGOUT).toString());
        // Entering the game from the switch page completes the listener's new login. That result
        // goes to the switch handle, for the same user.
        tap(screen(next(game, SwitchAccountActivity.class)), "进入游戏");
        await("the switch in Lua", () -> Cocos2dxLuaJavaBridge.CALLS.stream().anyMatch(c -> c.functionId == ON_SWITCH));
        assertEquals(login.getString("userId"), lua(ON_SWITCH).getString("userId"));

        // A game that hands extension data on takes the other overload: it reaches the switch function too.
        Cocos2dxLuaJavaBridge.CALLS.clear();
        UserSdkHelper.onSwitch(0, login.getString("userId"), login.getString("token"), "", new JSONObject().put("zone", 2));
        assertEquals(login.getString("userId"), lua(ON_SWITCH).getString("userId"));
        // The login handle got nothing after the clear, so the overload reported only to the
        // switch handle.
        assertEquals(null, lua(ON_LOGIN));
    }
}
