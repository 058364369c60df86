package com.dordador.cn.baidu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the episode list and reading tests, on a screen tall enough for the list's rows. */
@Config(qualifiers = "w360dp-h1200dp-mdpi")
public abstract class EpisodeTestBase extends AppTestBase {

    /** A finger's tap on the shown text (a list row's press takes a moment to become a click). */
    public static void tapText(Activity activity, String text) {
        tap(findShownText(activity.getWindow().getDecorView(), text));
        passTime(200);
    }

    /** The list row with this title. */
    public static View rowView(Activity activity, String title) {
        View view = findShownText(activity.getWindow().getDecorView(), title);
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
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, expected);
    }

    /** The dialog fragment with the tag, once the activity shows it. */
    public static Dialog fragmentDialog(BaseActivity activity, String tag) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Fills in and sends the login dialog that the activity shows. */
    public static void loginInDialog(BaseActivity activity, String id, String password) {
        Dialog login = fragmentDialog(activity, "LOGIN");
        ((EditText) login.findViewById(R.id.id_field)).setText(id);
        ((EditText) login.findViewById(R.id.password_field)).setText(password);
        click(login.findViewById(R.id.login_button));
        waitFor(() -> !login.isShowing());
    }

    /** Presses the positive button of the newest alert dialog. */
    public static void answerYes() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** A finger's drag over the view by dy pixels (negative: up). */
    public static void drag(View view, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            passTime(16);
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        passTime(16);
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, y + dy, 0));
        passTime(16);
    }

    /** The text of the newest toast, also of the viewer's own toast layout. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
        }
        return latestToast();
    }

    /** Sends a form to the stand-in server as another device of the user would. */
    public String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
