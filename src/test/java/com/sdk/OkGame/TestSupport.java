/*
 * Setup and view helpers that every demo test shares. freshStart must run before each test: the
 * first call records the values of the program's non-final statics and later calls put them back;
 * it then wires the application context, the device id and the float-ball binding, and starts a
 * PlatformServer whose address becomes AppConfig.BASE_URL. The view helpers walk decor views by
 * text or resource name, tap through click listeners and idle the main looper after each action,
 * while await keeps idling until background requests have answered. next() turns the last started
 * intent into a built activity.
 */
package com.sdk.OkGame;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.point.FloatViewService;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.timer.TimerHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import platform.server.PlatformServer;

/**
 * What the job tests share: a fresh SDK state, the platform stand-in, and taps on what a player
 * sees (views found by their text or resource name).
 */
public final class TestSupport {
    /**
     * Maps each non-final static field to its value after class initialisation; filled once per
     * JVM and reused for every later restore. Values are kept as references, so an object held in
     * such a field is put back as the same object, in whatever state it was left.
     */
    private static final Map<Field, Object> initialStatics = new HashMap<>();
    /**
     * The service controller freshStart builds for each test; a test calls create() on it when it
     * needs the ball itself.
     */
    public static ServiceController<FloatViewService> floatService;

    private TestSupport() {
    }

    /**
     * Puts every static field of the SDK, the demo and the stand-ins back to its value at start,
     * so that each test begins as a fresh process would; then starts the platform stand-in.
     */
    public static PlatformServer freshStart() throws Exception {
        // Reporting is stopped first, so no task from the previous test runs against the reset
        // state.
        TimerHelper.stopReporting();
        // Class.forName with initialize true runs each class's static initialisers, so the first
        // snapshot holds the values those initialisers set.
        if (initialStatics.isEmpty()) {
            for (Class<?> type : programClasses()) {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Only non-final, non-synthetic statics are kept, since final ones cannot be
                    // set back through Field.set.
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        initialStatics.put(field, field.get(null));
                    }
                }
            }
        } else {
            for (Map.Entry<Field, Object> entry : initialStatics.entrySet()) {
                entry.getKey().set(null, entry.getValue());
            }
        }
        // Set after the restore so it points to this test's application, which Robolectric creates
        // anew for each test.
        Field appContext = com.EldaLio.common.LApplication.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        // A device has an id (Robolectric's has none).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Robolectric creates no service on bindService: the float ball's service is handed in here,
        // and created (floatService.create()) where a test needs the ball itself.
        floatService = Robolectric.buildService(FloatViewService.class);
        // Any bindService call for FloatViewService's component gets the binder returned by this
        // controller's onBind.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FloatViewService.class),
                floatService.get().onBind(null));
        // start() returns the server's address, which the SDK then uses for all requests.
        PlatformServer server = new PlatformServer();
        AppConfig.BASE_URL = server.start();
        return server;
    }

    /**
     * Finds the class-path entries that contain GameSdkManager.class and loads every class under
     * them, for example com/EldaLio/core/GameSdkManager.class becomes
     * com.EldaLio.core.GameSdkManager; other entries are skipped.
     */
    private static List<Class<?>> programClasses() throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = new File(entry).toPath();
            if (!Files.exists(root.resolve("com/EldaLio/core/GameSdkManager.class"))) {
                continue;
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(file).toString();
                    // Classes under rx/ and generated resource classes (R and R$...) are left out.
                    if (name.endsWith(".class") && !name.startsWith("rx/") && !name.contains("/R$") && !name.endsWith("/R.class")) {
                        classes.add(Class.forName(name.replace(File.separatorChar, '.').replace(".class", ""),
                                true, TestSupport.class.getClassLoader()));
                    }
                }
            }
        }
        return classes;
    }

    /**
     * The demo's init and a fast-game login of a visitor who puts the real name off (DemoFlowTest
     * checks this path); returns the logged-in demo.
     */
    public static ActivityController<DemoActivity> fastGameLogin() throws Exception {
        // The fast game is offered on a device where an account has logged in before.
        com.EldaLio.utils.PrefsUtils.saveAccount(RuntimeEnvironment.getApplication(), "earlier", "secret1");
        // setup() takes the activity through create, start and resume.
        ActivityController<DemoActivity> game = Robolectric.buildActivity(DemoActivity.class).setup();
        DemoActivity demo = game.get();
        tap(screen(demo), "初始化");
        tap(dialogScreen(), "同意");
        await("the anti-addiction notice", () -> findText(dialogScreen(), "确定") != null);
        tap(dialogScreen(), "确定");
        await("the login page", () -> shadowOf(demo).peekNextStartedActivity() != null);
        // next() asserts that the started activity is LoginActivity before the fast-game button is
        // tapped.
        tap(screen(next(demo, com.EldaLio.module.login.LoginActivity.class)), "快速游戏");
        tap(dialogScreen(), "确定");
        await("the real-name tip", () -> findText(dialogScreen(), "根据国家规定，游戏用户需要进行实名认证") != null);
        // Cancelling the real-name tip puts the real name off, and the login then reaches the
        // game.
        tap(dialogScreen(), "取消");
        // The demo's user code becomes non-empty once the game has received the login.
        await("the game's login", () -> !demo.userCode.isEmpty());
        return game;
    }

    /** Runs the main thread until the condition holds (background requests answer meanwhile). */
    public static void await(String what, BooleanSupplier condition) {
        // Waits at most 10 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs the main-thread tasks that are already posted; yielding gives the
            // background request threads a turn before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Checked once more after the loop, so a timeout fails with the name of what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view whose text is exactly the given one, or null. */
    public static View findText(View root, String text) {
        // contentEquals compares against the CharSequence as it is, and isShown requires the view
        // and all its ancestors to be visible; the search is depth-first, so the first match in
        // child order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with the given text; as with a finger, a parent takes the tap that it does not handle. */
    public static void tap(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no \"" + text + "\" on the screen", view);
        // Climbs to the nearest ancestor that has a click listener; when none has one, the top
        // view's performClick still runs.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Taps the view with the given resource id name. */
    public static void tapId(View root, String idName) {
        View view = byId(root, idName);
        assertNotNull("no view " + idName, view);
        view.performClick();
        idle();
    }

    public static <T extends View> T byId(View root, String idName) {
        // The resource name is turned into an id for the view's context before the lookup; a
        // missing view gives null.
        return root.findViewById(ResourceUtils.getId(root.getContext(), idName));
    }

    public static Dialog dialog() {
        // The latest dialog that was shown, even if it has since been dismissed; the exit test
        // checks isShowing for that reason.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** What the latest dialog shows. */
    public static View dialogScreen() {
        return dialog().getWindow().getDecorView();
    }

    public static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Starts, as Android would, the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so a second call sees the one
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        // Built from the intent so its extras reach the new activity, then taken through create,
        // start and resume.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }
}
