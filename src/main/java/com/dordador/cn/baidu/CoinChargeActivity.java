/*
 * Shows a web coin-charge page in a WebView and bridges that page to native billing. onCreate sets
 * up the WebView, copies the app's cookies into it and exposes AndroidBridge as "android". If a
 * user id is present, it requests billing infos, which _request_listener turns into _charge_items
 * and purchase types, and it POSTs the encoded user id to the charge page. The page then calls the
 * bridge to open a payment webpage, start a local purchase for a chosen item, or close the
 * activity.
 */
package com.dordador.cn.baidu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.dordador.cn.baidu.model.CoinChargeItem;
import com.dordador.cn.baidu.model.PurchaseTypeItem;
import com.dordador.cn.baidu.util.BomtoonRequestManager;
import com.dordador.cn.baidu.util.Utils;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.net.CookieHandler;
import java.net.HttpCookie;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint checks are suppressed because the WebView enables JavaScript and exposes AndroidBridge
 * to the page.
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class CoinChargeActivity extends BaseChargeActivity implements ImageLoader.ImageListener {

    protected ImageView _banner_image;

    private WebView _charge_web;
    private Button purchase_restored_btn;

    // Kept so syncCookies can write every cookie first and flush once at the end.
    private CookieManager _webview_cookie_manager;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_coin_charge);
        initToolbar();


        _charge_web = (WebView) findViewById(R.id.charge_web);

        WebSettings webSettings = _charge_web.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        _charge_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
                if (CoinChargeActivity.this != null && !CoinChargeActivity.this.isFinishing()) {
                    new android.app.AlertDialog.Builder(CoinChargeActivity.this)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    new android.app.AlertDialog.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            result.confirm();
                                        }
                                    })
                            .setCancelable(false)
                            .create()
                            .show();
                } else {
                    // no dialog can show, so the page's alert is answered at once
                    result.cancel();
                }
                // Returning true tells the WebView the alert is handled, so it shows no default
                // dialog of its own.
                return true;
            };

            @Override
            public void onCloseWindow(WebView window) {

            }
        });

        // Cookies are copied before postUrl below, so the first page request already carries the
        // app's session cookies.
        syncCookies(webSettings);

        // The page's JavaScript reaches the bridge methods through the global object named
        // android.
        _charge_web.addJavascriptInterface(new AndroidBridge(this), "android");

        final String user_id = AppController.getLoginUser().getLoginUserId();
        // With no user id, neither the billing request nor the page load happens, and the WebView
        // stays empty.
        if (user_id != null) {

            // Request Coin Charge Items
            showProgress();
            BomtoonRequestManager server = new BomtoonRequestManager();
            server.RequestBillingInfos(_request_listener, user_id);

            // Request Coin Charge URL
            String urlChargePage = Globals.sharedInstance().urlWebCharge();
            // For the BAIDU_PACKAGE package type the path gains "/baidu", so a base URL u becomes
            // u + "/baidu".
            if ( Globals.PackageType.BAIDU_PACKAGE == AppController.getInstance().getPackageType() ) {
                urlChargePage = urlChargePage + "/baidu";
            }
            // Flag 0 is Base64.DEFAULT, so the user id is sent as "user_id=" followed by its
            // Base64 text.
            String post_req_str = "user_id="+ Base64.encodeToString(user_id.getBytes(), 0);
            _charge_web.postUrl(urlChargePage,  EncodingUtils.getBytes(post_req_str, "UTF-8"));
        }
    };

    /*
     * Copies the app's session cookies into the WebView cookie store.
     * */
    private void syncCookies(WebSettings webSettings)
    {
        // From Lollipop on, the WebView CookieManager is used directly and third-party cookies are
        // enabled for this WebView. Older versions need CookieSyncManager created first.
        if(AppController.getInstance().isLollipopOver()) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            _webview_cookie_manager = CookieManager.getInstance();
            _webview_cookie_manager.setAcceptCookie(true);
            _webview_cookie_manager.setAcceptThirdPartyCookies(_charge_web, true);
        }else{
            android.webkit.CookieSyncManager.createInstance(this);
            _webview_cookie_manager = CookieManager.getInstance();
            _webview_cookie_manager.setAcceptCookie(true);
        }
        // This assumes the process-wide CookieHandler was set to a java.net.CookieManager. If it
        // is null the next line throws a NullPointerException, and if it is some other type the
        // cast throws.
        java.net.CookieManager app_cookie_manager = (java.net.CookieManager) CookieHandler.getDefault();
        List<HttpCookie> app_cookies = app_cookie_manager.getCookieStore().getCookies();
        if (app_cookies != null) {

            for(HttpCookie session_cookie : app_cookies) { //Iterate over the cookies

                // Builds a Set-Cookie style string, e.g. name sid, value abc and domain host give
                // "sid=abc; domain=host".
                String cookie = session_cookie.getName() + "=" + session_cookie.getValue() + "; domain="
                        + session_cookie.getDomain();

                // The cookie's domain serves as the URL key, so each cookie is stored under the
                // host it was issued for.
                _webview_cookie_manager.setCookie(session_cookie.getDomain(), cookie);

            }
        }
        // flush and sync both push the cookies set above into the WebView's store, and each
        // matches how the cookie manager was set up for its version.
        if(AppController.getInstance().isLollipopOver()) {
            _webview_cookie_manager.flush();
        }else{
            CookieSyncManager.getInstance().sync();
        }
    }

    private class AndroidBridge {
        Context mContext;

        public AndroidBridge(Context context) {
            mContext = context;
        }

        /**
         * Does two separate things: it opens the payment webpage for arg, and it echoes arg back
         * to the page's own setMessage function.
         */
        @JavascriptInterface
        public void setMessage(final String arg) {
            // This gets called on the WebView thread,
            // so we need to post the work back to the main thread

            Handler h = new Handler();
            h.post(new Runnable() {
                @Override
                public void run() {

                    // arg is appended directly to the server URI, so it acts as a path under that
                    // server.
                    String naverPay_url = Globals.sharedInstance().uriServer() + arg;

                    String server_host = Uri.parse(Globals.sharedInstance().uriServer()).getHost();
                    String target_host = Uri.parse(naverPay_url).getHost();
                    if (server_host != null && !server_host.equalsIgnoreCase(target_host)) {
                        return;
                    }

                    Intent i = new Intent(getApplicationContext(), WebpageActivity.class);
                    i.putExtra("url", naverPay_url);
                    i.putExtra("is_billing", true);

                    // Request code 1001 marks the billing page, but onActivityResult here only
                    // passes the result to the superclass.
                    startActivityForResult(i, 1001);
                }
            });

            // Post to the main looper
            Handler uiHandler = new Handler(mContext.getMainLooper());
            Runnable uiRunnable = new Runnable() {
                @Override
                public void run() {
                    // arg is escaped before it goes inside the single-quoted JavaScript literal,
                    // so quotes or backslashes in it cannot end the string.
                    _charge_web.loadUrl("javascript:setMessage('"+ toJsStringContent(arg) +"')");
                }
            };
            uiHandler.post(uiRunnable);
        }

        private String toJsStringContent(String value) {
            String text = String.valueOf(value);
            StringBuilder sb = new StringBuilder(text.length());
            for (int idx = 0; idx < text.length(); idx++) {
                char c = text.charAt(idx);
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                    sb.append(c);
                } else {
                    String hex = Integer.toHexString(c);
                    sb.append("\\u");
                    for (int pad = hex.length(); pad < 4; pad++) {
                        sb.append('0');
                    }
                    sb.append(hex);
                }
            }
            return sb.toString();
        }

        @JavascriptInterface
        public void setLocalPayment(String storeInfo, String itemCode, String itemId) {

            // itemCode must be decimal text; anything else throws NumberFormatException on the
            // bridge call.
            int item_index = Integer.parseInt(itemCode);

            // The item is looked up in _charge_items, which the billing-infos response fills, so a
            // call before that response finds only the earlier contents.
            CoinChargeItem chargeItem = CoinChargeItem.findItemByIndex(_charge_items, item_index);
            PurchaseTypeItem payment_item = getLocalPurchaseType(storeInfo);
            String msg = "[setLocalPayment Call] select charge item storeinfo: " + storeInfo;

            Utils.requestApiLog(3, 1, msg, "" + itemId);

            // payment_item is null when storeInfo is empty or matches no known store, and
            // billingProc receives it as it is.
            billingProc(chargeItem, payment_item);
        }

        @JavascriptInterface
        public void setAndroidClose(final String arg) {
            // A non-empty arg is shown first and the activity finishes on OK, while a null or
            // empty arg finishes it at once.
            if (arg != null && arg.length() != 0) {
                if (CoinChargeActivity.this != null && !CoinChargeActivity.this.isFinishing()) {
                    new android.app.AlertDialog.Builder(CoinChargeActivity.this)
                            .setMessage(arg)
                            .setPositiveButton(android.R.string.ok,
                                    new android.app.AlertDialog.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            CoinChargeActivity.this.finish();
                                        }
                                    })
                            .setCancelable(false)
                            .create()
                            .show();
                }
            } else {
                CoinChargeActivity.this.finish();
            }
        }
    }

    // Maps "tstore" to TSTORE_INAPP and "google" to GOOGLE_INAPP, ignoring case, and returns the
    // first purchase type with that billing type. For example, "Google" finds the first
    // GOOGLE_INAPP entry. An empty or unknown store, or no matching type, gives null.
    private PurchaseTypeItem getLocalPurchaseType(String storeinfo) {
        if (storeinfo == null || storeinfo.length() == 0) return null;
        for(PurchaseTypeItem type_item : _purchase_types) {
            if (storeinfo.equalsIgnoreCase("tstore")&& type_item.getBillingType() == PurchaseTypeItem.BillingType.TSTORE_INAPP) {
                return type_item;
            } else if (storeinfo.equalsIgnoreCase("google")&& type_item.getBillingType() == PurchaseTypeItem.BillingType.GOOGLE_INAPP) {
                return type_item;
            }
        }
        return null;
    }

    // Handles responses started in onCreate; GlobalMessageProc sees every non-null result before
    // it is branched on its response id.
    BomtoonRequestManager.BomtoonRequestListener _request_listener = new BomtoonRequestManager.BomtoonRequestListener() {

        @Override
        public void onFinishRequest(BomtoonRequestManager service, int response_id, JSONObject result_json) {

            if( result_json == null) {
                hideProgress();
                Utils.ShowMessageDialog(CoinChargeActivity.this, "json value is null.");
            }else {
                try {

                    Utils.GlobalMessageProc(AppController.getInstance().getCurrentActivity(), result_json);

                    // billing infos request
                    if (205 == response_id) {

                        // getBoolean throws JSONException when "ret" is missing, which sends the
                        // response to the catch block below.
                        if (!result_json.getBoolean("ret")) {
                            hideProgress();
                            Toast.makeText(getApplicationContext(), "server return false.", Toast.LENGTH_SHORT).show();
                        } else {
                            Vector<CoinChargeItem> tmp_items = service.ParseBillingItems(result_json);
                            AppController.getInstance().setSendApiLogUsed(service.ParseBillingApiLogUsed(result_json));
                            // The list is cleared and refilled in place, so it holds only the
                            // latest server items in their parsed order.
                            _charge_items.clear();
                            _charge_items.addAll(tmp_items);

                            Vector<PurchaseTypeItem> m_items = service.ParseBillingTypes(result_json);
                            updatePurchaseTypes(m_items);

                            hideProgress();
                        }
                    } else {
                        // For unknown ids the progress shown in onCreate is left as it is.
                        Toast.makeText(CoinChargeActivity.this, "unknown request:" + Integer.toString(response_id), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response hides the progress and refreshes the user's coins.
                    hideProgress();
                    AppController.getInstance().updateUserCoins();
                }
            }
        }
    };

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // Volley's ImageLoader can call this first with a null bitmap when the image is not
        // cached, so only a real bitmap replaces the banner.
        if ( response.getBitmap() != null ) {
            _banner_image.setImageBitmap(response.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed banner load removes the banner from the layout.
        _banner_image.setVisibility(View.GONE);
    }

    private void initToolbar() {
        ImageView toolbar_back_button = (ImageView) findViewById(R.id.toolbar_back_button);
        toolbar_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For BAIDU_PACKAGE the back button asks exitConfirmDialog first, and other
                // package types close at once.
                if ( Globals.PackageType.BAIDU_PACKAGE == AppController.getInstance().getPackageType() ) {
                    exitConfirmDialog();
                } else {
                    finish();
                }

            }
        });

        purchase_restored_btn = (Button) findViewById(R.id.purchase_restored_btn);
        // The restore button is always hidden on this screen.
        purchase_restored_btn.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing to the superclass handling, including for request code 1001.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
