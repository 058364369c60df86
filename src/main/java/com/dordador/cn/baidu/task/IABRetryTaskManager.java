/*
 * Resends the pending purchases kept by IABrepository to a billing server, using one thread per
 * purchase. RequestItemsConsume starts threads only when none are tracked, and at most seven of
 * them, keyed in a shared static SparseArray by their list index. Each TaskThread posts a form and
 * reads the JSON reply; a true result removes that purchase from the repository. Otherwise
 * RetryOnExceptionPattern allows up to three tries with growing sleeps between them. A thread
 * removes its own key when it ends, and taskCancel interrupts every tracked thread.
 */
package com.dordador.cn.baidu.task;

import android.content.Context;
import android.util.Base64;
import android.util.SparseArray;

import com.dordador.cn.baidu.AppController;
import com.dordador.cn.baidu.Globals;
import com.dordador.cn.baidu.model.ExtPurchase;
import com.dordador.cn.baidu.repo.IABrepository;
import com.dordador.cn.baidu.util.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IABRetryTaskManager {
    /**
     * Upper bound on the number of threads tracked in tasks at once.
     */
    private static final int _THREAD_POOL_MAX = 7;
    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int _REQUEST_TIMEOUT = 15000;

    /**
     * Keyed by each purchase's index in the stored list; it is static, so every instance shares
     * it.
     */
    private static SparseArray<TaskThread> tasks = new SparseArray<TaskThread>();
    private static IABRetryTaskManager _mIABRetryTaskManager = null;


    public static IABRetryTaskManager sharedIntance() {
        if (null != _mIABRetryTaskManager) return _mIABRetryTaskManager;
        return new IABRetryTaskManager();
    }

    /**
     * Does nothing while any thread is still tracked, so a repeat call cannot start a second
     * sender for the same list. Each thread gets priority index+1; for example, the third purchase
     * runs at priority 3.
     */
    public void RequestItemsConsume(Context mContext) {
        if (tasks.size() == 0) {
            TaskThread task;

            ArrayList<ExtPurchase> items = IABrepository.getUserPurchaseData(mContext);

            if (null == items || 0 == items.size()) {
                return;
            }

            for (int i = 0; i < items.size(); i++) {
                ExtPurchase temp = items.get(i);

                // Once seven threads are tracked, the remaining purchases are skipped on this call
                // rather than queued.
                if (_THREAD_POOL_MAX > tasks.size()) {
                    task = RequestBilling(mContext, temp, temp.account_name, temp.phone_number, temp.device_id,
                            temp.user_id, temp.order_id, temp.billing_index,
                            temp.sku, i);
                    tasks.put(i, task);
                    tasks.get(i).setPriority(i + 1);
                    tasks.get(i).start();
                }

            }


        }
    }

    /**
     * run checks isInterrupted before each try, so an interrupted thread stops at its next loop
     * check.
     */
    public void taskCancel() {
        if (null != tasks && tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                tasks.valueAt(i).interrupt();
            }
        }
    }


    /**
     * Builds the form fields for one purchase and wraps them in a thread that is not yet started;
     * the caller must call start. Every text argument is Base64-encoded here, so all of them must
     * be non-null.
     */
    public TaskThread RequestBilling(Context mContext, ExtPurchase item, String account_name, String phone_number, String device_id,
                                     String user_id, String order_id, int billing_index, String sku, int pid) {
        String urlString = "";

        if (Globals.PackageType.BAIDU_PACKAGE == AppController.getInstance().getPackageType()) {
            urlString = Globals.sharedInstance().urlBillingCallback() + "/baidu";
        } else {
            urlString = Globals.sharedInstance().urlBillingCallback();
        }
        urlString = Globals.serverUrl("https://billing.example/app/check_enable.php");

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", Base64.encodeToString(user_id.getBytes(), Base64.DEFAULT));
        params.put("ptype", "0");
        params.put("pn", Base64.encodeToString(phone_number.getBytes(), Base64.DEFAULT));
        params.put("orderid", Base64.encodeToString(order_id.getBytes(), Base64.DEFAULT));
        params.put("deviceid", Base64.encodeToString(device_id.getBytes(), Base64.DEFAULT));
        params.put("pidx", Base64.encodeToString(Integer.toString(billing_index).getBytes(), Base64.DEFAULT));
        params.put("pcode", Base64.encodeToString(sku.getBytes(), Base64.DEFAULT));
        params.put("googleid", Base64.encodeToString(account_name.getBytes(), Base64.DEFAULT));
        params.put("store", AppController.getInstance().getPackageKeyName());
        params.put("version", AppController.getInstance().getVersionName());

        return requestRun(mContext, item, urlString, params, pid);
    }

    /**
     * Only constructs the thread; nothing runs until start is called.
     */
    private TaskThread requestRun(Context mContext, ExtPurchase item, String requestUrl, Map<String, String> postDataParams, int pid) {
        TaskThread task = new TaskThread(mContext, item, requestUrl, postDataParams, pid);
        return task;
    }

    /**
     * Joins the entries as key=value pairs separated by &, with each side URL-encoded as UTF-8.
     * Base64 '+', '/' and '=' and the trailing newline become %2B, %2F, %3D and %0A. Pair order
     * follows HashMap iteration, and an empty map gives "".
     */
    private String getPostDataString(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Returns true only when the reply parses as JSON whose "result" is true, and then removes
     * this one purchase from the repository. A null or empty body, which run also passes for any
     * non-200 status, gives false, as do a missing result key and any parse error, so run counts a
     * failed try.
     */
    private boolean consumedItem(Context mContext, ExtPurchase item, String result) {
        boolean ret = true;
        try {
            if (null == result || result.equals("")) {
                return false;
            }
            JSONObject json = new JSONObject(result);
            ret = false;
            if (json.has("result")) {
                ret = json.getBoolean("result");
            }


            if (true == ret) {    //consume success
                IABrepository.removePurchaseItem(mContext, item);
            }

        } catch (Exception e) {
            Utils.requestApiLog(3, 0, "IABtaskManager", "자체서버오류 or json er");

            return false;
        }

        return ret;
    }

    /**
     * Applies the same reply check as consumedItem, but a true result clears every stored purchase
     * instead of only this one.
     */
    private boolean consumedAllItems(Context mContext, ExtPurchase item, String result) {
        boolean ret = false;
        try {
            if (null == result || result.equals("")) {
                return ret;
            }
            JSONObject json = new JSONObject(result);
            ret = false;
            if (json.has("result")) {
                ret = json.getBoolean("result");
            }

            if (true == ret) {    //consume success
                IABrepository.removePurchaseItemsAll(mContext);
            }

        } catch (Exception e) {
            Utils.requestApiLog(3, 0, "IABtaskManager", "자체서버오류 or json er");

            return false;
        }

        return ret;
    }

    /**
     * One thread per purchase; pid is its key in tasks and is removed when the thread ends.
     */
    public class TaskThread extends Thread {
        private ExtPurchase item;
        private RetryOnExceptionPattern retry;
        private Context mContext;
        private int pid;
        private String requestUrl;
        private Map<String, String> postDataParams;

        public TaskThread(Context mContext, ExtPurchase item, String requestUrl, Map<String, String> postDataParams, int pid) {
            this.mContext = mContext;
            this.pid = pid;
            this.item = item;
            this.requestUrl = requestUrl;
            this.postDataParams = postDataParams;
            this.retry = new RetryOnExceptionPattern(pid);
        }

        @Override
        public void run() {
            super.run();
            // Loops until a try succeeds, the tries run out or the thread is interrupted; on
            // success, taskStop sets the remaining tries to zero to end the loop.
            while (retry.shouldRetry() && !isInterrupted()) {
                try {
                    String response = "";
                    URL url = new URL(requestUrl);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(_REQUEST_TIMEOUT);
                    conn.setConnectTimeout(_REQUEST_TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // With null params the body is empty, but the POST is still sent.
                    if (null != postDataParams) {
                        writer.write(getPostDataString(postDataParams));
                    }
                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = conn.getResponseCode();

                    // Only a 200 reply body is read. Any other status leaves response empty, so
                    // consumedItem reports failure.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;
                        while ((line = br.readLine()) != null) {
                            response += line;
                        }
                    } else {
                        response = "";
                    }
                    if (consumedItem(mContext, item, response)) {
                        retry.taskStop();
                    } else {
                        retry.errorOccured();
                    }

                } catch (Exception e) {
                    // A thrown exception counts as one failed try, just like a false reply.
                    try {
                        retry.errorOccured();
                    } catch (RuntimeException e2) {
                        throw new RuntimeException(
                                "Exception while calling URL:" + requestUrl, e);
                    } catch (Exception e2) {
                        throw new RuntimeException(e2);
                    }
                }

            }
            // Removing the key lets a later RequestItemsConsume call start new threads once every
            // tracked thread has ended.
            tasks.remove(pid);
        }
    }

    /**
     * Counts down the remaining tries and sleeps between them, waiting longer after each failure.
     */
    private class RetryOnExceptionPattern {
        public static final int DEFAULT_RETRIES = 3;
        public static final int DEFAULT_WAIT_TIME_IN_MILLI = 3000;
        private int priority;
        private int numberOfTriesLeft;
        private long timeToWait;
        private int numberOfRetries;

        public RetryOnExceptionPattern(int priority) {
            this(DEFAULT_RETRIES, DEFAULT_WAIT_TIME_IN_MILLI);
            this.priority = priority;
        }

        public RetryOnExceptionPattern(int numberOfRetries, long timeToWaitInMilli) { // 횟수-3 쿨타임-3초
            this.numberOfRetries = numberOfRetries;
            this.numberOfTriesLeft = numberOfRetries;
            this.timeToWait = timeToWaitInMilli;
        }

        public boolean shouldRetry() {
            return numberOfTriesLeft > 0;
        }

        public void taskStop() {
            numberOfTriesLeft = 0;
        }

        /**
         * Decrements the count, then sleeps even after the last failure. With 3 tries and 3000 ms,
         * the first failure leaves 2 and sleeps 3000 ms, and the second leaves 1 and sleeps 6000
         * ms. The third leaves 0, logs the count and sleeps 9000 ms before run exits.
         */
        public void errorOccured() {
            numberOfTriesLeft--;
            if (!shouldRetry()) {
                Utils.requestApiLog(3, 0, "IABtaskManager", "Retry count :  " + (numberOfTriesLeft) + " // interval :" + getTimeToWait() + "ms");
            }
            waitUntilNextTry();
        }

        /**
         * Grows linearly with the failures so far, as timeToWait times (numberOfRetries -
         * numberOfTriesLeft).
         */
        public long getTimeToWait() {
            return timeToWait * (numberOfRetries - numberOfTriesLeft);
        }

        private void waitUntilNextTry() {
            try {
                Thread.sleep(getTimeToWait());
            } catch (InterruptedException ignored) {
            }
        }
    }

}
