package com.dordador.cn.baidu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordador.cn.baidu.config.GlobalConfig;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/**
 * Runs each test against a fresh stand-in server and fresh app state: the process-wide state the
 * app keeps in statics (preferences holder, login user, Realm store) is reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;

    @Before
    public void startServerAndResetApp() throws Exception {
        server = ApiServer.start(0);
        System.setProperty(Globals.SERVER_SETTING, server.baseUrl());

        Field config = GlobalConfig.class.getDeclaredField("appConfig");
        config.setAccessible(true);
        config.set(null, null);
        GlobalConfig.with(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageName());
        AppController._login_user = null;
        Realm.deleteRealm(new RealmConfiguration.Builder().name("bomtoon_6").build());
    }

    @After
    public void stopServer() {
        System.clearProperty(Globals.SERVER_SETTING);
        server.stop();
    }

    /** Runs the main thread's queued work, giving the network threads real time, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 15_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the network threads and the main thread run for the given real time (images, late replies). */
    public static void settle(long millis) {
        long end = System.nanoTime() + millis * 1_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the main thread's clock on, running what was posted for later. */
    public static void passTime(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Starts the activity that the given one started last, with its intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Launcher → splash (version check after its delay) → the main screen with the home loaded. */
    public static MainActivity startApp(Intent launch) {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        SplashActivity splash = follow(launcher, SplashActivity.class);
        passTime(1000);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = follow(splash, MainActivity.class);
        waitFor(() -> !AppController.getInstance().getWeekdayItems(Globals.WEEKDAY_MONDAY).isEmpty());
        return main;
    }

    public static MainActivity startApp() {
        return startApp(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String latestToast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** The message of the newest dialog on screen, or null. */
    public static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Every text under the view, in order, for assertions and for the start's print-out. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
