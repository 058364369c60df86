/*
 * Turns URLs that a WebView is about to open into actions, and returns a boolean telling whether
 * the navigation was handled. ActionTypeNormal chooses by URL scheme: it loads http and https in
 * the given WebView and hands tel, mailto, market and intent links to other apps. For any other
 * scheme it first checks with isIntentSafe that some activity can open the URL. ActionTypeJSON
 * handles the "wvcall:" form: convertToJSON strips the prefix and parses the rest as a JSON
 * object, and the object's type field picks one method of the supplied bridge action. Every member
 * is static and they share no state.
 */
package com.almerix.common.topcolib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.almerix.common.topcolib.webview.AlmerixWebviewBridgeType;
import com.almerix.common.topcolib.webview.AlmerixWebviewInterface;

import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewUtils {

    /**
     * Returns true when the URL was dealt with here, so the caller should not load it itself. Only
     * the last branch returns false, for a scheme that no installed activity can open. A null
     * context makes the app-launching branches do nothing but still return true; in the last
     * branch isIntentSafe gives false for null, so the result is false. Scheme prefixes are
     * matched case-sensitively; only about:blank is compared ignoring case.
     */
    public static boolean ActionTypeNormal(Context context, WebView webview, String url) {
        boolean bDo = true;

        if (url.equalsIgnoreCase("about:blank")) {
            return bDo;
        } else if (url.startsWith("tel:")) {
            if (context != null) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                context.startActivity(intent);
            }
            return bDo;
        } else if (url.startsWith("mailto:")) {
            if (context != null) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                context.startActivity(intent);
            }
            return bDo;
        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            // The page is loaded explicitly and true is returned, so the caller counts the
            // navigation as handled and does not load it a second time.
            webview.loadUrl(url);
            return bDo;
        } else if (url.startsWith("market:")) {
            if (context != null) {
                Intent intent_market = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    context.startActivity(intent_market);
                } catch (ActivityNotFoundException e) {
                    // no store app on the phone: the link opens nothing
                }
            }
            return bDo;
        } else if (url.startsWith("intent:")) {
            if (context != null) {
                try {
                    // URI_INTENT_SCHEME rebuilds the Intent that the page encoded in the URL,
                    // including its action, data and extras.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Adding the browsable category and clearing the component and selector makes
                    // the system resolve the target from action, data and categories, not from a
                    // class named by the page.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    context.startActivity(intent);
                    return true;
                }catch (ActivityNotFoundException e) {
                    //예외 발생시  구글 앱마켓에서 연결하라는 문구와 함께 특정앱이 설치된  구글 페이지로 이동함

                    String intent_data[] = url.split(";");//                " ; "로 값들을 나눈다.

                    // For example, a URL containing ";package=p;" yields the piece "package=p",
                    // and the store query is built with id=p. If no piece has that key, the loop
                    // ends, nothing opens and the method still returns true.
                    for (String intent_s : intent_data) {
                        String intent_s_key[] = intent_s.split("=");//                    " = "로 키와 벨류값을 구분한다.
                        if (intent_s_key[0].equalsIgnoreCase("package")) { //                    "package" 로 시작할경우 해당 패키지가 설치되어 있지 않으므로 구글 앱마켓으로이동
                            String marketurl = "market://details?id=" + intent_s_key[1];

                            Intent intent_market = new Intent(Intent.ACTION_VIEW, Uri.parse(marketurl));
                            context.startActivity(intent_market);
                            return true;
                        }
                    }
                } catch (URISyntaxException e) {
                    // A malformed intent URL is only logged and true is still returned, so the
                    // WebView does not try to load it.
                    e.printStackTrace();
                }
            }
            return bDo;
        } else {
            // Fallback for any other scheme: the URL is launched only after isIntentSafe finds an
            // activity that resolves it.
            Intent itt = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (isIntentSafe(context, itt)) {
                if (context != null) {
                    context.startActivity(itt);
                }

                return bDo;
            } else {
                bDo = false;
                Log.d("WEB", "unable to start activity: " + url);
                return bDo;
            }
        }
    }

    /**
     * Returns true when at least one activity resolves the intent. A null context gives false
     * without querying the PackageManager.
     */
    private static boolean isIntentSafe(Context context, Intent intent) {
        boolean isSafe = false;

        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            isSafe = activities.size() > 0;
        }
        return isSafe;
    }

    /**
     * replaceFirst treats its first argument as a regular expression, but "wvcall:" has no
     * metacharacters, so only its first literal occurrence is removed. Returns null when the
     * remainder is not a JSON object, and ActionTypeJSON then returns false.
     */
    private static JSONObject convertToJSON(String url) {
        String replace_str = url.replaceFirst("wvcall:", "");
        JSONObject jo = null;
        try {
            jo = new JSONObject(replace_str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo;
    }
    /**
     * Needs all four fields: type, ivalue, keyName and urlString. If any is missing or of the
     * wrong kind, getInt or getString throws, the exception is logged and false is returned before
     * any handler runs. For example, a payload whose type equals the episode-list value and whose
     * keyName is "abc" calls showEpisodeList with "abc" and returns true.
     */
    public static boolean ActionTypeJSON(Context context, String url, AlmerixWebviewInterface.AlmerixWebViewBridgeAction webAction) {
        boolean bDo = false;
        JSONObject jsonObj = convertToJSON(url);
        if (context == null || jsonObj == null) {
            return bDo;
        }

        try {
            int type = jsonObj.getInt("type");
            int ivalue = jsonObj.getInt("ivalue");
            String keyName = jsonObj.getString("keyName");
            String urlString = jsonObj.getString("urlString");
            if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_NONE.getValue() == type) {     // 0
                //오류일때 호출
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_EPISODE_LIST.getValue() == type) {     // 1
                webAction.showEpisodeList(context, keyName);
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_COIN_CHARGE.getValue() == type) {     // 2
                webAction.showCoinCharge(context);
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_BROWSER.getValue() == type) {     // 3
                webAction.showBrowserFromUrl(context, urlString);
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_WEBVIEW.getValue() == type) {     // 4
                String strTitle = "";
                try {
                    // URLDecoder.decode turns %XX escapes and '+' into characters, so "My%20Page"
                    // becomes "My Page". If decoding throws, the title stays "" and the page still
                    // opens.
                    strTitle = URLDecoder.decode(keyName, "UTF-8");
                } catch(Exception e) {
                    e.printStackTrace();
                }

                webAction.showWebView(context, strTitle, urlString);
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_FREE_COIN_CHARGE.getValue() == type) { // 6
                webAction.showFreeCoinCharge(context);
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_LOGIN_EPISODE.getValue() == type) { // 9
                webAction.showEpisodeListNeedLogin(context);
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_SHOW_VIEWER.getValue() == type) { // 10
                boolean isForceVertical = false;
                try {
                    // Here urlString carries a flag: "1" forces vertical, while "0" or any text
                    // that is not a number gives false.
                    isForceVertical = (1 == Integer.parseInt(urlString));
                } catch(Exception e) {
                    e.printStackTrace();
                }

                webAction.showViewer(context, keyName, ivalue, isForceVertical);

            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_RELOAD_EPISODE.getValue() == type) {  // 11
                webAction.onReloadEpisodeList(context, keyName);
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_WEBVIEW_CLOSE.getValue() == type) {   // 12
                webAction.onCloseWebview(context);
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_LOGOUT.getValue() == type) { // 13
                webAction.onLogout();
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_SETTINGS.getValue() == type) { // 17
                webAction.showSetting(context);
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_SEARCH.getValue() == type) {  // 18
                webAction.showSearchResult(context, ivalue, keyName);
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_ADULT_CERTIFICATION.getValue() == type) {  // 19
                // An ivalue of 1 maps to true; every other value maps to false.
                webAction.showAdultCertification(context, (1 == ivalue));
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_CHANGE_ADULT_OPT.getValue() == type) {  // 20
                webAction.onChangeAdultOpt(context, ivalue);
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_MOVE_CATEGORY.getValue() == type) {  // 22
                webAction.moveCategory(ivalue, keyName, urlString);
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_NEED_LOGIN_WEBVIEW.getValue() == type) { // 24
                String strTitle = "";
                try {
                    strTitle = URLDecoder.decode(keyName, "UTF-8");
                } catch(Exception e) {
                    e.printStackTrace();
                }
                webAction.showWebViewNeedLogin(context, strTitle, urlString);
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_LOGIN.getValue() == type) { // 25
                webAction.showLogin(context);
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_EPISODE_NEED_AULT_OPT.getValue() == type) { // 26
                webAction.showEpisodeListNeedAdult(context, keyName);
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_JOIN.getValue() == type) { // 27
                webAction.showJoin();
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_SET_SUB_PARAM.getValue() == type) { //28
                webAction.setSubParam(ivalue, keyName);
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_SET_PW.getValue() == type) { // 29
                webAction.setPassword(keyName);
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_MOVE_HOME.getValue() == type) { // 30
                webAction.moveHome();
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_REFRESH.getValue() == type) { // 31
                webAction.onRefresh();
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_SET_PUSH_STATUS.getValue() == type) { // 32
                webAction.setPushData(ivalue == 1);
            } else if(AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_SET_DATA.getValue() == type) { // 98
                webAction.setCustomData(ivalue, keyName, urlString);
            }

            // Every type other than NONE counts as handled. That includes a value that matches no
            // branch: no handler is called, but true is still returned.
            bDo = AlmerixWebviewBridgeType.ANDROID_BRIDGE_TYPE_NONE.getValue() != type;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bDo;
    }

}
