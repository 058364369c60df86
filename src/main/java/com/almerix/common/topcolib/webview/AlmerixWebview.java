/*
 * Shows the server's web pages in a WebView subclass and connects them to the app. Each
 * constructor stores the context before calling initWebView, because initWebView depends on it.
 * initWebView applies the settings, copies cookies from the java.net default cookie store into the
 * WebView's CookieManager, and installs the alert handler, the "android" JavaScript object and the
 * navigation client. WebCallBack sends "wvcall:" URLs to WebViewUtils.ActionTypeJSON with
 * mBridgeAction, opens http and https pages on other hosts in an external app, and passes
 * everything else to ActionTypeNormal. Page events and bridge calls are reported through
 * mListener, which must be set before the first page loads.
 */
package com.almerix.common.topcolib.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.almerix.common.topcolib.utils.LogClass;
import com.almerix.common.topcolib.utils.WebViewUtils;

import org.json.JSONObject;

import java.net.CookieHandler;
import java.net.HttpCookie;
import java.util.List;

public class AlmerixWebview extends WebView {

	private final static String TAG = "AlmerixWebview";
	private Context mContext;
	private String mUriServer;
	private boolean mIsCoinCharge;

	private CookieManager mCookieManager;
	AlmerixWebviewInterface.AlmerixWebViewListener mListener;
	AlmerixWebviewInterface.AlmerixWebViewBridgeAction mBridgeAction;


	/**
	 * This one-shot timer is restarted at every page start and hides the progress indicator one
	 * second later, even if the page has not finished, so a stalled load cannot leave it showing.
	 * On a fast page, hideProgress can therefore run twice.
	 */
	private CountDownTimer _countDownTimer = new CountDownTimer( 1000, 1000 ) {
		@Override
		public void onTick( long millisUntilFinished ) {

		}

		@Override
		public void onFinish() {
			mListener.hideProgress();
		}
	};

	public AlmerixWebview(Context context) {
		super(context);
		mContext = context;
		initWebView();
	}

	public AlmerixWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initWebView();
	}

	public AlmerixWebview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initWebView();
	}

	public void setmUriServer(String mUriServer) {
		this.mUriServer = mUriServer;
	}

	public void setmListener(AlmerixWebviewInterface.AlmerixWebViewListener mListener) {
		this.mListener = mListener;
	}

	public void setmBridgeAction(AlmerixWebviewInterface.AlmerixWebViewBridgeAction mBridgeAction) { this.mBridgeAction = mBridgeAction; }

	public void setmIsCoinCharge(boolean mIsCoinCharge) {
		this.mIsCoinCharge = mIsCoinCharge;
	}

	private void initWebView() {
		initWebSetting();

		this.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

				// mContext must be an Activity for this cast. While the activity is finishing no
				// dialog is shown, and cancelling the result lets the page's alert call return.
				if (mContext != null && !((Activity) mContext).isFinishing()) {
					new AlertDialog.Builder(mContext)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											result.confirm();
										}
									})
							.setCancelable(false)
							.create()
							.show();
				} else {
					result.cancel();
				}

				// Returning true tells the WebView that the alert is handled here, so it shows no
				// dialog of its own. Because the dialog cannot be cancelled, the result is
				// confirmed only through the OK button.
				return true;
			}
		});

		// Pages reach the AndroidBridge methods below as android.methodName(...).
		this.addJavascriptInterface(new AndroidBridge(mContext), "android");
		
		this.setWebViewClient(new WebCallBack());
	}
	
	private class WebCallBack extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean bDo = false;
			// host is null for a URL without an authority, and with a null host or an unset
			// mUriServer, every http or https URL goes to the external app.
			String host = Uri.parse(url).getHost();
			if (url.startsWith("wvcall:")) {
				bDo = WebViewUtils.ActionTypeJSON(mContext, url, mBridgeAction);
			}
			// Only the server's pages load here, where the page bridge answers; other sites open in
			// the browser.
			else if ((url.startsWith("http:") || url.startsWith("https:"))
					&& (mUriServer == null || host == null || !host.equalsIgnoreCase(Uri.parse(mUriServer).getHost()))) {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				bDo = true;
			}
			else {
				bDo = WebViewUtils.ActionTypeNormal(mContext, AlmerixWebview.this, url);
			}
			
			// true stops the WebView from loading the URL itself. false comes only from a wvcall
			// payload that fails or carries NONE, or from an unknown scheme with no app to open
			// it; the WebView then tries to load that URL.
			return bDo;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) { 
			mListener.showProgress();

			// Cancelling before starting restarts the one-second countdown, so an earlier page's
			// timer cannot hide the indicator early.
			_countDownTimer.cancel();
			_countDownTimer.start();

			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			mListener.hideProgress();

			if(Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
				// Flushing after each page writes the cookies the page set to storage; releases
				// before Lollipop use CookieSyncManager instead.
				mCookieManager.flush();
			}else{
				CookieSyncManager.getInstance().sync();
			}
			super.onPageFinished(view, url);
		}
	}
	
	private void initWebSetting() {
		WebSettings setting = this.getSettings();
		setting.setBuiltInZoomControls(false);
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setLoadWithOverviewMode(true);
		setting.setAllowFileAccess(true);
		setting.setAppCacheEnabled(true);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);

		syncCookie(setting);
	}

	/**
	 * Appends to the current user-agent string, so each call adds the text again; passing the same
	 * suffix twice duplicates it.
	 */
	public void setUserAgentString(String add){
		WebSettings setting = this.getSettings();
        String userAgent = setting.getUserAgentString();

		setting.setUserAgentString(userAgent + add);
    }
	
	/**
	 * Expects the default CookieHandler to be a java.net.CookieManager. Each of its cookies is
	 * copied as "name=value; domain=d" under its own domain, so sessions made by the app's own
	 * HTTP calls carry over into pages. Mixed-content mode is also set here, on Lollipop and later
	 * only.
	 */
	private void syncCookie(WebSettings setting) {
		if (Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
			setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

			mCookieManager = CookieManager.getInstance();
			mCookieManager.setAcceptCookie(true);
			mCookieManager.setAcceptThirdPartyCookies(this, true);
		} else {
			CookieSyncManager.createInstance(mContext);
			mCookieManager = CookieManager.getInstance();
			mCookieManager.setAcceptCookie(true);
		}

		java.net.CookieManager cookieman = (java.net.CookieManager) CookieHandler.getDefault();
		List<HttpCookie> cookies = cookieman.getCookieStore().getCookies();

		if (cookies != null) {
			for (HttpCookie session_cookie : cookies) {
				String cookieStr = session_cookie.getName() + "=" + session_cookie.getValue() + "; domain=" + session_cookie.getDomain();
				mCookieManager.setCookie(session_cookie.getDomain(), cookieStr);
			}
		}

		if(Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
			mCookieManager.flush();
		} else{
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * On Lollipop and later the removal is asynchronous and the callbacks ignore the outcome, so
	 * cookies may still be present right after this method returns.
	 */
	public void clearCookies() {
		mCookieManager.setAcceptCookie(true);

		if(Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
			mCookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
				@Override
				public void onReceiveValue(Boolean aBoolean) {

				}
			});

			mCookieManager.removeAllCookies(new ValueCallback<Boolean>() {
				@Override
				public void onReceiveValue(Boolean aBoolean) {

				}
			});

		} else {
			mCookieManager.removeSessionCookie();
			mCookieManager.removeAllCookie();

			CookieSyncManager.getInstance().sync();
		}
	}

	@Override
	public void postUrl(String url,byte[] param){
		LogClass.d(TAG, url);
		// Copies the java.net cookies again just before each POST, so cookies gathered after
		// construction are sent with it.
		syncCookie(this.getSettings());
		super.postUrl(url, param);
	}

	private class AndroidBridge {
		Context mContext;
		public AndroidBridge(Context context) {
			mContext = context;
		}

		@JavascriptInterface 
		public void setMessage(final String arg) { 
			Handler handler = new Handler();

			handler.post(new Runnable() {

				@Override
				public void run() {
					if(null != mListener) {
						mListener.onMobileBillingRequested(mUriServer + arg);
					}
				}
			});

			Handler mHandler = new Handler(mContext.getMainLooper());
	        mHandler.post(new Runnable() {
				@Override
				public void run() {
					 loadUrl("javascript:setMessage(" + toJsStringLiteral(arg) + ")");
				}
				
			});
		}

		private String toJsStringLiteral(String value) {
			return JSONObject.quote(value).replace("%", "\\u0025");
		}

		@JavascriptInterface
		public void setLocalPayment(String subCategoryName, String serviceGroup, String serviceName){
			if (null != mListener) {
				// Only serviceGroup is used, and it must be decimal integer text, or parseInt
				// throws NumberFormatException; subCategoryName and serviceName are ignored.
				int itemId = Integer.parseInt(serviceGroup);
				mListener.onInAppBillingRequested(itemId);
			}
		}

		@JavascriptInterface
		public void setAndroidClose(String callbackName){
			if (null != mListener) {
				mListener.onCloseRequested(callbackName);
			}
		}

		@JavascriptInterface
		public void setAndroidAdultResult(String authenticated){
			if (null != mListener) {

				boolean success = false;
				// Only "1" counts as success; any other text reports false.
				if(authenticated.equalsIgnoreCase("1")){
					success = true;
				}

				mListener.onAdultResult(success);
			}
		}
	}
}
