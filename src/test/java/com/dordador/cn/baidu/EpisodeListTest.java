/*
 * Drives one comic's episode list through its UI against the test server and checks what it shows,
 * which dialogs open and which activity it starts next. Each test reaches the list in one of two
 * ways: from the home's weekday grid after a login, or already logged in through sunnyDaysAs. It
 * then taps texts and views, lets the looper run and compares row texts, dialogs found by fragment
 * tag and started intents. Server state is changed by posting to the test server, and the
 * session-check test stops that server so the call gets no reply.
 */
package com.dordador.cn.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordador.cn.baidu.model.EpisodeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** A comic's page from the home: header, episodes, favorite, coupon, package, session check. */
@Config(qualifiers = "w360dp-h1200dp-mdpi")
public class EpisodeListTest extends AppTestBase {

    @Test
    public void comicPageShowsHeaderAndEpisodesAndReloadsOnPull() throws Exception {
        EpisodeListActivity list = sunnyDaysAs("reader@example.com", "secret1");
        View screen = list.getWindow().getDecorView();

        assertTrue(texts(screen).contains("Romance\nSunny Days\nMia Park\n"));
        // The banner image arrives after the screen is drawn, so each try advances the clock by
        // 100 ms until the drawable is set.
        waitFor(() -> {
            passTime(100);
            return ((ImageView) list.findViewById(R.id.banner_image)).getDrawable() != null;
        });
        // A package row has its name, lock state and price, with no date or marks, unlike the
        // episode row below it.
        assertEquals("Episodes 6-7 pack\nLocked\n5 coins\n", row(list, "Episodes 6-7 pack"));
        assertEquals("Episode 7 (paid)\n2024.04.12\nUP\nLocked\n3 coins\n", row(list, "Episode 7 (paid)"));
        // Episode 6 carries a countdown mark, and its thumbnail shows the grayscale cover.
        assertTrue(row(list, "Episode 6 (paid)").contains("D-3"));
        assertEquals(View.VISIBLE, rowView(list, "Episode 6 (paid)").findViewById(R.id.thumbnail_grayscale).getVisibility());

        tapText(list, "Info");
        // 500 ms of frames let the overlay finish appearing before its visibility is read; the
        // same wait follows the close.
        frames(screen, 500);
        assertEquals(View.VISIBLE, list.findViewById(R.id.overlay_layout).getVisibility());
        assertEquals("Two neighbours share one sunny balcony.",
                ((TextView) list.findViewById(R.id.overlay_introduction)).getText().toString());
        click(list.findViewById(R.id.overlay_close_button));
        frames(screen, 500);
        assertEquals(View.GONE, list.findViewById(R.id.overlay_layout).getVisibility());

        // The comic is made a favorite elsewhere; pulling the list down shows it.
        post("/my/f_comic_proc", "user_idx=42&comic_idx=101&val=1");
        drag(list.findViewById(R.id.episode_list), 300);
        // The heart turns on only when the reload's reply arrives, so the check waits instead of
        // asserting at once.
        waitFor(() -> ((RadioButton) list.findViewById(R.id.favor_set_button)).isChecked());
    }

    @Test
    public void sortListViewAndContinueFromTheLastViewedEpisode() {
        MainActivity main = startApp();
        loginAs(main, "reader@example.com", "secret1");
        EpisodeListActivity list = openComic(main, R.id.button_mon, "Sunny Days");

        // With "Oldest" the free first episode must come before the second one in the screen's
        // text dump.
        tapText(list, "Oldest");
        String shown = texts(list.getWindow().getDecorView());
        assertTrue(shown.indexOf("Episode 1\n") < shown.indexOf("Episode 2 (login)"));
        // A free episode row ends with "Free", with no lock or coin price.
        assertEquals("Episode 1\n2024.03.01\nFree\n", row(list, "Episode 1"));
        // A priced package mixed in among the episodes sorts ahead of them, the episodes in order.
        ArrayList<EpisodeItem> mixed = new ArrayList<>(Arrays.asList(item("3", 0), item("pack", 5), item("1", 0), item("2", 0)));
        // The comparator is an inner class of the activity, so it needs the list instance to be
        // built. The package has order_no 1, the same as episode 1, yet it sorts first, so the tie
        // is broken by its type or price, not by the order number.
        Collections.sort(mixed, list.new EpisodeItemComparator(true));
        // Joining the four ids compares the whole order in a single assertion.
        assertEquals("pack 1 2 3", mixed.get(0).getEpisode_id() + " " + mixed.get(1).getEpisode_id() + " "
                + mixed.get(2).getEpisode_id() + " " + mixed.get(3).getEpisode_id());
        tapText(list, "List");
        // In the list view a row has no grayscale view at all, so the lookup gives null rather
        // than a hidden view.
        assertNull(rowView(list, "Episode 1").findViewById(R.id.thumbnail_grayscale));

        tapText(list, "Read first episode");
        // The viewer receives the episode through the "episode_key" extra.
        assertEquals("1", opened(list, WebtoonViewerActivity.class).getIntent().getStringExtra("episode_key"));
        tapText(list, "Newest");
        tapText(list, "Episode 7 (paid)");
        // Opening a paid episode first shows the coin confirmation; only confirming starts the
        // viewer with key "7".
        click(fragmentDialog(list, "COIN_CONFIRM").findViewById(R.id.confirm_button));
        assertEquals("7", opened(list, WebtoonViewerActivity.class).getIntent().getStringExtra("episode_key"));

        // Another comic in between, then the first one again: it goes on from episode 7.
        click(list.findViewById(R.id.episode_back_layout));
        // The back layout closes the list, and finishTo brings the home back to the front.
        finishTo(main, list);
        EpisodeListActivity other = openComic(main, R.id.button_mon, "Quiet River");
        click(other.findViewById(R.id.episode_back_layout));
        finishTo(main, other);
        EpisodeListActivity again = openComic(main, R.id.button_mon, "Sunny Days");
        tapText(again, "Continue reading");
        // Getting "7" rather than "1" shows that the later viewing of episode 7 replaced the first
        // one as the place to continue from.
        assertEquals("7", opened(again, WebtoonViewerActivity.class).getIntent().getStringExtra("episode_key"));
    }

    @Test
    public void favoriteAsksForLoginFirstThenTogglesTheHeart() {
        MainActivity main = startApp();
        // No login happens here, so the first favorite tap must ask for one.
        EpisodeListActivity list = openComic(main, R.id.button_mon, "Sunny Days");
        RadioButton heart = list.findViewById(R.id.favor_set_button);

        click(list.findViewById(R.id.favor_set_layout));
        loginInDialog(list, "reader@example.com", "secret1");
        // After the login the same tap goes on to set the favorite; the heart checks once the
        // server replies.
        waitFor(heart::isChecked);
        // Episode 5 is unlocked as free for favorites once the comic is a favorite.
        assertTrue(row(list, "Episode 5 (free for favorites)").contains("Free for favorites"));

        click(list.findViewById(R.id.favor_set_layout));
        // A second tap on the same layout unsets the favorite.
        waitFor(() -> !heart.isChecked());
    }

    @Test
    public void induceDialogOffersTheFavorite() {
        MainActivity main = startApp();
        loginAs(main, "reader@example.com", "secret1");
        EpisodeListActivity list = openComic(main, R.id.button_wed, "Iron Court");

        // Opening this comic brings up the dialog under the "INDUCEOPEN" tag without any tap.
        Dialog induce = fragmentDialog(list, "INDUCEOPEN");
        click(induce.findViewById(R.id.favorit_btn));
        waitFor(() -> !induce.isShowing());
        // The dialog's button sets the same favorite as the list's heart.
        assertTrue(((RadioButton) list.findViewById(R.id.favor_set_button)).isChecked());
    }

    @Test
    public void induceDialogMadeAgainAfterARotationKeepsItsComic() throws Exception {
        MainActivity main = startApp();
        loginAs(main, "reader@example.com", "secret1");
        EpisodeListActivity list = openComic(main, R.id.button_wed, "Iron Court");
        // This waits until the dialog shows before the fragment is looked up by its tag.
        fragmentDialog(list, "INDUCEOPEN");
        InduceOpenDialog shown = (InduceOpenDialog) list.getSupportFragmentManager().findFragmentByTag("INDUCEOPEN");

        // As the system makes it again: the empty constructor, then the saved arguments.
        shown.dismiss();
        InduceOpenDialog again = new InduceOpenDialog();
        again.setArguments(shown.getArguments());
        again.show(list.getSupportFragmentManager(), "INDUCEOPEN");
        Dialog induce = fragmentDialog(list, "INDUCEOPEN");
        // The web view's loaded data names the comic, so the rebuilt dialog took its comic from
        // the saved arguments.
        assertTrue(String.valueOf(shadowOf((WebView) induce.findViewById(R.id.induce_web_view)).getLastLoadData().data).contains("Iron Court"));
        click(induce.findViewById(R.id.favorit_btn));
        waitFor(() -> !induce.isShowing());
        // The server's favorite list for user 42 holds the comic, so the rebuilt dialog's button
        // acted on the right one.
        assertTrue(post("/my/f_comic", "user_idx=42").contains("Iron Court"));
    }

    @Test
    public void getCouponClaimsOneAndShowsTheCountAndTimeLeft() {
        EpisodeListActivity list = sunnyDaysAs("reader@example.com", "secret1");

        tapText(list, "Get a free coupon for this comic");
        // After the claim, the coupon count and time left replace the offer.
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("Coupons left: 3\n6 days 23 hours left\n"));
        assertEquals(View.GONE, list.findViewById(R.id.get_app_coupon_layout).getVisibility());
    }

    @Test
    public void packageIsBoughtAfterConfirmAndTheListShowsItBought() {
        EpisodeListActivity list = sunnyDaysAs("reader@example.com", "secret1");

        tapText(list, "Episodes 6-7 pack");
        Dialog confirm = fragmentDialog(list, "COIN_CONFIRM");
        // The confirmation asks for the same 5 coins that the package row shows.
        assertEquals("5", ((TextView) confirm.findViewById(R.id.require_coin)).getText().toString());
        click(confirm.findViewById(R.id.confirm_button));

        waitFor(() -> "The episode package has been bought.".equals(latestToast()));
        // The list reloads after the purchase, so both the episode and the package row change to
        // "Viewed".
        waitFor(() -> row(list, "Episode 6 (paid)").contains("Viewed"));
        assertTrue(row(list, "Episodes 6-7 pack").contains("Viewed"));
    }

    @Test
    public void tooFewCoinsForAPackageOffersCharging() {
        // This account's coins are too few for the package, so a charge offer replaces the
        // confirmation.
        EpisodeListActivity list = sunnyDaysAs("poor@example.com", "secret2");

        tapText(list, "Episodes 6-7 pack");
        waitFor(() -> "Not enough coins. Charge coins now?".equals(latestDialogMessage()));
        answerYes();
        // Answering yes starts the coin charge screen.
        Intent charge = shadowOf(list).getNextStartedActivity();
        assertEquals(CoinChargeActivity.class.getName(), charge.getComponent().getClassName());
    }

    @Test
    public void noReplyToTheSessionCheckShowsTheErrorDialog() {
        EpisodeListActivity list = sunnyDaysAs("reader@example.com", "secret1");

        // With the server stopped, the session check run by the episode tap gets no reply.
        server.stop();
        tapText(list, "Episode 7 (paid)");
        waitFor(() -> "The server did not answer. Please try again.".equals(latestDialogMessage()));
        // After the failed check nothing is started, so the viewer does not open.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** An episode of the given id; a priced one is a package. */
    private static EpisodeItem item(String id, int coin) {
        EpisodeItem item = new EpisodeItem();
        item.setEpisode_id(id);
        // A priced item gets order_no 1; any other item takes its number from its id, so a free
        // item's id must be numeric or parseInt throws.
        item.setOrder_no(coin > 0 ? 1 : Integer.parseInt(id));
        // Priced items get type 10, free ones type 0.
        item.setEpisode_type(coin > 0 ? 10 : 0);
        item.setCoin(coin);
        return item;
    }
}
