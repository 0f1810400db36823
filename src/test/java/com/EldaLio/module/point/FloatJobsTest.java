/*
 * Exercises the SDK's floating ball, a window added through the demo activity's WindowManager:
 * tapping it, dragging it to an edge, dropping it on the hide zone, long-pressing it for the float
 * menu, and hiding it across pause and resume. setUp logs in, creates the float service and finds
 * the ball by scanning the shadow WindowManager's views, so every test works on that same
 * FloatView. touch, tapBall and dragTo feed MotionEvents straight to the ball, one shared down
 * time per gesture, and idle after each event so the ball's posted work runs in order. place reads
 * the window position that the ball moves by, and startedType reads which account page a tap
 * opened.
 */
package com.EldaLio.module.point;

import static com.sdk.OkGame.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.EldaLio.core.GameSdkManager;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.DialogUtils;
import com.sdk.OkGame.DemoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import platform.server.PlatformServer;

/** The float ball after a login: tap, drag, hide zone, float menu, pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class FloatJobsTest {
    /**
     * Started fresh in setUp and stopped in tearDown.
     */
    private PlatformServer server;
    /**
     * Kept so that tests can pause and resume the logged-in demo, which the ball follows.
     */
    private ActivityController<DemoActivity> game;
    private DemoActivity demo;
    /**
     * Set only if the window scan in setUp finds a FloatView; the tests assume it does.
     */
    private FloatView ball;
    /**
     * The down time of the gesture in progress, set by touch on ACTION_DOWN and reused by every
     * later event until the next down.
     */
    private long downTime;

    @Before
    public void setUp() throws Exception {
        server = freshStart();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = fastGameLogin();
        demo = game.get();
        // The float service is created by hand here; idle lets it add the ball's window before the
        // scan below.
        floatService.create();
        idle();
        ShadowWindowManagerImpl windows = Shadow.extract(demo.getWindowManager());
        // Every window on the demo's WindowManager is checked, and the last FloatView found
        // becomes the ball.
        for (View window : windows.getViews()) {
            if (window instanceof FloatView) {
                ball = (FloatView) window;
            }
        }
        // Drops the pages started during login, so startedType reads only what the ball or its
        // menu opens.
        shadowOf(demo).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A finger on the ball at a point of the screen (the ball's window follows it). */
    private void touch(int action, int x, int y) {
        // Only ACTION_DOWN starts a new gesture; moves and ups keep the stored down time.
        downTime = action == MotionEvent.ACTION_DOWN ? SystemClock.uptimeMillis() : downTime;
        ball.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
        // Idling after every event runs the ball's posted work, such as its long-press check and
        // its docking, before the next event arrives.
        idle();
    }

    private void tapBall() {
        // Down and up at the same point with no move between, so the ball sees a tap and not a
        // drag.
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_UP, 20, 20);
    }

    /** Drags the ball so that its top left ends at (x, y), and lets go. */
    private void dragTo(int x, int y) {
        // The finger goes down 20 pixels into the ball and moves in two steps; for dragTo(200,
        // 300) it ends at (220, 320), leaving the ball's top left at (200, 300).
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_MOVE, x + 10, y + 10);
        touch(MotionEvent.ACTION_MOVE, x + 20, y + 20);
        touch(MotionEvent.ACTION_UP, x + 20, y + 20);
    }

    /**
     * The ball's layout params are its window's params, and x is its left edge on the screen.
     */
    private WindowManager.LayoutParams place() {
        return (WindowManager.LayoutParams) ball.getLayoutParams();
    }

    private int startedType() {
        // Consumes the next started intent, so consecutive calls read consecutive pages; the page
        // type is returned, or -1 if the intent carries none.
        Intent intent = shadowOf(demo).getNextStartedActivity();
        assertEquals(BaseAccountActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("showingType", -1);
    }

    private void awaitShown(boolean shown) {
        // Hidden means GONE, not INVISIBLE.
        await("the ball " + (shown ? "shown" : "hidden"), () -> ball.getVisibility() == (shown ? View.VISIBLE : View.GONE));
    }

    @Test
    public void theBallAppearsAfterLoginAndATapOpensTheUserCentre() {
        assertTrue(ball.isShown());
        tapBall();
        // A tap opens the user centre with type 0, and the ball hides while that page is up.
        assertEquals(0, startedType());
        awaitShown(false);
    }

    @Test
    public void itHidesAndShowsWithTheActivity() {
        // Pausing the game hides the ball and resuming shows it again; both happen through posted
        // work, so the test waits.
        game.pause();
        awaitShown(false);
        game.resume();
        awaitShown(true);
    }

    @Test
    public void aDragSettlesAtTheNearestEdge() {
        dragTo(200, 300);
        // The right dock sits at x 320 and the left at 0; a drop at 200 and one at 100 fall on
        // opposite sides of the middle, so each settles on a different edge.
        await("docked right", () -> place().x == 320);
        dragTo(100, 300);
        await("docked left", () -> place().x == 0);
        // Dragging must not count as a tap, so neither drag opens a page.
        assertNull(shadowOf(demo).peekNextStartedActivity());
    }

    @Test
    public void aDropOnTheHideZoneAsksAndHidesIt() {
        // Right of the zone (the ball's x 250..300 past its right edge 256): no question.
        dragTo(250, 20);
        // A drop at x 250 lies right of the zone, so no hide dialog is shown.
        assertFalse(DialogUtils.isHideFloatShowing());
        // On the zone: asked; cancelled, the ball comes back below the zone.
        dragTo(120, 20);
        // Dropped at x 120, on the zone, the ball asks before hiding.
        assertNotNull(findText(dialogScreen(), "隐藏悬浮球后，本次将不再显示，确定隐藏吗？"));
        tap(dialogScreen(), "取消");
        // Cancelled, the ball shows again and stays usable.
        awaitShown(true);
        // The next tap opens the user centre and does not ask again.
        tapBall();
        // The tap after a cancelled hide opens the user centre as usual and raises no second
        // question.
        assertEquals(0, startedType());
        assertFalse(DialogUtils.isHideFloatShowing());
        game.pause();
        game.resume();
        // Nothing was hidden, so a pause and resume bring the ball back as before.
        awaitShown(true);
        dragTo(120, 20);
        // Confirming the hide takes the ball off the screen.
        tap(dialogScreen(), "确定");
        awaitShown(false);
        // Hidden stays hidden over pause and resume, until the SDK shows the ball again.
        game.pause();
        // Resuming does not undo a confirmed hide.
        game.resume();
        // Half a second of looper time lets any delayed show run before the ball is checked, so a
        // late show would also be caught.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, ball.getVisibility());
        // Only the SDK's show message brings back a ball that the player hid.
        GameSdkManager.getInstance().sendMessage(GameSdkManager.MSG_SHOW_FLOAT);
        awaitShown(true);
    }

    @Test
    public void aLongPressOpensTheFloatMenu() {
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        // Holding the finger down for 600 ms of looper time makes the press long, so the up that
        // follows opens the float menu instead of the user centre.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        touch(MotionEvent.ACTION_UP, 20, 20);
        assertTrue(DialogUtils.isFloatMenuShowing());
        assertNull(shadowOf(demo).peekNextStartedActivity());
        View menu = dialogScreen();
        // Each menu icon opens the account page with its own showingType; startedType consumes
        // each intent, so the next check reads the next one.
        tapId(menu, "l_float_menu_img_account");
        assertEquals(1, startedType());
        tapId(menu, "l_float_menu_img_gift_bag");
        assertEquals(7, startedType());
        tapId(menu, "l_float_menu_img_custom_service");
        assertEquals(3, startedType());
        // The exit icon logs the player out, and the demo's logout listener opens the login again.
        tapId(menu, "l_float_menu_img_exit");
        // Logged out: the demo's listener opens the login again, with the saved accounts.
        await("the login page", () -> shadowOf(demo).peekNextStartedActivity() != null);
        // A saved account exists after the login, so the page opened is the account switcher.
        assertEquals("com.EldaLio.module.login.SwitchAccountActivity", shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }
}
