/*
 * Tests the coin shop. The charge activity posts its web page and exposes a script bridge, and the
 * tests call that bridge as the page's script would. They then check which activity starts, the
 * coin count fetched again from the server, the purchase tracker kept in Realm and the log entries
 * the server received. The PostedWebView shadow records the last posted URL and body, since
 * Robolectric's web view keeps none. openCharge and loaded bring up a logged-in charge screen and
 * wait for its items, and storeReady adds the store payment type and tracker that the store tests
 * need.
 */
package com.dordador.cn.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordador.cn.baidu.database.model.PurchaseItems;
import com.dordador.cn.baidu.model.PurchaseTypeItem;
import com.dordador.cn.baidu.util.Utils;
import com.skplanet.dodo.IapPlugin;

import io.realm.Realm;

import java.util.Collections;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Installs the recording shadow for the WebViews of these tests, so Shadow.extract on the charge
 * page yields a PostedWebView.
 */
@Config(shadows = CoinChargeTest.PostedWebView.class)
public class CoinChargeTest extends AppTestBase {

    /** Robolectric's web view keeps no posted page; this one remembers the last post. */
    @Implements(WebView.class)
    public static class PostedWebView extends ShadowWebView {
        /**
         * Both are null until a post happens. The body is decoded with the platform's default
         * charset.
         */
        String url, body;

        /**
         * Replaces postUrl so nothing is loaded. The fields keep only the latest call.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.body = new String(postData);
        }
    }

    /**
     * Set by startApp or openCharge. coinsShown reads the coin label of this activity, so it must
     * be set first.
     */
    private MainActivity main;

    /**
     * Before login the charge button starts nothing and shows the login dialog instead. After
     * login it goes on to the charge activity, whose page is posted to the server's payment path.
     * The server lists three charge items.
     */
    @Test
    public void drawerChargeAsksForLoginThenShowsTheShopPage() {
        main = startApp();
        click(main.findViewById(R.id.charge_button));
        assertNull(shadowOf(main).peekNextStartedActivity());
        loginInDialog(main, "reader@example.com", "secret1");
        CoinChargeActivity charge = loaded(opened(main, CoinChargeActivity.class));

        PostedWebView page = Shadow.extract(charge.findViewById(R.id.charge_web));
        assertEquals(server.baseUrl() + "/payment/and_payment_html/baidu", page.url);
        // Compares the exact form body posted, trailing newline included.
        assertEquals("user_id=cmVhZGVyQGV4YW1wbGUuY29t\n", page.body);
        assertEquals(3, charge._charge_items.size());
    }

    /**
     * A target on another host starts nothing, while a path starting with a slash opens the
     * billing page on the API host. When that page returns, the app fetches the coins again, and
     * closing with the toolbar button asks no question.
     */
    @Test
    public void billingPageOpensOnTheApiHostAndTheReturnRefreshesCoins() throws Exception {
        CoinChargeActivity charge = openCharge();
        page(charge, "setMessage", "@elsewhere.example/pay");
        assertNull(shadowOf(charge).peekNextStartedActivity());

        page(charge, "setMessage", "/payment/pay?item=2");
        WebpageActivity billing = follow(charge, WebpageActivity.class);
        assertEquals(server.baseUrl() + "/payment/pay?item=2", billing.getIntent().getStringExtra("url"));
        // Zeroing the local count makes the later 300 proof of a fresh fetch from the server.
        AppController.getLoginUser().setCoin(0);
        billing.onBackPressed();
        finishTo(charge, billing);
        waitFor(() -> AppController.getLoginUser().getCoin() == 300);
        assertFalse(charge.isFinishing());

        click(charge.findViewById(R.id.toolbar_back_button));
        assertTrue(charge.isFinishing());
        assertNull(latestDialogMessage());
    }

    /**
     * Started with auto_move, the charge activity finishes once the billing page reports a result
     * and closes. It returns RESULT_OK with auto_move set back in the result intent.
     */
    @Test
    public void viewerAutoMoveGetsItsFlagBackAfterAPaidBillingPage() throws Exception {
        main = startApp();
        loginAs(main, "reader@example.com", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoinChargeActivity.class);
        intent.putExtra("auto_move", true);
        CoinChargeActivity charge = loaded(Robolectric.buildActivity(CoinChargeActivity.class, intent).setup().get());
        page(charge, "setMessage", "/payment/pay?item=1");
        WebpageActivity billing = follow(charge, WebpageActivity.class);
        bridge(billing.findViewById(R.id.webpage), "setAndroidAdultResult", "1");
        bridge(billing.findViewById(R.id.webpage), "setAndroidClose", "");
        assertTrue(billing.isFinishing());
        AppController.getLoginUser().setCoin(0);
        finishTo(charge, billing);
        waitFor(() -> AppController.getLoginUser().getCoin() == 300);
        assertTrue(charge.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(charge).getResultCode());
        assertTrue(shadowOf(charge).getResultIntent().getBooleanExtra("auto_move", false));
    }

    /**
     * With no paid answer queued in the plugin, the store payment only starts and logs. A manual
     * refresh still shows 300, and nothing finishes or asks a question.
     */
    @Test
    public void unpaidStoreAnswerAddsNoCoins() throws Exception {
        CoinChargeActivity charge = storeReady(openCharge());
        page(charge, "setLocalPayment", "tstore", "1", "coin_60");
        waitFor(() -> logged("[sendPaymentRequest Start] BillingType: tstore inapp"));
        AppController.getLoginUser().setCoin(0);
        AppController.getInstance().updateUserCoins();
        waitFor(() -> "300".equals(coinsShown()));
        assertFalse(charge.isFinishing());
        assertNull(latestDialogMessage());
    }

    @Test
    public void paidStorePurchaseIsCreditedAndItsTrackerRemoved() throws Exception {
        CoinChargeActivity charge = storeReady(openCharge());
        // Queues a paid answer with order id TX-1 for the plugin's next payment. The server
        // credits coin_60, taking 300 to 360. The activity finishes with a toast, and the Realm
        // tracker of product 1 is deleted.
        IapPlugin.answerPaidForTest("TX-1");
        page(charge, "setLocalPayment", "tstore", "1", "coin_60");
        waitFor(charge::isFinishing);
        assertEquals("Coins charged.", latestToast());
        waitFor(() -> "360".equals(coinsShown()));
        Realm realm = Realm.getDefaultInstance();
        assertEquals(0, realm.where(PurchaseItems.class).findAll().size());
        realm.close();
    }

    @Test
    public void serverRefusalShowsItsMessage() throws Exception {
        CoinChargeActivity charge = storeReady(openCharge());
        // An empty order id makes the server refuse. Its message is shown, the activity stays open
        // and the coins stay at 300.
        IapPlugin.answerPaidForTest("");
        page(charge, "setLocalPayment", "tstore", "1", "coin_60");
        waitFor(() -> latestDialogMessage() != null);
        assertEquals("Missing order id.", latestDialogMessage());
        assertFalse(charge.isFinishing());
        assertEquals("300", coinsShown());
    }

    @Test
    public void billingInfoTurnsTheApiLogOn() throws Exception {
        main = startApp();
        loginAs(main, "reader@example.com", "secret1");
        // Sent before the charge screen fetches its billing info, so by the final assertion this
        // log must not have reached the server.
        Utils.requestApiLog(3, 1, "before billing info", "");

        click(main.findViewById(R.id.charge_button));
        CoinChargeActivity charge = loaded(follow(main, CoinChargeActivity.class));
        page(charge, "setLocalPayment", "google", "1", "coin_60");
        waitFor(() -> logged("[setLocalPayment Call] select charge item storeinfo: google")
                && logged("[launchPurchaseFlow Start] BillingType: google inapp"));
        assertFalse(logged("before billing info"));
        // The first log the server kept carries the logged-in user's luid, 42.
        assertEquals("42", server.logs().get(0).get("luid"));
    }

    /** Home, login, the drawer's charge button; the phone has a Google account (sent with store purchases). */
    private CoinChargeActivity openCharge() {
        // Added before the app starts, so the account already exists when a store purchase reads
        // it.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("reader@gmail.com", "com.google"));
        main = startApp();
        loginAs(main, "reader@example.com", "secret1");
        click(main.findViewById(R.id.charge_button));
        return loaded(follow(main, CoinChargeActivity.class));
    }

    private static CoinChargeActivity loaded(CoinChargeActivity charge) {
        // The items come from the server's reply, so an empty list means the page is not ready
        // yet.
        waitFor(() -> !charge._charge_items.isEmpty());
        return charge;
    }

    /**
     * Nothing in the program lists a T-store type (the server's types are all web ones) and nothing writes
     * the purchase tracker of product 1: both are given here, as a store build would have them.
     */
    private static CoinChargeActivity storeReady(CoinChargeActivity charge) {
        // Replaces the server's payment types with a single store type. It then writes the tracker
        // with key 1 and billing index 1 in its own Realm transaction, closing the instance
        // afterwards.
        charge.updatePurchaseTypes(new Vector<>(Collections.singletonList(
                new PurchaseTypeItem("T store", PurchaseTypeItem.BillingType.TSTORE_INAPP))));
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.createObject(PurchaseItems.class, 1L).setBilling_index(1);
        realm.commitTransaction();
        realm.close();
        return charge;
    }

    private boolean logged(String message) {
        // True when any log the server received has exactly this smsg1 value.
        return server.logs().stream().anyMatch(log -> message.equals(log.get("smsg1")));
    }

    private String coinsShown() {
        return ((TextView) main.findViewById(R.id.coin_label)).getText().toString();
    }

    /** Calls the charge page's bridge as the page's script would. */
    private static void page(CoinChargeActivity charge, String method, String... args) throws Exception {
        bridge(charge.findViewById(R.id.charge_web), method, args);
    }
}
