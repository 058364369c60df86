/*
 * Builds POST requests for the comic service's endpoints, queues them on AppController's Volley
 * queue, and turns the JSON replies into model objects. Each Request method stores the caller's
 * listener and a request-type code in two shared fields. It then fills a parameter map, usually
 * with a Base64 user index plus store and version keys, and queues a BomtoonRequest that reports
 * back to this same object. onResponse and onErrorResponse call the stored listener with that code
 * and either the JSON reply or null. Callers pass the received JSON to the Parse methods, which
 * read a named array and return a list, or null when the JSON is absent or does not fit. The
 * WeChat and Weibo methods use the same listener path but leave the type code unchanged.
 */
package com.dordador.cn.baidu.util;

import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almerix.common.topcolib.utils.LogClass;
import com.dordador.cn.baidu.AppController;
import com.dordador.cn.baidu.Globals;
import com.dordador.cn.baidu.config.GlobalConfig;
import com.dordador.cn.baidu.model.BannerItem;
import com.dordador.cn.baidu.model.CoinChargeItem;
import com.dordador.cn.baidu.model.ComicImageItem;
import com.dordador.cn.baidu.model.ComicItem;
import com.dordador.cn.baidu.model.EpisodeItem;
import com.dordador.cn.baidu.model.PurchaseTypeItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the success and the error listener for every request it queues, so replies arrive
 * on its own callbacks before being forwarded. The listener and type code are held in single
 * fields that each Request method overwrites. A reply is therefore reported to whichever listener
 * and code were set last, so start only one request at a time per instance.
 */
public class BomtoonRequestManager implements Response.Listener<JSONObject>, Response.ErrorListener
{



    /**
     * Callback for finished requests. result is the JSON reply on success and null when the
     * request failed or the reply was null, so implementations must check for null before reading
     * it.
     */
    public  static interface  BomtoonRequestListener
    {
        /**
         * request_type is the code the issuing method stored, which lets one listener tell apart
         * replies from different endpoints.
         */
        public void onFinishRequest(BomtoonRequestManager manager, int request_type, JSONObject result);
    }

    private static String TAG = "REQ";

    /**
     * Code handed back to the listener. It starts at 0 and is replaced by each Request method, but
     * the WeChat and Weibo methods never set it.
     */
    private int _request_type = 0;

    /**
     * Target of the next callback. While it is null, replies and failures are dropped without
     * notice.
     */
    private BomtoonRequestListener _listener = null;

    @Override
    public void onErrorResponse(VolleyError volleyError)
    {
        VolleyLog.d(TAG, "Error: " + volleyError.getMessage());
        // Failures reach the listener as a null result, the same way a null reply does. The stack
        // trace is printed only after the listener has already run.
        failResponse();
        volleyError.printStackTrace();
    }

    @Override
    public void onResponse(JSONObject response)
    {
        // On devices where isLollipopOver is false, flushes the legacy CookieSyncManager so that
        // cookies set by this reply are synced before the listener runs.
        if (!AppController.getInstance().isLollipopOver())
            CookieSyncManager.getInstance().sync();

        // A null reply is treated as a failure and reported with a null result.
        if (response == null)
        {
            failResponse();
        }
        else
        {
            if (_listener != null)
            {
                _listener.onFinishRequest(this, _request_type, response);
            }
        }
    }

    /**
     * Shared failure path for the error callback, for null replies and for the WeChat user-info
     * callbacks. It reports the current _request_type together with a null result.
     */
    private void failResponse()
    {
        if (_listener != null)
        {
            _listener.onFinishRequest(this, _request_type, null);
        }
    }


    //---------------------------------------------------------------
    // 各種連接
    //---------------------------------------------------------------
    // 登入
    public void RequestBomtoonLogin(BomtoonRequestListener listener, String user_id, String user_pw)
    {
        _listener = listener;

        String urlString = Globals.sharedInstance().urlLogin();
        // Type codes are the Globals REQ_ numbers that listeners compare against.
        _request_type = Globals.REQ_BOMTOON_LOGIN;

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("user_pw", user_pw);
        // device_id comes from the stored shared preference, not from
        // AppController.getDeviceUniqueId as in RequestDeviceRegistration. os_type is the fixed
        // string "3" and os_ver is the Android release string.
        params.put("device_id", GlobalConfig.singleton().getSharedPreferenceString("device_id"));
        params.put("os_type", Integer.toString(3));
        params.put("os_ver", Build.VERSION.RELEASE);
        params.put("p_name", AppController.getInstance().getApplicationContext().getPackageName());
        params.put("store", AppController.getInstance().getPackageKeyName());
        params.put("version", AppController.getInstance().getVersionName());

        BomtoonRequest req = new BomtoonRequest(Request.Method.POST, urlString, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    // 社交媒體登錄
    public void RequestSocialLogin(BomtoonRequestListener listener, int loginType, String user_id, String user_pw, String name)
    {
        _listener = listener;

        String login_type = "";
        // Maps the loginType constant to the two-letter code sent as "type": for example,
        // LOGIN_GOOGLE gives "gg" and LOGIN_WEIBO gives "wb". Any other value leaves the code as
        // an empty string, and the request is still sent.
        if(Globals.LOGIN_NAVER == loginType)
        {
            login_type = "nv";
        }
        else if(Globals.LOGIN_GOOGLE == loginType)
        {
            // 구글아이디
            login_type = "gg";
        }
        else if(Globals.LOGIN_FACEBOOK == loginType)
        {
            // FB아이디
            login_type = "fb";
        }
        else if (Globals.LOGIN_QQ == loginType)
        {
            // QQ아이디
            login_type = "qq";
        }
        else if (Globals.LOGIN_WECHAT == loginType)
        {
            // WX아이디
            login_type = "wx";
        }
        else if (Globals.LOGIN_WEIBO == loginType)
        {
             // 新浪微博登录
            login_type = "wb";
        }

        // Social login uses a different endpoint and type code (REQ_SOCIAL_LOGIN) from ID/password
        // login (REQ_BOMTOON_LOGIN).
        String urlString = Globals.sharedInstance().urlSocialLogin();
        _request_type = Globals.REQ_SOCIAL_LOGIN;

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("user_pw", user_pw);
        params.put("name", name);
        params.put("type", login_type);
        params.put("device_id", GlobalConfig.singleton().getSharedPreferenceString("device_id"));
        params.put("os_type", Integer.toString(3));
        params.put("os_ver", Build.VERSION.RELEASE);
        params.put("p_name", AppController.getInstance().getApplicationContext().getPackageName());
        params.put("store", AppController.getInstance().getPackageKeyName());
        params.put("version", AppController.getInstance().getVersionName());

        BomtoonRequest req = new BomtoonRequest(Request.Method.POST, urlString, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    // 登出
    public void RequestLogout(BomtoonRequestListener listener)
    {
        _listener = listener;

        String urlString = Globals.sharedInstance().urlLogout();
        _request_type = Globals.REQ_LOGOUT;

        Map<String, String> params = new HashMap<String, String>();
        // The logged-in user's index is sent as Base64 of its decimal text. With Base64.DEFAULT
        // the output ends in a newline, so index 42 becomes "NDI=" followed by a newline. The
        // other Request methods build user_idx the same way unless they note otherwise.
        String user_idx = Base64.encodeToString(String.valueOf(AppController.getLoginUser().getIndex()).getBytes(), Base64.DEFAULT);
        params.put("user_idx", user_idx);
        params.put("store", AppController.getInstance().getPackageKeyName());
        params.put("version", AppController.getInstance().getVersionName());

        BomtoonRequest req = new BomtoonRequest(Request.Method.POST, urlString, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    // Session check
    public void RequestSessionCheck(BomtoonRequestListener listener)
    {
        _listener = listener;

        String urlString = Globals.sharedInstance().urlCheckSession();
        // Sends the same three fields as logout and differs only in its endpoint and type code.
        _request_type = Globals.REQ_CHECK_SESSION;

        Map<String, String> params = new HashMap<String, String>();
        String user_idx = Base64.encodeToString(String.valueOf(AppController.getLoginUser().getIndex()).getBytes(), Base64.DEFAULT);
        params.put("user_idx", user_idx);
        params.put("store", AppController.getInstance().getPackageKeyName());
        params.put("version", AppController.getInstance().getVersionName());

        BomtoonRequest req = new BomtoonRequest(Request.Method.POST, urlString, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    // ID 등록
    public void RequestRegistration(BomtoonRequestListener listener, String user_id, String user_pw)
    {
        _listener = listener;

        String urlString = Globals.sharedInstance().urlJoin();
        _request_type = Globals.REQ_JOIN;

        // Registration sends the plain ID and password, with no device fields and no user index.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("user_pw", user_pw);
        params.put("store", AppController.getInstance().getPackageKeyName());
        params.put("version", AppController.getInstance().getVersionName());

        BomtoonRequest req = new BomtoonRequest(Request.Method.POST, urlString, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    // COIN정보 요청
    public void RequestUserCoin(BomtoonRequestListener listener)
    {
        _listener = listener;

        String urlString = Globals.sharedInstance().urlUserCoin();
        // The literal 103 is the type code listeners receive for this reply.
        _request_type = 103;

        Map<String, String> params = new HashMap<String, String>();
        String user_idx = Base64.encodeToString(String.valueOf(AppController.getLoginUser().getIndex()).getBytes(), Base64.DEFAULT);
        params.put("user_idx", user_idx);
        params.put("store", AppController.getInstance().getPackageKeyName());
        params.put("version", AppController.getInstance().getVersionName());
        // sns_type carries the logged-in user's login-type key alongside the encoded index.
        params.put("sns_type", AppController.getLoginUser().getLoginTypeKey());

        BomtoonRequest req = new BomtoonRequest(Request.Method.POST, urlString, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    // COMIC 데이터 (주간 홈)
    public void RequestComicData(BomtoonRequestListener listener, int request_type)
    {
        _listener = listener;

        // Only REQ_WEEKLY_HOME maps to a URL. Any other request_type is queued with an empty URL
        // string.
        String urlString = "";
        _request_type = request_type;

        if (Globals.REQ_WEEKLY_HOME == _request_type)
            urlString = Globals.sharedInstance().urlWeekly_Home();

        Map<String, String> params = new HashMap<String, String>();
        String user_idx = Base64.encodeToString(String.valueOf(AppController.getLoginUser().getIndex()).getBytes(), Base64.DEFAULT);
        params.put("user_idx", user_idx);
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getPackageKeyName());
        params.put("version", AppController.getInstance().getVersionName());
        // can_induce is always "1" here, as it is in the episode, image, search, purchased and
        // favorite requests.
        params.put("can_induce", "1");
        BomtoonRequest req = new BomtoonRequest(Request.Method.POST, urlString, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    // EPISODE ITEMS
    public void RequestEpisodeItems(BomtoonRequestListener listener, String comic_key)
    {
        _listener = listener;

        // comic_key is appended directly to the base URL without any encoding, so it must already
        // be safe to use in a URL path.
        String urlString = Globals.sharedInstance().urlEpisodeList() + comic_key;
        _request_type = Globals.REQ_EPISODES;

        Map<String, String> params = new HashMap<String, String>();
        String user_idx = Base64.encodeToString(String.valueOf(AppController.getLoginUser().getIndex()).getBytes(), Base64.DEFAULT);
        params.put("user_idx", user_idx);
        params.put("store", AppController.getInstance().getPackageKeyName());
        params.put("version", AppController.getInstance().getVersionName());
        params.put("can_induce", "1");

        BomtoonRequest req = new BomtoonRequest(Request.Method.POST, urlString, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    // 부분구독권정량제 사용
    public void RequestPackageComicConsume(BomtoonRequestListener listener, int package_idx)
    {
        _listener = listener;

        // Uses the literal 217 as its type code. package_idx is sent as plain decimal text, and no
        // version field is sent.
        _request_type = 217;
        String urlString = Globals.sharedInstance().urlPackageComicProc();

        Map<String, String> params = new HashMap<String, String>();
        String user_idx = Base64.encodeToString(String.valueOf(AppController.getLoginUser().getIndex()).getBytes(), Base64.DEFAULT);
        params.put("user_idx", user_idx);
        params.put("package_idx", package_idx+"");
        params.put("store", AppController.getInstance().getPackageKeyName());

        BomtoonRequest req = new BomtoonRequest(Request.Method.POST, urlString, params, this, this);
        AppController.getInstance().addToRequestQueue(req);

        // Logs only the target URL, after the request has been queued. The parameters are not
        // logged.
        Log.d(TAG, "[req-url]" + urlString);
    }

    // EPISODE IMAGE
    public void RequestEpisodeImages(BomtoonRequestListener listener, String comic_key, String episode_key)
    {
        _listener = listener;
        // Builds the path as base + comic_key + "/" + episode_key. For example, keys "12" and
        // "345" give the base URL followed by 12/345.
        String urlString = Globals.sharedInstance().urlEpisodeImages() + comic_key + "/"  + episode_key;
        _request_type = Globals.REQ_EPISODE_IMAGES;

        Map<String, String> params = new HashMap<String, String>();
        // The data_saving preference is sent as "saving": "1" when it is enabled and "0"
        // otherwise.
        boolean dataSaving = GlobalConfig.singleton().getSharedPreferenceBoolean("data_saving");

        String user_idx = Base64.encodeToString(String.valueOf(AppController.getLoginUser().getIndex()).getBytes(), Base64.DEFAULT);
        params.put("user_idx", user_idx);
        params.put("saving", dataSaving?"1":"0");
        params.put("store", AppController.getInstance().getPackageKeyName());
        params.put("version", AppController.getInstance().getVersionName());
        params.put("can_induce", "1");

        BomtoonRequest req = new BomtoonRequest(BomtoonRequest.Method.POST, urlString, params, this, this);
        AppController.getInstance().addToRequestQueue(req);

        Log.d(TAG, "[req-url]" + urlString);
    }

    // 검색 결과
    public void RequestSearchResult(BomtoonRequestListener listener, String keyword)
    {
        _listener = listener;

        String encKeyword = null;
        try
        {
            // URLEncoder encodes a space as '+', so that is rewritten to %20 for use in a path
            // segment: "one piece" becomes "one%20piece". A literal '+' in the keyword is already
            // encoded as %2B, so the replace does not touch it.
            encKeyword = URLEncoder.encode(keyword, "utf-8").replace("+", "%20");
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 support is required of every Java platform, so this catch is not expected to
            // run.
            e.printStackTrace();
        }

        String urlString = Globals.sharedInstance().urlSearch() + encKeyword;
        _request_type = Globals.REQ_SEARCH;

        Map<String, String> params = new HashMap<String, String>();
        String user_idx = Base64.encodeToString(String.valueOf(AppController.getLoginUser().getIndex()).getBytes(), Base64.DEFAULT);
        params.put("user_idx", user_idx);
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getPackageKeyName());
        params.put("version", AppController.getInstance().getVersionName());
        params.put("can_induce", "1");

        BomtoonRequest req = new BomtoonRequest(Request.Method.POST, urlString, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    // 구매 목록
    public void RequestPurchased(BomtoonRequestListener listener)
    {
        _listener = listener;

        String urlString = Globals.sharedInstance().urlPurchased();
        _request_type = Globals.REQ_PURCHASED;

        Map<String, String> params = new HashMap<String, String>();

        String user_idx = Base64.encodeToString(String.valueOf(AppController.getLoginUser().getIndex()).getBytes(), Base64.DEFAULT);
        params.put("user_idx", user_idx);
        params.put("store", AppController.getInstance().getPackageKeyName());
        params.put("version", AppController.getInstance().getVersionName());
        params.put("can_induce", "1");
        BomtoonRequest req = new BomtoonRequest(BomtoonRequest.Method.POST, urlString, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    // 즐겨찾기 목록
    public void RequestFavorites(BomtoonRequestListener listener)
    {
        _listener = listener;

        String urlString = Globals.sharedInstance().urlFavorites();
        _request_type = Globals.REQ_FAVORITES;

        Map<String, String> params = new HashMap<String, String>();

        String user_idx = Base64.encodeToString(String.valueOf(AppController.getLoginUser().getIndex()).getBytes(), Base64.DEFAULT);
        params.put("user_idx", user_idx);
        params.put("store", AppController.getInstance().getPackageKeyName());
        params.put("version", AppController.getInstance().getVersionName());
        params.put("can_induce", "1");

        BomtoonRequest req = new BomtoonRequest(BomtoonRequest.Method.POST, urlString, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    // 즐겨찾기 설정/즐겨찾기 해제
    public void RequestFavoriteItem(BomtoonRequestListener listener, int comic_index, boolean is_set)
    {
        _listener = listener;

        String urlString = Globals.sharedInstance().urlFavoriteSet();
        _request_type = Globals.REQ_FAVORITE_SET;

        Map<String, String> params = new HashMap<String, String>();

        String user_idx = Base64.encodeToString(String.valueOf(AppController.getLoginUser().getIndex()).getBytes(), Base64.DEFAULT);
        params.put("user_idx", user_idx);
        // comic_idx is sent as plain decimal text, while user_idx stays Base64.
        params.put("comic_idx", Integer.toString(comic_index));
        params.put("val", is_set?"1":"0"); // 1:insert, 0:delete
        params.put("store", AppController.getInstance().getPackageKeyName());
        params.put("version", AppController.getInstance().getVersionName());
        params.put("can_induce", "1");

        BomtoonRequest req = new BomtoonRequest(BomtoonRequest.Method.POST, urlString, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    // 결제 정보들
    public void RequestBillingInfos(BomtoonRequestListener listener, String user_id)
    {
        _listener = listener;

        String urlString = "";
        // Only BAIDU_PACKAGE builds get a URL, with "/baidu" appended. Other package types queue
        // the request with an empty URL.
        if(Globals.PackageType.BAIDU_PACKAGE == AppController.getInstance().getPackageType())
            urlString = Globals.sharedInstance().urlBillingInfo() + "/baidu";

        // The literal 205 is the type code reported back for this reply.
        _request_type = 205;
        Map<String, String> params = new HashMap<String, String>();

        // Here the user ID itself is Base64-encoded, not the user index.
        params.put("user_id", Base64.encodeToString(user_id.getBytes(), Base64.DEFAULT));
        params.put("store", AppController.getInstance().getPackageKeyName());
        params.put("version", AppController.getInstance().getVersionName());
        BomtoonRequest req = new BomtoonRequest(BomtoonRequest.Method.POST, urlString, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Reports a completed payment to the billing callback endpoint with type code 206. Every value
     * except store, version and ptype is Base64-encoded. email is sent as user_id, userId as
     * googleid, token as deviceid and tId as orderid. Only refNumber may be null; it then falls
     * back to Base64 of "unknown". A null in any other string argument throws NullPointerException
     * before anything is queued.
     */
    public void RequestBillingSuccess(BomtoonRequestListener listener, String userId, String refNumber, String token, String email, String tId, int coinIndex, String coinName)
    {
        _listener = listener;

        String urlString = "";
        // The URL is chosen by the same package-type rule as in RequestBillingInfos.
        if(Globals.PackageType.BAIDU_PACKAGE == AppController.getInstance().getPackageType())
            urlString = Globals.sharedInstance().urlBillingCallback() + "/baidu";

        _request_type = 206;

        Map<String, String> params = new HashMap<String, String>();

        params.put("user_id", Base64.encodeToString(email.getBytes(), Base64.DEFAULT));
        // ptype is fixed at "0"; the refNumber check below is the only null guard in this method.
        params.put("ptype", "0");
        if(refNumber != null)
            params.put("pn", Base64.encodeToString(refNumber.getBytes(), Base64.DEFAULT));
        else
            params.put("pn", Base64.encodeToString("unknown".getBytes(), Base64.DEFAULT));

        String user_idx = Base64.encodeToString(String.valueOf(AppController.getLoginUser().getIndex()).getBytes(), Base64.DEFAULT);
        params.put("user_idx", user_idx);
        params.put("orderid",  Base64.encodeToString(tId.getBytes(), Base64.DEFAULT));
        params.put("deviceid", Base64.encodeToString(token.getBytes(), Base64.DEFAULT));
        params.put("pidx", Base64.encodeToString(Integer.toString(coinIndex).getBytes(), Base64.DEFAULT));
        params.put("pcode", Base64.encodeToString(coinName.getBytes(), Base64.DEFAULT));
        params.put("googleid", Base64.encodeToString(userId.getBytes(), Base64.DEFAULT));
        params.put("store", AppController.getInstance().getPackageKeyName());
        params.put("version", AppController.getInstance().getVersionName());

        BomtoonRequest req = new BomtoonRequest(BomtoonRequest.Method.POST, urlString, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Registers the device's push ID with the server under the type code REQ_GCM_REGIST.
     */
    public void RequestDeviceRegistration(BomtoonRequestListener listener, String device_id, String app_ver_name)
    {
        _listener = listener;

        String urlString = Globals.sharedInstance().urlDeviceRegist();

        _request_type = Globals.REQ_GCM_REGIST;

        Map<String, String> params = new HashMap<String, String>();

        // The device_id argument is sent as regId, while the device_id field carries
        // AppController.getDeviceUniqueId instead.
        params.put("regId", device_id);
        // Unlike most requests, user_idx here is plain decimal text, and it is "0" when no user is
        // logged in.
        params.put("user_idx", (AppController.getLoginUser().isLogin()?Integer.toString(AppController.getLoginUser().getIndex()):"0") );
        params.put("app_ver", app_ver_name);
        params.put("app_id", AppController.getInstance().getApplicationContext().getPackageName());
        params.put("device_id", AppController.getInstance().getDeviceUniqueId());
        params.put("store", AppController.getInstance().getPackageKeyName());
        params.put("version", AppController.getInstance().getVersionName());

        BomtoonRequest req = new BomtoonRequest(BomtoonRequest.Method.POST, urlString, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Sends the encoded user index and the package name with the version check under the type code
     * REQ_VERSION_CHECK.
     */
    public void RequestVersionCheck(BomtoonRequestListener listener)
    {
        _listener = listener;

        String urlString = Globals.sharedInstance().urlVersionCheck();
        _request_type = Globals.REQ_VERSION_CHECK;

        Map<String, String> params = new HashMap<String, String>();
        String user_idx = Base64.encodeToString(String.valueOf(AppController.getLoginUser().getIndex()).getBytes(), Base64.DEFAULT);

        params.put("user_idx", user_idx);
        params.put("p_name", AppController.getInstance().getApplicationContext().getPackageName());
        params.put("store", AppController.getInstance().getPackageKeyName());
        params.put("version", AppController.getInstance().getVersionName());

        BomtoonRequest req = new BomtoonRequest(BomtoonRequest.Method.POST, urlString, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    public void RequestFeedback(BomtoonRequestListener listener, int type, String content)
    {
        _listener = listener;

        String urlString = Globals.sharedInstance().urlRegistFeedback();
        _request_type = Globals.REQ_REGIST_FEEDBACK;

        Map<String, String> params = new HashMap<String, String>();
        String user_idx = Base64.encodeToString(String.valueOf(AppController.getLoginUser().getIndex()).getBytes(), Base64.DEFAULT);

        params.put("user_idx", user_idx);
        // type is sent as decimal text, and content is put into the map unchanged.
        params.put("type", Integer.toString(type));
        params.put("content", content);
        params.put("store", AppController.getInstance().getPackageKeyName());
        params.put("version", AppController.getInstance().getVersionName());

        BomtoonRequest req = new BomtoonRequest(BomtoonRequest.Method.POST, urlString, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    //---------------------------------------------------------------
    // 활동 쿠표
    //---------------------------------------------------------------
    public void RequestCouponInfo(BomtoonRequestListener listener, int comic_idx, int request_type, int episode_idx)
    {
        _listener = listener;
        String url = "";
        // request_type both selects the endpoint and becomes the code returned to the listener.
        _request_type = request_type;

        Map<String, String> params = new HashMap<String, String>();
        // user_idx is plain decimal text here. serial comes from the device_uid preference rather
        // than device_id, and os is fixed at "2".
        params.put("user_idx", AppController.getLoginUser().getIndex()+"");
        params.put("serial",  GlobalConfig.singleton().getSharedPreferenceString("device_uid"));
        params.put("comic_idx", comic_idx+"");
        params.put("os","2");


        // 218 selects the inquiry URL, 219 the consume URL (which alone also sends episode_idx),
        // and 220 the pay-comics URL. Any other value leaves the URL empty.
        if(218 == _request_type)
        {
            url = Globals.sharedInstance().urlCouponInquiry();
        }
        else if(219 == _request_type)
        {
            url = Globals.sharedInstance().urlCouponConsume();
            params.put("episode_idx", episode_idx+"");
        }
        else if(220 == _request_type)
        {
            url = Globals.sharedInstance().urlCouponPayComicsCoupon();
        }

        BomtoonRequest request = new BomtoonRequest(Request.Method.POST, url, params, this, this);
        // Turns off Volley's response cache, so each coupon call goes to the server instead of
        // being served from a stored reply.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);

        Log.d(TAG,"[req-url]" + url);
    }

    //---------------------------------------------------------------
    // Wechat
    //---------------------------------------------------------------

    public void requestWechatAccessTokenInfo(BomtoonRequestListener _listener, String appid, String secret, String code, String grant_type)
    {
        // Uses the shared callbacks but does not set _request_type, so the listener sees whatever
        // code the previous request on this instance left behind (0 on a new instance).
        this._listener = _listener;

        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appid); // AppId
        params.put("secret", secret); // App Secret。
        params.put("code", code); // 填写第一步获取的
        params.put("grant_type", grant_type);

        String url = Globals.sharedInstance().urlWechatAccesssToken();
        BomtoonRequest request = new BomtoonRequest(Request.Method.POST, url, params, this, this);

        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    // 响应内容重新按 UTF-8 解码后再交给监听器
    public void requestWechatUserInfo(BomtoonRequestListener _listener, String access_totken, final String open_id)
    {
        this._listener = _listener;

        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_totken); // access_token
        params.put("openid", open_id); // openid

        String url = Globals.sharedInstance().urlWechatUserInfo();
        // Captured because, inside the anonymous listener, 'this' refers to that listener and not
        // to the manager.
        final BomtoonRequestManager manager = this;
        BomtoonRequest request = new BomtoonRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response){
                        if (!AppController.getInstance().isLollipopOver())
                            CookieSyncManager.getInstance().sync();

                        if (response == null)
                        {
                            failResponse();
                        }
                        else
                        {
                            // _listener here is the method parameter, which shadows the field.
                            // failResponse reads the field instead, which may hold a different
                            // listener if another request was started in the meantime.
                            if (_listener != null)
                            {
                                try {

                                    // The reply's text is re-decoded by fixEncoding and parsed
                                    // again before it is passed on, as the comment above the
                                    // method says.
                                    String utfStr = fixEncoding(response.toString());
                                    JSONObject newJson = new JSONObject(utfStr);

                                    _listener.onFinishRequest(manager, _request_type, newJson);

                                }catch(Exception e){
                                    // A parse failure is only logged. The listener is not called
                                    // in that case, so callers waiting on it receive nothing.
                                    LogClass.newLine();
                                    LogClass.d("request wechat error : " + e.toString());
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        failResponse();
                    }
                });
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }


    /**
     * Converts text whose UTF-8 bytes were read one byte per char as ISO-8859-1 back into proper
     * characters. The string is mapped back to its bytes and decoded as UTF-8, so "Ã©" (bytes C3
     * A9) becomes "é". A char above U+00FF has no ISO-8859-1 byte and turns into '?', so the input
     * must hold one char per byte.
     */
    public static String fixEncoding(String response) {
        String str = null;

        try {
            byte[] u = response.getBytes("ISO-8859-1");
            str = new String(u, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Both charsets must be supported on every Java platform, so this catch is not
            // expected to run. If it did, the method would return null.
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Sends access_token and openid to the token-check endpoint. Like the other WeChat calls, it
     * leaves _request_type unchanged and bypasses the cache.
     */
    public void requestWechatVerifyingAccessToekn(BomtoonRequestListener _listener, String access_totken,  String open_id)
    {
        this._listener = _listener;

        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_totken);
        params.put("openid", open_id);

        String url = Globals.sharedInstance().urlWechatVerifyingAccessToekn();
        BomtoonRequest request = new BomtoonRequest(Request.Method.POST, url, params, this, this);

        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    // 这个是用来更新access_toekn 的api ,如果出现token 过期的情况， 那么就来这个api 更新一下好了。 不再需要再一次的登陆获取一次。

    public void requestWechatRefreshToekn(BomtoonRequestListener _listener, String appid,  String refresh_token)
    {
        this._listener = _listener;

        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appid); // AppId
        // grant_type is fixed to refresh_token, so callers pass only the app ID and the stored
        // refresh token.
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refresh_token);

        String url = Globals.sharedInstance().urlWechatRefreshToken();
        BomtoonRequest request = new BomtoonRequest(Request.Method.POST, url, params, this, this);

        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    //---------------------------------------------------------------
    // Weibo
    //---------------------------------------------------------------
    public void reqeustWeiboUserInfo(BomtoonRequestListener _listener, String access_token, String uid)
    {
        // Sends the token and the uid, under the key "UID", to the Weibo user-info URL, again
        // without setting _request_type.
        this._listener = _listener;

        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);
        params.put("UID", uid);

        String url = Globals.sharedInstance().urlWeiboUserInfo();
        BomtoonRequest request = new BomtoonRequest(Request.Method.POST, url, params, this, this);

        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    //-------------------------------------------------------------
    // Banner 파싱
    public ArrayList<BannerItem> ParseBannerData(JSONObject jsonObj, String key)
    {
        if (jsonObj == null)
            return null;

        ArrayList<BannerItem> items = null;
        try
        {
            // getJSONArray throws JSONException when the key is missing or does not hold an array,
            // so that case returns null through the catch.
            JSONArray arrData = jsonObj.getJSONArray(key);
            if (arrData == null)
                return null;

            Gson gson = new Gson();
            // Gson maps each element to a BannerItem by field name. The TypeToken keeps the
            // element type, which a plain ArrayList class literal would lose to erasure.
            items = gson.fromJson(arrData.toString(), new TypeToken<ArrayList<BannerItem>>(){}.getType());
        }
        catch (JSONException e)
        {
            items = null;
            e.printStackTrace();
        }
        return items;
    }

    // Comic List 파싱
    public ArrayList<ComicItem> ParseComicDatas(JSONObject jsonObj, String key)
    {
        // A null or empty key returns null before any lookup, unlike ParseBannerData, which checks
        // only jsonObj.
        if (jsonObj == null || key == null || key.length() == 0)
            return null;

        ArrayList<ComicItem> items = null;
        try
        {
            JSONArray arrData = jsonObj.getJSONArray(key);
            if (arrData == null)
                return null;

            Gson gson = new Gson();
            items = gson.fromJson(arrData.toString(), new TypeToken<ArrayList<ComicItem>>(){}.getType());
        }
        catch (JSONException e)
        {
            items = null;
            e.printStackTrace();
        }
        return items;
    }

    public ArrayList<ComicItem> ParseFavoriteDatas(JSONObject jsonObj)
    {
        if (jsonObj == null)
            return null;

        ArrayList<ComicItem> items = null;
        try
        {
            // Reads result.list_data. A missing result object or a missing list_data array makes
            // the method return null.
            JSONArray arrData = jsonObj.getJSONObject("result").getJSONArray("list_data");
            if (arrData == null)
                return null;

            Gson gson = new Gson();
            items = gson.fromJson(arrData.toString(), new TypeToken<ArrayList<ComicItem>>(){}.getType());
        }
        catch (JSONException e)
        {
            items = null;
            e.printStackTrace();
        }
        return items;
    }

    // Parsing
    public ArrayList<EpisodeItem> ParseEpisodeData(JSONObject jsonObj, String key)
    {
        if(jsonObj == null)
            return null;

        ArrayList<EpisodeItem> list = null;

        try
        {
            JSONArray arrData = jsonObj.getJSONArray(key);
            if(arrData == null)
                return null;

            list = new ArrayList<EpisodeItem>();
            for(int i=0; i<arrData.length(); i++)
            {
                JSONObject itemData = (JSONObject)arrData.get(i);
                if (itemData != null)
                {
                    // idx is required: if it is missing or not a number, the whole list becomes
                    // null, not just this item.
                    EpisodeItem item = new EpisodeItem(itemData.getInt("idx"));

                    // Every other field is optional and is set only when it is present and not
                    // JSON null. comic_idx is read as a string and then parsed, so a numeric 7 and
                    // a string "7" both give 7. Text that is not a number throws
                    // NumberFormatException, which the JSONException catch does not handle.
                    if(!itemData.isNull("comic_idx"))           item.setComic_idx(Integer.parseInt(itemData.getString("comic_idx")));
                    if(!itemData.isNull("episode_id"))          item.setEpisode_id(itemData.getString("episode_id"));
                    if(!itemData.isNull("episode_title"))       item.setEpisode_title(itemData.getString("episode_title"));
                    if(!itemData.isNull("pay_type"))            item.setPay_type(itemData.getInt("pay_type"));
                    if(!itemData.isNull("coin"))                item.setCoin(itemData.getInt("coin"));
                    if(!itemData.isNull("check_login"))         item.setCheck_login(itemData.getInt("check_login"));
                    if(!itemData.isNull("check_adult"))         item.setCheck_adult(itemData.getInt("check_adult"));
                    if(!itemData.isNull("dual_layer_status"))   item.setDual_layer_status(itemData.getInt("dual_layer_status"));
                    if(!itemData.isNull("view_arrow"))          item.setView_arrow(itemData.getInt("view_arrow"));
                    if(!itemData.isNull("order_no"))            item.setOrder_no(itemData.getInt("order_no"));
                    if(!itemData.isNull("episode_type"))        item.setEpisode_type(itemData.getInt("episode_type"));
                    // rating is narrowed from a JSON double to a float.
                    if(!itemData.isNull("rating"))              item.setRating((float)itemData.getDouble("rating"));
                    // viewed is true for any value above 0 and defaults to false when absent: for
                    // example, 2 gives true and 0 gives false.
                    if(!itemData.isNull("viewed"))              item.IsViewed = itemData.getInt("viewed") > 0;
                    else                                        item.IsViewed = false;

                    if(!itemData.isNull("d_day"))
                    {
                        item.D_Day = itemData.getInt("d_day");
                    }

                    if (!itemData.isNull("up_icon"))
                    {
                        // Any nonzero up_icon marks the episode as updated.
                        item.setUpdated(0 != itemData.getInt("up_icon"));
                    }

                    if(!itemData.isNull("pub_date"))
                    {
                        item.setPublishDate(itemData.getString("pub_date"));
                    }

                    if(!itemData.isNull("thumbnail_url"))
                    {
                        item.setThumbnail_url(itemData.getString("thumbnail_url"));
                    }

                    if(!itemData.isNull("free_coin"))
                    {
                        item.setFree_coin(itemData.getInt("free_coin"));
                    }

                    if(!itemData.isNull("episode_name"))
                    {
                        item.setEpisode_name(itemData.getString("episode_name"));
                    }

                    if(!itemData.isNull("rent_data"))
                    {
                        item.setRent_data(itemData.getInt("rent_data"));
                    }

                    list.add(item);
                }
            }
        }
        catch (JSONException e)
        {
            list = null;
            e.printStackTrace();
        }

        return list;
    }

    // Parsing
    public Vector<ComicImageItem> ParseEpisodeImageData(JSONObject jsonObj)
    {
        if(jsonObj == null)
            return null;

        Vector<ComicImageItem> list = null;

        try
        {
            JSONArray arrData = jsonObj.getJSONArray("result");
            if(arrData == null)
                return null;

            list = new Vector<ComicImageItem>();
            for(int i=0; i<arrData.length(); i++)
            {
                JSONObject itemData = (JSONObject)arrData.get(i);
                if (itemData != null)
                {
                    // idx and each field read below it have no null checks, so a single missing
                    // field fails the whole parse and returns null.
                    ComicImageItem item = new ComicImageItem(itemData.getInt("idx"));
                    item.UrlPath = itemData.getString("url_path");

                    item.setFilename(itemData.getString("file_name"));
                    item.setComicIndex(itemData.getInt("comic_idx"));
                    item.setEpisodeIndex(itemData.getInt("episode_idx"));
                    item.setImageNumber(itemData.getInt("num"));
                    list.add(item);
                }
            }
        }
        catch (JSONException e)
        {
            list = null;
            e.printStackTrace();
        }

        return list;
    }

    // Parsing
    public Vector<CoinChargeItem> ParseBillingItems(JSONObject jsonObj)
    {
        if(jsonObj == null)
            return null;

        Vector<CoinChargeItem> list = null;
        try
        {
            // Product entries are read from result.product_list.
            JSONArray arrData = jsonObj.getJSONObject("result").getJSONArray("product_list");
            if(arrData == null)
                return null;

            list = new Vector<CoinChargeItem>();
            for(int i=0; i<arrData.length(); i++)
            {
                JSONObject itemData = (JSONObject)arrData.get(i);
                if (itemData != null)
                {
                    // product_code, idx and pay_money are required, and a missing one nulls the
                    // whole list. The remaining fields are optional.
                    String sku = itemData.getString("product_code");
                    CoinChargeItem item = new CoinChargeItem(sku);

                    item.setIndex(itemData.getInt("idx"));
                    item.setPayMoney(itemData.getInt("pay_money"));

                    if (!itemData.isNull("product_name")) item.Name = itemData.getString("product_name");
                    if (!itemData.isNull("add_coin")) item.setCoin(itemData.getInt("add_coin"));
                    if (!itemData.isNull("add_coin2")) item.setBonus(itemData.getInt("add_coin2"));
                    if (!itemData.isNull("add_coin3")) item.setBonus2(itemData.getInt("add_coin3"));
                    // fav_icon and default_status count as true only when they are exactly 1, so a
                    // value of 2 yields false.
                    if (!itemData.isNull("fav_icon")) item.IsPopular = (1 == itemData.getInt("fav_icon"));
                    if (!itemData.isNull("default_status")) item.IsDefault = (1 == itemData.getInt("default_status"));
                    if (!itemData.isNull("real_money")) item.setRealMoney(itemData.getInt("real_money"));
                    if (!itemData.isNull("percent")) item.setDiscountPercent(itemData.getInt("percent"));
                    if (!itemData.isNull("add_point")) item.setAdditionalPoint(itemData.getInt("add_point"));

                    if (!itemData.isNull("app_event_msg")) item.setEventMessage(itemData.getString("app_event_msg"));
                    if (!itemData.isNull("app_event_url")) item.setEventUrlString(itemData.getString("app_event_url"));

                    list.add(item);
                }
            }
        }
        catch (JSONException e)
        {
            list = null;
            e.printStackTrace();
        }
        return list;
    }

    /**
     * send_log counts as true only when it is present and greater than 0. An absent, null or
     * non-numeric value yields false.
     */
    public boolean ParseBillingApiLogUsed(JSONObject jsonObj)
    {
        if (jsonObj == null)
            return false;

        boolean result = false;
        try
        {
            if (!jsonObj.isNull("send_log"))
            {
                result = (0 < jsonObj.getInt("send_log"));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    // Parsing
    public Vector<PurchaseTypeItem> ParseBillingTypes(JSONObject jsonObj)
    {
        if(jsonObj == null)
            return null;

        Vector<PurchaseTypeItem> list = null;
        try
        {
            JSONArray arrData = jsonObj.getJSONObject("result").getJSONArray("payment_list");
            if(arrData == null)
                return null;

            list = new Vector<PurchaseTypeItem>();
            for(int i=0; i<arrData.length(); i++)
            {
                JSONObject itemData = (JSONObject)arrData.get(i);
                if (itemData != null)
                {
                    // An item whose status is missing or null is kept; only an explicit 0 is
                    // skipped.
                    if (!itemData.isNull("status") && 0 == itemData.getInt("status"))
                    {
                        // 비활성화된 결제아이템이면 skip
                        continue;
                    }

                    // name is required. Every item is created with BillingType.WEB, whatever its
                    // other fields hold.
                    PurchaseTypeItem item = new PurchaseTypeItem(itemData.getString("name"), PurchaseTypeItem.BillingType.WEB);

                    if (!itemData.isNull("address"))    item.setBillingUrl(itemData.getString("address"));
                    if (!itemData.isNull("action"))     item.setAction(itemData.getInt("action"));
                    if (!itemData.isNull("message"))    item.setActionMessage(itemData.getString("message"));
                    if (!itemData.isNull("url"))        item.setActionUrl(itemData.getString("url"));
                    if (!itemData.isNull("icon"))       item.setIconUrl(itemData.getString("icon"));

                    list.add(item);
                }
            }
        }
        catch (JSONException e)
        {
            list = null;
            e.printStackTrace();
        }
        return list;
    }
}
