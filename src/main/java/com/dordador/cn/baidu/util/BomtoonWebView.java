/*
 * WebView subclass that hosts the app server's pages and links them to native screens. Setup
 * enables JavaScript and DOM storage, copies the app's HTTP cookies into the WebView cookie store,
 * and installs AndroidBridge as "android" along with a client that intercepts navigation. Links
 * starting with "wvcall:" carry JSON commands handled by ActionTypeJSON. Other URLs go to
 * ActionTypeNormal, which keeps server pages here and sends other sites, phone numbers and app
 * links outward. Page script calls the bridge, which forwards to the listener set by the host;
 * setParentActivity is also needed, because most actions and the progress display act on that
 * activity.
 */
package com.dordador.cn.baidu.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordador.cn.baidu.AppController;
import com.dordador.cn.baidu.BaseActivity;
import com.dordador.cn.baidu.Globals;

import java.net.CookieHandler;
import java.net.HttpCookie;
import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BomtoonWebView extends NestedWebView {
	/**
	 * Command codes read from the "type" field of a "wvcall:" JSON payload in ActionTypeJSON.
	 */
	protected static final int ANDROID_BRIDGE_TYPE_NONE = 0;
	protected static final int ANDROID_BRIDGE_TYPE_EPISODE_LIST = 1;
	protected static final int ANDROID_BRIDGE_TYPE_COIN_CHARGE = 2;
	protected static final int ANDROID_BRIDGE_TYPE_BROWSER = 3;
	protected static final int ANDROID_BRIDGE_TYPE_WEBVIEW = 4;
	protected static final int ANDROID_BRIDGE_TYPE_MYPAGE = 5;
	protected static final int ANDROID_BRIDGE_TYPE_FREE_COIN_CHARGE = 6;
	protected static final int ANDROID_BRIDGE_TYPE_MOVE_CATEGORY = 7;
	protected static final int ANDROID_BRIDGE_TYPE_SEARCH_RESULT = 8;

	private BaseActivity _activity;
	private Context _context;
	private CookieManager _cookie_manager;
	private boolean _is_used_progress = true;

	/**
	 * Hides the progress indicator 3 seconds after a page starts, in case onPageFinished has not
	 * already done so; the one-second ticks do nothing.
	 */
	private CountDownTimer _countDownTimer = new CountDownTimer(3000, 1000) {

		public void onTick(long millisUntilFinished) {
		}

		public void onFinish() {
			if (_activity != null) {
				_activity.hideProgress();
			}
		}
	};

	/**
	 * Callbacks raised by page script through AndroidBridge; each call is skipped while no
	 * listener is set.
	 */
	public static interface BomtoonWebViewListener {
		void onInAppBillingRequested(int itemIndex);

		void onMobileBillingRequested(String key);

		void onWebActionRequested(int type, int iValue, String keyName,
				String urlString);

		void onCloseRequested(String nextPage);

		void onAdultResult(boolean is_adult);
	}

	private BomtoonWebViewListener _listener;

	public BomtoonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		initWebView();
	}

	public BomtoonWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
		initWebView();
	}

	public BomtoonWebView(Context context) {
		super(context);
		_context = context;
		initWebView();
	}

	public void setParentActivity(BaseActivity activity) {
		_activity = activity;
	}

	public void setWebViewListener(BomtoonWebViewListener listener) {
		_listener = listener;
	}

	@SuppressWarnings("deprecation")
	private void initWebView() {

		WebSettings webSettings = getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onCloseWindow(WebView window) {
			}


			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

				// A dialog needs a live activity. Without one the alert is cancelled so the page's
				// script is not left waiting.
				if (_activity != null && !_activity.isFinishing()) {
					new AlertDialog.Builder(_context)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							}).setCancelable(false).create().show();
				} else {
					result.cancel();
				}
				return true;
			}
		});

		syncCookies(webSettings);

		addJavascriptInterface(new AndroidBridge(_context), "android");
		setWebViewClient(new WebCallBack());

	}

	@SuppressLint("NewApi")
	private void syncCookies(WebSettings webSettings) {

		if (AppController.getInstance().isLollipopOver()) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			_cookie_manager = CookieManager.getInstance();
			_cookie_manager.setAcceptCookie(true);
			_cookie_manager.setAcceptThirdPartyCookies(this, true);
		} else {
			CookieSyncManager.createInstance(_context);
			_cookie_manager = CookieManager.getInstance();
			_cookie_manager.setAcceptCookie(true);
		}

		// The process default CookieHandler must be a java.net.CookieManager here, or the cast
		// throws.
		java.net.CookieManager app_cookie_manager = (java.net.CookieManager) CookieHandler
				.getDefault();
		List<HttpCookie> app_cookies = app_cookie_manager.getCookieStore()
				.getCookies();
		if (null != app_cookies) {

			for (HttpCookie session_cookie : app_cookies) {
				// Each cookie is rebuilt as "name=value; domain=..." and set for its own domain,
				// so pages loaded here carry the cookies stored by the app's own requests.
				String cookie = session_cookie.getName() + "="
						+ session_cookie.getValue() + "; domain="
						+ session_cookie.getDomain();
				_cookie_manager.setCookie(session_cookie.getDomain(), cookie);
			}
		}

		// Writes the copied cookies to storage before any page loads: flush on Lollipop and later,
		// CookieSyncManager before that.
		if (AppController.getInstance().isLollipopOver()) {

			_cookie_manager.flush();
		} else {
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * Returns true when the URL has been dealt with here, so the WebView does not load it itself;
	 * false lets the WebView try the URL.
	 */
	private boolean ActionTypeNormal(WebView view, String data) {
		boolean bProcessed = false;

		if (data.equalsIgnoreCase("about:blank")) {
			bProcessed = true;

			return bProcessed;
		}

		if (data.startsWith("tel:")) {
			if (null != _activity) {
				Intent telIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(data));
				_activity.startActivity(telIntent);
			}
			bProcessed = true;
			return bProcessed;
		}

		// Only the app server's pages load here, where the page bridge answers; other sites open in
		// the browser.
		if (data.startsWith("http:") || data.startsWith("https:")) {
			String host = Uri.parse(data).getHost();
			// Hosts are matched ignoring case; a link with no host goes to the browser.
			if (host != null && host.equalsIgnoreCase(Uri.parse(Globals.sharedInstance().uriServer()).getHost())) {
				view.loadUrl(data);
			} else {
				Utils.OpenWebBrowser(_activity, data);
			}
			bProcessed = true;
			return bProcessed;
		}

		if (!data.startsWith("market:")) {
			if (data.startsWith("intent:")) {
				if (null != _activity) {
					Intent mIntent;
					try {
						// The "intent:" URI is restricted to browsable activities and stripped of
						// its component and selector before it is started.
						mIntent = Intent.parseUri(data, Intent.URI_INTENT_SCHEME);
						mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
						mIntent.setComponent(null);
						mIntent.setSelector(null);
						_activity.startActivity(mIntent);
						bProcessed = true;
					} catch (ActivityNotFoundException ex) {
						// fall back to the store page of the package named in the intent
						String[] mlist = data.split(";");
						for (String s : mlist) {
							String[] values = s.split("=");
							if (values[0].equalsIgnoreCase("package")) {
								Intent marketIntent = new Intent(Intent.ACTION_VIEW)
										.setData(Uri.parse("market://details?id="
												+ values[1]));
								_activity.startActivity(marketIntent);
								bProcessed = true;
								break;
							}
						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
				// An intent link counts as handled even when nothing could be started.
				bProcessed = true;

			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
				// Other schemes open only when some installed activity can handle them; otherwise
				// false is returned.
				if (isIntentSafe(intent)) {
					if (null != _activity) {
						_activity.startActivity(intent);
					}
					bProcessed = true;
				} else {
					Log.d("WEB", "unable to start activity: " + data);
					bProcessed = false;
				}
			}
		} else {
			if (null != _activity) {
				Intent mIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(data));
				try {
					_activity.startActivity(mIntent);
				} catch (ActivityNotFoundException e) {
					// no store app on the phone: the link opens nothing
				}
			}
			bProcessed = true;
		}

		return bProcessed;
	}

	private JSONObject convertToJSON(String data) {
		// Only the first "wvcall:" prefix is removed. The remainder must parse as a JSON object,
		// or null is returned.
		String jsonData = data.replaceFirst("wvcall:", "");
		JSONObject jsonObj = null;

		try {
			jsonObj = new JSONObject(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;
	}

	private boolean ActionTypeJSON(String data) {
		boolean bProcess = false;

		JSONObject jsonObj = convertToJSON(data);

		if (null != _activity && null != jsonObj) {
			try {
				// All four keys are required. A missing one throws, so the command is dropped and
				// false is returned.
				int type = jsonObj.getInt("type");
				int ivalue = jsonObj.getInt("ivalue");
				String keyName = jsonObj.getString("keyName");
				String urlString = jsonObj.getString("urlString");

				if (ANDROID_BRIDGE_TYPE_NONE == type /* 없음 */) {
				} else if (ANDROID_BRIDGE_TYPE_EPISODE_LIST == type /* 이북 상세 */) {
					_activity.showEpisodeListProc(_activity, keyName);
				} else if (ANDROID_BRIDGE_TYPE_COIN_CHARGE == type /* 이북충전 */) {
					_activity.showChargeActivity(null);
				} else if (ANDROID_BRIDGE_TYPE_BROWSER == type /* 기본 브라우저 */) {
					Utils.OpenWebBrowser(_activity, urlString);
				} else if (ANDROID_BRIDGE_TYPE_WEBVIEW == type /* 웹뷰로 이동 */) {
					_activity.showWebview(urlString);
				} else if (ANDROID_BRIDGE_TYPE_MYPAGE == type /* 마이페이지로 이동 */) {
					_activity.showMyPage();
				} else if (ANDROID_BRIDGE_TYPE_FREE_COIN_CHARGE == type /* ' 무료충전 ' 으로 이동 */) {
				} else if (ANDROID_BRIDGE_TYPE_MOVE_CATEGORY == type /* 장르별 추천 이동 */) {
				} else if (ANDROID_BRIDGE_TYPE_SEARCH_RESULT == type /* 검색으로 이동 */) {
					_activity.showSearchActivity(ivalue, keyName);
				}

				// Every nonzero type counts as handled, including 6 and 7, which start nothing.
				// Type 0 leaves the URL to the WebView.
				if (ANDROID_BRIDGE_TYPE_NONE != type) {
					bProcess = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bProcess;
	}

	private class WebCallBack extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean bProcess = false;
			if (url.startsWith("wvcall:")) {
				bProcess = ActionTypeJSON(url);
			} else {
				bProcess = ActionTypeNormal(view, url);
			}

			return bProcess;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			if (_activity != null && _is_used_progress) {
				_activity.showProgress();
				// Cancelling before starting restarts the timer, so each page start gets a full 3
				// seconds.
				_countDownTimer.cancel();
				_countDownTimer.start();
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			if (_activity != null && _is_used_progress) {
				_activity.hideProgress();
			}

			// Saves any cookies the finished page set, using the same per-version API as
			// syncCookies.
			if (AppController.getInstance().isLollipopOver()) {
				_cookie_manager.flush();
			} else {
				CookieSyncManager.getInstance().sync();
			}

			Log.d("WEB", "finished:" + url);
			super.onPageFinished(view, url);
		}
	}

	private class AndroidBridge {
		Context mContext;

		public AndroidBridge(Context context) {
			mContext = context;
		}

		@JavascriptInterface
		public void setMessage(final String value) {
			Handler mHandler;
			mHandler = new Handler();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The billing URL is the server base followed by the value sent by the page.
					String url = Globals.sharedInstance().uriServer() + value;
					if (null != _listener) {
						_listener.onMobileBillingRequested(url);
					}
				}
			});

			// loadUrl must run on the main thread, so the call back into the page's setMessage
			// function is posted to the main looper.
			Handler handler = new Handler(mContext.getMainLooper());
			Runnable runnable = new Runnable() {
				public void run() {
					// pass the value as a quoted string literal so it cannot break out of the call
					loadUrl("javascript:setMessage(" + JSONObject.quote(value) + ")");
				}
			};
			handler.post(runnable);
		}

		@JavascriptInterface
		public void setLocalPayment(String store, String goodsID, String ohid) {
			if (null != _listener) {
				// goodsID must be a decimal integer, or parseInt throws; it is passed on as the
				// coin item index.
				int coinItemIndex = Integer.parseInt(goodsID);

				_listener.onInAppBillingRequested(coinItemIndex);
			}
		}

		@JavascriptInterface
		public void AndroidBridgeAction(String type, String ival,
				String keyNm, String url) {
			// Both numbers arrive as strings and must parse as integers, or the call throws before
			// reaching the listener.
			int type_int = Integer.parseInt(type);
			int ivalue = Integer.parseInt(ival);
			if (null != _listener) {
				_listener.onWebActionRequested(type_int, ivalue, keyNm, url);
			}
		}

		@JavascriptInterface
		public void setAndroidClose(String nextPage) {
			if (null != _listener) {
				_listener.onCloseRequested(nextPage);
			}
		}

		@JavascriptInterface
		public void setAndroidAdultResult(String adult) {
			if (null != _listener) {
				boolean is_adult = false;
				// Only "1" means adult; any other string reports false.
				if (adult.equalsIgnoreCase("1"))
					is_adult = true;
				_listener.onAdultResult(is_adult);
			}
		}

	}

	/**
	 * True only when an activity is set and the package manager finds at least one activity for
	 * the intent.
	 */
	private boolean isIntentSafe(Intent intent) {
		boolean isSafe = false;
		if (null != _activity) {
			PackageManager packageManger = _activity.getPackageManager();
			List<ResolveInfo> activities = packageManger.queryIntentActivities(
					intent, 0);

			if (0 < activities.size()) {
				isSafe = true;
			}
		}
		return isSafe;
	}

	/**
	 * With false, page loads no longer show or hide the activity's progress indicator.
	 */
	public void setUsedProgressFlag(boolean flag) {
		_is_used_progress = flag;
	}
}
