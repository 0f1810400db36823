/*
 * Drives the demo game's pay buttons through the SDK under Robolectric against a local
 * PlatformServer, following an order from the button, through the pay page and the platform's
 * browser page, to the game's payment callback. setUp starts a fresh server, grants the
 * permissions the SDK checks and registers two products. Most tests call verifiedPayer to log in
 * as a fast-game visitor and pass the real-name check, then payPage to turn the intent that the
 * next pay tap starts into a running pay activity. The paid list records every order id that the
 * callback receives, so a test can check that the game heard of an order exactly once. tearDown
 * stops the server so that the next freshStart begins empty.
 */
package com.EldaLio.module.payment;

import static com.sdk.OkGame.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.config.AppConfig;
import com.EldaLio.core.GameSdkManager;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.ResourceUtils;
import com.sdk.OkGame.DemoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import platform.server.PlatformServer;

/** The demo's pay buttons against the platform stand-in, through the pay page to the game's IPaymentCallback. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    /**
     * Created by freshStart in setUp and stopped in tearDown; tests add products, pay types and
     * cards to it, and mark orders paid, to steer what the SDK sees.
     */
    private PlatformServer server;
    /**
     * Set only by verifiedPayer, so it stays null in a test that never logs in; tests pause and
     * resume it to drive the SDK's resume-time checks on the game's side.
     */
    private ActivityController<DemoActivity> game;
    /**
     * Filled by the payment callback in the order the order ids arrive, so comparing its toString
     * with "[P1]" checks both the id and that it came only once.
     */
    private final List<String> paid = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = freshStart();
        // Granted on the application before any activity is built, so the SDK's permission checks
        // during login and paying pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every order in these tests is for one of these two products; the test that uses the
        // "支付1元" button expects the pay page to show "1 元", the price registered here.
        server.addProduct("com.ceshi.001rmb", "0.01");
        server.addProduct("com.ceshi.1rmb", "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A fast-game visitor pays: the real-name page comes first; once verified, the pay goes on. */
    private DemoActivity verifiedPayer() throws Exception {
        // fastGameLogin returns the running demo's controller; keeping it in the field lets a test
        // pause and resume the game later.
        game = fastGameLogin();
        DemoActivity demo = game.get();
        // Registered before any pay tap, so no order the SDK reports can be missed.
        GameSdkManager.getInstance().setPaymentCallback(orderId -> paid.add(orderId));
        // Drops the activities started during login, so next() below finds the real-name page that
        // this tap starts and not a page left over from login.
        shadowOf(demo).clearNextStartedActivities();
        // An unverified visitor's first tap is refused with a toast, and the SDK opens the
        // real-name page instead of placing an order.
        tap(screen(demo), "支付1分");
        assertEquals("请先进行实名认证", ShadowToast.getTextOfLatestToast());
        View page = screen(next(demo, BaseAccountActivity.class));
        assertNotNull(findText(page, "实名制认证"));
        ((EditText) byId(page, "l_real_name_input_name")).setText("张三");
        ((EditText) byId(page, "l_real_name_input_id")).setText("110101199001011234");
        tap(page, "提交认证");
        // Submitting is answered asynchronously, so the test polls the global flag; only after it
        // is set does a later pay tap place an order.
        await("the real name", () -> AppConfig.realNameVerified);
        return demo;
    }

    /** The pay page that the order opens. */
    private ActivityController<BaseAccountActivity> payPage(DemoActivity demo, String button) throws Exception {
        tap(screen(demo), button);
        // The order is created by a request to the server, so the started intent appears only
        // after its answer; the test waits for it instead of idling a fixed time.
        await("the order", () -> shadowOf(demo).peekNextStartedActivity() != null);
        Intent intent = shadowOf(demo).getNextStartedActivity();
        // Checked before the activity is built, so a page opened with the wrong showingType fails
        // here rather than later as a missing view.
        assertEquals(2, intent.getIntExtra("showingType", -1));
        // Robolectric records started intents without launching them, so the test builds the pay
        // activity itself from the captured intent and takes it to resumed with setup().
        ActivityController<BaseAccountActivity> page = Robolectric.buildActivity(BaseAccountActivity.class, intent).setup();
        // Runs the work the page posted while being set up, so callers read the views it fills in.
        idle();
        return page;
    }

    /**
     * A row is selected when its "select" image was created from the l_select_on drawable; the
     * shadow reports the resource id the drawable came from, which is how two drawables are
     * compared here. getChildAt only reaches rows that are laid out, so row must be on screen.
     */
    private static boolean selected(ListView list, int row) {
        ImageView mark = byId(list.getChildAt(row), "select");
        return shadowOf(mark.getDrawable()).getCreatedFromResId() == ResourceUtils.getDrawableId(list.getContext(), "l_select_on");
    }

    @Test
    public void emptyFieldsAreRefusedWithADialog() {
        // Before a login the demo has no user code to pay with.
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        tap(screen(demo), "支付1分");
        String message = ((TextView) byId(dialogScreen(), "l_dialog_tip_two_message")).getText().toString();
        // The check requires that the message asks for the user code and says nothing about the
        // role id.
        assertTrue(message, message.contains("请传入用户ID(UserCode)") && !message.contains("RoleId"));
        tap(dialogScreen(), "确定");
        // Confirming the dialog starts no pay page.
        assertNull(shadowOf(demo).peekNextStartedActivity());
    }

    @Test
    public void theOrderOpensThePayPageWithItsPayTypes() throws Exception {
        // The server numbers orders from P1, and this is the test's first order, so the page shows
        // order P1 at the one-yuan product's price.
        BaseAccountActivity page = payPage(verifiedPayer(), "支付1元").get();
        View screen = screen(page);
        assertNotNull(findText(screen, "订单号：P1\n金额：1 元"));
        ListView types = byId(screen, "l_pay_type_list");
        // With no pay types added, the server offers three, and the first row starts selected.
        assertEquals(3, types.getAdapter().getCount());
        assertTrue(selected(types, 0));
        // Clicking position 1 moves the selection to the second row; idle lets the list redraw
        // before both marks are read.
        types.performItemClick(types.getChildAt(1), 1, 1);
        idle();
        assertTrue(!selected(types, 0) && selected(types, 1));
        assertNotNull(findText(screen, "微信支付"));
    }

    @Test
    public void aScrolledPayTypeListShowsEachDescription() throws Exception {
        // Two more types make five rows, more than the list shows at once; only type 5 has a
        // description, and that is the text looked for after the scroll.
        server.addPayType(4, "备用支付", "");
        server.addPayType(5, "花呗分期", "可分3期付款");
        ListView types = byId(screen(payPage(verifiedPayer(), "支付1元").get()), "l_pay_type_list");
        long down = SystemClock.uptimeMillis();
        // One gesture at x 50: down at y 150, then up to 120 and 10, lifting at 10, a 140-pixel
        // upward drag that scrolls the list toward its last rows.
        int[][] finger = {{MotionEvent.ACTION_DOWN, 150}, {MotionEvent.ACTION_MOVE, 120}, {MotionEvent.ACTION_MOVE, 10},
                {MotionEvent.ACTION_UP, 10}};
        for (int[] e : finger) {
            // Every event carries the same down time, which marks them as one gesture; the last
            // argument is the meta state.
            types.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), e[0], 50, e[1], 0));
        }
        idle();
        // findText on the list finds the description only if the row holding it is laid out after
        // the scroll.
        assertNotNull(findText(types, "可分3期付款"));
    }

    @Test
    public void onlyAnOrderMarkedPaidReachesTheGame() throws Exception {
        ActivityController<BaseAccountActivity> page = payPage(verifiedPayer(), "支付1分");
        tap(screen(page.get()), "立即支付");
        // Tapping "立即支付" opens the platform's pay page in a browser, a VIEW intent whose URL names
        // the order.
        await("the platform's pay page", () -> shadowOf(page.get()).peekNextStartedActivity() != null);
        Intent browser = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().contains("/pay?orderId=P1"));
        // Back from the pay page without paying: the billing answers unpaid.
        page.pause().resume();
        // Pausing and resuming the pay page makes it ask the server about the order; unpaid, it
        // shows "订单未支付" and the callback is not called.
        await("the answer", () -> findText(screen(page.get()), "订单未支付") != null);
        assertTrue(paid.isEmpty());
        // Once the server marks the order paid, the next resume of the pay page gets the paid
        // answer and the game's callback runs with P1.
        server.markPaid("P1");
        page.pause().resume();
        await("the paid answer", () -> findText(screen(page.get()), "支付成功") != null);
        assertEquals("[P1]", paid.toString());
        // The game's own resume asks no more: the order is told once.
        game.pause().resume();
        // The game's own pause and resume do not report P1 again, so paid still holds a single
        // entry.
        idle();
        assertEquals("[P1]", paid.toString());
    }

    @Test
    public void closingThePayPageAsksFirst() throws Exception {
        // Both "关闭" and the back key raise the same confirmation; cancelling keeps the page open
        // and confirming finishes it.
        BaseAccountActivity page = payPage(verifiedPayer(), "支付1分").get();
        tap(screen(page), "关闭");
        assertNotNull(findText(dialogScreen(), "是否取消支付？"));
        tap(dialogScreen(), "取消");
        assertFalse(page.isFinishing());
        // onKeyDown is called directly, since the test has no key dispatch of its own.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(dialogScreen(), "确定");
        assertTrue(page.isFinishing());
    }

    @Test
    public void savedCardsShowAndSwipeToDelete() throws Exception {
        DemoActivity demo = verifiedPayer();
        // The card is added before the order, so the pay page's card list includes it; only its
        // last four digits are shown, with the rest masked.
        server.addCard(AppConfig.userAccount, "6222000011112222");
        View screen = screen(payPage(demo, "支付1分").get());
        View row = ((ListView) byId(screen, "l_pay_card_list")).getChildAt(0);
        assertNotNull(findText(row, "储蓄卡"));
        assertNotNull(findText(row, "****    ****    ****    2222"));
        // Swipe the row to the left: the delete button slides in.
        View swipe = byId(row, "union_swipe_menu_layout");
        // All four events share this down time, making them one gesture.
        long down = SystemClock.uptimeMillis();
        // A leftward drag at y 10: down at x 250, then 200 and 100, lifting at 100, 150 pixels in
        // all.
        int[][] finger = {{MotionEvent.ACTION_DOWN, 250}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_UP, 100}};
        for (int[] e : finger) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), e[0], e[1], 10, 0));
        }
        // Gives the swipe menu 500 ms of main-looper time to finish sliding before its position is
        // read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Fully open means the row's swipe layout is scrolled by exactly the width of its delete
        // button.
        assertEquals(byId(row, "deleteUnionInfo").getWidth(), swipe.getScrollX());
        tap(row, "删除");
        // Deleting sends a request, so the test waits until the list is empty.
        await("the deletion", () -> ((ListView) byId(screen, "l_pay_card_list")).getAdapter().getCount() == 0);
        // The platform forgot the card: the next order has none.
        shadowOf(demo).clearNextStartedActivities();
        // A second order builds a fresh pay page that loads its cards from the server, so an empty
        // list here shows that the server forgot the card and not just that a row was removed.
        View next = screen(payPage(demo, "支付1分").get());
        assertEquals(0, ((ListView) byId(next, "l_pay_card_list")).getAdapter().getCount());
    }

    @Test
    public void theConfiguredChannelIsPaidWithoutThePayPage() throws Exception {
        // The platform's init names the channel; an order of that pay type goes straight to paying.
        server.payChannel = "1";
        // The channel is set before login, so the init answer carries it when verifiedPayer logs
        // in.
        DemoActivity demo = verifiedPayer();
        // This tap starts the browser page directly from the demo; no pay page is opened.
        tap(screen(demo), "支付1分");
        await("the platform's pay page", () -> shadowOf(demo).peekNextStartedActivity() != null);
        Intent browser = shadowOf(demo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().contains("/pay?orderId=P1"));
        server.markPaid("P1");
        // With no pay page to ask, the game's own resume is what queries the order and calls back
        // with P1.
        game.pause().resume();
        await("the game's callback", () -> !paid.isEmpty());
        assertEquals("[P1]", paid.toString());
    }
}
