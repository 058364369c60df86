/*
 * Checks two formatting helpers directly. getCategoryName joins the names of the set genre bits
 * with a comma and space, and Utils.getDurationDate turns a yyyy-MM-dd HH:mm:ss end time into the
 * days and hours left.
 */
package com.dordador.cn.baidu;

import static org.junit.Assert.assertEquals;

import com.dordador.cn.baidu.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The texts the screens build: genre names from the genre bits and the time left until an end date. */
public class TextFormatsTest extends AppTestBase {

    @Test
    public void genreBitsBecomeNamesAndEndDatesBecomeTimeLeft() {
        assertEquals("Romance, Horror", AppController.getInstance().getCategoryName(Globals.CATEGORY_ROMANCE | Globals.CATEGORY_HORROR));
        assertEquals("", AppController.getInstance().getCategoryName(0));

        // The activity only serves as the context for the helper's strings; it is created, not
        // started.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).create().get();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // (51 * 60 + 1) minutes is 2 days, 3 hours and 1 minute. The extra minute keeps the hours
        // at 3 while the clock moves on before the call.
        String inTwoDaysAndThreeHours = format.format(new Date(System.currentTimeMillis() + (51 * 60 + 1) * 60 * 1000L));
        assertEquals("2 days 3 hours left", Utils.getDurationDate(activity, inTwoDaysAndThreeHours));
        // An end one minute past gives no days or hours, only the suffix; text that does not parse
        // gives the empty string.
        assertEquals(" left", Utils.getDurationDate(activity, format.format(new Date(System.currentTimeMillis() - 60_000))));
        assertEquals("", Utils.getDurationDate(activity, "not a date"));
    }
}
