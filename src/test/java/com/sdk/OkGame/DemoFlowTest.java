package com.sdk.OkGame;

import static com.sdk.OkGame.TestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.text.TextUtils;

import com.EldaLio.module.login.LoginActivity;
import com.EldaLio.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class DemoFlowTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = freshStart();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initOpensTheLoginScreenAndAFastGameLoginReachesTheGame() throws Exception {
        // The fast game is offered on a device where an account has logged in before.
        PrefsUtils.saveAccount(RuntimeEnvironment.getApplication(), "earlier", "secret1");
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        tap(screen(demo), "初始化");
        tap(dialogScreen(), "同意");
        await("the anti-addiction notice", () -> findText(dialogScreen(), "确定") != null);
        tap(dialogScreen(), "确定");
        await("the login page", () -> shadowOf(demo).peekNextStartedActivity() != null);
        LoginActivity login = next(demo, LoginActivity.class);
        tap(screen(login), "快速游戏");
        tap(dialogScreen(), "确定");
        // A visitor is asked for the real name, and may do it later.
        await("the real-name tip", () -> findText(dialogScreen(), "根据国家规定，游戏用户需要进行实名认证") != null);
        tap(dialogScreen(), "取消");
        await("the game's login", () -> !TextUtils.isEmpty(demo.userCode));
        assertFalse(TextUtils.isEmpty(demo.userCode));
    }
}
