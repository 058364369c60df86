/*
 * Posts purchases stored in Realm to the billing server as a form, one item per request, in
 * ascending time_idx order. The work starts from onStart, which launches an AsyncTask;
 * onHandleIntent is left empty. An item is deleted from Realm only after a 200 reply, and only
 * then is the next one sent. The chain therefore stops at the first failure, and the unsent items
 * stay stored for a later start.
 */
package com.dordador.cn.baidu.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.dordador.cn.baidu.AppController;
import com.dordador.cn.baidu.Globals;
import com.dordador.cn.baidu.database.model.PurchaseItems;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Re-sends purchases stored in Realm to the billing callback server, oldest first.
 */
public class RecoveryIntentService extends IntentService {

    public RecoveryIntentService() {
        super("RecoveryIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    /**
     * Each start of the service launches its own task, whether or not anything reaches
     * onHandleIntent.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        new ImportAsyncTask().execute();
    }

    private class ImportAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            recoveryPurchaseData();
            return null;
        }

        /**
         * Builds the form for the oldest item only and hands it to requestRecoverySynchrous, which
         * calls back here after a successful delete. With nothing stored it closes the Realm and
         * returns.
         */
        public void recoveryPurchaseData() {
            Realm realm = Realm.getDefaultInstance();
            PurchaseItems selectItem;
            RequestBody requestBody;
            Map<String, String> params = new HashMap<>();

            RealmQuery<PurchaseItems> queryPurchaseItems = realm.where(PurchaseItems.class);
            RealmResults<PurchaseItems> recoveryItems = queryPurchaseItems.findAll().sort("time_idx", Sort.ASCENDING);
            if (recoveryItems.size() == 0) {
                Log.d("test", "data none");
                realm.close();
                return;
            }

            selectItem = recoveryItems.first();
            // Text fields are Base64-encoded with DEFAULT flags, which ends each value with a line
            // break. store and version are sent as plain text.
            params.put("user_id", Base64.encodeToString(selectItem.getUser_id().getBytes(), Base64.DEFAULT));
            params.put("googleid", Base64.encodeToString(selectItem.getAccount_name().getBytes(), Base64.DEFAULT));
            params.put("ptype", "0");
            // A null or empty phone number is sent as "unknown", so pn never carries a blank
            // value.
            String phoneNum = "unknown";
            if (selectItem.getPhone_number() != null) {
                if (!selectItem.getPhone_number().equals(""))
                    phoneNum = selectItem.getPhone_number();
            }
            params.put("pn", Base64.encodeToString(phoneNum.getBytes(), Base64.DEFAULT));
            params.put("orderid", Base64.encodeToString(selectItem.getOrder_id().getBytes(), Base64.DEFAULT));
            params.put("deviceid", Base64.encodeToString(selectItem.getDevice_id().getBytes(), Base64.DEFAULT));
            params.put("pidx", Base64.encodeToString(Integer.toString(selectItem.getBilling_index()).getBytes(), Base64.DEFAULT));
            // A missing sku is sent as an empty pcode that is not Base64-encoded.
            if (selectItem.getSku() != null)
                params.put("pcode", Base64.encodeToString(selectItem.getSku().getBytes(), Base64.DEFAULT));
            else
                params.put("pcode", "");
            params.put("store", AppController.getInstance().getPackageKeyName());
            params.put("version", AppController.getInstance().getVersionName());
            FormBody.Builder builder = new FormBody.Builder();

            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            requestBody = builder.build();
            // Any failure, including a network error, is only logged; the item stays in Realm
            // until a later run.
            try {
                requestRecoverySynchrous(realm, selectItem, requestBody);
            } catch (Exception e) {
                Log.d("test", "request error : " + e.toString());
            }
        }

        /**
         * Posts synchronously on the AsyncTask's worker thread. The callback base plus "/baidu" is
         * used only for the Baidu package type; for any other type urlString stays empty.
         */
        private void requestRecoverySynchrous(Realm realm, final PurchaseItems selectItem, RequestBody requestBody) throws IOException {
            String urlString = "";
            if (Globals.PackageType.BAIDU_PACKAGE == AppController.getInstance().getPackageType()) {
                urlString = Globals.sharedInstance().urlBillingCallback() + "/baidu";
            }

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(urlString)
                    .post(requestBody)
                    .build();
            Response response = client.newCall(request).execute();
            // The delete runs inside a Realm transaction, and the recursive call then sends the
            // next oldest item. Any other status leaves this item in place and ends the chain.
            if (response.code() == 200) {
                realm.beginTransaction();
                Log.d("test", "del item : " + selectItem.getTime_idx());
                selectItem.deleteFromRealm();
                realm.commitTransaction();
                recoveryPurchaseData();
            }
        }

    }

}
