/*
 * Runs the coin purchase flow for screens built on it. It builds the list of payment types, lets
 * the user pick one in a dialog, and sends the purchase to the IapPlugin, to an in-app web page,
 * or to an external browser. When an IapPlugin payment succeeds, its details are stored in
 * _current_success_info and reported to the server through BomtoonRequestManager. The reply goes
 * to one of two listeners, chosen by _is_purchased_restored. A confirmed normal purchase deletes
 * the Realm rows tracking that charge item, refreshes the user's coins and finishes the activity.
 * The Realm instance opened in onCreate is closed in onDestroy.
 */
package com.belnerix.bomtoon.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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

import com.belnerix.bomtoon.lib.adapter.PurchaseTypeAdapter;
import com.belnerix.bomtoon.lib.config.GlobalConfig;
import com.belnerix.bomtoon.lib.database.model.PurchaseItems;
import com.belnerix.bomtoon.lib.model.CoinChargeItem;
import com.belnerix.bomtoon.lib.model.ExtPurchase;
import com.belnerix.bomtoon.lib.model.PurchaseTypeItem;
import com.belnerix.bomtoon.lib.util.BomtoonRequestManager;
import com.belnerix.bomtoon.lib.util.Utils;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Response;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseChargeActivity extends BaseActivity {
	/**
	 * Holds the details of one completed store payment so the server success report can be resent
	 * unchanged on every retry.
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
	 * Retries apply only to unparseable replies. The counter starts at 0 and rises to 1, 2 and 3
	 * before each resend, and at 3 the check limit <= count stops the retries. One report can
	 * therefore make at most four requests, spaced 2000 ms apart.
	 */
	private static final int _success_callback_retry_limit = 3;
	private static final int _success_call_back_retry_delay = 2000; // 2 Sec

	final String TAG_DORDADOR_IAP = "OIAP";
	final String TAG_GOOGLE_IAP = "GIAP";
	final String TAG_SK_IAP = "TIAP";

	/**
	 * Read once in onCreate and sent with every success report.
	 */
	protected String _phone_number;
	protected String _account_name;

	private ExtPurchase _purchase_item;

	protected IapPlugin _tstore_iap_helper;

	protected Vector<CoinChargeItem> _charge_items = new Vector<CoinChargeItem>();
	protected CoinChargeItem _current_charge_item = null;

	/**
	 * Set while a success report is pending and cleared to null once the server confirms it. While
	 * it is null, requestCurrentBillingCallback only logs and sends nothing.
	 */
	private BillingSuccessInfo _current_success_info = null;
	/**
	 * Reset to 0 after a confirmed success or a null reply, so the next purchase gets the full
	 * retry budget.
	 */
	private int _success_callback_retry_count;

	/**
	 * When true, the success report goes to _restored_callback_listner instead of
	 * _billing_callback_listener.
	 */
	private boolean _is_purchased_restored = false;
	private boolean _is_click_purchased_btn = false;

	protected Vector<PurchaseTypeItem> _purchase_types = new Vector<>();

	/**
	 * Starts true and is set true again by removeIABTracker and by a null reply. While it is
	 * false, BACK on BAIDU_PACKAGE asks for confirmation instead of closing.
	 */
	private boolean isPurchaseFinish = true;
	/**
	 * Opened in onCreate and closed in onDestroy. removeIABTracker checks isClosed before using
	 * it.
	 */
	private Realm realm;

	/**
	 * Taken from the last successful IapPlugin response. The txid doubles as the order id in the
	 * success report.
	 */
	protected String _tstore_txid;
	protected String _tstore_receipt;

	/**
	 * Handles reports for restored purchases. On success it clears the pending info and refreshes
	 * coins, but unlike the normal listener it neither deletes tracker rows nor finishes the
	 * activity. JSON and null-pointer errors are only logged and never retried.
	 */
	protected BomtoonRequestManager.BomtoonRequestListener _restored_callback_listner = new BomtoonRequestManager.BomtoonRequestListener() {
		@Override
		public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {
			try {
				boolean result;
				Utils.GlobalMessageProc(AppController.getInstance().getCurrentActivity(), json);

				// 206 is the only request type handled. A reply without a "result" key counts as a
				// failure and shows the server's "message".
				if (206 == requestType) {

					result = false;
					String message;
					if (json.has("result"))
						result = json.getBoolean("result");

					if (false == result)
					{
						message = "[RequestBillingSuccess Call] RESTORED result is Fail";
						Utils.requestApiLog(3,1, message, "");

						hideProgress();

						message = "[RequestBillingSuccess Call] _restored_callback_listner";
						Utils.requestApiLog(2,1, message, "");
						Utils.ShowMessageDialog(BaseChargeActivity.this, json.getString("message"));
					}
					else
					{
						message = "[RequestBillingSuccess Call] RESTORED result is Success";
						Utils.requestApiLog(3,1, message, "");

						_current_success_info = null;

						AppController.getInstance().updateUserCoins();
						hideProgress();
					}
				} else {
					Toast.makeText(BaseChargeActivity.this, "unknown request:" + Integer.toString(requestType), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				String message = "[RequestBillingSuccess Call] JSONException: " + e.getMessage();
				Utils.requestApiLog(2,1, message, "");
			} catch (NullPointerException e) {
				e.printStackTrace();
				String message = "[RequestBillingSuccess Call] NullPointerException: " + e.getMessage();
				Utils.requestApiLog(2,1, message, "");
			}

		}
	};

	/**
	 * Handles reports for normal purchases and ignores any reply that arrives after the activity
	 * started finishing. A null reply abandons the report and resets both the retry counter and
	 * the purchase flag.
	 */
	protected BomtoonRequestManager.BomtoonRequestListener _billing_callback_listener = new BomtoonRequestManager.BomtoonRequestListener() {
		public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {

			if (isFinishing())
				return;

			String message;
			if (null == json) {
				hideProgress();

				message = "[RequestBillingSuccess Call] json is Null";
				Utils.requestApiLog(2,1,message, "");

				Utils.ShowMessageDialog(BaseChargeActivity.this, getString(R.string.msg_invalid_server_response));
				_success_callback_retry_count = 0;
				isPurchaseFinish = true;
			} else {
				try {
					boolean result;
					Utils.GlobalMessageProc(AppController.getInstance().getCurrentActivity(), json);

					if (206 == requestType) {

						result = false;
						if (json.has("result"))
							result = json.getBoolean("result");

						// A server rejection is not retried, and _current_success_info stays set.
						if (false == result)
						{
							message = "[RequestBillingSuccess Call] result is Fail";
							Utils.requestApiLog(3,1, message, "");

							hideProgress();

							message = "[RequestBillingSuccess Call] success callback retry limit exceed";
							Utils.requestApiLog(2,1,message, "");
							Utils.ShowMessageDialog(BaseChargeActivity.this, json.getString("message"));
						}
						else
						{
							message = "[RequestBillingSuccess Call] result is Success";
							Utils.requestApiLog(3,1, message, "");

							_success_callback_retry_count = 0;
							_current_success_info = null;
							hideProgress();

							AppController.getInstance().updateUserCoins();

							// Tracker rows are deleted before the end screen is chosen, so they
							// are gone whichever path below finishes the activity.
							removeIABTracker( _current_charge_item);

							// There are three endings. An event URL with a message asks first, and
							// either button finishes, with the positive button opening the web
							// view before that. A URL without a message opens the web view and
							// finishes. No URL shows a toast and finishes. If the activity is
							// already finishing, the dialog branch shows nothing and does not call
							// finish.
							if ( _current_charge_item != null	&& _current_charge_item.hasEventUrlString()){
								if(_current_charge_item.hasEventMessage()){
									if(!BaseChargeActivity.this.isFinishing()) {
										AlertDialog.Builder alertDlg = new AlertDialog.Builder(BaseChargeActivity.this);
										alertDlg.setCancelable(true);
										alertDlg.setTitle(R.string.app_name);
										alertDlg.setMessage(_current_charge_item.getEventMessage());
										alertDlg.setPositiveButton(R.string.move, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												showWebview(_current_charge_item.getEventUrlString());
												dialog.dismiss();
												finish();
											}
										});
										alertDlg.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												finish();
											}
										});
										alertDlg.show();
									}
								}else {
									showWebview(_current_charge_item.getEventUrlString());
									finish();
								}
							}else {
								Toast.makeText(getApplicationContext(), R.string.msg_billing_success,Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					} else {
						Toast.makeText(BaseChargeActivity.this, "unknown request:" + Integer.toString(requestType), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					message = "[RequestBillingSuccess Call] JSONException: " + e.getMessage();

					Utils.requestApiLog(2,1,message, "");

					// Only JSON parse failures reach this retry path. The posted Runnable
					// increments the counter before resending the same snapshot, and once the
					// limit is hit it only hides the progress.
					if (_success_callback_retry_limit <= _success_callback_retry_count) {
						hideProgress();
					} else {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								BaseChargeActivity.this._success_callback_retry_count++;
								requestCurrentBillingCallback();
							}
						}, _success_call_back_retry_delay);
					}

					// Coins are refreshed after every parse failure, even while a retry is still
					// waiting.
					AppController.getInstance().updateUserCoins();
				}
			}
		}
	};

	/**
	 * Deletes, in one transaction, every PurchaseItems row whose billing_index equals the item's
	 * index. The sort does not affect which rows go. Nothing happens if the activity is finishing
	 * or Realm is closed, and isPurchaseFinish stays unchanged in that case too.
	 */
	void removeIABTracker(CoinChargeItem validItem){

		if(!isFinishing() && !realm.isClosed()) {

			isPurchaseFinish = true;

			RealmQuery<PurchaseItems> query = realm.where(PurchaseItems.class);
			query.equalTo("billing_index", validItem.getIndex());
			RealmResults<PurchaseItems> resultPurchases = query.findAll().sort("time_idx", Sort.ASCENDING);

			realm.beginTransaction();

			Log.d("test", "delete item");

			resultPurchases.deleteAllFromRealm();

			realm.commitTransaction();

			Log.d("test", "items size : " + resultPurchases.size());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The phone number captured here is reused unchanged in every success report.
		TelephonyManager telephone_mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

		_phone_number = telephone_mgr.getLine1Number();

		_account_name = AppController.getInstance().getAccountName();

		realm = Realm.getDefaultInstance();
	}

	/**
	 * For BACK on BAIDU_PACKAGE, super.onKeyDown is skipped so exitConfirmDialog decides what
	 * happens. Other keys, and BACK on any other package, fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {

		Log.d("test", "pack : " + AppController.getInstance().getPackageType());

		switch(keycode) {
		case KeyEvent.KEYCODE_BACK:
			if(Globals.PackageType.BAIDU_PACKAGE.equals(AppController.getInstance().getPackageType())) {
				Log.d("test", "google package");
				exitConfirmDialog();
				return false;
			}
		}

		return super.onKeyDown(keycode, e);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		realm.close();
	}

	/**
	 * Finishes at once when no purchase is pending. Otherwise it shows a dialog that cannot be
	 * cancelled: the positive button only closes the dialog, and the negative button also finishes
	 * the activity.
	 */
	void exitConfirmDialog() {
		if (isPurchaseFinish) {
			finish();
		} else {
			AlertDialog.Builder confirmDlg = new AlertDialog.Builder(this);
			confirmDlg.setCancelable(false);
			confirmDlg.setTitle(R.string.app_name);

			String msg = "처리 중인 결제 요청건이 있습니다.\n기다리시겠습니까?";
			confirmDlg.setMessage(msg);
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

		// 1001 is the request code used when opening WebpageActivity for web billing, and -1
		// equals Activity.RESULT_OK. Coins are refreshed whatever the result.
		if (1001 == requestCode) {
			AppController.getInstance().updateUserCoins();
			if (-1 == resultCode) {
				// 결제 성공
				setCallbackResult();
				finish();
			}
		} else if (Globals.PackageType.BAIDU_PACKAGE == AppController.getInstance().getPackageType()) {
			Log.d("IAB", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		
		}
	}

	protected void setPurchasedBtnFlag() {
		_is_click_purchased_btn = true;
	}

	protected void initTStoreBillingHelper() {
		_tstore_iap_helper = IapPlugin.getPlugin(this, "release");
	}

	/**
	 * Rebuilds the list from scratch. On BAIDU_PACKAGE a GOOGLE_INAPP entry comes first, followed
	 * by the given types in order, so two server types give three entries with the Google one at
	 * position 0.
	 */
	protected void updatePurchaseTypes(Vector<PurchaseTypeItem> type_items) {
		if (_purchase_types.size() > 0) {
			_purchase_types.clear();
		}

		if (Globals.PackageType.BAIDU_PACKAGE == AppController.getInstance().getPackageType())
			_purchase_types.add(new PurchaseTypeItem(getResources().getString(R.string.billing_type_google), PurchaseTypeItem.BillingType.GOOGLE_INAPP, null));


		_purchase_types.addAll(type_items);
	}

	/**
	 * Does nothing for a null item. The clicked position indexes _purchase_types directly, so the
	 * adapter must be built from that same vector.
	 */
	protected void purchaseProc(final CoinChargeItem item) {

		if (item != null) {

			final Dialog popupDialog= new Dialog(this);
			popupDialog.setContentView(R.layout.dialog_purchase_types);

			popupDialog.setTitle(R.string.msg_choose_billing_type);

			ListView type_list = (ListView)popupDialog.findViewById(R.id.purchase_types);
			PurchaseTypeAdapter type_adapter = new PurchaseTypeAdapter(this, _purchase_types);
			type_list.setAdapter(type_adapter);

			type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					PurchaseTypeItem selItem = _purchase_types.get(position);

					if (selItem != null) {
						billingProc(item, selItem);
						popupDialog.dismiss();
					}
				}
			});

			popupDialog.show();
		}
	}

	/**
	 * Returns the caller's auto_move flag with RESULT_OK. If the launching intent had no extras,
	 * no result is set.
	 */
	protected void setCallbackResult() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			boolean auto_move = extras.getBoolean("auto_move", false);

			Intent data = new Intent();
			data.putExtra("auto_move", auto_move);
			setResult( Activity.RESULT_OK, data );
		}
	}

	protected void billingResultCallbackForTstore(String item_code, String seq) {
		if (item_code != null && seq != null) {
			// The item is found by product code in _charge_items. Null arguments or an unknown
			// code end the flow silently.
			CoinChargeItem charge_item = CoinChargeItem.findItem(_charge_items, item_code);

			if (charge_item != null) {
				String user_id = AppController.getLoginUser().getLoginUserId();
				String device_id = GlobalConfig.singleton().getSharedPreferenceString("device_id");

				requestBillingCallbackForTStore(seq, charge_item, user_id, device_id);
			}
		}
	}

	protected void requestBillingCallbackForTStore(String order_id, CoinChargeItem charge_item, String user_id, String device_id) {
		// The progress shown here is hidden by whichever listener handles the reply.
		showProgress();

		_current_success_info = new BillingSuccessInfo();
		_current_success_info.billingType = PurchaseTypeItem.BillingType.TSTORE_INAPP;
		_current_success_info.deviceId = device_id;
		_current_success_info.userId = user_id;
		_current_success_info.orderId = order_id;
		_current_success_info.itemIndex = charge_item.getIndex();
		_current_success_info.itemCode = charge_item.ItemCode;

		requestCurrentBillingCallback();
	}

	protected void requestCurrentBillingCallback() {

		if (_current_success_info == null) {
			String message = "[requestCurrentBillingCallback Call] _current_success_info is Null";
			Utils.requestApiLog(2,1, message, "");

		} else {
			String message = "[RequestBillingSuccess Start] Request";
			Utils.requestApiLog(3,1, message, "");

			BomtoonRequestManager server = new BomtoonRequestManager();
			// Both branches send identical data and differ only in the listener that receives the
			// reply.
			if (_is_purchased_restored == false) {
				server.RequestBillingSuccess(_billing_callback_listener, _account_name, _phone_number, _current_success_info.deviceId, _current_success_info.userId, _current_success_info.orderId, _current_success_info.itemIndex, _current_success_info.itemCode);
			} else {
				server.RequestBillingSuccess(_restored_callback_listner, _account_name, _phone_number, _current_success_info.deviceId, _current_success_info.userId, _current_success_info.orderId, _current_success_info.itemIndex, _current_success_info.itemCode);
			}
		}
	}

	protected PaymentParams getTStoreRequestPaymentParams(CoinChargeItem item) {
		PaymentParams params = null;

		if (item != null) {
			// Returns null for a null item. Otherwise it pairs the fixed app id with the item's
			// code.
			params = new PaymentParams.Builder("OA00689260", item.ItemCode).build();
		}

		return params;
	}

	/**
	 * Builds a query string whose values are not URL-encoded. An item with code P1 and name Coins
	 * gives appid=<the fixed id>&product_id=P1&product_name=Coins. A null item gives "".
	 */
	protected String getTStoreRequestParameters(CoinChargeItem item) {
		String param = "";

		if (item == null) {
			param = "";
		} else {
			param = "appid=OA00689260";

			param += "&product_id=" + item.ItemCode;
			param += "&product_name=" + item.Name;
		}

		return param;
	}

	/**
	 * Produces JSON of the form {"method":"request_product_info","param":{"appid":...}}, and
	 * returns null only when a JSONException occurs.
	 */
	protected String getTStoreLookupParameters() {
		String param = null;

		try {
			JSONObject json = new JSONObject();
			JSONObject jParam = new JSONObject();

			json.put("method", "request_product_info");

			jParam.put("appid", "OA00689260");

			json.put("param", jParam);

			param = json.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return param;
	}

	protected void billingProc(CoinChargeItem chargeItem, PurchaseTypeItem typeItem) {

		// Null arguments are only logged, and when both are null the message names chargeItem.
		if (chargeItem == null || typeItem == null) {
			String message = "";
			if(chargeItem == null) {
				message = "[billingProc Call] chargeItem is Null ";
			}
			else if(typeItem == null) {
				message = "[billingProc Call] typeItem is Null";
			}
			Utils.requestApiLog(2,1, message, "");
		} else {
			// Recorded so the normal listener can later delete this item's tracker rows and read
			// its event URL and message.
			_current_charge_item = chargeItem;

			if (typeItem.getBillingType() == PurchaseTypeItem.BillingType.GOOGLE_INAPP) {
				// google in-app billing

				String message = "[launchPurchaseFlow Start] BillingType: google inapp";
				Utils.requestApiLog(3,1, message, "");

			} else if (typeItem.getBillingType() == PurchaseTypeItem.BillingType.TSTORE_INAPP) {
				// T store in-app billing

				String message = "[sendPaymentRequest Start] BillingType: tstore inapp";
				Utils.requestApiLog(3,1, message, "");

				getTStoreRequestParameters(chargeItem);

				PaymentParams tstore_request_params = getTStoreRequestPaymentParams(chargeItem);

				// _tstore_iap_helper must first be created by initTStoreBillingHelper. The result
				// arrives in mAbsRequestCallback.
				_tstore_iap_helper.sendPaymentRequest(mAbsRequestCallback, tstore_request_params);

			} else if (typeItem.getBillingType() == PurchaseTypeItem.BillingType.WEB) {
				// NORMAL opens WebpageActivity with request code 1001, which onActivityResult
				// checks. MESSAGE only shows text. WEBBROWSE opens an external browser once the
				// user confirms.
				if (typeItem.getAction() == PurchaseTypeItem.PurchaseAction.NORMAL) {
					Intent i = new Intent(getApplicationContext(), WebpageActivity.class);
					i.putExtra("url", typeItem.getBillingUrl(chargeItem.getIndex()));
					i.putExtra("is_billing", true);
					startActivityForResult(i, 1001);
				} else if (typeItem.getAction() == PurchaseTypeItem.PurchaseAction.MESSAGE) {
					Utils.ShowMessageDialog(this, typeItem.getActionMessage());
				} else if (typeItem.getAction() == PurchaseTypeItem.PurchaseAction.WEBBROWSE) {
					final String moveUrl = typeItem.getActionUrl();

					if(this != null && !this.isFinishing()) {
						AlertDialog.Builder moveDlg = new AlertDialog.Builder(this);
						moveDlg.setCancelable(true);
						moveDlg.setTitle(R.string.app_name);
						moveDlg.setMessage(typeItem.getActionMessage());

						moveDlg.setPositiveButton(R.string.move, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Utils.OpenWebBrowser(BaseChargeActivity.this, moveUrl);
							}
						});

						moveDlg.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						moveDlg.show();
					}
				}
			}
		}
	}

	AlertDialog.Builder dialogInstance(int msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setCancelable(true);
		dialog.setTitle(R.string.app_name);
		dialog.setMessage(getString(msg));
		return dialog;
	}

	/**
	 * A payment counts as successful only with code "0000" and at least one product. The first
	 * product's id becomes the item code and the txid becomes the order id. Any other response is
	 * only logged locally.
	 */
	private IapPlugin.RequestCallback mAbsRequestCallback = new IapPlugin.AbsRequestCallback() {

		@Override
		protected void onResponse(Response response) {

			if (response.result.code.equalsIgnoreCase("0000") && response.result.product.size() > 0) {

				_tstore_txid = response.result.txid;
				_tstore_receipt = response.result.receipt;

				billingResultCallbackForTstore(response.result.product.get(0).id, _tstore_txid);


			} else {
				Log.d(TAG_SK_IAP, "TStore RequestCallback error: " + response.result.message);
			}
		}
		
		// Errors are reported to the server with the logged-in user's index and are not shown to
		// the user.
		@Override
		public void onError(String requestid, String errcode, String errmsg) {

			Utils.requestApiLog(2,1, "tstore : " + errmsg, "user idx "+ AppController.getLoginUser().getIndex());

			Log.d(TAG_SK_IAP, "tstore request error: " + errmsg);
		}
	};
}
