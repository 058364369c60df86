/*
 * Plain tests that feed inline JSON replies to BomtoonRequestManager's parsers and to UserData,
 * then check the getters the screens depend on. The field names in these strings are the ones the
 * parsers read. Image and billing URLs are expected to begin with the test server's base URL. One
 * case flips the data_saving preference after parsing, showing that the image URL is worked out
 * when it is read rather than when it is parsed.
 */
package com.dordador.cn.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordador.cn.baidu.config.GlobalConfig;
import com.dordador.cn.baidu.model.CoinChargeItem;
import com.dordador.cn.baidu.model.ComicImageItem;
import com.dordador.cn.baidu.model.EpisodeItem;
import com.dordador.cn.baidu.model.PurchaseTypeItem;
import com.dordador.cn.baidu.model.UserData;
import com.dordador.cn.baidu.util.BomtoonRequestManager;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Test;

/** The rules by which the app reads the server's replies into what the screens show and check. */
public class ReplyParsingTest extends AppTestBase {
    /**
     * One parser serves all tests here; only its parse methods are called, each on a freshly built
     * JSONObject.
     */
    private final BomtoonRequestManager parser = new BomtoonRequestManager();

    /**
     * Row 1 is free (pay_type 0) and row 2 paid (pay_type 1) with every flag set. Row 3 (pay_type
     * 2, episode_type 10) must read as favourite-free and packaged. viewed 2 counts as viewed and
     * 0 does not. comic_idx arrives as the string "7" yet reads as the int 7. pub_date comes back
     * as dotted year, month and day with the time dropped.
     */
    @Test
    public void episodeRowsCarryTheGateFlags() throws Exception {
        ArrayList<EpisodeItem> items = parser.ParseEpisodeData(new JSONObject("{\"result\":["
                + "{\"idx\":1,\"comic_idx\":\"7\",\"episode_id\":\"1\",\"pay_type\":0},"
                + "{\"idx\":2,\"comic_idx\":\"7\",\"pay_type\":1,\"coin\":3,\"check_login\":1,\"check_adult\":1,\"viewed\":2,"
                + "\"rent_data\":1,\"dual_layer_status\":1,\"view_arrow\":1,\"up_icon\":1,\"pub_date\":\"2026-01-31 13:45:00\"},"
                + "{\"idx\":3,\"pay_type\":2,\"episode_type\":10,\"viewed\":0}]}"), "result");

        EpisodeItem free = items.get(0), paid = items.get(1), pack = items.get(2);
        assertTrue(free.IsFreeItem() && !free.IsViewed && !free.isCheckLogin() && !free.isRental());
        assertEquals(7, free.getComic_idx());
        assertTrue(paid.IsCoinItem() && paid.IsViewed && paid.isCheckLogin() && paid.isCheckAdult() && paid.isRental());
        assertTrue(paid.isPublication() && paid.isRightToLeft() && paid.isUpdated());
        assertEquals(3, paid.getCoin());
        assertEquals("2026.01.31", paid.getPublishDate());
        assertTrue(pack.IsFavoriteFreeItem() && pack.isEpisodePackaged() && !pack.IsViewed);

        // A row without idx drops the whole list, not just that row.
        assertNull(parser.ParseEpisodeData(new JSONObject("{\"result\":[{\"idx\":1},{\"pay_type\":0}]}"), "result"));
    }

    /**
     * The URL is rebuilt on the test server from comic_idx 101, episode_idx 1013 and num 2,
     * ignoring url_path. The upper-case .GIF still counts as a gif. Turning data_saving on after
     * parsing switches the same item to ep_content_lo. A row lacking file_name, episode_idx and
     * num makes the whole result null.
     */
    @Test
    public void pagesAreFetchedByComicEpisodeAndNumberInTheChosenQuality() throws Exception {
        Vector<ComicImageItem> pages = parser.ParseEpisodeImageData(new JSONObject("{\"result\":[{\"idx\":5,\"url_path\":\"x\","
                + "\"file_name\":\"a.GIF\",\"comic_idx\":101,\"episode_idx\":1013,\"num\":2}]}"));
        String base = server.baseUrl();
        assertEquals(base + "/img/ep_content/101/1013/2?store=baidu&type=1&flag=0&device=android", pages.get(0).getImageUrl());
        assertTrue(pages.get(0).isGifImage());

        GlobalConfig.singleton().setSharedPreferenceBoolean("data_saving", true);
        assertTrue(pages.get(0).getImageUrl().startsWith(base + "/img/ep_content_lo/101/1013/2?"));

        assertNull(parser.ParseEpisodeImageData(new JSONObject("{\"result\":[{\"idx\":5,\"url_path\":\"x\",\"comic_idx\":1}]}")));
    }

    /**
     * adult given as the string "1" yields a logged-in adult with index 42. 1234 coins format as
     * 1,234. A false user-info result resets coins and bookmarks to 0 even though coin is present.
     * A false login result logs the user out and clears auto_login.
     */
    @Test
    public void loginAndUserInfoReplies() throws Exception {
        UserData user = AppController.getLoginUser();
        user.updateLoginInfo(new JSONObject("{\"result\":true,\"adult\":\"1\",\"idx\":42,\"id\":\"reader@example.com\"}"));
        assertTrue(user.isLogin() && user.isAdultUser());
        assertEquals(42, user.getIndex());
        assertEquals("reader@example.com", user.getLoginUserId());

        user.updateUserInfo(new JSONObject("{\"result\":true,\"coin\":1234,\"point\":6000,\"message_cnt\":2,\"bookmark_cnt\":3}"));
        assertEquals("1,234", user.getCoinString());
        assertEquals(6000, user.getMileage());
        assertEquals(2, user.getMessageCount());
        assertEquals(3, user.getBookmarkCount());

        user.updateUserInfo(new JSONObject("{\"result\":false,\"coin\":1234}"));
        assertEquals(0, user.getCoin());
        assertEquals(0, user.getBookmarkCount());

        GlobalConfig.singleton().setSharedPreferenceBoolean("auto_login", true);
        user.updateLoginInfo(new JSONObject("{\"result\":false}"));
        assertFalse(user.isLogin() || user.isAdultUser());
        assertFalse(GlobalConfig.singleton().getSharedPreferenceBoolean("auto_login"));
    }

    /**
     * fav_icon 1 marks product 2 popular, while fav_icon 2 on product 1 does not. Product 2 also
     * has a bonus, and its total is add_coin 100 plus add_coin2 30 = 130. Only the status 1
     * payment row survives, read as WEB with the LOCK action, and its %p is replaced by the index
     * given, 2. send_log 1 turns API logging on and 0 leaves it off.
     */
    @Test
    public void billingInfoGivesProductsAndUsablePaymentTypes() throws Exception {
        JSONObject reply = new JSONObject("{\"ret\":true,\"send_log\":1,\"result\":{"
                + "\"product_list\":[{\"product_code\":\"coin_60\",\"idx\":1,\"pay_money\":600,\"add_coin\":60,\"fav_icon\":2},"
                + "{\"product_code\":\"coin_130\",\"idx\":2,\"pay_money\":1200,\"add_coin\":100,\"add_coin2\":30,\"fav_icon\":1}],"
                + "\"payment_list\":[{\"name\":\"Alipay\",\"status\":1,\"address\":\"/payment/pay?item=%p\",\"action\":1},"
                + "{\"name\":\"Off\",\"status\":0}]}}");

        Vector<CoinChargeItem> products = parser.ParseBillingItems(reply);
        assertEquals(2, products.size());
        assertFalse(products.get(0).IsPopular);
        assertTrue(products.get(1).IsPopular && products.get(1).hasBonus());
        assertEquals(130, products.get(1).getTotalCoins());
        assertEquals(2, CoinChargeItem.findItem(products, "coin_130").getIndex());

        Vector<PurchaseTypeItem> types = parser.ParseBillingTypes(reply);
        assertEquals(1, types.size());
        assertEquals(PurchaseTypeItem.BillingType.WEB, types.get(0).getBillingType());
        assertEquals(PurchaseTypeItem.PurchaseAction.LOCK, types.get(0).getAction());
        assertEquals(server.baseUrl() + "/payment/pay?item=2", types.get(0).getBillingUrl(2));

        assertTrue(parser.ParseBillingApiLogUsed(reply));
        assertFalse(parser.ParseBillingApiLogUsed(new JSONObject("{\"send_log\":0}")));
    }
}
