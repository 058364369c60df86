package com.dordador.cn.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.dordador.cn.baidu.model.ComicItem;
import com.dordador.cn.baidu.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {
    private static final int[] WEEKDAY_BUTTONS = {R.id.button_mon, R.id.button_tue, R.id.button_wed, R.id.button_thu,
            R.id.button_fri, R.id.button_sat, R.id.button_sun};

    @Test
    public void launcherReachesTheHomeWithTodaysComics() {
        MainActivity main = startApp();
        View screen = main.getWindow().getDecorView();

        int today = Utils.getWeekday();
        assertTrue(((RadioButton) main.findViewById(WEEKDAY_BUTTONS[today])).isChecked());
        assertTrue(AppController.getInstance().getWeekdayItems(today).size() > 0);
        for (ComicItem comic : AppController.getInstance().getWeekdayItems(today)) {
            findShownText(screen, comic.getComic_name());
        }
    }

    @Test
    public void launcherHandsAPushActionOnToTheSplash() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        launch.putExtra("notification_action", Globals.NOTI_ACTION_EPISODE);
        launch.putExtra("url", "sunny_days");
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();

        SplashActivity splash = follow(launcher, SplashActivity.class);
        assertTrue(launcher.isFinishing());
        assertEquals(Globals.NOTI_ACTION_EPISODE, splash.getIntent().getIntExtra("notification_action", 0));
        assertEquals("sunny_days", splash.getIntent().getStringExtra("url"));
    }
}
