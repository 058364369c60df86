/*
 * Runs a coin-charge screen: it lets the user pick a billing method for a coin item, starts that
 * purchase, and reports a finished TStore payment to the server. purchaseProc shows the choice
 * dialog, and billingProc dispatches on the chosen type. A TStore payment goes out through the
 * IapPlugin. Its answer arrives in mAbsRequestCallback, which passes the product code and txid to
 * billingResultCallbackForTstore. requestBillingCallbackForTStore then stores a
 * BillingSuccessInfo, and requestCurrentBillingCallback sends it with
 * BomtoonRequestManager.RequestBillingSuccess. The listener's reply refreshes coins, deletes the
 * Realm tracker rows for the item and closes the screen. Web purchases come back through
 * onActivityResult with request code 1001.
 */
package com.dordador.cn.baidu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Response;
import com.dordador.cn.baidu.adapter.PurchaseTypeAdapter;
import com.dordador.cn.baidu.config.GlobalConfig;
import com.dordador.cn.baidu.database.model.PurchaseItems;
import com.dordador.cn.baidu.model.CoinChargeItem;
import com.dordador.cn.baidu.model.ExtPurchase;
import com.dordador.cn.baidu.model.PurchaseTypeItem;
import com.dordador.cn.baidu.util.BomtoonRequestManager;
import com.dordador.cn.baidu.util.Utils;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity for charge screens. Shared mutable state (_current_charge_item,
 * _current_success_info, the retry counter, isPurchaseFinish) ties the purchase steps together, so
 * only one purchase should be in flight at a time.
 */
public class BaseChargeActivity extends BaseActivity {

    final String TAG_DORDADOR_IAP = "OIAP";
    final String TAG_GOOGLE_IAP = "GIAP";
    /**
     * Log tag for TStore plugin responses and errors in mAbsRequestCallback.
     */
    final String TAG_SK_IAP = "TIAP";

    protected String _account_name;
    /**
     * Taken from TelephonyManager.getLine1Number in onCreate, which may return null. It is sent
     * as-is with every success request, as is _account_name.
     */
    protected String _phone_number;
    /**
     * Searched by item code when TStore reports a product; if the code is not in this list, the
     * payment result is dropped in billingResultCallbackForTstore.
     */
    protected Vector<CoinChargeItem> _charge_items = new Vector();
    /**
     * Set by billingProc before any store call, and read after server success to delete tracker
     * rows and to show the item's event URL or message.
     */
    protected CoinChargeItem _current_charge_item = null;
    /**
     * Built by requestBillingCallbackForTStore and reused unchanged by each retry. It is set to
     * null on server success, which makes any queued retry stop early.
     */
    private BillingSuccessInfo _current_success_info = null;

    private final static int _success_call_back_retry_delay = 2000; // 2 seconds
    /**
     * With a limit of 3, a JSONException retries while the count is below 3: counts 0, 1 and 2
     * each schedule one more try, so there are at most 4 requests. When the count reaches 3, the
     * progress is hidden instead.
     */
    private final static int _success_callback_retry_limit = 3;

    /**
     * Incremented inside the delayed retry, and reset to 0 on success or on a null server reply.
     */
    private int _success_callback_retry_count;

    /**
     * Selects which listener requestCurrentBillingCallback passes to the server request: the
     * restore listener when true, the normal billing listener when false.
     */
    private boolean _is_purchased_restored = false; // 구매복원 여부
    private boolean _is_click_purchased_btn = false; // 구매복원 버튼 누름 여부

    /**
     * Backs the billing-type dialog. The adapter position indexes this same vector in
     * purchaseProc, so its order is the on-screen order.
     */
    protected Vector<PurchaseTypeItem> _purchase_types = new Vector();

    protected IapPlugin _tstore_iap_helper;

    /**
     * txid of the last successful TStore response; it is sent to the server as the order id.
     */
    protected String _tstore_txid;

    protected String _tstore_receipt;

    private ExtPurchase _purchase_item;

    /**
     * Snapshot of one purchase to confirm with the server. Keeping it in a field lets the retry
     * path resend identical data after a delay.
     */
    protected class BillingSuccessInfo {
        public PurchaseTypeItem.BillingType billingType;
        public String deviceId;
        public String userId;
        public String orderId;
        public int itemIndex;
        public String itemCode;
    }

    /**
     * Opened in onCreate and closed in onDestroy; removeIABTracker checks isClosed before touching
     * it.
     */
    private Realm realm;
    /**
     * When true, the back key closes the screen at once. When false, exitConfirmDialog asks the
     * user whether to keep waiting.
     */
    private boolean isPurchaseFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TelephonyManager telephone_mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        this._phone_number = telephone_mgr.getLine1Number();
        this._account_name = AppController.getInstance().getAccountName();
        // Realm must be open before any server reply can reach removeIABTracker, so it is obtained
        // here, before the plugin is created.
        realm = Realm.getDefaultInstance();
        initTStoreBillingHelper();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("test","pack : " + AppController.getInstance().getPackageType());

        // Only the back key under BAIDU_PACKAGE is intercepted. super is not called on that path,
        // so the default back handling does not run, and exitConfirmDialog decides whether to
        // finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && Globals.PackageType.BAIDU_PACKAGE.equals(AppController.getInstance().getPackageType())) {
            Log.d("test","google package");
            exitConfirmDialog();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    /**
     * Finishes immediately if no payment is pending. Otherwise it shows a non-cancelable dialog:
     * the positive button just dismisses it, and the negative button dismisses it and finishes.
     */
    void exitConfirmDialog() {
        if (isPurchaseFinish) {
            finish();
        } else {
            AlertDialog.Builder confirmDlg = new AlertDialog.Builder(this);
            confirmDlg.setCancelable(false);
            confirmDlg.setTitle(R.string.app_name);
            confirmDlg.setMessage("처리 중인 결제 요청건이 있습니다.\n기다리시겠습니까?");
            confirmDlg.setPositiveButton("대기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            confirmDlg.setNegativeButton("중지 후 닫기", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    finish();
                }
            });
            confirmDlg.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1001 is the request code used for web billing in billingProc. Coins are refreshed
        // whatever the result; only RESULT_OK passes auto_move back and closes this screen.
        if (1001 == requestCode) {
            AppController.getInstance().updateUserCoins();

            if (RESULT_OK == resultCode) {
                setCallbackResult();
                finish();
            }
        } else if (Globals.PackageType.BAIDU_PACKAGE == AppController.getInstance().getPackageType()) {
            Log.d("IAB", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        }
    }

    protected void setPurchasedBtnFlag() {
        this._is_click_purchased_btn = true;
    }

    protected void initTStoreBillingHelper() {
        this._tstore_iap_helper = IapPlugin.getPlugin(this, "release");
    }

    /**
     * Rebuilds _purchase_types from scratch. Under BAIDU_PACKAGE a Google in-app entry is put
     * first, so every entry in items moves down one position in the dialog.
     */
    protected void updatePurchaseTypes(Vector<PurchaseTypeItem> items) {
        // 리스트 비워주고 다시 만들기

        if (this._purchase_types.size() > 0) {
            this._purchase_types.clear();
        }
        if (Globals.PackageType.BAIDU_PACKAGE == AppController.getInstance().getPackageType())
            this._purchase_types.add(new PurchaseTypeItem(getResources().getString(R.string.billing_type_google), PurchaseTypeItem.BillingType.GOOGLE_INAPP, null));

        this._purchase_types.addAll(items);
    }

    /**
     * A null item is ignored. The dialog's list click looks up the same vector by position and
     * hands the pair to billingProc, dismissing the dialog only when the entry is not null.
     */
    protected void purchaseProc(final CoinChargeItem item) {
        if (item == null)
            return;

        final Dialog popupDialog = new Dialog(this);
        popupDialog.setContentView(R.layout.dialog_purchase_types);
        popupDialog.setTitle(R.string.msg_choose_billing_type);

        ListView typeList = (ListView) popupDialog.findViewById(R.id.purchase_types);
        PurchaseTypeAdapter typeAdapter = new PurchaseTypeAdapter(this, _purchase_types);
        typeList.setAdapter(typeAdapter);

        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PurchaseTypeItem selItem = BaseChargeActivity.this._purchase_types.get(position);
                if (selItem != null) {
                    billingProc(item, selItem);
                    popupDialog.dismiss();
                }
            }
        });

        popupDialog.show();
    }

    /**
     * Copies auto_move (default false) from the launching intent into the result. When the intent
     * has no extras, setResult is not called here.
     */
    protected void setCallbackResult() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            boolean auto_move = extras.getBoolean("auto_move", false);

            Intent data = new Intent();
            data.putExtra("auto_move", auto_move);
            setResult(RESULT_OK, data);
        }
    }

    /**
     * Deletes every PurchaseItems row whose billing_index equals the item's index, inside one
     * write transaction. Sorting by time_idx does not change which rows go. Nothing runs, and
     * isPurchaseFinish is left as is, when the activity is finishing or Realm is closed.
     */
    void removeIABTracker(CoinChargeItem validItem) {
        if (!isFinishing() && !realm.isClosed()) { // 완료되면 디비에서 지워준다.

            isPurchaseFinish = true;
            RealmQuery<PurchaseItems> query = realm.where(PurchaseItems.class);
            query.equalTo("billing_index", validItem.getIndex());
            RealmResults<PurchaseItems> resultPurchases = query.findAll().sort("time_idx", Sort.ASCENDING);

            realm.beginTransaction();
            Log.d("test","delete item");
            resultPurchases.deleteAllFromRealm();
            realm.commitTransaction();
            // RealmResults is live, so after the commit this size reflects the rows left, not the
            // number deleted.
            Log.d("test", "items size : " + resultPurchases.size());
        }
    }

    /**
     * Null arguments, or an item code not found in _charge_items, end the flow silently, and no
     * server call is made. The user id comes from the logged-in user and the device id from shared
     * preferences.
     */
    protected void billingResultCallbackForTstore(String item_code, String seq) {
        if (item_code == null || seq == null)
            return;

        CoinChargeItem charge_item = CoinChargeItem.findItem(this._charge_items, item_code);
        if (charge_item == null)
            return;

        String user_id = AppController.getLoginUser().getLoginUserId();
        String device_id = GlobalConfig.singleton().getSharedPreferenceString("device_id");

        requestBillingCallbackForTStore(seq, charge_item, user_id, device_id);
    }

    /**
     * Shows the progress indicator, which stays up until one of the listeners hides it, then
     * replaces any earlier success info with this purchase.
     */
    protected void requestBillingCallbackForTStore(String order_id, CoinChargeItem charge_item, String user_id, String device_id) {
        showProgress();

        this._current_success_info = new BillingSuccessInfo();
        this._current_success_info.billingType = PurchaseTypeItem.BillingType.TSTORE_INAPP;
        this._current_success_info.deviceId = device_id;
        this._current_success_info.userId = user_id;
        this._current_success_info.orderId = order_id;
        this._current_success_info.itemIndex = charge_item.getIndex();
        this._current_success_info.itemCode = charge_item.ItemCode;

        requestCurrentBillingCallback();
    }

    /**
     * Entry point for both the first send and each delayed retry. If the info was cleared, for
     * example by a success that arrived first, it only logs and returns.
     */
    protected void requestCurrentBillingCallback() {
        if (this._current_success_info == null) {
            String msg = "[requestCurrentBillingCallback Call] _current_success_info is Null";
            Utils.requestApiLog(2, 1, msg, "");

            return;
        }

        String msg = "[RequestBillingSuccess Start] Request";
        Utils.requestApiLog(3, 1, msg, "");

        BomtoonRequestManager server = new BomtoonRequestManager();

        if (!_is_purchased_restored)
            server.RequestBillingSuccess( this._billing_callback_listener, this._account_name, this._phone_number, this._current_success_info.deviceId,
                    this._current_success_info.userId, this._current_success_info.orderId, this._current_success_info.itemIndex, this._current_success_info.itemCode);
        else
            server.RequestBillingSuccess( this._restored_callback_listner, this._account_name, this._phone_number, this._current_success_info.deviceId,
                    this._current_success_info.userId, this._current_success_info.orderId, this._current_success_info.itemIndex, this._current_success_info.itemCode);
    }

    /**
     * Returns null for a null item; otherwise it builds plugin payment params from the app id and
     * the item's code.
     */
    protected PaymentParams getTStoreRequestPaymentParams(CoinChargeItem item) {
        if (item == null)
            return null;

        PaymentParams.Builder tstore_params_builder = new PaymentParams.Builder("YOUR_TSTORE_APP_ID", item.ItemCode);
        PaymentParams tstore_params = tstore_params_builder.build();

        return tstore_params;
    }

    /**
     * Builds a query string; for ItemCode "c100" and Name "100 coins" it yields
     * "appid=YOUR_TSTORE_APP_ID&product_id=c100&product_name=100 coins". The values are appended
     * as they are.
     */
    protected String getTStoreRequestParameters(CoinChargeItem item) {
        if (item == null)
            return "";

        String itemCode = "&product_id=" + item.ItemCode;
        String itemName = "&product_name=" + item.Name;
        String tstore_request_params = "appid=" + "YOUR_TSTORE_APP_ID"
                + itemCode
                + itemName
        ;

        return tstore_request_params;
    }

    /**
     * Produces {"method":"request_product_info","param":{"appid":...}} as text, or null if
     * JSONObject throws.
     */
    protected String getTStoreLookupParameters() {
        String tstore_request_params = null;
        try {
            JSONObject json = new JSONObject();
            JSONObject param = new JSONObject();
            json.put("method", "request_product_info");
            param.put("appid", "YOUR_TSTORE_APP_ID");
            json.put("param", param);
            tstore_request_params = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            tstore_request_params = null;
        }

        return tstore_request_params;
    }

    /**
     * Both arguments are required; a null one is reported through requestApiLog and nothing else
     * happens. Otherwise the charge item is recorded first, so the later server reply knows which
     * item was bought, and the flow branches on the billing type.
     */
    protected void billingProc(CoinChargeItem chargeItem, final PurchaseTypeItem typeItem)
    {
        if (chargeItem == null || typeItem == null) {
            String msg = "";
            if(chargeItem == null)
                msg = "[billingProc Call] chargeItem is Null ";
            else if(typeItem == null)
                msg = "[billingProc Call] typeItem is Null";

            Utils.requestApiLog(2, 1, msg, "");
            return;
        }

        this._current_charge_item = chargeItem;

        // The Google in-app branch only logs here; no purchase flow is started from this method.
        if (typeItem.getBillingType() == PurchaseTypeItem.BillingType.GOOGLE_INAPP) {
            String msg = "[launchPurchaseFlow Start] BillingType: google inapp";
            Utils.requestApiLog(3, 1, msg, "");
        } else if (typeItem.getBillingType() == PurchaseTypeItem.BillingType.TSTORE_INAPP) {
            String msg = "[sendPaymentRequest Start] BillingType: tstore inapp";
            Utils.requestApiLog(3, 1, msg, "");

            String tstore_request_cmd = getTStoreRequestParameters(chargeItem);
            PaymentParams tstore_request_params = getTStoreRequestPaymentParams(chargeItem);
            // The result arrives asynchronously in mAbsRequestCallback.onResponse or onError.
            _tstore_iap_helper.sendPaymentRequest(mAbsRequestCallback, tstore_request_params);
        } else if (typeItem.getBillingType() == PurchaseTypeItem.BillingType.WEB) {
            if (typeItem.getAction() == PurchaseTypeItem.PurchaseAction.NORMAL) {
                Intent intent = new Intent(getApplicationContext(), WebpageActivity.class);
                // The billing URL is derived from the item's index. Request code 1001 links this
                // launch to onActivityResult.
                intent.putExtra("url", typeItem.getBillingUrl(chargeItem.getIndex()));
                intent.putExtra("is_billing", true);
                startActivityForResult(intent, 1001);
            } else if (typeItem.getAction() == PurchaseTypeItem.PurchaseAction.MESSAGE) {
                Utils.ShowMessageDialog(this, typeItem.getActionMessage());
            } else if (typeItem.getAction() == PurchaseTypeItem.PurchaseAction.WEBBROWSE) {

                final String moveUrl = typeItem.getActionUrl();

                // Building and showing a dialog on a finishing activity can throw, so the method
                // stops here instead.
                if ((this == null) || isFinishing()) return;
                AlertDialog.Builder moveDlg = new AlertDialog.Builder(this);
                moveDlg.setCancelable(true);
                moveDlg.setTitle(R.string.app_name);
                moveDlg.setMessage(typeItem.getActionMessage());

                // Alert 확인 버튼 클릭
                moveDlg.setPositiveButton(R.string.move, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Utils.OpenWebBrowser(BaseChargeActivity.this, moveUrl);

                    }
                });

                // Alert 취소 버튼 클릭
                moveDlg.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });

                moveDlg.show();
            }
        }
    }

    /**
     * Returns a cancelable builder titled with the app name and the given string resource. Buttons
     * and show() are left to the caller.
     */
    AlertDialog.Builder dialogInstance(int msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(true);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage(getString(msg));
        return dialog;
    }

    /**
     * Handles the server reply when the flag selects a restore. Unlike the billing listener, it
     * has no null-json check (a NullPointerException is caught instead) and does not retry. On
     * success it neither deletes tracker rows nor closes the screen.
     */
    protected BomtoonRequestManager.BomtoonRequestListener _restored_callback_listner = new BomtoonRequestManager.BomtoonRequestListener() {
        @Override
        public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {
            try {
                Utils.GlobalMessageProc(AppController.getInstance().getCurrentActivity(), json);

                // Only request type 206 is processed; any other type shows a toast with the
                // number.
                if (206 == requestType) {

                    boolean ret = false;
                    // A reply without a "result" key counts as a failure.
                    if (json.has("result"))
                        ret = json.getBoolean("result");

                    if (!ret) {
                        String msg = "[RequestBillingSuccess Call] RESTORED result is Fail";
                        Utils.requestApiLog(3, 1, msg, "");

                        hideProgress();

                        msg = "[RequestBillingSuccess Call] _restored_callback_listner";
                        Utils.requestApiLog(2, 1, msg, "");

                        // A missing "message" throws JSONException here, after the progress was
                        // hidden; the catch below only logs it.
                        String user_message = json.getString("message");
                        Utils.ShowMessageDialog(BaseChargeActivity.this, user_message);
                    } else {
                        String msg = "[RequestBillingSuccess Call] RESTORED result is Success";
                        Utils.requestApiLog(3, 1, msg, "");

                        _current_success_info = null;

                        // 통신 성공
                        AppController.getInstance().updateUserCoins();
                        hideProgress();
                    }
                } else {
                    Toast.makeText(BaseChargeActivity.this, "unknown request:" + Integer.toString(requestType), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();

                String msg = "[RequestBillingSuccess Call] JSONException: " + e.getMessage();
                Utils.requestApiLog(2, 1, msg, "");
            } catch (NullPointerException e) {
                e.printStackTrace();

                String msg = "[RequestBillingSuccess Call] NullPointerException: " + e.getMessage();
                Utils.requestApiLog(2, 1, msg, "");
            }
        }
    }; // restored

    protected BomtoonRequestManager.BomtoonRequestListener _billing_callback_listener = new BomtoonRequestManager.BomtoonRequestListener() {
        @Override
        public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {
            // Replies that arrive after the screen started finishing are ignored, so no dialogs
            // open on a closing activity.
            if (isFinishing()) return;

            // A null reply is final: the progress is hidden, an error is shown, and no retry is
            // scheduled. The counter is reset and the screen becomes closable without asking.
            if (json == null)
            {
                hideProgress();

                String msg = "[RequestBillingSuccess Call] json is Null";
                Utils.requestApiLog(2, 1, msg, "");

                String user_message = getString(R.string.msg_invalid_server_response);

                Utils.ShowMessageDialog(BaseChargeActivity.this, user_message);

                _success_callback_retry_count = 0; // 실패 했으므로 다시 0으로
                isPurchaseFinish = true;

                return;
            }

            try {
                Utils.GlobalMessageProc(AppController.getInstance().getCurrentActivity(), json);
                if (206 == requestType) {

                    boolean ret = false;
                    if (json.has("result"))
                        ret = json.getBoolean("result");

                    // A server-side failure shows the server's message and is not retried; the
                    // retry counter is left unchanged.
                    if (!ret) {
                        String msg = "[RequestBillingSuccess Call] result is Fail";
                        Utils.requestApiLog(3, 1, msg, "");

                        hideProgress();

                        msg = "[RequestBillingSuccess Call] success callback retry limit exceed";
                        Utils.requestApiLog(2, 1, msg, "");

                        String user_message = json.getString("message");
                        Utils.ShowMessageDialog(BaseChargeActivity.this, user_message);

                    } else {
                        String msg = "[RequestBillingSuccess Call] result is Success";
                        Utils.requestApiLog(3, 1, msg, "");

                        // Clearing the info first makes any retry already queued return early in
                        // requestCurrentBillingCallback.
                        _success_callback_retry_count = 0; // 성공 했으므로 다시 0으로
                        _current_success_info = null;

                        // 통신 성공
                        hideProgress();

                        AppController.getInstance().updateUserCoins();

                        // 성공하면 ongoing 지워준다.
                        removeIABTracker(_current_charge_item);

                        // With an event URL, a message asks first: either button finishes the
                        // screen, and only the positive one opens the URL. Without a message the
                        // URL opens directly. Without an event URL a success toast is shown and
                        // the screen closes.
                        if ( _current_charge_item != null && _current_charge_item.hasEventUrlString() ) {
                            if (_current_charge_item.hasEventMessage()) {
                                if ((BaseChargeActivity.this == null) || isFinishing()) return;
                                    AlertDialog.Builder alertDlg = new AlertDialog.Builder(BaseChargeActivity.this);
                                alertDlg.setCancelable(true);
                                alertDlg.setTitle(R.string.app_name);
                                alertDlg.setMessage(_current_charge_item.getEventMessage());

                                // Alert 확인 버튼 클릭
                                alertDlg.setPositiveButton(R.string.move, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        showWebview(_current_charge_item.getEventUrlString());
                                        dialog.dismiss();

                                        finish();
                                    }
                                });

                                // Alert 취소 버튼 클릭
                                alertDlg.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();

                                        finish();
                                    }
                                });

                                alertDlg.show();
                            }
                            else {
                                showWebview(_current_charge_item.getEventUrlString());

                                finish();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), R.string.msg_billing_success, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } else {
                    Toast.makeText(BaseChargeActivity.this, "unknown request:" + Integer.toString(requestType), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();

                String msg = "[RequestBillingSuccess Call] JSONException: " + e.getMessage();
                Utils.requestApiLog(2, 1, msg, "");

                // Only a malformed reply is retried. The retry runs 2000 ms later on the thread
                // whose Looper the new Handler binds to, and increments the counter before
                // resending.
                if (_success_callback_retry_limit <= _success_callback_retry_count) {
                    hideProgress();
                } else {
                    // 에러 핸들
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            _success_callback_retry_count++;
                            requestCurrentBillingCallback();
                        }
                    }, _success_call_back_retry_delay);
                }

                // Coins are refreshed on every JSONException, whether or not a retry was
                // scheduled.
                AppController.getInstance().updateUserCoins();
            }
        }
    }; // BillingCallback


    /**
     * Receives TStore plugin results for sendPaymentRequest.
     */
    private IapPlugin.RequestCallback mAbsRequestCallback = new IapPlugin.AbsRequestCallback() {
        @Override
        protected void onResponse(Response resp) {

            // Result code "0000" with at least one product counts as paid. Only the first
            // product's id is forwarded, together with the txid used as the order id.
            if (resp.result.code.equalsIgnoreCase("0000") && resp.result.product.size() > 0) {
                _tstore_txid = resp.result.txid;
                _tstore_receipt = resp.result.receipt;

                billingResultCallbackForTstore(resp.result.product.get(0).id, _tstore_txid);
            } else {
                // Any other response is only logged; no progress was shown yet, and nothing is
                // reported to the user.
                Log.d(TAG_SK_IAP, "TStore RequestCallback error: " + resp.result.message);
            }
        }

        @Override
        public void onError(String reqId, String errCode, String errMsg) {
            // Plugin errors are reported to the server log with the user's index. The
            // equalsIgnoreCase and product checks above never run on this path.
            Utils.requestApiLog(2, 1, "tstore : " + errMsg , "user idx " + AppController.getLoginUser().getIndex());
            Log.d(TAG_SK_IAP, "tstore request error: " + errMsg);
        }
    };

}
