/*
 * Checks three ways that unreported in-app purchases get settled: the recovery service reporting
 * purchase records kept in Realm, the retry manager handling purchases kept by IABrepository, and
 * how that repository stores and removes them. Realm records are written straight into the default
 * instance by tracker and counted by trackers. Repository entries are built by purchase for the
 * reader account, with product index and order id varying.
 */
package com.dordador.cn.baidu;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dordador.cn.baidu.database.model.PurchaseItems;
import com.dordador.cn.baidu.model.ExtPurchase;
import com.dordador.cn.baidu.repo.IABrepository;
import com.dordador.cn.baidu.service.RecoveryIntentService;
import com.dordador.cn.baidu.task.IABRetryTaskManager;

import io.realm.Realm;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Nothing in the program stores unreported purchases, calls the retry or starts the recovery: the tests store
 * the purchases and start each from its own entry, as its caller would.
 */
public class PurchaseRecoveryTest extends AppTestBase {

    /**
     * The application context that the repository calls and the service intent use.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void recoveryServiceReportsStoredPurchasesAndDropsThem() {
        MainActivity main = startApp();
        loginAs(main, "reader@example.com", "secret1");
        // Two records keyed by times 1 and 2, so their order ids are "R-1" and "R-2".
        tracker(1L, 1, "coin_60");
        tracker(2L, 3, "coin_350");
        // The service is created and then given one start command with flags 0 and start id 1, as
        // the system would.
        Robolectric.buildService(RecoveryIntentService.class, new Intent(app, RecoveryIntentService.class))
                .create().startCommand(0, 1);
        // Each reported record is removed from Realm, so the count falls to zero.
        waitFor(() -> trackers() == 0);
        AppController.getInstance().updateUserCoins();
        // Refreshed from the server, the coin label shows the balance after both reports.
        waitFor(() -> "710".equals(((TextView) main.findViewById(R.id.coin_label)).getText().toString()));
    }

    @Test
    public void retryDropsAcceptedPurchasesAndGivesUpOnRefusedOnesAfterThreeTries() {
        loginAs(startApp(), "reader@example.com", "secret1");
        // Turning API logs on makes the retry send its progress to the server's logs, which the
        // wait below reads.
        AppController.getInstance().setSendApiLogUsed(true);
        IABrepository.setUserPurchaseData(app, purchase("R-1", 1));
        IABrepository.setUserPurchaseData(app, purchase("R-2", 9));
        IABRetryTaskManager.sharedIntance().RequestItemsConsume(app);
        waitFor(() -> server.logs().stream().anyMatch(log -> "Retry count :  0 // interval :9000ms".equals(log.get("smsg2"))));
        AppController.getInstance().setSendApiLogUsed(false); // the check below logs nothing after the test
        List<ExtPurchase> left = IABrepository.getUserPurchaseData(app);
        // Of the two purchases, only "R-2" is left stored.
        assertEquals(1, left.size());
        assertEquals("R-2", left.get(0).order_id);
    }

    @Test
    public void storedPurchasesKeepOneCopyAndRemovalDropsEveryMatch() {
        IABrepository.setUserPurchaseData(app, purchase("R-1", 1));
        // Storing the entry just read back leaves a single entry.
        IABrepository.setUserPurchaseData(app, IABrepository.getUserPurchaseData(app).get(0));
        ExtPurchase sameOrder = purchase("R-1", 1);
        sameOrder.phone_number = "5550100";
        // The same order with a different phone number counts as a new entry.
        IABrepository.setUserPurchaseData(app, sameOrder);
        IABrepository.setUserPurchaseData(app, purchase("R-2", 2));
        // The tally is one entry for R-1, none for the copy read back, one for the changed copy
        // and one for R-2, which makes 3.
        assertEquals(3, IABrepository.getUserPurchaseData(app).size());

        // Removing a fresh R-1 drops both R-1 entries, even the one with the other phone number,
        // so removal matches on fewer fields than storing.
        IABrepository.removePurchaseItem(app, purchase("R-1", 1));
        List<ExtPurchase> left = IABrepository.getUserPurchaseData(app);
        assertEquals(1, left.size());
        assertEquals("R-2", left.get(0).order_id);
    }

    private static ExtPurchase purchase(String order, int productIdx) {
        ExtPurchase p = new ExtPurchase();
        p.user_id = "reader@example.com";
        p.account_name = "reader@gmail.com";
        p.phone_number = "unknown";
        p.device_id = "device-1";
        p.order_id = order;
        // The product index goes into billing_index; the sku is left empty.
        p.billing_index = productIdx;
        p.sku = "";
        return p;
    }

    private static void tracker(long time, int productIdx, String sku) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The time is the record's primary key, so each call needs a time not already used.
        PurchaseItems p = realm.createObject(PurchaseItems.class, time);
        p.setUser_id("reader@example.com");
        p.setAccount_name("reader@gmail.com");
        p.setDevice_id("device-1");
        p.setOrder_id("R-" + time);
        p.setBilling_index(productIdx);
        p.setSku(sku);
        // The fields are written inside one transaction, and the instance is then closed, since
        // each call gets its own.
        realm.commitTransaction();
        realm.close();
    }

    private static int trackers() {
        Realm realm = Realm.getDefaultInstance();
        // The instance is closed after counting, because waitFor calls this again on every try.
        int n = realm.where(PurchaseItems.class).findAll().size();
        realm.close();
        return n;
    }
}
