/*
 * Checks the weekly home screen: weekday grids switched by buttons and swipes, banner and notice
 * targets, the floating banner, when the home reloads, and the auto-login at start. A reload is
 * detected by changing the test server's "swipe_banners" data and waiting for the new banner name
 * to appear in the screen's texts. Reloads are triggered by returning from a comic, by a login, or
 * by a resume on a new day, and one test also checks that a resume on the same day does not
 * reload. The static helpers at the end find the dialog or pager child on screen, close notices,
 * swipe a pager and pause and resume an activity, and the tests above use them between their
 * steps.
 */
package com.dordador.cn.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dordador.cn.baidu.config.GlobalConfig;
import com.dordador.cn.baidu.util.Utils;
import com.sun.net.httpserver.HttpServer;

import io.realm.Realm;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The weekly home: weekday grids, reloads, banners, notices and the auto-login at start. */
public class HomeTest extends AppTestBase {
    /**
     * One banner with no target and no link: setting it and then seeing "Fresh news" proves a
     * reload happened, and replace() renames it so a second reload can be told apart from the
     * first.
     */
    static final String FRESH_BANNER = "[{\"idx\":20,\"banner_name\":\"Fresh news\",\"target\":\"_none\","
            + "\"link_url\":\"\",\"url_path\":\"/img/banner/1.png\"}]";

    @Test
    public void weekdayButtonsAndSwipesSwitchTheGridsAndATapOpensTheComic() {
        MainActivity main = startApp();
        // Notice dialogs open after the home loads, so they are closed before the grid is used.
        closeNotices();
        View root = main.getWindow().getDecorView();
        click(main.findViewById(R.id.button_mon));
        // A second of frames lets the pager finish moving to Monday's page before its texts are
        // read.
        frames(root, 1000);
        // The texts under the card's parent are the title and author, followed by the card's marks
        // in the order shown.
        assertEquals("Sunny Days\nMia Park\nNEW\nUP\nPick\n", texts((View) findShownText(root, "Sunny Days").getParent()));
        // This card shows only the adult mark after its title and author.
        assertEquals("Night Ward\nLeo Grant\n18+\n", texts((View) findShownText(root, "Night Ward").getParent()));
        click(main.findViewById(R.id.button_tue));
        frames(root, 1000);
        findShownText(root, "Paper Moon");
        swipeLeft(main.findViewById(R.id.weekly_pager));
        // A left swipe from Tuesday's page moves the pager to Wednesday, and the weekday radio
        // button follows the pager.
        assertTrue(((RadioButton) main.findViewById(R.id.button_wed)).isChecked());

        closeFloatingBanner(main);
        tap(findShownText(root, "Iron Court"));
        // Tapping a card starts the episode list for that comic's key.
        assertEquals("EpisodeListActivity iron_court", describe(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void theHomeReloadsOnReturnFromAComicAndOnLogin() {
        MainActivity main = startApp();
        EpisodeListActivity list = openComic(main, R.id.button_mon, "Sunny Days");
        // The data changes while the comic is open, so only a reload on the way back can show it.
        server.setData("swipe_banners", FRESH_BANNER);
        finishTo(main, list);
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Fresh news"));

        server.setData("swipe_banners", FRESH_BANNER.replace("Fresh", "Member"));
        loginAs(main, "reader@example.com", "secret1");
        // A login also reloads the home, shown by the renamed banner.
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Member news"));
    }

    @Test
    public void theHomeReloadsOnResumeOnlyWhenTheDayChanged() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // GMT-12 and GMT+14 are 26 hours apart, so at any instant the local date in the second
            // zone is one or two days later than in the first, and switching zones changes the day
            // without moving the clock.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            MainActivity main = startApp();
            server.setData("swipe_banners", FRESH_BANNER);
            pauseAndResume(main);
            settle(500);
            // Same zone and same day, so the resume must not reload; 500 ms give a wrongful reload
            // time to show.
            assertFalse(texts(main.getWindow().getDecorView()).contains("Fresh news"));

            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            pauseAndResume(main);
            waitFor(() -> texts(main.getWindow().getDecorView()).contains("Fresh news"));
        } finally {
            // The default zone is put back even if an assertion fails, so later tests see the zone
            // they started with.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aFailedHomeLoadKeepsTheComicsShown() throws Exception {
        // This server answers every request with result code 0, which the home is expected to
        // treat as a refusal.
        HttpServer refusing = fixedReply("{\"result_code\":0}");
        try {
            MainActivity main = startApp();
            View root = main.getWindow().getDecorView();
            // a reply that refuses, then no reply at all
            for (String failing : new String[] {"http://127.0.0.1:" + refusing.getAddress().getPort(), "http://127.0.0.1:1"}) {
                // The comic is opened from the working server, and only the reload on the way back
                // goes to the failing address.
                System.setProperty(Globals.SERVER_SETTING, server.baseUrl());
                EpisodeListActivity list = openComic(main, R.id.button_mon, "Sunny Days");
                System.setProperty(Globals.SERVER_SETTING, failing);
                finishTo(main, list);
                // The refresh message disappears when the failed load ends; the comics shown
                // before it must stay.
                waitFor(() -> !texts(root).contains(main.getString(R.string.msg_refresh_comic_items)));
                frames(root, 1000);
                findShownText(root, "Sunny Days");
            }
        } finally {
            // Stopping with delay 0 closes the extra server at once, whether or not the test
            // passed.
            refusing.stop(0);
        }
    }

    @Test
    public void eachBannerTapRunsItsTarget() {
        MainActivity main = startApp();
        closeNotices();
        View pager = main.findViewById(R.id.banner_pager);
        findShownText(pager, "Sunny Days is here");
        // Waits until Glide has loaded the image, so the tap reaches a loaded banner.
        waitFor(() -> ((ImageView) shownChild(pager, R.id.banner_image)).getDrawable() instanceof GlideBitmapDrawable);
        // The expected start for each banner in pager order: a comic, the server's FAQ page, an
        // outside web link, the coin shop, then three banners that start nothing.
        String[] started = {"EpisodeListActivity sunny_days", "WebpageActivity " + server.baseUrl() + "/support/faq",
                "android.intent.action.VIEW https://www.example.com/", "CoinChargeActivity", null, null, null};
        for (String expected : started) {
            tap(shownChild(pager, R.id.banner_image));
            // describe(null) must equal null for the banners that start nothing.
            assertEquals(expected, describe(shadowOf(main).getNextStartedActivity()));
            // The swipe moves to the next banner for the next round.
            swipeLeft(pager);
        }
        // the last banner asks for a login first, then opens its comic
        loginInDialog(main, "reader@example.com", "secret1");
        assertEquals("EpisodeListActivity night_ward", describeNext(main));
    }

    @Test
    public void noticesShowOneByOneAndAClosedOneStaysHiddenThatDay() {
        // Notice 9 links to a comic's episode list; notices 10 and 11 have no target, and 11
        // reuses the image of 10.
        server.setData("notices", "[{\"idx\":9,\"target\":\"_webtoon_eplist\",\"link_url\":\"/comic/ep_list/sunny_days\","
                + "\"url_path\":\"/img/notice/9.png\"},{\"idx\":10,\"target\":\"_none\",\"url_path\":\"/img/notice/10.png\"},"
                + "{\"idx\":11,\"target\":\"_none\",\"url_path\":\"/img/notice/10.png\"}]");
        MainActivity main = startApp();
        Dialog first = ShadowDialog.getLatestDialog();
        // Tapping a notice's image runs its target and closes it.
        tap(first.findViewById(R.id.image_view));
        assertEquals("EpisodeListActivity sunny_days", describe(shadowOf(main).getNextStartedActivity()));
        // exactly one notice shows: the second
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing() && !first.isShowing());
        click(second.findViewById(R.id.close_btn));
        // The latest dialog is now the third notice.
        click(latestShownDialog().findViewById(R.id.close_btn));
        assertNull(latestShownDialog());

        server.setData("swipe_banners", FRESH_BANNER);
        finishTo(main, openComic(main, R.id.button_mon, "Sunny Days"));
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Fresh news"));
        // The notices closed today do not come back with the reload.
        assertNull(latestShownDialog());
    }

    @Test
    public void theFloatingBannerOpensTheCoinShopAndOnceClosedStaysHiddenUntilTheNextStart() {
        MainActivity main = startApp();
        closeNotices();
        View banner = main.findViewById(R.id.floating_banner_layout);
        ImageView image = (ImageView) main.findViewById(R.id.floating_banner_img);
        assertEquals(View.VISIBLE, banner.getVisibility());
        waitFor(() -> image.getDrawable() instanceof GlideBitmapDrawable);
        tap(image);
        assertEquals("CoinChargeActivity", describeNext(main));
        // Tapping the banner also hides it.
        assertEquals(View.GONE, banner.getVisibility());

        server.setData("swipe_banners", FRESH_BANNER);
        finishTo(main, openComic(main, R.id.button_mon, "Sunny Days"));
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Fresh news"));
        // Hidden by a tap, the banner shows again after the next reload.
        assertEquals(View.VISIBLE, banner.getVisibility());
        click(main.findViewById(R.id.floating_banner_close_btn));
        assertEquals(View.GONE, banner.getVisibility());

        server.setData("swipe_banners", FRESH_BANNER.replace("Fresh", "Later"));
        finishTo(main, openComic(main, R.id.button_mon, "Sunny Days"));
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Later news"));
        // Hidden by its close button, it stays hidden through a reload.
        assertEquals(View.GONE, banner.getVisibility());

        MainActivity next = startApp();
        // A fresh start shows it again, so the close lasts only for that start.
        assertEquals(View.VISIBLE, next.findViewById(R.id.floating_banner_layout).getVisibility());
    }

    @Test
    public void aNoticeClosedOnAnEarlierDayIsShownAgain() {
        // Notice times are kept in seconds.
        long now = System.currentTimeMillis() / 1000;
        Realm realm = Realm.getDefaultInstance();
        // Notice 9 counts as closed exactly one day ago, and notice 10 as closed now.
        Utils.addNotificationIdx(realm, 9, now - 24 * 3600);
        Utils.addNotificationIdx(realm, 10, now);
        startApp();
        Dialog notice = latestShownDialog();
        assertNotNull(notice);
        // The notice shown is closed so that the next check can see whether any other follows.
        click(notice.findViewById(R.id.close_btn));
        // notice 10 was closed today, so none follows
        assertNull(latestShownDialog());
    }

    @Test
    public void autoLoginAtStartLogsInWithTheSavedLogin() {
        saveLogin("secret1");
        MainActivity main = startApp();
        waitFor(() -> "reader@example.com".contentEquals(((TextView) main.findViewById(R.id.login_id_label)).getText()));
        // The auto-login flag stays set after a login that succeeds.
        assertTrue(GlobalConfig.singleton().getSharedPreferenceBoolean("auto_login"));
    }

    @Test
    public void aFailedAutoLoginLoadsTheHomeLoggedOut() {
        saveLogin("wrong");
        MainActivity main = startApp();
        assertEquals(main.getString(R.string.msg_please_login),
                ((TextView) main.findViewById(R.id.login_id_label)).getText().toString());
        // A failed auto-login clears the flag, so the next start does not try it again.
        assertFalse(GlobalConfig.singleton().getSharedPreferenceBoolean("auto_login"));
    }

    /** The user leaves the app and comes back to the home. */
    private static void pauseAndResume(MainActivity main) {
        // The instrumentation calls onPause and onResume directly, without any onStop or onStart
        // in between.
        android.app.Instrumentation instrumentation = ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
    }

    /** Closes the notice dialogs that the home shows after its load. */
    static void closeNotices() {
        // Stops at the first latest dialog that is not showing, or that has no close button, so
        // other kinds of dialog are left open.
        for (Dialog notice = latestShownDialog(); notice != null && notice.findViewById(R.id.close_btn) != null;
                notice = latestShownDialog()) {
            click(notice.findViewById(R.id.close_btn));
        }
    }

    static Dialog latestShownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is looked at; an older one still showing under a dismissed latest
        // one gives null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The view with this id under the parent that lies on the screen (a pager's page in view). */
    static View shownChild(View parent, int id) {
        if (parent.getId() == id) {
            int[] at = new int[2];
            parent.getLocationInWindow(at);
            // The match counts only if its left edge lies in [0, root width). With a root 360 px
            // wide, a page at x = 360 or x = -360 is skipped.
            return at[0] >= 0 && at[0] < parent.getRootView().getWidth() ? parent : null;
        }
        if (parent instanceof ViewGroup) {
            // Depth first in child order; the first match on screen wins.
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                View found = shownChild(((ViewGroup) parent).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's swipe from right to left across the view, then the frames for the page to settle. */
    static void swipeLeft(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The swipe runs at mid height, from 90% to 10% of the width. For a 360 px view at x = 0
        // that is 324 to 36 px, which is 28.8 px for each of the ten moves.
        float y = at[1] + view.getHeight() / 2f;
        float from = at[0] + view.getWidth() * 0.9f;
        float to = at[0] + view.getWidth() * 0.1f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        // Every event carries the same down time, so the view treats them as one gesture.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten ms between moves give the pager a finite swipe speed.
            passTime(10);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to, y, 0));
        frames(root, 1000);
    }
}
