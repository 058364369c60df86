package com.dordador.cn.baidu;

import static org.junit.Assert.assertEquals;

import com.dordador.cn.baidu.model.ComicItem;
import com.dordador.cn.baidu.util.ComicItemComparator;
import com.dordador.cn.baidu.util.Utils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The shelves' sort orders and the genre and time-left texts. */
public class OrdersAndFormatsTest extends AppTestBase {

    private static ComicItem comic(String json) {
        return new Gson().fromJson(json, ComicItem.class);
    }

    private static List<String> names(List<ComicItem> items) {
        List<String> names = new ArrayList<>();
        for (ComicItem item : items) {
            names.add(item.getComic_name());
        }
        return names;
    }

    @Test
    public void shelvesSortByNameBothWaysAndByPurchaseDate() {
        List<ComicItem> items = new ArrayList<>(Arrays.asList(
                comic("{\"comic_name\":\"B\",\"order_no\":1,\"reg_date\":30}"),
                comic("{\"comic_name\":\"C\",\"order_no\":1,\"reg_date\":10}"),
                comic("{\"comic_name\":\"A\",\"order_no\":2,\"reg_date\":20}")));

        Collections.sort(items, new ComicItemComparator(Globals.SORT_BY_NAME, true));
        assertEquals(Arrays.asList("A", "B", "C"), names(items));
        Collections.sort(items, new ComicItemComparator(Globals.SORT_BY_NAME, false));
        assertEquals(Arrays.asList("C", "B", "A"), names(items));
        Collections.sort(items, new ComicItemComparator(Globals.SORT_BY_PURCHASE, true));
        assertEquals(Arrays.asList("C", "A", "B"), names(items));
        // Equal order numbers fall back to the name.
        Collections.sort(items, new ComicItemComparator(1, true));
        assertEquals(Arrays.asList("B", "C", "A"), names(items));
    }

    @Test
    public void genreBitsBecomeNamesAndEndDatesBecomeTimeLeft() {
        assertEquals("Romance, Horror", AppController.getInstance().getCategoryName(Globals.CATEGORY_ROMANCE | Globals.CATEGORY_HORROR));
        assertEquals("", AppController.getInstance().getCategoryName(0));

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).create().get();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String inTwoDaysAndThreeHours = format.format(new Date(System.currentTimeMillis() + (51 * 60 + 1) * 60 * 1000L));
        assertEquals("2 days 3 hours left", Utils.getDurationDate(activity, inTwoDaysAndThreeHours));
        assertEquals(" left", Utils.getDurationDate(activity, format.format(new Date(System.currentTimeMillis() - 60_000))));
        assertEquals("", Utils.getDurationDate(activity, "not a date"));
    }
}
