/*
 * Runs the demo's whole start path against a local PlatformServer and checks that the fast-game
 * login gives the game the uid that UserManager holds. setUp resets the SDK's static state and
 * starts the server before each test, and tearDown stops it so every test gets a fresh one.
 */
package com.sdk.OkGame;

import static com.sdk.OkGame.TestSupport.fastGameLogin;
import static com.sdk.OkGame.TestSupport.freshStart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.EldaLio.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class DemoFlowTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = freshStart();
        // Both permissions are granted up front so the SDK asks for neither, and fastGameLogin
        // meets only the dialogs it expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Init, the agreement, the anti-addiction notice, the login page and a fast-game login. */
    @Test
    public void initOpensTheLoginScreenAndAFastGameLoginReachesTheGame() throws Exception {
        DemoActivity demo = fastGameLogin().get();
        assertEquals(UserManager.getInstance().getUser().getUid(), demo.userCode);
    }
}
