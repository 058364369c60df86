package com.dordador.cn.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.dordador.cn.baidu.model.PushPopupItem;
import com.dordador.cn.baidu.wxapi.WXEntryActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Every activity of the manifest opens from the intent its caller builds, with all the views it looks up. */
public class ScreensTest extends AppTestBase {

    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void everyScreenOpensFromItsIntent() throws Exception {
        loginAs(startApp(), "reader@example.com", "secret1");

        Map<Class<? extends Activity>, Intent> screens = new LinkedHashMap<>();
        screens.put(LaunchActivity.class, intent(LaunchActivity.class));
        screens.put(SplashActivity.class, intent(SplashActivity.class));
        screens.put(MainActivity.class, intent(MainActivity.class));
        screens.put(EpisodeListActivity.class, intent(EpisodeListActivity.class).putExtra("comic_key", "sunny_days"));
        screens.put(WebtoonViewerActivity.class, intent(WebtoonViewerActivity.class).putExtra("comic_key", "sunny_days")
                .putExtra("comic_name", "Sunny Days").putExtra("episode_key", "1"));
        screens.put(PublicationViewerActivity.class, intent(PublicationViewerActivity.class).putExtra("comic_key", "paper_moon")
                .putExtra("comic_name", "Paper Moon").putExtra("episode_key", "1").putExtra("right_to_left", true));
        screens.put(CoinChargeActivity.class, intent(CoinChargeActivity.class));
        screens.put(SearchActivity.class, intent(SearchActivity.class));
        screens.put(FavoritesActivity.class, intent(FavoritesActivity.class));
        screens.put(PurchasedActivity.class, intent(PurchasedActivity.class));
        screens.put(WebpageActivity.class, intent(WebpageActivity.class).putExtra("url", Globals.sharedInstance().urlFaq()));
        screens.put(SettingActivity.class, intent(SettingActivity.class));
        screens.put(PushPopupActivity.class, intent(PushPopupActivity.class).putExtra("PushPopupItem",
                new PushPopupItem(0, "New episode", "Sunny Days 8 is out", null, null, null, 2, "sunny_days", "Read", 1)));
        screens.put(WXEntryActivity.class, intent(WXEntryActivity.class));

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] declared = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities;
        assertEquals(declared.length, screens.size());

        for (Map.Entry<Class<? extends Activity>, Intent> screen : screens.entrySet()) {
            Activity activity = Robolectric.buildActivity(screen.getKey(), screen.getValue()).setup().get();
            settle(300);
            assertFalse(screen.getKey().getSimpleName(), activity.isDestroyed());
        }
    }
}
