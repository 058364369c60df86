/*
 * Starts the app and checks that the home screen opens on today's weekday tab, with each comic
 * listed for today found among the window's shown texts.
 */
package com.dordador.cn.baidu;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.dordador.cn.baidu.model.ComicItem;
import com.dordador.cn.baidu.util.Utils;

import org.junit.Test;

public class StartTest extends AppTestBase {
    /**
     * Indexed by Utils.getWeekday(), so index 0 must be Monday and 6 Sunday for the checked button
     * to match today.
     */
    private static final int[] WEEKDAY_BUTTONS = {R.id.button_mon, R.id.button_tue, R.id.button_wed, R.id.button_thu,
            R.id.button_fri, R.id.button_sat, R.id.button_sun};

    @Test
    public void launcherReachesTheHomeWithTodaysComics() {
        MainActivity main = startApp();
        View screen = main.getWindow().getDecorView();

        int today = Utils.getWeekday();
        assertTrue(((RadioButton) main.findViewById(WEEKDAY_BUTTONS[today])).isChecked());
        // Requires a non-empty list for today; otherwise the loop below would pass without
        // checking anything.
        assertTrue(AppController.getInstance().getWeekdayItems(today).size() > 0);
        for (ComicItem comic : AppController.getInstance().getWeekdayItems(today)) {
            findShownText(screen, comic.getComic_name());
        }
    }
}
