package com.dordador.cn.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Web pages from the drawer and the toolbar, and the page bridge. */
public class WebPagesTest extends AppTestBase {

    private static String opened(Activity from) {
        return follow(from, WebpageActivity.class).getIntent().getStringExtra("url");
    }

    @Test
    public void drawerPagesWithQuestionsAfterLogin() {
        MainActivity main = startApp();
        ShelvesTest.drawerItem(main, "Help center");
        assertEquals(Globals.sharedInstance().urlFaq(), opened(main));
        ShelvesTest.drawerItem(main, "Messages");
        assertEquals(Globals.sharedInstance().urlMessage(), opened(main));

        ShelvesTest.drawerItem(main, "Contact us");
        loginInDialog(main, "reader@example.com", "secret1");
        assertEquals(Globals.sharedInstance().urlEmail(), opened(main));
    }

    @Test
    public void myPageFromTheToolbarAfterLogin() {
        MainActivity main = startApp();
        click(main.findViewById(R.id.toolbar_menu_my));
        loginInDialog(main, "reader@example.com", "secret1");
        assertEquals(Globals.sharedInstance().urlWebMyPage(), opened(main));
    }

    @Test
    public void mileageExchangeNeedsLoginAndEnoughMileage() {
        MainActivity main = startApp();
        click(main.findViewById(R.id.toolbar_item_menu));
        click(main.findViewById(R.id.exchange_button));
        loginInDialog(main, "reader@example.com", "secret1");
        assertEquals(Globals.sharedInstance().urlMileageExchange(), opened(main));
    }

    @Test
    public void mileageUnderTheLimitIsRefused() {
        MainActivity main = startApp();
        loginAs(main, "poor@example.com", "secret2");
        click(main.findViewById(R.id.toolbar_item_menu));
        click(main.findViewById(R.id.exchange_button));
        assertEquals(main.getString(R.string.msg_mileage_exchange_limit), latestDialogMessage());
    }

    @Test
    public void couponListPageNeedsLogin() {
        MainActivity main = startApp();
        main.showCouponList();
        loginInDialog(main, "reader@example.com", "secret1");
        assertEquals(Globals.sharedInstance().urlCouponList(), opened(main));
    }

    private static WebpageActivity page() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebpageActivity.class)
                .putExtra("url", Globals.sharedInstance().urlFaq());
        return Robolectric.buildActivity(WebpageActivity.class, i).setup().get();
    }

    /** A link the page's WebView is asked to follow. */
    private static Intent link(WebpageActivity web, int type, String keyName, String url) {
        WebView view = web.findViewById(R.id.webpage);
        String call = "wvcall:{\"type\":" + type + ",\"ivalue\":0,\"keyName\":\"" + keyName + "\",\"urlString\":\"" + url + "\"}";
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, call));
        return shadowOf(web).getNextStartedActivity();
    }

    @Test
    public void pageLinksOpenTheAppsScreens() {
        startApp();
        WebpageActivity web = page();
        assertEquals("sunny_days", link(web, 1, "sunny_days", "").getStringExtra(Globals.EXTRA_COMIC_KEY));
        assertEquals(CoinChargeActivity.class.getName(), link(web, 2, "", "").getComponent().getClassName());
        Intent browser = link(web, 3, "", "https://example.com/news");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news", browser.getDataString());
        assertEquals(Globals.sharedInstance().urlPrivacy(), link(web, 4, "", Globals.sharedInstance().urlPrivacy()).getStringExtra("url"));
        assertEquals(Globals.sharedInstance().urlWebMyPage(), link(web, 5, "", "").getStringExtra("url"));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, link(web, 8, "river", "")).setup().get();
        waitFor(() -> texts(search.findViewById(R.id.result_list)).contains("Quiet River"));
    }

    @Test
    public void javascriptBridgeActsForThePage() throws Exception {
        startApp();
        WebpageActivity web = page();
        WebView view = web.findViewById(R.id.webpage);
        Object bridge = shadowOf(view).getJavascriptInterface("android");

        call(bridge, "AndroidBridgeAction", "1", "0", "quiet_river", "");
        assertEquals("quiet_river", shadowOf(web).getNextStartedActivity().getStringExtra(Globals.EXTRA_COMIC_KEY));
        call(bridge, "setMessage", "/payment/pay?item=1");
        assertEquals("javascript:setMessage(\"\\/payment\\/pay?item=1\")", shadowOf(view).getLastLoadedUrl());
        call(bridge, "setAndroidAdultResult", "1");
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());

        call(bridge, "setAndroidClose", "See you.");
        assertEquals("See you.", latestDialogMessage());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(web.isFinishing());
        WebpageActivity other = page();
        call(shadowOf((WebView) other.findViewById(R.id.webpage)).getJavascriptInterface("android"), "setAndroidClose", "");
        assertTrue(other.isFinishing());
    }

    /** Calls a method the page's script sees on window.android. */
    private static void call(Object bridge, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(name, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
