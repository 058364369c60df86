/*
 * Shared base of the app's screens. While resumed it is AppController's current activity, and it
 * owns the progress overlay that network calls show while they run. Each server sign-in sends one
 * BomtoonRequestManager request and ends in loginProc, which updates AppController's shared
 * UserData from the reply and then calls the LoginListener with success or failure. The screen
 * methods start activities for result with Globals request codes, so the caller's onActivityResult
 * can tell them apart, and webBridgeAction maps a web page's bridge call onto them.
 */
package com.dordador.cn.baidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dordador.cn.baidu.config.GlobalConfig;
import com.dordador.cn.baidu.model.ComicItem;
import com.dordador.cn.baidu.model.UserData;
import com.dordador.cn.baidu.util.BomtoonRequestManager;
import com.dordador.cn.baidu.util.Utils;

import org.json.JSONObject;

/**
 * Base of the app's screens: the progress overlay, login and logout, and the moves to the other
 * screens that many screens and the web page bridge share.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The same id creates the IWXAPI and registers the app with WeChat before a sign-in request is
     * sent.
     */
    private static String wechat_app_id = "YOUR_WECHAT_APP_ID";

    /**
     * Result of one sign-in attempt: onLoginSucceed gets the name to show, onLoginFailed a message
     * for the user. The callbacks run from a request callback, or at once when sign-in cannot
     * start.
     */
    public static interface LoginListener {
        public void onLoginSucceed(String message);
        public void onLoginFailed(String message);
    }

    /**
     * Null until a subclass sets it or showProgress finds R.id.progress_layout; it stays null when
     * the layout has no such view, and then both progress calls do nothing.
     */
    protected RelativeLayout _progress_layout;

    @Override
    protected void onResume() {
        // Runs each time the screen comes to the front, so AppController points at the screen that
        // came to the front last.
        super.onResume();
        AppController.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only while it is still this screen; a newer screen may already have
        // set itself in its onResume, and clearing then would drop it.
        if (AppController.getInstance().getCurrentActivity() == this) {
            AppController.getInstance().setCurrentActivity(null);
        }
        super.onDestroy();
    }

    //----------------------------------------------------------------------------------------------
    // progress
    public void showProgress() {
        if (_progress_layout == null) {
            _progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);
        }
        if (_progress_layout != null) {
            _progress_layout.setVisibility(View.VISIBLE);
            // Moves the overlay to the top of its parent's drawing order, so it covers views added
            // after it in the layout.
            _progress_layout.bringToFront();
        }
    }

    public void hideProgress() {
        if (_progress_layout != null) {
            _progress_layout.setVisibility(View.GONE);
        }
    }

    //----------------------------------------------------------------------------------------------
    // login
    public void showLogin(LoginListener listener) {
        // A screen that is going away gets no dialog, and the listener then gets no call at all.
        if (isFinishing()) {
            return;
        }
        LoginDialog dlg = new LoginDialog();
        dlg.setLoginListener(listener);
        dlg.show(getSupportFragmentManager(), "LOGIN");
    }

    public void dordadorLogin(final String userId, String password, final LoginListener listener) {
        // The overlay stays up until the server answers; the callback hides it first, whatever the
        // reply.
        showProgress();
        BomtoonRequestManager server = new BomtoonRequestManager();
        server.RequestBomtoonLogin(new BomtoonRequestManager.BomtoonRequestListener() {
            @Override
            public void onFinishRequest(BomtoonRequestManager manager, int requestType, JSONObject json) {
                hideProgress();
                loginProc(json, userId, listener);
                // Login state observers hear only of a sign-in that succeeded.
                if (AppController.getLoginUser().isLogin()) {
                    AppController.getInstance().notifyLoginStateChanged();
                }
            }
        }, userId, password);
    }

    public void qqLogin(LoginListener listener) {
        // No name is passed, so the display id falls back to the stored QQ open id.
        socialLogin(Globals.LOGIN_QQ, GlobalConfig.singleton().getSharedPreferenceString("qq_open_id"),
                GlobalConfig.singleton().getSharedPreferenceString("qq_toekn"), "", listener);
    }

    /**
     * Asks the WeChat app for sign-in; its answer comes back through wxapi.WXEntryActivity, which
     * stores the tokens and starts the app again for wechatAutoLogin.
     */
    public void wechatLogin(LoginListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, wechat_app_id, true);
        api.registerApp(wechat_app_id);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat sends the state value back unchanged with its answer.
        req.state = getPackageName();
        // sendReq is tried only when WeChat is installed, and either failure gets the same
        // not-installed message. When the request does go out, the listener gets no call here.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            if (listener != null) {
                listener.onLoginFailed(getString(R.string.msg_wechat_not_installed));
            }
        }
    }

    public void wechatAutoLogin(LoginListener listener) {
        // Before a WeChat sign-in has stored an open id, socialLogin reports the sign-in as
        // unavailable.
        socialLogin(Globals.LOGIN_WECHAT, GlobalConfig.singleton().getSharedPreferenceString("wechat_open_id"),
                GlobalConfig.singleton().getSharedPreferenceString("wechat_token"),
                GlobalConfig.singleton().getSharedPreferenceString("wechat_nick_name"), listener);
    }

    public void weiboLogin(LoginListener listener) {
        socialLogin(Globals.LOGIN_WEIBO, GlobalConfig.singleton().getSharedPreferenceString("weibo_uid"),
                GlobalConfig.singleton().getSharedPreferenceString("weibo_access_token"),
                GlobalConfig.singleton().getSharedPreferenceString("weibo_name"), listener);
    }

    /**
     * Signs in with an id a social service gave earlier; without one the sign-in is not available.
     */
    private void socialLogin(int loginType, String userId, String token, String name, final LoginListener listener) {
        // With no stored id no request is sent and the progress overlay is not shown.
        if (userId == null || userId.isEmpty()) {
            if (listener != null) {
                listener.onLoginFailed(getString(R.string.msg_login_unavailable));
            }
            return;
        }

        // The stored name wins when there is one: name "" and id "u42" give the display id "u42".
        final String displayId = (name == null || name.isEmpty()) ? userId : name;
        showProgress();
        BomtoonRequestManager server = new BomtoonRequestManager();
        server.RequestSocialLogin(new BomtoonRequestManager.BomtoonRequestListener() {
            @Override
            public void onFinishRequest(BomtoonRequestManager manager, int requestType, JSONObject json) {
                hideProgress();
                loginProc(json, displayId, listener);
            }
        }, loginType, userId, token, displayId);
    }

    /**
     * Common end of every server sign-in. A null reply is reported as invalid and leaves the user
     * as it was; otherwise the reply's login fields decide success, and on success the display id,
     * coins and mileage are set before the listener runs.
     */
    private void loginProc(JSONObject json, String displayId, LoginListener listener) {
        if (json == null) {
            if (listener != null) {
                listener.onLoginFailed(getString(R.string.msg_invalid_server_response));
            }
            return;
        }
        // Runs for every non-null reply, successful or not, before the login state is read.
        Utils.GlobalMessageProc(this, json);

        UserData user = AppController.getLoginUser();
        user.updateLoginInfo(json);
        if (user.isLogin()) {
            user.setDisplayId(displayId);
            // coins and mileage from the reply, so that the listener's checks see them at once
            user.updateUserInfo(json);
            // Coins are refreshed only after updateUserInfo has stored the reply's values.
            AppController.getInstance().updateUserCoins();
            if (listener != null) {
                listener.onLoginSucceed(displayId);
            }
        }
        else if (listener != null) {
            // The server's message field, or the generic failure text when the reply has none.
            listener.onLoginFailed(json.optString("message", getString(R.string.msg_login_failed)));
        }
    }

    /**
     * No progress is shown, and the callback ignores the reply: the user is marked logged out,
     * observers are told and a toast confirms it.
     */
    public void requestLogout() {
        BomtoonRequestManager server = new BomtoonRequestManager();
        server.RequestLogout(new BomtoonRequestManager.BomtoonRequestListener() {
            @Override
            public void onFinishRequest(BomtoonRequestManager manager, int requestType, JSONObject json) {
                AppController.getLoginUser().setLoginState(false);
                AppController.getInstance().notifyLoginStateChanged();
                Toast.makeText(getApplicationContext(), R.string.msg_logout, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    // screens
    public void showEpisodeListProc(Activity activity, ComicItem item) {
        // Taking the activity lets another screen start the list, so the result goes back to that
        // screen's onActivityResult.
        Intent i = new Intent(activity, EpisodeListActivity.class);
        Utils.setIntentDataForEpisodeList(i, item);
        activity.startActivityForResult(i, Globals.INTENT_EPISODE_LIST);
    }

    public void showEpisodeListProc(Activity activity, String comicKey) {
        Intent i = new Intent(activity, EpisodeListActivity.class);
        i.putExtra(Globals.EXTRA_COMIC_KEY, comicKey);
        activity.startActivityForResult(i, Globals.INTENT_EPISODE_LIST);
    }

    public void showChargeActivity(Bundle extras) {
        Intent i = new Intent(this, CoinChargeActivity.class);
        // Null extras, as from the web bridge, open the charge screen with no extras.
        if (extras != null) {
            i.putExtras(extras);
        }
        startActivityForResult(i, Globals.INTENT_BILLING);
    }

    public void showWebview(String url) {
        Intent i = new Intent(this, WebpageActivity.class);
        i.putExtra(Globals.EXTRA_URL, url);
        startActivityForResult(i, Globals.INTENT_WEBVIEW);
    }

    public void showMyPage() {
        Intent i = new Intent(this, WebpageActivity.class);
        // Same screen as showWebview, but the INTENT_MYPAGE code lets onActivityResult tell the
        // two apart.
        i.putExtra(Globals.EXTRA_URL, Globals.sharedInstance().urlWebMyPage());
        startActivityForResult(i, Globals.INTENT_MYPAGE);
    }

    public void showMessageProc() {
        showWebview(Globals.sharedInstance().urlMessage());
    }

    public void showSearchProc() {
        startActivityForResult(new Intent(this, SearchActivity.class), Globals.INTENT_SEARCH);
    }

    public void showSearchActivity(int category, String keyword) {
        Intent i = new Intent(this, SearchActivity.class);
        i.putExtra(Globals.EXTRA_KEYWORD, keyword);
        startActivityForResult(i, Globals.INTENT_SEARCH);
    }

    /**
     * Acts on a web page's JavaScript bridge call (AndroidBridgeAction): 1 episode list,
     * 2 coin charge, 3 browser, 4 web page, 5 my page, 8 search; the other types do nothing.
     */
    public void webBridgeAction(int type, int value, String keyName, String url) {
        // keyName is a comic key for type 1 and a search keyword for type 8; url is used by types
        // 3 and 4 only. Example: type 3 sends the url to the outside browser, type 4 shows the
        // same url inside the app.
        if (1 == type) {
            showEpisodeListProc(this, keyName);
        }
        else if (2 == type) {
            showChargeActivity(null);
        }
        else if (3 == type) {
            Utils.OpenWebBrowser(this, url);
        }
        else if (4 == type) {
            showWebview(url);
        }
        else if (5 == type) {
            showMyPage();
        }
        else if (8 == type) {
            showSearchActivity(value, keyName);
        }
    }
}
