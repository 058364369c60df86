/*
 * Checks that drawer items, toolbar buttons and the coupon list open WebpageActivity with the
 * matching URL from Globals, after a login where one is asked. It also checks that the mileage
 * exchange refuses an account below its limit. It then drives a page's WebView directly: wvcall:
 * links carrying a JSON type go to the WebViewClient and the started intent is checked per type.
 * Plain links load in place or go to the browser, and the JavaScript bridge methods are called as
 * the page would call them.
 */
package com.dordador.cn.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Web pages from the drawer and the toolbar, and the page bridge. */
public class WebPagesTest extends AppTestBase {

    private static String openedUrl(Activity from) {
        // The page address travels in the intent's "url" extra, the same key page() below starts
        // WebpageActivity with.
        return follow(from, WebpageActivity.class).getIntent().getStringExtra("url");
    }

    @Test
    public void drawerPagesWithQuestionsAfterLogin() {
        MainActivity main = startApp();
        drawerItem(main, "Help center");
        // Help center and Messages open without a login, while Contact us first asks for one.
        assertEquals(Globals.sharedInstance().urlFaq(), openedUrl(main));
        drawerItem(main, "Messages");
        assertEquals(Globals.sharedInstance().urlMessage(), openedUrl(main));

        drawerItem(main, "Contact us");
        loginInDialog(main, "reader@example.com", "secret1");
        assertEquals(Globals.sharedInstance().urlEmail(), openedUrl(main));
    }

    @Test
    public void myPageFromTheToolbarAfterLogin() {
        MainActivity main = startApp();
        click(main.findViewById(R.id.toolbar_menu_my));
        loginInDialog(main, "reader@example.com", "secret1");
        assertEquals(Globals.sharedInstance().urlWebMyPage(), openedUrl(main));
    }

    @Test
    public void mileageExchangeNeedsLoginAndEnoughMileage() {
        MainActivity main = startApp();
        click(main.findViewById(R.id.toolbar_item_menu));
        click(main.findViewById(R.id.exchange_button));
        loginInDialog(main, "reader@example.com", "secret1");
        assertEquals(Globals.sharedInstance().urlMileageExchange(), openedUrl(main));
    }

    @Test
    public void mileageUnderTheLimitIsRefused() {
        MainActivity main = startApp();
        // The second account logs in beforehand, so no login dialog comes and the limit message is
        // shown instead.
        loginAs(main, "poor@example.com", "secret2");
        click(main.findViewById(R.id.toolbar_item_menu));
        click(main.findViewById(R.id.exchange_button));
        assertEquals(main.getString(R.string.msg_mileage_exchange_limit), latestDialogMessage());
    }

    @Test
    public void couponListPageNeedsLogin() {
        MainActivity main = startApp();
        // showCouponList is called on the activity directly, with no view to tap.
        main.showCouponList();
        loginInDialog(main, "reader@example.com", "secret1");
        assertEquals(Globals.sharedInstance().urlCouponList(), openedUrl(main));
    }

    private static WebpageActivity page() {
        // The links are tested on a page opened at the FAQ address.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebpageActivity.class)
                .putExtra("url", Globals.sharedInstance().urlFaq());
        return Robolectric.buildActivity(WebpageActivity.class, i).setup().get();
    }

    /** A link the page's WebView is asked to follow. */
    private static Intent link(WebpageActivity web, int type, String keyName, String url) {
        WebView view = web.findViewById(R.id.webpage);
        // The JSON carries type, ivalue, keyName and urlString; e.g. type 1 with keyName
        // sunny_days opens that comic.
        String call = "wvcall:{\"type\":" + type + ",\"ivalue\":0,\"keyName\":\"" + keyName + "\",\"urlString\":\"" + url + "\"}";
        // True means the client handled the link itself rather than letting the WebView load it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, call));
        return shadowOf(web).getNextStartedActivity();
    }

    @Test
    public void pageLinksOpenTheAppsScreens() {
        startApp();
        WebpageActivity web = page();
        // By type: 1 opens the comic named by keyName, 2 coin charging, 3 the browser at
        // urlString, 4 a web page at urlString, 5 my page, and 8 (below) a search for keyName.
        assertEquals("sunny_days", link(web, 1, "sunny_days", "").getStringExtra(Globals.EXTRA_COMIC_KEY));
        assertEquals(CoinChargeActivity.class.getName(), link(web, 2, "", "").getComponent().getClassName());
        Intent browser = link(web, 3, "", "https://example.com/news");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news", browser.getDataString());
        assertEquals(Globals.sharedInstance().urlPrivacy(), link(web, 4, "", Globals.sharedInstance().urlPrivacy()).getStringExtra("url"));
        assertEquals(Globals.sharedInstance().urlWebMyPage(), link(web, 5, "", "").getStringExtra("url"));

        // A plain link loads in the page when it is on the app's server; another site opens in the browser.
        WebView view = web.findViewById(R.id.webpage);
        // A link on the app's server is loaded into the same WebView, so it becomes the last
        // loaded URL and no activity is started.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, Globals.sharedInstance().urlTerms()));
        assertEquals(Globals.sharedInstance().urlTerms(), shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/news"));
        assertEquals("https://example.com/news", shadowOf(web).getNextStartedActivity().getDataString());

        // Type 8's intent is started as a real SearchActivity to see that the keyName river finds
        // Quiet River.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, link(web, 8, "river", "")).setup().get();
        waitFor(() -> texts(search.findViewById(R.id.result_list)).contains("Quiet River"));
    }

    @Test
    public void javascriptBridgeActsForThePage() throws Exception {
        startApp();
        WebpageActivity web = page();
        WebView view = web.findViewById(R.id.webpage);

        // AndroidBridgeAction gets the values of a wvcall link as strings, type first; type 1 with
        // quiet_river opens that comic.
        bridge(view, "AndroidBridgeAction", "1", "0", "quiet_river", "");
        assertEquals("quiet_river", shadowOf(web).getNextStartedActivity().getStringExtra(Globals.EXTRA_COMIC_KEY));
        bridge(view, "setMessage", "/payment/pay?item=1");
        // setMessage answers the page with a javascript: call whose argument has each slash
        // escaped as \/.
        assertEquals("javascript:setMessage(\"\\/payment\\/pay?item=1\")", shadowOf(view).getLastLoadedUrl());
        bridge(view, "setAndroidAdultResult", "1");
        // setAndroidAdultResult with "1" gives the activity RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());

        // A non-empty close message is shown in a dialog, and the page finishes only after yes; an
        // empty one finishes it at once.
        bridge(view, "setAndroidClose", "See you.");
        assertEquals("See you.", latestDialogMessage());
        answerYes();
        assertTrue(web.isFinishing());
        WebpageActivity other = page();
        bridge(other.findViewById(R.id.webpage), "setAndroidClose", "");
        assertTrue(other.isFinishing());
    }
}
