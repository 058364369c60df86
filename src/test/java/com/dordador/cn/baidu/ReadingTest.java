/*
 * Robolectric tests of opening episodes from a comic's episode list. Each gate (coin confirm,
 * login, adult check, coupon, too few coins) is driven through its dialog, and the resulting
 * viewer is then checked for title, images, controls and moving between episodes. Tests reach a
 * list through sunnyDaysAs or openComic, open an episode by tapping its text, and take the viewer
 * through viewer(). Coin balances are asserted both on the logged-in user and by asking the test
 * server again, so a charge has to land on both sides. The class qualifier fixes a 360 by 1200 dp
 * mdpi screen for every test.
 */
package com.dordador.cn.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordador.cn.baidu.config.GlobalConfig;
import com.dordador.cn.baidu.util.ResizableImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opening episodes from a comic's page through their gates, the two viewers, moving between episodes. */
@Config(qualifiers = "w360dp-h1200dp-mdpi")
public class ReadingTest extends AppTestBase {

    /** The viewer the list opened, once its episode has loaded. */
    private static WebtoonViewerActivity viewer(EpisodeListActivity list) {
        return waitLoaded(opened(list, WebtoonViewerActivity.class));
    }

    /**
     * Reads the episode_name label. Tests poll it with waitFor because the viewer can change
     * episode in place, changing the title without starting a new activity.
     */
    private static String title(Activity viewer) {
        return ((TextView) viewer.findViewById(R.id.episode_name)).getText().toString();
    }

    /**
     * The reader ends the coupon test at 300 coins untouched, and Episode 7 costs 3, so 297
     * remains. Episode 6 then opens with no dialog because the don't-show box was ticked, and
     * reopening Episode 7 costs nothing because it was bought. The server's 294 is 300 - 3 - 3, so
     * Episode 6 was charged 3 and Episode 7 was not charged a second time.
     */
    @Test
    public void paidEpisodeOpensAfterConfirmAndTheServerChargesItOnce() throws Exception {
        EpisodeListActivity list = sunnyDaysAs("reader@example.com", "secret1");

        tapText(list, "Episode 7 (paid)");
        Dialog confirm = fragmentDialog(list, "COIN_CONFIRM");
        assertEquals("3", ((TextView) confirm.findViewById(R.id.require_coin)).getText().toString());
        // Ticking dont_show_check before confirming is what lets the next paid episode skip the
        // confirm dialog.
        click(confirm.findViewById(R.id.dont_show_check));
        click(confirm.findViewById(R.id.confirm_button));
        assertEquals("Episode 7 (paid)", title(viewer(list)));
        assertEquals(297, AppController.getLoginUser().getCoin());

        // Not asked again within the week; a bought episode opens as it is.
        tapText(list, "Episode 6 (paid)");
        assertEquals("Episode 6 (paid)", title(viewer(list)));
        tapText(list, "Episode 7 (paid)");
        assertEquals("Episode 7 (paid)", title(viewer(list)));
        // User 42 is the reader, as the login reply in ReplyParsingTest also shows. Its balance is
        // read straight from the server rather than from the app's user object.
        assertTrue(post("/login/usercoin_proc", "user_idx=42").contains("\"coin\":294"));
    }

    /**
     * Without logging in, the list is switched to Oldest and Episode 2 is tapped. The login dialog
     * appears, and after logging in the viewer opens on that episode.
     */
    @Test
    public void loginOnlyEpisodeAsksForLoginThenOpens() {
        EpisodeListActivity list = openComic(startApp(), R.id.button_mon, "Sunny Days");

        tapText(list, "Oldest");
        tapText(list, "Episode 2 (login)");
        loginInDialog(list, "poor@example.com", "secret2");
        assertEquals("Episode 2 (login)", title(viewer(list)));
    }

    /**
     * A user who is not an adult tapping an adult episode gets the age dialog, and no activity is
     * started.
     */
    @Test
    public void adultEpisodeNeedsAnAdultUser() {
        MainActivity main = startApp();
        loginAs(main, "poor@example.com", "secret2");
        EpisodeListActivity list = openComic(main, R.id.button_mon, "Night Ward");

        tapText(list, "Episode 2 (adults)");
        waitFor(() -> "This comic is for adults only. Please verify your age first.".equals(latestDialogMessage()));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /**
     * Taking the free coupon makes the list show three coupons left. Renting Episode 4 through
     * COOPON_CONFIRM drops that to two once the viewer is left, and coins stay at 300 on both the
     * user and the server.
     */
    @Test
    public void couponOpensARentableEpisodeWithoutCoins() throws Exception {
        EpisodeListActivity list = sunnyDaysAs("reader@example.com", "secret1");
        tapText(list, "Get a free coupon for this comic");
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("Coupons left: 3"));

        tapText(list, "Episode 4 (paid, rentable)");
        click(fragmentDialog(list, "COOPON_CONFIRM").findViewById(R.id.confirm_button));
        WebtoonViewerActivity viewer = viewer(list);
        assertEquals("Episode 4 (paid, rentable)", title(viewer));

        click(viewer.findViewById(R.id.toolbar_list_button));
        finishTo(list, viewer);
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("Coupons left: 2"));
        assertEquals(300, AppController.getLoginUser().getCoin());
        assertTrue(post("/login/usercoin_proc", "user_idx=42").contains("\"coin\":300"));
    }

    /**
     * This user cannot pay the 3 coins for Episode 7, so the tap ends in the charge question
     * instead of a confirm dialog.
     */
    @Test
    public void tooFewCoinsOffersCharging() {
        EpisodeListActivity list = sunnyDaysAs("poor@example.com", "secret2");

        tapText(list, "Episode 7 (paid)");
        waitFor(() -> "Not enough coins. Charge coins now?".equals(latestDialogMessage()));
    }

    /**
     * Checks the viewer of one bought episode: the comic name, and four children in images_layout.
     * Further checks cover controls that hide and return on successive taps, the favourite button
     * mirrored on the list, a toast from next while no later episode is published, and up
     * scrolling back to the top.
     */
    @Test
    public void viewerShowsTheImagesTitleCommentsAndControls() {
        EpisodeListActivity list = sunnyDaysAs("reader@example.com", "secret1");
        tapText(list, "Episode 7 (paid)");
        click(fragmentDialog(list, "COIN_CONFIRM").findViewById(R.id.confirm_button));
        WebtoonViewerActivity viewer = viewer(list);
        View screen = viewer.getWindow().getDecorView();

        assertEquals("Sunny Days", ((TextView) viewer.findViewById(R.id.comic_name)).getText().toString());
        ViewGroup images = viewer.findViewById(R.id.images_layout);
        // Children arrive asynchronously. In this episode, index 2 holds a page image and index 3
        // is the comment WebView for comic 101, episode 1017.
        waitFor(() -> images.getChildCount() == 4);
        ResizableImageView page = images.getChildAt(2).findViewById(R.id.toon_image);
        assertTrue(page.getDrawable() != null);
        assertTrue(shadowOf((WebView) images.getChildAt(3)).getLastLoadedUrl().endsWith("/comment/101/1017"));

        View controls = viewer.findViewById(R.id.control_layout);
        // Each tap toggles the controls, and frames lets the hide or show animation run before
        // clickability is read.
        tap(images);
        frames(screen, 500);
        assertFalse(controls.isClickable());
        tap(images);
        frames(screen, 500);
        assertTrue(controls.isClickable());

        click(viewer.findViewById(R.id.toolbar_favor_button));
        waitFor(() -> ((RadioButton) list.findViewById(R.id.favor_set_button)).isChecked());

        click(viewer.findViewById(R.id.next_layout));
        assertEquals("Next episode on Jan 6", latestToast());

        // After dragging down and bringing the controls back, up_layout must return scroll_view to
        // a scroll of 0.
        View scroll = viewer.findViewById(R.id.scroll_view);
        drag(scroll, -300);
        frames(screen, 1000);
        tap(images);
        frames(screen, 500);
        click(viewer.findViewById(R.id.up_layout));
        frames(screen, 1000);
        assertEquals(0, scroll.getScrollY());
    }

    /**
     * Starting from the first episode, prev only toasts, and the list panel opens Episode 2 inside
     * the same viewer. Dragging past the bottom twice then moves on to the paid Episode 3 through
     * COIN_CONFIRM.
     */
    @Test
    public void movingBetweenEpisodesGoesThroughTheGates() {
        EpisodeListActivity list = sunnyDaysAs("reader@example.com", "secret1");
        tapText(list, "Read first episode");
        WebtoonViewerActivity viewer = viewer(list);
        View screen = viewer.getWindow().getDecorView();

        click(viewer.findViewById(R.id.prev_layout));
        assertEquals("This is the first episode.", latestToast());

        click(viewer.findViewById(R.id.list_layout));
        frames(screen, 500);
        tapText(viewer, "Episode 2 (login)");
        waitFor(() -> title(viewer).equals("Episode 2 (login)"));
        waitLoaded(viewer);

        // Over the bottom twice: the next episode, a paid one, which asks first.
        View scroll = viewer.findViewById(R.id.scroll_view);
        drag(scroll, -700);
        // The first over-scroll only toasts a hint; the second, made 300 ms later, moves on.
        assertEquals("Scroll once more to go to the next episode.", latestToast());
        passTime(300);
        drag(scroll, -700);
        click(fragmentDialog(viewer, "COIN_CONFIRM").findViewById(R.id.confirm_button));
        waitFor(() -> title(viewer).equals("Episode 3 (paid)"));
    }

    /**
     * This user cannot pay for Episode 3. The second over-scroll toasts, and 2000 ms later it
     * starts CoinChargeActivity with auto_move true. After the purchase is posted, the shop's OK
     * result carrying auto_move brings back COIN_CONFIRM in the same viewer, which then opens
     * Episode 3.
     */
    @Test
    public void tooFewCoinsWhileScrollingOpensTheChargeScreenAndGoesOnWithCoins() throws Exception {
        EpisodeListActivity list = sunnyDaysAs("poor@example.com", "secret2");
        tapText(list, "Read first episode");
        WebtoonViewerActivity viewer = viewer(list);
        click(viewer.findViewById(R.id.next_layout));
        waitFor(() -> title(viewer).equals("Episode 2 (login)"));
        waitLoaded(viewer);

        View scroll = viewer.findViewById(R.id.scroll_view);
        drag(scroll, -700);
        passTime(300);
        drag(scroll, -700);
        assertEquals("Not enough coins. Opening the coin shop.", latestToast());
        passTime(2000);
        Intent charge = shadowOf(viewer).getNextStartedActivity();
        assertEquals(CoinChargeActivity.class.getName(), charge.getComponent().getClassName());
        assertTrue(charge.getBooleanExtra("auto_move", false));

        // 60 coins bought in the shop; the shop hands auto_move back.
        post("/payment/and_payment_proc/baidu", "user_idx=43&pidx=MQ==&orderid=dDE=");
        // receiveResult delivers the charge screen's result to the viewer as its onActivityResult.
        shadowOf(viewer).receiveResult(charge, Activity.RESULT_OK, new Intent().putExtra("auto_move", true));
        click(fragmentDialog(viewer, "COIN_CONFIRM").findViewById(R.id.confirm_button));
        waitFor(() -> title(viewer).equals("Episode 3 (paid)"));
    }

    /**
     * Paper Moon has the dual layer. Switching from the vertical viewer finishes it, opens
     * PublicationViewerActivity with 3 pager pages and stores publication_vertical_view as false.
     * Switching back stores true and reopens the vertical viewer on the same episode.
     */
    @Test
    public void dualLayerComicSwitchesBetweenTheViewersAndKeepsTheChoice() {
        EpisodeListActivity list = openComic(startApp(), R.id.button_tue, "Paper Moon");
        tapText(list, "Read first episode");
        WebtoonViewerActivity vertical = viewer(list);

        click(vertical.findViewById(R.id.toolbar_show_publication_viewer));
        finishTo(list, vertical);
        PublicationViewerActivity pages = opened(list, PublicationViewerActivity.class);
        // Each read passes the opposite of the expected value as its default, so the assertion
        // fails if the key was never written.
        assertFalse(GlobalConfig.singleton().getSharedPreferenceBoolean("publication_vertical_view", true));
        waitFor(() -> title(pages).equals("Episode 1"));
        assertEquals(3, ((ViewPager) pages.findViewById(R.id.publication_pager)).getAdapter().getCount());

        click(pages.findViewById(R.id.toolbar_show_vertical_viewer));
        finishTo(list, pages);
        assertEquals("Episode 1", title(viewer(list)));
        assertTrue(GlobalConfig.singleton().getSharedPreferenceBoolean("publication_vertical_view", false));
    }

    /**
     * Stopping the test server before the tap makes the viewer's request go unanswered, and
     * answering yes to the resulting dialog finishes the viewer.
     */
    @Test
    public void noReplyClosesTheViewerWithADialog() {
        EpisodeListActivity list = openComic(startApp(), R.id.button_mon, "Sunny Days");
        server.stop();
        tapText(list, "Read first episode");
        WebtoonViewerActivity viewer = opened(list, WebtoonViewerActivity.class);

        waitFor(() -> "The server did not answer. Please try again.".equals(latestDialogMessage()));
        answerYes();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void refusedEpisodeHidesTheProgress() {
        // Built directly with episode_key 9 instead of through a list, so no gate runs and the
        // refusal comes from the episode request itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebtoonViewerActivity.class)
                .putExtra("comic_key", "sunny_days").putExtra("comic_name", "Sunny Days").putExtra("episode_key", "9");
        WebtoonViewerActivity viewer = Robolectric.buildActivity(WebtoonViewerActivity.class, intent).setup().get();

        waitLoaded(viewer);
        // Once loading ends, the refused episode must have added no child to images_layout.
        assertEquals(0, ((ViewGroup) viewer.findViewById(R.id.images_layout)).getChildCount());
    }
}
