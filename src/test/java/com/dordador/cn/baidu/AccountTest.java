/*
 * Drives the app's account flows end to end under Robolectric. Each test starts the app through
 * the base class's launcher-to-main path, then opens the drawer or the login dialog and fills and
 * submits its forms. It then checks toasts, dialog messages, the drawer's texts and the stored
 * preference values. The private helpers find the drawer list and the dialog fragment tagged
 * LOGIN, so tests can read that dialog's view or whether it is still up. Preferences are read
 * through the singleton that the base class rebuilds before every test, so values stored in one
 * test do not reach the next.
 */
package com.dordador.cn.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dordador.cn.baidu.config.GlobalConfig;
import com.dordador.cn.baidu.wxapi.WXEntryActivity;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Login, join, social sign-in, the drawer's user info, logout and exit. */
public class AccountTest extends AppTestBase {

    /**
     * Looked up on every call rather than kept, because the base class replaces the holder before
     * each test.
     */
    private static GlobalConfig prefs() {
        return GlobalConfig.singleton();
    }

    /**
     * Clicks the toolbar's menu button and returns the drawer list. Tests call it again to reopen
     * the drawer, which makes the drawer show the user info of that moment.
     */
    private static View openDrawer(MainActivity main) {
        click(main.findViewById(R.id.toolbar_item_menu));
        return main.findViewById(R.id.drawer_list);
    }

    /**
     * The caller must have shown the login dialog first. Otherwise the lookup yields null and
     * getView throws a NullPointerException.
     */
    private static View loginView(MainActivity main) {
        return ((LoginDialog) main.getSupportFragmentManager().findFragmentByTag("LOGIN")).getView();
    }

    /** The drawer's login button: the login dialog's view. */
    private static View openLogin(MainActivity main) {
        click(openDrawer(main).findViewById(R.id.login_button));
        return loginView(main);
    }

    /**
     * False when the fragment was never added, has no dialog yet, or its dialog was dismissed.
     * Tests wait for this to turn false as the sign that a login went through.
     */
    private static boolean loginShown(MainActivity main) {
        LoginDialog dlg = (LoginDialog) main.getSupportFragmentManager().findFragmentByTag("LOGIN");
        return dlg != null && dlg.getDialog() != null && dlg.getDialog().isShowing();
    }

    /**
     * Gives the drawer's visible texts one per line in view order, so assertions can match a label
     * followed by its value.
     */
    private static String drawerTexts(MainActivity main) {
        return texts(main.findViewById(R.id.drawer_list));
    }

    /**
     * Checking the auto-login box before submitting is what makes auto_login true. Login type 1 is
     * what an e-mail login stores, the same value the base class's saveLogin writes.
     */
    @Test
    public void loginFromTheDrawerShowsTheUserInTheDrawer() throws Exception {
        MainActivity main = startApp();
        View drawer = openDrawer(main);
        assertTrue(drawerTexts(main).contains("Please log in."));
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.login_button).getVisibility());

        View login = openLogin(main);
        click(login.findViewById(R.id.auto_login_checkbox));
        submitLogin(login, "reader@example.com", "secret1");
        waitFor(() -> !loginShown(main));
        assertEquals("Logged in.", latestToast());
        assertEquals(1, prefs().getSharedPreferenceInt("login_type"));
        assertTrue(prefs().getSharedPreferenceBoolean("auto_login"));
        assertEquals("reader@example.com", prefs().getSharedPreferenceString("user_id"));
        assertEquals("secret1", prefs().getSharedPreferenceString("user_password"));

        openDrawer(main);
        // The user-info reply arrives over the network after the drawer opens, so the test waits
        // for the mileage first. The frames then let the list lay out before the full text is
        // compared.
        waitFor(() -> drawerTexts(main).contains("6,000"));
        frames(main.getWindow().getDecorView(), 50);
        String shown = drawerTexts(main);
        assertTrue(shown, shown.contains("reader@example.com\nCoins:\n300\nMileage:\n6,000"));
        assertTrue(shown, shown.contains("Messages\n2\n"));
        // An e-mail login hides the login type icon, unlike the social sign-ins in the tests
        // below.
        assertEquals(View.GONE, drawer.findViewById(R.id.login_type_icon).getVisibility());
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.logout_button).getVisibility());

        // Opened again, it shows the server's counts of that moment.
        click(main.findViewById(R.id.close_button));
        // Posts a form for user 42 and comic 101 straight to the server, outside the app.
        // Favorites 1 can only appear if the reopened drawer fetches its counts again.
        post("/my/f_comic_proc", "user_idx=42&comic_idx=101&val=1");
        openDrawer(main);
        // Frames are drawn inside the wait so the reopened list keeps redrawing while the reply is
        // pending.
        waitFor(() -> {
            frames(drawer, 16);
            return drawerTexts(main).contains("Favorites\n1\nMessages\n2\n");
        });
    }

    /**
     * The empty e-mail and empty password checks happen locally, so their messages are read at
     * once without waiting. Only the wrong password reaches the server. After that refusal the
     * user stays logged out, the dialog stays open and its button is still clickable.
     */
    @Test
    public void loginChecksItsFieldsAndShowsTheServersRefusal() {
        MainActivity main = startApp();
        View login = openLogin(main);
        submitLogin(login, "", "secret1");
        assertEquals(main.getString(R.string.msg_empty_email), latestDialogMessage());
        submitLogin(login, "reader@example.com", "");
        assertEquals(main.getString(R.string.msg_empty_password), latestDialogMessage());

        submitLogin(login, "reader@example.com", "wrong");
        waitFor(() -> "Wrong ID or password.".equals(latestDialogMessage()));
        assertFalse(AppController.getLoginUser().isLogin());
        assertTrue(loginShown(main));
        assertTrue(login.findViewById(R.id.login_button).isClickable());
    }

    /**
     * Each of the terms and privacy links starts an activity whose url extra is the matching
     * Globals URL. Without the agree box, the join is refused locally. With it, an id the server
     * already has is refused, and a new id joins, logs in and is stored as user_id.
     */
    @Test
    public void joinNeedsTheTermsRefusesATakenIdAndLogsIn() {
        MainActivity main = startApp();
        View login = openLogin(main);
        click(login.findViewById(R.id.join_tab_button));

        click(login.findViewById(R.id.terms));
        assertEquals(Globals.sharedInstance().urlTerms(), shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        click(login.findViewById(R.id.privacy));
        assertEquals(Globals.sharedInstance().urlPrivacy(), shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        submitLogin(login, "new@example.com", "pw1");
        assertEquals(main.getString(R.string.msg_terms_agree), latestDialogMessage());

        click(login.findViewById(R.id.agree_check));
        submitLogin(login, "reader@example.com", "pw1");
        waitFor(() -> "This ID is already in use.".equals(latestDialogMessage()));
        assertFalse(AppController.getLoginUser().isLogin());

        submitLogin(login, "new@example.com", "pw1");
        waitFor(() -> !loginShown(main));
        assertEquals("new@example.com", prefs().getSharedPreferenceString("user_id"));
        openDrawer(main);
        waitFor(() -> drawerTexts(main).contains("new@example.com"));
    }

    /**
     * A login started from the charge button carries on after a successful join: the main activity
     * then starts the charge activity, and follow checks its class.
     */
    @Test
    public void joinFromTheChargeButtonLogsInAndGoesOnToTheShop() {
        MainActivity main = startApp();
        click(main.findViewById(R.id.charge_button));
        View login = loginView(main);
        click(login.findViewById(R.id.join_tab_button));
        click(login.findViewById(R.id.agree_check));
        submitLogin(login, "new@example.com", "pw1");
        waitFor(() -> !loginShown(main));
        assertEquals("Logged in.", latestToast());
        follow(main, CoinChargeActivity.class);
    }

    /**
     * When an option is not installed or not available, a message dialog appears and the login
     * dialog stays open. A stored QQ open id lets that option go straight to the server, which
     * stores login type 5 and shows the QQ icon in the drawer.
     */
    @Test
    public void socialSignInUsesOnlyWhatIsThere() {
        MainActivity main = startApp();
        View login = openLogin(main);
        click(login.findViewById(R.id.wechat_login_layout));
        assertEquals(main.getString(R.string.msg_wechat_not_installed), latestDialogMessage());
        click(login.findViewById(R.id.weibo_login_layout));
        assertEquals(main.getString(R.string.msg_login_unavailable), latestDialogMessage());
        assertTrue(loginShown(main));

        // A QQ id kept from an earlier sign-in signs in with the server.
        prefs().setSharedPreferenceString("qq_open_id", "qq123");
        click(login.findViewById(R.id.qq_login_layout));
        waitFor(() -> !loginShown(main));
        assertEquals(5, prefs().getSharedPreferenceInt("login_type"));
        openDrawer(main);
        waitFor(() -> drawerTexts(main).contains("qq123"));
        ImageView icon = main.findViewById(R.id.login_type_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.ic_sns_qq_128, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /**
     * With auto_login on, type 7 and a stored uid and name, starting the app logs in without any
     * dialog. The drawer then shows the stored name and that type's icon.
     */
    @Test
    public void autoLoginWithAStoredWeiboId() {
        prefs().setSharedPreferenceBoolean("auto_login", true);
        prefs().setSharedPreferenceInt("login_type", 7);
        prefs().setSharedPreferenceString("weibo_uid", "wb1");
        prefs().setSharedPreferenceString("weibo_name", "Weibo Fan");
        MainActivity main = startApp();
        waitFor(() -> AppController.getLoginUser().isLogin());
        openDrawer(main);
        waitFor(() -> drawerTexts(main).contains("Weibo Fan"));
        ImageView icon = main.findViewById(R.id.login_type_icon);
        assertEquals(R.drawable.ic_sns_weibo_64, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void autoLoginWithoutAWechatIdFallsBackToLoggedOut() {
        // A WeChat login type kept with no WeChat tokens.
        prefs().setSharedPreferenceBoolean("auto_login", true);
        prefs().setSharedPreferenceInt("login_type", 6);
        MainActivity main = startApp();
        // The check runs during startup itself: right after startApp, with no wait, the user is
        // logged out and auto_login has been switched off.
        assertFalse(AppController.getLoginUser().isLogin());
        assertFalse(prefs().getSharedPreferenceBoolean("auto_login"));
        openDrawer(main);
        assertTrue(drawerTexts(main).contains("Please log in."));
    }

    @Test
    public void wechatAnswerCancelledOrWithoutTokensSignsNothingIn() throws Exception {
        // Command type 1 with error code -2 is, by the test's name, a cancelled answer. The
        // activity finishes without starting anything, and login_type stays 0.
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 1).putExtra("_wxapi_baseresp_errcode", -2);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertEquals(0, prefs().getSharedPreferenceInt("login_type"));

        // An accepted answer whose token request gets no reply (WeChat's host is reached through a
        // closed local port) starts the app again, still logged out.
        int closedPort;
        // Binding to port 0 gets a free port, and the socket closes at once, so nothing is
        // listening on that port afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Routes the process's HTTPS traffic through that port. The finally block clears both
        // properties, so later tests reach the network normally.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        try {
            // The same intent now carries error code 0 and a code, so this activity asks for
            // tokens. When the request fails, it finishes and starts the launch activity again.
            WXEntryActivity accepted = Robolectric.buildActivity(WXEntryActivity.class, answer
                    .putExtra("_wxapi_baseresp_errcode", 0).putExtra("_wxapi_sendauth_resp_token", "code1")).setup().get();
            waitFor(accepted::isFinishing);
            assertEquals(LaunchActivity.class.getName(), shadowOf(accepted).getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // Neither answer stored anything: auto_login is still false and the login type is still 0.
        assertFalse(prefs().getSharedPreferenceBoolean("auto_login"));
        assertEquals(0, prefs().getSharedPreferenceInt("login_type"));
    }

    @Test
    public void logoutFromTheDrawerAndATapOnItsFooter() {
        MainActivity main = startApp();
        loginAs(main, "reader@example.com", "secret1");
        ListView drawer = (ListView) openDrawer(main);
        // A tap beside the footer's buttons picks the list position after the last item.
        drawer.performItemClick(drawer.getChildAt(drawer.getChildCount() - 1), drawer.getCount() - 1, 0);

        // The drawer has loaded the user's coins and mileage after the footer tap.
        waitFor(() -> drawerTexts(main).contains("Coins:\n300\nMileage:\n6,000"));
        View logout = openDrawer(main).findViewById(R.id.logout_button);
        settle(500); // the open drawer's user-info reply comes back before the logout
        click(logout);
        waitFor(() -> !AppController.getLoginUser().isLogin());
        assertEquals("Logged out.", latestToast());
        assertFalse(prefs().getSharedPreferenceBoolean("auto_login"));
        openDrawer(main);
        String shown = drawerTexts(main);
        // After logout the drawer shows the log-in prompt and zero coins and mileage. The drawer
        // variable still holds the list found before the logout, and its login button is visible
        // again.
        assertTrue(shown, shown.contains("Please log in.\nCoins:\n0\nMileage:\n0"));
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.login_button).getVisibility());
    }

    /**
     * Back on the main screen asks the exit question, and the positive answer both logs out and
     * finishes the activity.
     */
    @Test
    public void backOnTheMainScreenAsksThenLogsOutAndCloses() {
        MainActivity main = startApp();
        loginAs(main, "reader@example.com", "secret1");
        main.onBackPressed();
        assertEquals(main.getString(R.string.msg_exit), latestDialogMessage());
        answerYes();
        waitFor(main::isFinishing);
        assertFalse(AppController.getLoginUser().isLogin());
    }
}
