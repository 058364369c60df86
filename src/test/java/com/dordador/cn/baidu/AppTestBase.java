package com.dordador.cn.baidu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;
import android.widget.ListView;
import android.widget.EditText;
import android.view.MotionEvent;
import android.support.v4.app.DialogFragment;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordador.cn.baidu.config.GlobalConfig;
import com.sun.net.httpserver.HttpServer;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.net.HttpURLConnection;
import java.io.OutputStream;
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
    /**
     * A new server for each test; the app finds its base URL through a system property.
     */
    protected ApiServer server;

    @Before
    public void startServerAndResetApp() throws Exception {
        // Port 0 lets the system pick a free port, so tests never collide over a fixed one.
        server = ApiServer.start(0);
        // Cleared again in stopServer.
        System.setProperty(Globals.SERVER_SETTING, server.baseUrl());

        // Robolectric gives each test a new application and new preferences, but statics live on;
        // nulling appConfig lets the with() call below set the holder up for this test's
        // application.
        Field config = GlobalConfig.class.getDeclaredField("appConfig");
        config.setAccessible(true);
        config.set(null, null);
        GlobalConfig.with(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageName());
        // The login user is also a static; nulling it keeps one test's login out of the next.
        AppController._login_user = null;
        // Realm refuses to delete a file that still has open instances, which is why the tests
        // close every Realm they open.
        Realm.deleteRealm(new RealmConfiguration.Builder().name("bomtoon_6").build());
    }

    @After
    public void stopServer() {
        // Requests still on their way must not answer into the next test.
        AppController.getInstance().getRequestQueue().cancelAll(request -> true);
        System.clearProperty(Globals.SERVER_SETTING);
        // Stopped only after the cancel, so requests still under way are not answered by a dead
        // server.
        server.stop();
    }

    /** Runs the main thread's queued work, giving the network threads real time, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // 30 s of real time; nanoTime is monotonic, while the main looper's paused clock does not
        // move here.
        long deadline = System.nanoTime() + 30_000_000_000L;
        while (true) {
            // Runs everything due now on the main looper, where the network threads post their
            // replies.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds on the last pass still
            // passes.
            if (System.nanoTime() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // Gives the background threads time to run and spaces the polling out.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the network threads and the main thread run for the given real time (images, late replies). */
    public static void settle(long millis) {
        // settle(500) ends 500,000,000 ns on, about 50 rounds of 10 ms.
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
        // Moves only the looper's clock: delayed posts run, but network replies come no sooner.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the given time in frames of 16 ms, drawing the window's views each frame as the screen
     * would, so that scrolls and animations move on (Robolectric draws no frames itself).
     */
    public static void frames(View root, long millis) {
        // createBitmap refuses a zero width or height, which a view not yet laid out has, so each
        // side is at least 1.
        android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        // A partly used frame still counts whole: frames(v, 50) draws 4 frames (t = 0, 16, 32,
        // 48), and 0 draws none.
        for (long t = 0; t < millis; t += 16) {
            passTime(16);
            root.draw(new android.graphics.Canvas(screen));
        }
    }

    /** Starts the activity that the given one started last, with its intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // This removes the intent, so following the same activity twice needs a second start.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        // An implicit intent has no component and throws here; describe handles those.
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Launcher → splash (version check after its delay) → the main screen with the home loaded. */
    public static MainActivity startApp(Intent launch) {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        SplashActivity splash = follow(launcher, SplashActivity.class);
        // The splash's delay runs on the looper clock, so passTime skips it; opened then waits for
        // the version check's reply.
        passTime(1000);
        MainActivity main = opened(splash, MainActivity.class);
        waitFor(() -> !AppController.getInstance().getWeekdayItems(Globals.WEEKDAY_MONDAY).isEmpty());
        return main;
    }

    public static MainActivity startApp() {
        return startApp(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
    }

    /** Logs in through the app's own login, as the login dialog does, and waits for the answer. */
    public static void loginAs(BaseActivity activity, String id, String password) {
        activity.dordadorLogin(id, password, null);
        waitFor(() -> AppController.getLoginUser().isLogin());
    }

    /** The middle of the view in its window. */
    private static float[] center(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view at (100, 40) that is 200×60 gives (200, 70).
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** A finger's tap at the middle of the view, through the window's touch handling. */
    public static void tap(View view) {
        float[] c = center(view);
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        // Both events go to the root so the window's own dispatch finds the target; the shared
        // down time makes them one gesture, and 50 ms keeps it short of a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, c[0], c[1], 0));
        // Runs the click that the UP posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown text view with this text that lies on the screen (not on a page scrolled away). */
    public static TextView findShownText(View root, String text) {
        TextView found = findText(root, text, root.getWidth());
        if (found == null) {
            throw new AssertionError("no shown text " + text);
        }
        return found;
    }

    private static TextView findText(View view, String text, int screenWidth) {
        // Hidden subtrees, gone or invisible, are never searched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // A match left of 0 or past the width lies on a page scrolled sideways and is skipped;
            // its siblings are still searched, and only x is checked.
            return (at[0] >= 0 && at[0] < screenWidth) ? (TextView) view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text, screenWidth);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Closes the floating banner at the bottom of the home, as a user does to reach the comics under it. */
    public static void closeFloatingBanner(MainActivity main) {
        View close = main.findViewById(R.id.floating_banner_close_btn);
        // isShown is false when the banner or a parent is hidden, and then there is nothing to
        // close.
        if (close.isShown()) {
            click(close);
        }
    }

    /** On the home, picks the comic's weekday and taps the comic: its episode list opens. */
    public static EpisodeListActivity openComic(MainActivity main, int weekdayButtonId, String comicName) {
        closeFloatingBanner(main);
        click(main.findViewById(weekdayButtonId));
        // Lets the weekday's list settle before the comic's text is looked for on screen.
        frames(main.getWindow().getDecorView(), 1000);
        tap(findShownText(main.getWindow().getDecorView(), comicName));
        return waitLoaded(follow(main, EpisodeListActivity.class));
    }

    /** Starts the app, logs in and opens Sunny Days' episode list. */
    public static EpisodeListActivity sunnyDaysAs(String id, String password) {
        MainActivity main = startApp();
        loginAs(main, id, password);
        return openComic(main, R.id.button_mon, "Sunny Days");
    }

    /** Waits until the activity's loading indicator is hidden. */
    public static <T extends Activity> T waitLoaded(T activity) {
        // Throws if the activity has no progress_layout.
        waitFor(() -> activity.findViewById(R.id.progress_layout).getVisibility() != View.VISIBLE);
        return activity;
    }

    /** Returns the finished child's result to the parent, as the system does. */
    public static void finishTo(Activity parent, Activity child) {
        // The parent gets the result with the request code that started the child.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the newest toast, also of a toast with the app's own layout. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The app's own toast layout keeps its text in toast_text, which ShadowToast's text does
        // not cover.
        TextView own = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_text);
        CharSequence text = own != null ? own.getText() : ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** The message of the newest message dialog on screen (not a notice or login dialog shown later), or null. */
    public static String latestDialogMessage() {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first; dismissed dialogs and those without android.R.id.message, such as the
        // login dialog, are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            TextView message = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(android.R.id.message) : null;
            if (message != null) {
                return message.getText().toString();
            }
        }
        return null;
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
        // Empty texts are left out, and each text ends with a newline: "A" then "B" gives
        // "A\nB\n".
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


    /** A finger's tap on the shown text (a list row's press takes a moment to become a click). */
    public static void tapText(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        waitFor(() -> findText(root, text, root.getWidth()) != null);
        tap(findShownText(root, text));
        // passTime, not idle, because the row's click is posted for later.
        passTime(200);
    }

    /** The list row with this title. */
    public static View rowView(Activity activity, String title) {
        View view = findShownText(activity.getWindow().getDecorView(), title);
        // For a text outside any list the climb reaches a non-view parent and the cast throws.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Everything the list row with this title shows. */
    public static String row(Activity activity, String title) {
        return texts(rowView(activity, title));
    }

    /** Waits for the activity to start another one, then starts it as the system would. */
    public static <T extends Activity> T opened(Activity from, Class<T> expected) {
        // peek leaves the intent in place for follow to take.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, expected);
    }

    /** The dialog fragment with the tag, once the activity shows it. */
    public static Dialog fragmentDialog(BaseActivity activity, String tag) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        // Only the fragment is waited for, so its dialog can still be null here.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Fills in the login dialog's fields and presses its button. */
    public static void submitLogin(View login, String id, String password) {
        ((EditText) login.findViewById(R.id.id_field)).setText(id);
        ((EditText) login.findViewById(R.id.password_field)).setText(password);
        click(login.findViewById(R.id.login_button));
    }

    /** Logs in through the login dialog that the activity shows (a "login first" gate or the drawer's button). */
    public static void loginInDialog(BaseActivity activity, String id, String password) {
        Dialog login = fragmentDialog(activity, "LOGIN");
        submitLogin(login.getWindow().getDecorView(), id, password);
        waitFor(() -> !login.isShowing());
    }

    /** Presses the positive button of the newest alert dialog. */
    public static void answerYes() {
        // Throws if the newest dialog is not an android.app.AlertDialog.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** A finger's drag over the view by dy pixels (negative: up). */
    public static void drag(View view, int dy) {
        float[] c = center(view);
        float x = c[0], y = c[1];
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 16 ms, each a tenth of dy: drag(v, -300) goes up 30 px a step, and the UP
        // at t + 176 is 11 frames after the DOWN.
        for (int i = 1; i <= 10; i++) {
            passTime(16);
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        passTime(16);
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, y + dy, 0));
        passTime(16);
    }

    /** Opens the drawer and taps the item with this title. */
    public static void drawerItem(MainActivity main, String title) {
        click(main.findViewById(R.id.toolbar_item_menu));
        ListView list = main.findViewById(R.id.drawer_list);
        frames(main.getWindow().getDecorView(), 50);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The newline makes a title match only a row's whole first text, not a longer title
            // that starts with it.
            if (texts(list.getChildAt(i)).startsWith(title + "\n")) {
                // Child i counts from the first visible row, so adding that position gives the
                // adapter position.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    /** The started activity's class and its comic key or url, or the action and data of a browser intent. */
    public static String describe(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (intent.getComponent() == null) {
            return intent.getAction() + " " + intent.getDataString();
        }
        String extra = intent.hasExtra("comic_key") ? intent.getStringExtra("comic_key") : intent.getStringExtra("url");
        // For an activity in the app's package the short name starts with a dot, which is dropped:
        // ".WebpageActivity" gives "WebpageActivity".
        return intent.getComponent().getShortClassName().substring(1) + (extra == null ? "" : " " + extra);
    }

    /** Waits for the activity to start another one and describes that one's intent. */
    public static String describeNext(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return describe(shadowOf(from).getNextStartedActivity());
    }

    /** As the login dialog saves an e-mail login with "stay logged in" checked. */
    public static void saveLogin(String password) {
        GlobalConfig.singleton().setSharedPreferenceInt("login_type", 1);
        GlobalConfig.singleton().setSharedPreferenceBoolean("auto_login", true);
        GlobalConfig.singleton().setSharedPreferenceString("user_id", "reader@example.com");
        GlobalConfig.singleton().setSharedPreferenceString("user_password", password);
    }

    /** Calls a method of the web view's page bridge (window.android) as the page's script would. */
    public static void bridge(WebView web, String method, String... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        // Every argument is a String, so the method is looked up with that many String parameters;
        // getMethod finds only public ones.
        Method m = bridge.getClass().getMethod(method, types);
        // Since Android 4.2 pages reach only annotated methods, so an unannotated one must fail
        // here rather than pass a test the page could not.
        assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A server on a free loopback port that answers every request with this body; the caller stops it. */
    public static HttpServer fixedReply(String body) throws java.io.IOException {
        // Backlog 0 means the system default.
        HttpServer fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixed.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fixed.start();
        return fixed;
    }

    /** Sends a form to the stand-in server as another device of the user would. */
    public String post(String path, String form) throws java.io.IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // An error status throws from getInputStream, failing the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
