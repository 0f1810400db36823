/*
 * Exercises the network client and the saved user against a local PlatformServer. setUp starts a
 * new server for each test and points AppConfig.BASE_URL at it, and tearDown stops it. Requests
 * are built with RequestParams, signed with the app key and secret, and sent through call, which
 * waits on the main thread until either callback fires. The last test stores a user through
 * UserManager, clears the singleton by reflection, and reads the user back.
 */
package com.EldaLio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.EldaLio.api.model.LoginResponse;
import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.common.LApplication;
import com.EldaLio.config.AppConfig;
import com.EldaLio.user.User;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.Md5Util;
import com.google.gson.Gson;
import com.sdk.OkGame.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.function.Function;

import platform.server.PlatformServer;
import rx.Subscription;

/**
 * The network client against the platform stand-in, driven as the login presenters drive it, and
 * the saved user across a restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LApplication.class)
public class PlatformClientTest {

    private PlatformServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer();
        // BASE_URL is static and is set before any request in the test, so ApiService traffic goes
        // to the URL this server's start returns.
        AppConfig.BASE_URL = server.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Each test gets a new server, so accounts from one test are not left over for the next.
        server.stop();
    }

    @Test
    public void registerThenLoginGivesTheUserBack() {
        // The same token serves both registration and login, so the login can match the stored
        // account.
        String token = token("secret1");
        String[] registered = call(cb -> ApiService.getInstance().verifyAccount(
                sign(RequestParams.registerParams(context, "tester01", token, 1)), cb));
        // A null failure message means onFailure never ran.
        assertNull(registered[1]);
        // The uid from the registration reply is compared with the login reply's uid, showing the
        // same user came back.
        String uid = new Gson().fromJson(registered[0], LoginResponse.class).getUid();

        String[] login = call(cb -> ApiService.getInstance().getAccountInfo(
                sign(RequestParams.loginParams(context, "tester01", token)), cb));
        assertNull(login[1]);
        LoginResponse user = new Gson().fromJson(login[0], LoginResponse.class);
        assertEquals("tester01", user.getAccount());
        assertNotNull(uid);
        assertEquals(uid, user.getUid());
    }

    @Test
    public void wrongPasswordReachesTheFailureWithTheServersMessage() {
        // The registration result is ignored; the account only has to exist before the
        // wrong-password login.
        call(cb -> ApiService.getInstance().verifyAccount(
                sign(RequestParams.registerParams(context, "tester02", token("secret1"), 1)), cb));

        String[] login = call(cb -> ApiService.getInstance().getAccountInfo(
                sign(RequestParams.loginParams(context, "tester02", token("wrong99"))), cb));
        assertNull(login[0]);
        // onFailure receives the server's message text as given.
        assertEquals("密码错误", login[1]);
    }

    @Test
    public void userManagerGivesBackTheSavedUserAfterRestart() throws Exception {
        // Saved through the manager, so readUser after the reset has to find the user beyond the
        // cleared instance.
        UserManager.getInstance().saveUser("tester03", "pwd123", "10042");

        // A restart: the process loses the in-memory manager.
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so it is set with a null target, and the getInstance below has no
        // earlier instance to return.
        instance.set(null, null);

        User saved = UserManager.getInstance().readUser();
        assertEquals("tester03", saved.getUserName());
        assertEquals("pwd123", saved.getPwd());
        assertEquals("10042", saved.getUid());
        // getUser on the new instance must also give a user after readUser.
        assertNotNull(UserManager.getInstance().getUser());
    }

    private static String token(String password) {
        // The password is wrapped in the app key on both sides before hashing. Example: "secret1"
        // becomes md5("secret1" + APP_KEY + "secret1").
        return Md5Util.md5(password + AppConfig.APP_KEY + password);
    }

    private static String sign(String params) {
        // The signing key is APP_KEY followed directly by APP_SECRET.
        return RequestSigner.sign(params, AppConfig.APP_KEY + AppConfig.APP_SECRET);
    }

    /** Sends one request; returns {body, failure message} once the main thread has the answer. */
    private String[] call(Function<CallbackRequest<String>, Subscription> send) {
        // Arrays serve as mutable holders the callback lambdas can write. Slot 0 holds the body
        // and slot 1 the failure message; exactly one of them is set.
        final String[] result = new String[2];
        final boolean[] done = new boolean[1];
        // The Subscription that send returns is not kept; the test only waits for a callback.
        send.apply(new CallbackRequest<>(true, context, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                result[0] = data;
                done[0] = true;
            }

            @Override
            public void onFailure(String msg) {
                result[1] = msg;
                done[0] = true;
            }
        }));
        // Either callback sets done, so the wait ends on success and failure alike.
        TestSupport.await("an answer", () -> done[0]);
        return result;
    }
}
