/*
 * Seeds favorites and purchases through post() calls, logs in and checks the favorites and
 * purchased grids. It checks their text in order, the name and purchase sort buttons, the toast
 * for an empty shelf, and that the first cell opens that comic's episode list. grid() reads the
 * grid after waitLoaded and frames on the window, so each read shows the latest sort.
 */
package com.dordador.cn.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The favorites shelf from the drawer and the purchased shelf from its intent. */
public class ShelvesTest extends AppTestBase {

    private static String grid(BaseActivity shelf) {
        frames(waitLoaded(shelf).getWindow().getDecorView(), 50);
        // Each cell adds its lines in grid order, so one string checks both the contents and their
        // order.
        return texts(shelf.findViewById(R.id.comic_grid));
    }

    private static EpisodeListActivity openFirst(BaseActivity shelf) {
        GridView grid = shelf.findViewById(R.id.comic_grid);
        // Clicks position 0 with the first child as its view, which matches only while the grid is
        // scrolled to the top.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return follow(shelf, EpisodeListActivity.class);
    }

    @Test
    public void favoritesFromTheDrawerAfterLoginSortByNameAndOpenAComic() throws IOException {
        // The favorites and the viewed episode are posted for user_idx 42, which the login below
        // then sees in its grid.
        post("/my/f_comic_proc", "user_idx=42&comic_idx=101&val=1");
        post("/my/f_comic_proc", "user_idx=42&comic_idx=104&val=1");
        post("/comic/ep_view/sunny_days/1", "user_idx=42");
        MainActivity main = startApp();

        drawerItem(main, "Favorites");
        loginInDialog(main, "reader@example.com", "secret1");
        FavoritesActivity shelf = follow(main, FavoritesActivity.class);
        // Unread episodes: Paper Moon 3 of 3, Sunny Days 6 of 7.
        assertEquals("3\nPaper Moon\nKen Ito\n6\nSunny Days\nMia Park\n", grid(shelf));

        // The name button flips the direction: the first tap puts Sunny Days first, and the second
        // puts Paper Moon first again.
        click(shelf.findViewById(R.id.sort_by_name_button));
        assertTrue(grid(shelf).startsWith("6\nSunny Days"));
        click(shelf.findViewById(R.id.sort_by_name_button));
        assertTrue(grid(shelf).startsWith("3\nPaper Moon"));

        // After the second tap Paper Moon is cell 0, so the episode list gets paper_moon in
        // EXTRA_COMIC_KEY.
        assertEquals("paper_moon", openFirst(shelf).getIntent().getStringExtra(Globals.EXTRA_COMIC_KEY));
    }

    @Test
    public void noFavoritesIsTold() {
        MainActivity main = startApp();
        loginAs(main, "poor@example.com", "secret2");
        drawerItem(main, "Favorites");
        FavoritesActivity shelf = follow(main, FavoritesActivity.class);
        // An empty shelf leaves the grid with no text and tells the user with a toast.
        assertEquals("", grid(shelf));
        assertEquals(main.getString(R.string.msg_not_favorite_list), latestToast());
    }

    @Test
    public void purchasedListsBoughtComicsByDateOrNameAndOpensOne() throws IOException {
        post("/comic/ep_view/quiet_river/3", "user_idx=42");
        // Time passes between the two purchases, so Sunny Days is the newer one and comes first in
        // the default order.
        settle(20);
        post("/comic/ep_view/sunny_days/3", "user_idx=42");
        MainActivity main = startApp();
        loginAs(main, "reader@example.com", "secret1");
        // The purchased shelf is opened straight from its intent. Each cell shows the read share;
        // e.g. Sunny Days, with one viewed episode of seven, shows 14%.
        PurchasedActivity shelf = Robolectric.buildActivity(PurchasedActivity.class,
                new Intent(main, PurchasedActivity.class)).setup().get();
        // Newest purchase first, with the share of episodes read.
        assertEquals("14% collected\nSunny Days\nMia Park\n33% collected\nQuiet River\nAna Lima\n", grid(shelf));

        click(shelf.findViewById(R.id.sort_by_name_button));
        // Each cell reads percent, name, author, so a name followed by the next cell's percent
        // shows the order: after the first name tap Quiet River comes before Sunny Days.
        assertTrue(grid(shelf).contains("\nQuiet River\nAna Lima\n14"));
        click(shelf.findViewById(R.id.sort_by_name_button));
        assertTrue(grid(shelf).contains("\nSunny Days\nMia Park\n33"));
        // After two taps on the purchase button, Quiet River, the older purchase, is first.
        click(shelf.findViewById(R.id.sort_by_purchase_button));
        click(shelf.findViewById(R.id.sort_by_purchase_button));
        assertTrue(grid(shelf).contains("\nQuiet River\nAna Lima\n14"));

        // With Quiet River first, cell 0 opens quiet_river.
        assertEquals("quiet_river", openFirst(shelf).getIntent().getStringExtra(Globals.EXTRA_COMIC_KEY));
    }

    @Test
    public void nothingPurchasedIsTold() {
        MainActivity main = startApp();
        loginAs(main, "poor@example.com", "secret2");
        PurchasedActivity shelf = Robolectric.buildActivity(PurchasedActivity.class,
                new Intent(main, PurchasedActivity.class)).setup().get();
        assertEquals("", grid(shelf));
        assertEquals(main.getString(R.string.msg_not_purchased_list), latestToast());
    }
}
