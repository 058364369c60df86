/*
 * Robolectric tests that drive the app from its outside entry points and assert on the activities,
 * dialogs, broadcasts, alarms, notifications and Realm rows that result. The entry points are a
 * push popup, launch intents carrying a notification action, badge and shortcut broadcasts,
 * server-wide messages, the splash update offer, the head-up update notice and a finished
 * download. Most tests first stage a reply on the inherited test server through server.setData and
 * only then start the app. They then wait on, or idle, the main looper for the asynchronous work
 * before checking. Two private helpers at the end filter the application's recorded broadcast
 * history, so the badge and shortcut checks read what was sent rather than live state.
 */
package com.dordador.cn.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.almerix.common.topcolib.custom.intent.action.CustomAction;
import com.dordador.cn.baidu.broadcast.TamanBrReceiver;
import com.dordador.cn.baidu.database.model.UpdateHeadupNotice;
import com.dordador.cn.baidu.model.PushPopupItem;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push popup and actions, push registration, badge and shortcut, server messages, update and install. */
public class PushAndServiceTest extends AppTestBase {
    /**
     * The application used as context for every intent and system service here; its shadow records
     * the activities started from it and every broadcast sent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The popup built from the item must show its title, message, the close label and the item's
     * button label in view order. The banner counts as loaded once Glide has put a
     * GlideBitmapDrawable into img_event. Tapping the event button finishes the popup and starts
     * the app, and after logging in the main screen's next activity is the episode list for the
     * key sunny_days.
     */
    @Test
    public void pushPopupButtonStartsTheAppThatOpensTheComicAfterLogin() {
        // The banner URL points at the test server, so Glide really fetches it and the waitFor
        // below can succeed.
        PushPopupItem item = new PushPopupItem(0, "New episode", "Sunny Days goes on", null,
                server.baseUrl() + "/img/banner/1.png", null, 2, "sunny_days", "Read now", 7);
        PushPopupActivity popup = Robolectric.buildActivity(PushPopupActivity.class,
                new Intent(app, PushPopupActivity.class).putExtra("PushPopupItem", item)).setup().get();
        assertEquals("New episode\nSunny Days goes on\nClose\nRead now\n", texts(popup.getWindow().getDecorView()));
        waitFor(() -> ((ImageView) popup.findViewById(R.id.img_event)).getDrawable() instanceof GlideBitmapDrawable);

        click(popup.findViewById(R.id.btn_event));
        assertTrue(popup.isFinishing());
        // The intent the popup started is fed to startApp instead of a fresh launch, so whatever
        // the popup put in it reaches the main screen.
        MainActivity main = startApp(shadowOf(popup).getNextStartedActivity());
        loginInDialog(main, "reader@example.com", "secret1");
        assertEquals("EpisodeListActivity sunny_days", describeNext(main));
    }

    /**
     * Each row is {notification_action code, url extra, expected next activity}: code 1 opens the
     * coin charge screen, 3 the in-app web page for the url, and 4 an external VIEW intent.
     * saveLogin stores the password first, so each launch logs in automatically before the action
     * runs.
     */
    @Test
    public void pushActionsRunAfterTheAutoLogin() {
        saveLogin("secret1");
        String page = server.baseUrl() + "/support/faq";
        String[][] actions = {{"1", "", "CoinChargeActivity"}, {"3", page, "WebpageActivity " + page},
                {"4", "https://www.example.com/", "android.intent.action.VIEW https://www.example.com/"}};
        for (String[] action : actions) {
            // Each run starts from LaunchActivity, as a tapped notification would, with the code
            // put as an int extra.
            MainActivity main = startApp(new Intent(app, LaunchActivity.class)
                    .putExtra("notification_action", Integer.parseInt(action[0])).putExtra("url", action[1]));
            assertEquals(action[2], describeNext(main));
        }
    }

    /**
     * A channel id handed to AppController before start must reach the server's push-id list once
     * the app starts. The phone is given a fixed device id beforehand.
     */
    @Test
    public void theStoredPushIdIsRegisteredAtStart() {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("860000000000001");
        // as the push service's receiver hands over its channel id
        AppController.getInstance().updateChannelID("channel-7");
        startApp();
        // Registration happens in the background, so the test waits on the server's record instead
        // of asserting right after start.
        waitFor(() -> server.pushIds().contains("channel-7"));
    }

    /**
     * Badge values come from the newest BADGE_COUNT_UPDATE broadcast. Two pushes give 2, starting
     * the app resets the count to 0, and one more push gives 1, so counting restarts from zero.
     * Exactly one INSTALL_SHORTCUT broadcast must be sent, aimed at MainActivity.
     */
    @Test
    public void theBadgeCountsPushesTheHomeClearsItAndTheShortcutIsMadeOnce() {
        AppController.getInstance().updateBadgeCount();
        AppController.getInstance().updateBadgeCount();
        assertEquals(2, lastBadge());

        startApp();
        assertEquals(0, lastBadge());
        List<Intent> shortcuts = broadcasts("com.android.launcher.action.INSTALL_SHORTCUT");
        assertEquals(1, shortcuts.size());
        Intent shortcut = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), shortcut.getComponent().getClassName());

        // Opening MainActivity through the shortcut's own intent is the repeat launch, and it must
        // not add the shortcut a second time.
        Robolectric.buildActivity(MainActivity.class, shortcut).setup();
        assertEquals(1, broadcasts("com.android.launcher.action.INSTALL_SHORTCUT").size());
        AppController.getInstance().updateBadgeCount();
        assertEquals(1, lastBadge());
    }

    /**
     * A global reply with global_return true shows its message when a comic's episode list opens.
     * With global_type 2, the dialog's neutral button finishes that list screen.
     */
    @Test
    public void aServerMessageIsShownAndItsTypeClosesTheScreen() {
        MainActivity main = startApp();
        // The reply is staged only after startApp, so any request made during start saw no message
        // and the dialog must come from opening the comic.
        server.setData("global", "{\"global_return\":true,\"global_message\":\"Closing for repairs.\",\"global_type\":2}");
        EpisodeListActivity list = openComic(main, R.id.button_mon, "Sunny Days");
        assertEquals("Closing for repairs.", latestDialogMessage());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL));
        assertTrue(list.isFinishing());
    }

    /**
     * global_type 4 together with global_url labels the positive button Go, and pressing it starts
     * a VIEW intent for that url from the episode list.
     */
    @Test
    public void aServerMessageWithALinkOffersToOpenIt() {
        MainActivity main = startApp();
        server.setData("global", "{\"global_return\":true,\"global_message\":\"New app out.\",\"global_type\":4,"
                + "\"global_url\":\"https://www.example.com/app\"}");
        EpisodeListActivity list = openComic(main, R.id.button_mon, "Sunny Days");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Go", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("android.intent.action.VIEW https://www.example.com/app", describe(shadowOf(list).getNextStartedActivity()));
    }

    /**
     * Version 99.0, above the installed one, stops the splash with the server's message. Update
     * (positive) opens the apk address in a VIEW intent, and Later (negative) lets the splash go
     * on to MainActivity. Each half builds a fresh splash because the first one has already handed
     * off to the VIEW intent.
     */
    @Test
    public void theSplashOffersANewerVersionThatUpdateOpensAndLaterGoesOn() {
        server.setData("app_version", "{\"versionName\":\"99.0\",\"address\":\"https://www.example.com/app.apk\","
                + "\"message\":\"Version 99.0 is out.\",\"button_message\":\"Update\",\"cancel_message\":\"Later\",\"cancellable\":true}");
        SplashActivity splash = splashWithUpdateOffer();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("android.intent.action.VIEW https://www.example.com/app.apk", describeNext(splash));

        splash = splashWithUpdateOffer();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        follow(splash, MainActivity.class);
    }

    /**
     * Runs LaunchActivity, follows it to SplashActivity and advances one second so the version
     * check can reply. It then checks that the offer is showing and that nothing has started yet,
     * meaning the dialog is holding the splash. ShadowDialog.reset first drops the previous
     * dialog, so latestDialogMessage cannot return the one from an earlier call.
     */
    private SplashActivity splashWithUpdateOffer() {
        ShadowDialog.reset();
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, new Intent(app, LaunchActivity.class)).setup().get();
        SplashActivity splash = follow(launcher, SplashActivity.class);
        passTime(1000);
        waitFor(() -> latestDialogMessage() != null);
        assertEquals("Version 99.0 is out.", latestDialogMessage());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        return splash;
    }

    /**
     * A newer head-up version stores one UpdateHeadupNotice row with its version and apk url in
     * Realm. It also schedules an alarm whose PendingIntent targets TamanBrReceiver with action
     * noti_show and the apk url as the url extra.
     */
    @Test
    public void theHeadUpCheckStoresTheUpdateAndSchedulesItsNotice() {
        String apk = server.baseUrl() + "/taman_99.apk";
        server.setData("head_up", "{\"version\":\"99.0\",\"apk_file_url\":\"" + apk + "\"}");
        startApp();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        // getSavedIntent reads the intent wrapped in the alarm's PendingIntent without firing it.
        Intent notice = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(TamanBrReceiver.class.getName(), notice.getComponent().getClassName());
        assertEquals("noti_show " + apk, notice.getAction() + " " + notice.getStringExtra("url"));
        UpdateHeadupNotice stored = Realm.getDefaultInstance().where(UpdateHeadupNotice.class).findAll().first();
        assertEquals("99.0 " + apk, stored.getVersion() + " " + stored.getApk_file_url());
    }

    /**
     * Firing the scheduled alarm posts the notification under NOTI_ID. Its content intent queues
     * one DownloadManager request. Its first action removes the notification and moves the stored
     * target time more than a day ahead.
     */
    @Test
    public void theHeadUpNoticeDownloadsTheUpdateAndLaterPutsItOffADay() throws Exception {
        String apk = server.baseUrl() + "/taman_99.apk";
        server.setData("head_up", "{\"version\":\"99.0\",\"apk_file_url\":\"" + apk + "\"}");
        startApp();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        alarms.getNextScheduledAlarm().operation.send();
        // PendingIntent.send hands work to the main looper, so the looper is idled before each
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification notice = notices.getNotification(TamanBrReceiver.HEADUP_ACTION.NOTI_ID);

        notice.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        notice.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notices.getNotification(TamanBrReceiver.HEADUP_ACTION.NOTI_ID));
        long later = Realm.getDefaultInstance().where(UpdateHeadupNotice.class).findAll().first().getTargetTime();
        // 23 * 3600 * 1000L is 82,800,000 ms. The L keeps the product in long arithmetic, and the
        // hour of margin below a full day lets the check pass even after the test has spent some
        // time running.
        assertTrue(later > System.currentTimeMillis() + 23 * 3600 * 1000L);
    }

    /**
     * With version 1.0.1 reported, treated as the installed one, no alarm may be scheduled and no
     * Realm row stored. settle(1000) gives the check time to run, so the absence asserted
     * afterwards means something.
     */
    @Test
    public void theHeadUpCheckLeavesTheInstalledVersionAlone() {
        server.setData("head_up", "{\"version\":\"1.0.1\",\"apk_file_url\":\"" + server.baseUrl() + "/taman_1.apk\"}");
        startApp();
        settle(1000);
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        assertEquals(0, Realm.getDefaultInstance().where(UpdateHeadupNotice.class).findAll().size());
    }

    /**
     * A download queued through CustomAction is marked successful, and then DOWNLOAD_COMPLETE is
     * broadcast with its id. The app must then start an installer intent with the apk MIME type
     * and that download's file path.
     */
    @Test
    public void aFinishedUpdateDownloadOpensTheInstaller() throws Exception {
        long id = CustomAction.download(app, server.baseUrl() + "/taman_99.apk");
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        File apk = new File(shadowOf(request).getDestination().getPath());
        // Robolectric's download manager fetches nothing, so the file a finished download would
        // leave at the destination is created here.
        apk.getParentFile().mkdirs();
        apk.createNewFile();

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive " + apk.getPath(), installer.getType() + " " + installer.getData().getPath());
    }

    /**
     * Returns, in send order, each broadcast the application sent whose action equals this one; a
     * broadcast without an action never matches, and the list is empty when nothing matches.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) {
                found.add(sent);
            }
        }
        return found;
    }

    /**
     * Reads badge_count from the newest BADGE_COUNT_UPDATE broadcast, or -1 if that extra is
     * absent. If no such broadcast was sent, get(-1) on the empty list throws
     * IndexOutOfBoundsException.
     */
    private int lastBadge() {
        List<Intent> badges = broadcasts("android.intent.action.BADGE_COUNT_UPDATE");
        return badges.get(badges.size() - 1).getIntExtra("badge_count", -1);
    }
}
