/*
 * Robolectric tests of SearchActivity opened from the main toolbar. A keyword typed into
 * search_src_text is submitted by the keyboard's search action, the toolbar search button or a
 * pull on the result list. The tests then read the result list, the keyword-history list and
 * toasts. Static helpers look the views up by id on each call, so every assertion sees the current
 * adapter counts. shown() renders 50 ms of frames before collecting the visible text.
 */
package com.dordador.cn.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Searching comics from the main toolbar, and the keyword history. */
public class SearchTest extends AppTestBase {

    /**
     * Clicks the toolbar search item and follows to the SearchActivity it starts.
     */
    private static SearchActivity openSearch() {
        MainActivity main = startApp();
        click(main.findViewById(R.id.toolbar_item_search));
        return follow(main, SearchActivity.class);
    }

    private static EditText field(SearchActivity search) {
        return search.findViewById(R.id.search_src_text);
    }

    private static ListView results(SearchActivity search) {
        return search.findViewById(R.id.result_list);
    }

    private static ListView history(SearchActivity search) {
        return search.findViewById(R.id.keyworad_list);
    }

    private static String shown(SearchActivity search) {
        frames(search.getWindow().getDecorView(), 50);
        return texts(search.getWindow().getDecorView());
    }

    /**
     * Submits as the keyboard's search key would, then waits until the activity reports it has
     * loaded, so callers can assert straight away.
     */
    private static void searchKey(SearchActivity search, String keyword) {
        field(search).setText(keyword);
        field(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitLoaded(search);
    }

    /**
     * sunny matches a single comic, whose row shows genre, title, author and latest episode.
     * Clicking that row opens the episode list with comic key sunny_days.
     */
    @Test
    public void searchFromTheToolbarListsComicsAndOpensOne() {
        SearchActivity search = openSearch();
        searchKey(search, "sunny");
        String shown = shown(search);
        assertTrue(shown, shown.contains("Romance\nSunny Days\nMia Park | Episode 7 (paid)\n"));
        assertEquals(1, results(search).getCount());

        results(search).performItemClick(results(search).getChildAt(0), 0, 0);
        EpisodeListActivity list = follow(search, EpisodeListActivity.class);
        assertEquals("sunny_days", list.getIntent().getStringExtra(Globals.EXTRA_COMIC_KEY));
    }

    /**
     * With an empty field, the button and a pull do nothing: no progress, no history, no results
     * and no toast. Ana Lima matches two comics by author, and a pull with moon also runs a search
     * and shows two rows.
     */
    @Test
    public void theToolbarButtonAndAPullSearchTooButNotWithoutAKeyword() {
        SearchActivity search = openSearch();
        click(search.findViewById(R.id.toolbar_search_layout));
        drag(results(search), 400);
        settle(300);
        assertEquals(View.GONE, search.findViewById(R.id.progress_layout).getVisibility());
        assertEquals(0, history(search).getCount());
        assertEquals(0, results(search).getCount());
        assertEquals(0, ShadowToast.shownToastCount());

        field(search).setText("Ana Lima");
        click(search.findViewById(R.id.toolbar_search_layout));
        waitFor(() -> results(search).getCount() == 2);

        field(search).setText("moon");
        drag(results(search), 400);
        waitFor(() -> shown(search).contains("Comedy\nPaper Moon\nKen Ito"));
        assertEquals(2, results(search).getCount());
    }

    /**
     * A keyword with no match is echoed back in a toast, and a blank one gets the server's refusal
     * text as a toast.
     */
    @Test
    public void noResultAndARefusalAreToldToTheUser() {
        SearchActivity search = openSearch();
        searchKey(search, "zebra");
        assertEquals("'zebra' found nothing.", latestToast());

        searchKey(search, " ");
        assertEquals("server return false. Please enter a keyword.", latestToast());
    }

    /**
     * river searched twice plus cafe leaves two history entries, so a repeated keyword is stored
     * once, and clearing the field shows the history. The first entry searches river again and
     * puts it back in the field. Its delete button removes only that entry, leaving cafe.
     */
    @Test
    public void keywordHistoryKeepsEachKeywordOnceSearchesAgainAndDeletes() {
        SearchActivity search = openSearch();
        searchKey(search, "river");
        searchKey(search, "river");
        searchKey(search, "cafe");
        field(search).setText("");
        String shown = shown(search);
        assertEquals(View.VISIBLE, history(search).getVisibility());
        assertEquals(2, history(search).getCount());
        assertTrue(shown, shown.contains("river\n"));

        history(search).performItemClick(history(search).getChildAt(0), 0, 0);
        waitFor(() -> shown(search).contains("Quiet River"));
        assertEquals("river", field(search).getText().toString());

        field(search).setText("");
        click(history(search).getChildAt(0).findViewById(R.id.keyworditem_delete));
        assertEquals(1, history(search).getCount());
        assertTrue(shown(search).contains("cafe\n"));
    }
}
