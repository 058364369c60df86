/*
 * Declares the two callback sets that AlmerixWebview uses. AlmerixWebViewListener receives
 * page-load progress and the calls pages make through the "android" JavaScript object.
 * AlmerixWebViewBridgeAction receives the actions that WebViewUtils.ActionTypeJSON decodes from
 * "wvcall:" URLs.
 */
package com.almerix.common.topcolib.webview;

import android.content.Context;

public interface AlmerixWebviewInterface {

    interface AlmerixWebViewListener {
        /**
         * showProgress is called at each page start. hideProgress is called at page finish and
         * again one second after the start, so it can arrive twice for one page.
         */
        void showProgress();
        void hideProgress();

        void onAdultResult(boolean authenticated);
        void onMobileBillingRequested(String uri);
        void onInAppBillingRequested(int itemId);
        void onCloseRequested(String callbackName);

        void onWebActionRequested(int type, int value, String url);
    }

    interface AlmerixWebViewBridgeAction {
        void showEpisodeList(Context context, String comicId);
        void showCoinCharge(Context context);
        void showBrowserFromUrl(Context context, String url);
        /**
         * webId receives the URL-decoded keyName, or "" when decoding fails.
         */
        void showWebView(Context context, String webId, String url);
        void showFreeCoinCharge(Context context);
        void showEpisodeListNeedLogin(Context context);
        /**
         * As called from ActionTypeJSON, comicId is keyName and episodeNum is ivalue, and
         * isForcePortrait is true only when urlString parses to 1.
         */
        void showViewer(Context context, String comicId, int episodeNum, boolean isForcePortrait);
        void onReloadEpisodeList(Context context, String comicId);
        void onCloseWebview(Context context);
        void onLogout();
        void showSetting(Context context);
        void showSearchResult(Context context, int category, String keyword);
        void showAdultCertification(Context context, boolean isLogined);
        void onChangeAdultOpt(Context context, int opt);
        void moveCategory(int type, String categoryCode, String title);
        void showWebViewNeedLogin(Context context, String webId, String url);
        void showLogin(Context context);
        void showEpisodeListNeedAdult(Context context, String comicId);
        void showJoin();
        void setSubParam(int type, String subParam);
        void setPassword(String password);
        void moveHome();
        void onRefresh();
        void setPushData(boolean oopen);
        void setCustomData(int actionValue, String subCategoryName, String title);
    }
}
