/*
 * Keeps the app-wide constants, such as activity request codes, intent extra keys, network request
 * codes, and sort, category and timing values, and builds the server URLs. Each url getter on the
 * singleton joins uriServer() with one path constant, and uriServer() runs the API base through
 * serverUrl. Setting the SERVER_SETTING system property therefore moves all of those getters to
 * another host at once. The WeChat and Weibo getters return their fixed constants without that
 * step, and getImageUrlSuffix builds a query string rather than a URL. The class has no instance
 * fields, so sharedInstance only supplies an object to call the getters on.
 */
package com.dordador.cn.baidu;

public class Globals {
	
   	/**
   	 * Filled on the first sharedInstance call and reused after that. Globals holds no per-instance
   	 * state, so any instance would return the same strings.
   	 */
   	private static Globals _instance = null;
    
	/**
	 * GLOBAL INTENT TYPE
	 */
	public static final int INTENT_BILLING = 1000;
	/**
	 * FavoritesActivity compares against this code in onActivityResult. REQ_WEB_BILLING further
	 * down also equals 1001, so a result handler that tests for one of them also matches a result
	 * started with the other.
	 */
	public static final int INTENT_EPISODE_LIST = 1001;
	public static final int INTENT_PURCHASED = 1002;
	public static final int INTENT_FAVORITES = 1003;
	public static final int INTENT_VIEWER = 1004;
	public static final int INTENT_MYPAGE = 1005;
	public static final int INTENT_SEARCH = 1006;
    public static final int INTENT_SETTING = 1007;
    public static final int INTENT_WEBVIEW = 1008;
	
	/**
	 * PACKAGE_TYPE_COUNT sits last, so its ordinal, 3, equals the number of real package types
	 * before it. A new type has to be inserted ahead of it to keep that count right.
	 */
	public enum PackageType {
		BAIDU_PACKAGE, P360_PACKAGE, TENCENT_PACKAGE, PACKAGE_TYPE_COUNT
	};
	
	public static final String PACAKGE_NAME_BAIDU = "com.dordador.cn.baidu";
	public static final String PACKAGE_TYPE_NAME_BAIDU = "baidu";
	public static final String PACKAGE_TYPE_NAME_360 = "p360";
	public static final String PACKAGE_TYPE_NAME_TENCENT = "tencent";

	public static final String SERVER_SETTING = "comicapp.server";

	/**************************************************************
	 * 活动类型代号
	 **************************************************************/
	public static final int GLOBAL_ACTION_NONE = 0;				// Global Action : None
	public static final int GLOBAL_ACTION_CLOSE = 1;				// Global Action : Close
	public static final int GLOBAL_ACTION_BACK = 2;				// Global Action : Back
	public static final int GLOBAL_ACTION_EXIT = 3;				// Global Action : Exit
	public static final int GLOBAL_ACTION_OPEN_URL = 4;			// Global Action : Open Url


	// 登录渠道
	public static final int LOGIN_BOMTOON = 1;
	public static final int LOGIN_NAVER = 2;
	public static final int LOGIN_GOOGLE = 3;
	public static final int LOGIN_FACEBOOK = 4;
	public static final int LOGIN_QQ = 5;
	public static final int LOGIN_WECHAT = 6;
	public static final int LOGIN_WEIBO = 7;

	public static final int CATEGORY_ALL = 0;
	/**
	 * Apart from CATEGORY_ALL, each category is a distinct power of two (1, 2, 4, 8, 16, 32), so
	 * several can be OR-ed into one int and each tested back with AND. For example, ROMANCE |
	 * HORROR is 9, and 9 & 8 is non-zero.
	 */
	public static final int CATEGORY_ROMANCE = 1;
	public static final int CATEGORY_ACTION = 2;
	public static final int CATEGORY_COMIC = 4;
	public static final int CATEGORY_HORROR = 8;
	public static final int CATEGORY_SPORTS = 16;
	public static final int CATEGORY_BL = 32;

	/**
	 * Unlike the constants around them, the weekday values are not final. Any code may reassign
	 * them and all readers then see the new value. They are also not compile-time constants, so
	 * they cannot be used as switch case labels.
	 */
	public static int WEEKDAY_MONDAY = 0;
	public static int WEEKDAY_TUESDAY = 1;
	public static int WEEKDAY_WEDNESDAY = 2;
	public static int WEEKDAY_THURSDAY = 3;
	public static int WEEKDAY_FRIDAY = 4;
	public static int WEEKDAY_SATURDAY = 5;
	public static int WEEKDAY_SUNDAY = 6;
	public static int WEEKDAY_TODAY = 7;
	public static int WEEKDAY_TENDAY = 8;
    public static int WEEKDAY_ALL = 9;
	
	public static final int BANNER_ACTION_TYPE_NONE = 0;
	public static final int BANNER_ACTION_TYPE_SELF = 1;
	public static final int BANNER_ACTION_TYPE_BLANK = 2;
	public static final int BANNER_ACTION_TYPE_PAYMENT = 3;
	public static final int BANNER_ACTION_TYPE_THEME = 4;
	public static final int BANNER_ACTION_TYPE_WEBTOON_EPILIST = 5;
	
	public static final int CAN_INDUCE_UNUSED = 0;
	public static final int CAN_INDUCE_USED = 1;
	
	public static final int COMIC_TYPE_INDUCE_TYPE_UNUSE = 0;
	public static final int COMIC_TYPE_INDUCE_TYPE_OPEN = 3;
	public static final int COMIC_TYPE_INDUCE_TYPE_LIST_FAVORITE = 4;
	public static final int COMIC_TYPE_INDUCE_TYPE_OPEN_AND_LIST_FAVORITE = 5;
	
	/* Episode Show Type */
	public static final int EPISDOE_SHOW_TYPE_AUTO = 0;
	public static final int EPISODE_SHOW_TYPE_LIST = 1;
	public static final int EPISODE_SHOW_TYPE_THUMBNAIL = 2;
	
	/* Mileage Exchange Limit */
	public static final int MILEAGE_EXCHANGE_LIMIT = 5000;
	
	/**************************************************************
	 * DOMAIN
	 **************************************************************/
	private static final String DOMAIN_NAME_COM = "comicapp.example";

	// FAQ
	private static final String PATH_FAQ = "/support/faq";
	// PRIVACY POLICY
	private static final String PATH_PRIVACY = "/etc/privacy";
	// TERMS
	private static final String PATH_TERMS = "/etc/terms";
	// Version check
	private static final String PATH_SUFFIX_API_VERSION_CHECK = "/etc/app_version_check";
	// webview
	private static final String PATH_SUFFIX_API_WEBVIEW = "/webview/";
	// episode list pre
	private static final String PATH_SUFFIX_API_EPISODE_LIST = "/comic/ep_list/";
	/**
	 * This path ends in '/', as do the episode list, search and webview paths, so a segment
	 * appended to the built URL forms a further path level without an added slash.
	 */
	private static final String PATH_SUFFIX_API_EPISODE_IMAGES = "/comic/ep_view/";
	// push register
	private static final String PATH_SUFFIX_API_NOTIFICATION = "/push/register";
	// home
	private static final String PATH_SUFFIX_API_MAIN = "/main/home_new";
	// user coin
	private static final String PATH_SUFFIX_API_USER_INFO = "/login/usercoin_proc";
	// login
	private static final String PATH_SUFFIX_API_API_LOGIN = "/login/api_login_proc";
	// join
	private static final String PATH_SUFFIX_API_JOIN = "/login/join_proc";
	// logout
	private static final String PATH_SUFFIX_API_LOGOUT = "/login/logout";
	// check session
	private static final String PATH_SUFFIX_API_CHECK_SESSION = "/login/check_session";
	// purchased
	private static final String PATH_SUFFIX_API_PURCHASED = "/my/v_comic";
	// favorites
	private static final String PATH_SUFFIX_API_FAVORITES = "/my/f_comic";
	private static final String PATH_SUFFIX_API_FAVORITE_SET = "/my/f_comic_proc";
	// search
	private static final String PATH_SUFFIX_API_SEARCH = "/main/search/";
	// billing
	private static final String PATH_SUFFIX_API_BILLING_INFO = "/payment/and_payment_list";
	private static final String PATH_SUFFIX_API_BILLING_CALLBACK = "/payment/and_payment_proc";
	// feedback
	private static final String PATH_SUFFIX_API_FEEDBACK = "/etc/register_comment";
	// E-MAIL
	private static final String PATH_EMAIL = "/support/qna";
	// MILEAGE EXCHANGE
	private static final String PATH_SUFFIX_API_MILEAGE_EXCHANGE = "/event/trans_mileage";
	// 社交登录
	private static final String PATH_SUFFIX_API_SOCIAL_LOGIN_URL = "/login/api_login_sns_proc";
	public static final String TSTORE_APP_ID = "YOUR_TSTORE_APP_ID";
	// web应用的充值
	private static final String PATH_WEB_CHARGE = "/payment/and_payment_html";
	// WEB MY PAGE
	private static final String PATH_WEB_MY_PAGE = "/my";
	// message
	private static final String PATH_MESSAGE = "/my/message";

	// Weekly Home
	private static final String PATH_WEEKLY_HOME = "/main/weekly_home";
	// 套餐消费
	private static final String PATH_PACKAGE_COMIC_PROC = "/comic/package_comic_proc";
	// 优惠券查询
	private static final String PATH_COUPON_INQUIRY = "/coupon/inquiry";
	// 优惠券消费
	private static final String PATH_COUPON_CONSUME = "/coupon/consume";
	// 使用优惠券购买漫画
    private static final String PATH_COUPON_PAY_COMICS_COUPON = "/coupon/payComicsCoupon";	

	// 充值券列表 (相对于webview路径)
	private static final String PATH_WEB_VIEW_COUPON_LIST = "rent_coupon_list";
	
	/**
	 * This is the API base that uriServer passes through serverUrl. The path constants above begin
	 * with '/' so they join it directly; urlFavorites, for example, gives the base followed by
	 * "/my/f_comic".
	 */
	private static final String URI_API_SERVER = "https://api." + DOMAIN_NAME_COM;
	/**
	 * Carries no scheme. serverUrl's pattern makes the scheme optional, so with the property set,
	 * the host part before "/log" is still replaced and the result takes the property's scheme.
	 * With the property unset, the value comes back unchanged and still has no scheme.
	 */
	private static final String URI_API_LOG_SERVER = DOMAIN_NAME_COM + "/log";

	/**************************************************************
	 * URL FOR HTTP
	 **************************************************************/
	// Wechat获取Token的URL
	private static final String WECHAT_GETTOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
	// 获取用户信息
	private static final String WECHAT_USERINFO_URL = "https://api.weixin.qq.com/sns/userinfo";
	// 认证AccessToken的有效性
	private static final String WECHAT_VALIDATE_ACCESSTOKEN = "https://api.weixin.qq.com/sns/auth";
	// 刷新Token时效
	private static final String WECHAT_TOKEN_REFRESH = "https://api.weixin.qq.com/sns/oauth2/refresh_token";
	// 获取Weibo用户信息
	private static final String WEIBO_USERINFO_URL = "https://api.weibo.com/2/users/show";
	
	/***************************************************************
	 *  manual Values
	 ***************************************************************/
	
	/* Duration Seconds Limit to confirm coin usage */
	public static final long COIN_CONFIRM_LIMIT_SECONDS = 7 * 24 * 60 * 60;
	
	/* Comic Main Task  */
	public static final int SORT_BY_POPULAR = 1;
	public static final int SORT_BY_UPDATE = 2;
	/**
	 * FavoritesActivity passes this to ComicItemComparator for the name sort. The sort codes are
	 * not contiguous (3 and 5 are unused here), so they are compared as codes, not treated as
	 * indexes.
	 */
	public static final int SORT_BY_NAME = 4;
	public static final int SORT_BY_PURCHASE = 6;
	public static final int SORT_BY_NEW = 7;
	public static final int SORT_BY_RANKING_UPDATE = 8;
	public static final int SORT_BY_UP_POPULAR = 9;
	
	public static final String EXTRA_IS_REOPEN = "is_reopen";
	public static final String EXTRA_IS_BILLING = "is_billing";

	public static final String EXTRA_COMIC_KEY = "comic_key";
	public static final String EXTRA_COMIC_NAME = "comic_name";
	public static final String EXTRA_COMIC_TYPE = "comic_type";
	public static final String EXTRA_THUMBNAIL_URL = "thumbnail_url";
	public static final String EXTRA_IS_FAVOR = "is_favor";

	public static final String EXTRA_EPISODE_KEY = "episode_key";
	public static final String EXTRA_IS_ADULT = "is_adult";								// 漫画中单话的成人标识(0:일반, 1:19+)(不是用户成人标识)
	public static final String EXTRA_IS_PUBLICATION = "is_publication_comic";			// 漫画中单话的连载标识 [0:连载漫画, 1:完结漫画
	public static final String EXTRA_IS_THEME_EPISODE = "is_theme_episode";
	public static final String EXTRA_IS_ADULT_AUTHORIZE = "is_adult_authorize";			// 表明当前用户的成人标识，0:非成人, 1:成人(以来IS_ADULT)
	public static final String EXTRA_IS_VERTICAL = "is_vertical";						// 0:vertical, 1:Horizontal
	public static final String EXTRA_RIGHTTOLEFT = "right_to_left";
	public static final String EXTRA_HIDE_RADIO_BUTTONS = "hide_radio_buttons";
	public static final String EXTRA_VIEW_TYPE = "view_type";
	public static final String EXTRA_AUTO_MOVE = "auto_move";
	public static final String EXTRA_EVENT_THEME_KEY = "event_theme_key";

	/**
	 * FavoritesActivity copies this and EXTRA_WEEKDAY from the episode-list result into its own
	 * result, using 0 when a key is absent.
	 */
	public static final String EXTRA_MAIN_TAB = "main_tab";
	public static final String EXTRA_WEEKDAY = "weekday";
	/**
	 * Extras are matched by their exact key string, so the sender and the receiver both have to
	 * use this constant rather than retype its value.
	 */
	public static final String EXTRA_KEYWORD = "keywrod";
	public static final String EXTRA_EPISODE_RATING = "episode_rating";

	public static final String EXTRA_ACTION_TYPE = "action_type";
	public static final String EXTRA_URL = "url";
    public static final String EXTRA_USED_URL_LOAD_TYPE = "is_url_load_type";
    public static final String EXTRA_NOTI_ACTION = "notification_action";
	public static final String EXTRA_THEME_LIST_POS = "theme_list_pos";

	/**
	 * REQUEST_TIMEOUT and REQUEST_RESPONSE_FAIL share the value 0, so a code of 0 cannot tell a
	 * timeout from a failed response by its value alone.
	 */
	public static final int REQUEST_TIMEOUT = 0;
	public static final int REQUEST_RESPONSE_ERROR = -1;
	public static final int REQUEST_RESPONSE_FAIL = 0;
	public static final int REQUEST_RESPONSE_SUCCESS = 1;

	// 通知类型
	public static final int NOTICE_TYPE_WEBVIEW = 1;			// 打开指定的WEBVIEW URL
	public static final int NOTICE_TYPE_WEBBROWER = 2;  		// 打开指定的拜托用户浏览器 URL
	public static final int NOTICE_TYPE_BILLING = 3;			// 充值
	public static final int NOTICE_TYPE_COMIC_MOVE = 4;			// 漫画
	public static final int NOTICE_TYPE_COMIC_EPISODE_MOVE = 5;	// 等特定单话页面显示
	public static final int NOTICE_TYPE_NOVEL_MOVE = 6;			// 小说
	public static final int NOTICE_TYPE_NOVEL_EPISODE_MOVE = 7;	// 小说单话


	public static final int NOTI_ACTION_NONE = 0;				// none
	public static final int NOTI_ACTION_BILLING = 1;			// Billing
	public static final int NOTI_ACTION_EPISODE =2;				// Episode
	public static final int NOTI_ACTION_WEBVIEW = 3;			// Web view
	public static final int NOTI_ACTION_BROWSER = 4;			// Web Browser
	public static final int NOTI_ACTION_THEME = 5;				// Theme

    public static final int APP_COUPON_STATE_HIDE = 0;
    public static final int APP_COUPON_STATE_SHOW = 1;

	public static final String GOOGLE_BILLING_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA7ilK9BBKzmGcu1nov8Neiwhz3e5ZJxja1UATlQvk9DicEk5Qluap+U+SA2hmR8dpPj2Th4FefvXQKiNYVPepnSPStZuug6FchtUiCmy9vGknxHhQeoyK8iKU/Ts7ale0N7bChfmo7YPXkBuIVdLw5GUDl5F/jDG2wv1W1LGPS6mHCVQjRZtOm8xKrTeO1IVw4fmVCTH5URgeE2yYFaVGBzaozLlduZ34wYOlGLGq+5up3MNSz6DlddL8ZatXvVcXtkltxXbREHY/uHNdI2w++vyw2bbQmx6bHRpHgSEp/zkM+maL88mzuyppk2gVzKw6HQSJ4c5Tez9Iu03h0MX0kwIDAQAB";

	/**************************************************************
	 * BILLING RESULT
	 **************************************************************/
	// 充值回调协议号
	public static final int REQ_WEB_BILLING = 1001;

	/**************************************************************
	 * 延迟时间 (毫秒)
	 **************************************************************/
	public static final int AUTO_SCROLL_MOVE_EVENT_DELAY = 300;
	public static final int AUTO_SCROLL_MOVE_CONFIRM_DELAY = 3000;
	public static final int AUTO_BILLING_MOVE_DELAY = 2000;
	public static final int VIEWER_CONTROL_AUTO_HIDE = 4000;

	/**************************************************************
	 * 网络请求代号
	 **************************************************************/
	public static final int REQ_BOMTOON_LOGIN = 100;
	/**
	 * Every request code here is distinct: 100 to 103 for account requests, then 200 to 209, 211,
	 * and 214 to 221. The values 210, 212 and 213 are not assigned in this class.
	 */
	public static final int REQ_LOGOUT = 101;
	public static final int REQ_JOIN = 102;
	public static final int REQ_USER_COIN = 103;
	public static final int REQ_HOME = 200;
	public static final int REQ_SEARCH = 201;
	public static final int REQ_PURCHASED = 202;
	public static final int REQ_EPISODES = 203;
	public static final int REQ_EPISODE_IMAGES = 204;
	public static final int REQ_BILLING_INFO = 205;
	public static final int REQ_BILLING_CALLBACK = 206;
	public static final int REQ_GCM_REGIST = 207;
	public static final int REQ_FAVORITES = 208;
	public static final int REQ_FAVORITE_SET = 209;
	public static final int REQ_VERSION_CHECK = 211;

	// 社交登录
	public static final int REQ_SOCIAL_LOGIN = 214;

	// 提交反馈
	public static final int REQ_REGIST_FEEDBACK = 215;

	public static final int REQ_CHECK_SESSION = 216;

    public static final int REQ_PACKAGE_COMIC_CONSUME = 217;
    public static final int REQ_COUPON_INQUIRY = 218;
    public static final int REQ_COUPON_CONSUME = 219;
    public static final int REQ_COUPON_PAYCOMICS = 220;

	public static final int REQ_WEEKLY_HOME = 221;

	// Alarm Repeat Code
	public static final int REQ_ALARM_REBOOT = 10000;

	/**
	 * These Google sign-in codes, 1 and 2, lie well below the INTENT_ codes in the 1000 range, so
	 * an activity that uses both sets can tell their results apart.
	 */
	public static final int GOOGLE_REQUEST_CODE_SIGN_IN = 1;
	public static final int GOOGLE_REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;

	public static final int LOG_LEVEL_NONE = 0;
	public static final int LOG_LEVEL_DEBUG = 1;
	public static final int LOG_LEVEL_ERROR = 2;
	public static final int LOG_LEVEL_INFO = 3;
	public static final int LOG_LEVEL_ALL = 4;

	public static final int LOG_TYPE_NORMAL = 0;
	public static final int LOG_TYPE_COIN_CHARGE = 1;

	/**************************************************************
	 * 意见反馈类型
	 **************************************************************/
	public static final int FEEDBACK_COMMENT = 1;
	public static final int FEEDBACK_CRASH = 2;
	
	/**************************************************************
	 * 字符串长度判定
	 **************************************************************/
	public static int STRING_LENGTH_EMPTY = 0;
	
	/**************************************************************
	 * 获取实例
	 **************************************************************/
	public static Globals sharedInstance() {
		// Creates the instance on the first call only; every later call returns that same object.
		if (_instance == null) {
			_instance = new Globals();
		}
		
		return _instance;
	}

	/**************************************************************
	 * 取得API服务器地址
	 **************************************************************/
	public String uriServer(){
		// Reads the system property again on every call, so a change to SERVER_SETTING applies to
		// the next URL built, and every url getter that starts here follows it.
		return serverUrl(URI_API_SERVER);
	}

	/**************************************************************
	 * 取得API打log服务器的地址
	 **************************************************************/
	public String uriApiLogServer(){
		// Unlike the API base, this result has no scheme unless SERVER_SETTING supplies one.
		return serverUrl(URI_API_LOG_SERVER);
	}

	/**************************************************************
	 * With the system property SERVER_SETTING set to scheme://host:port, the url's scheme and
	 * host are replaced by it, so every server the app names is reached there; unset, the url stays.
	 **************************************************************/
	public static String serverUrl(String url){
		// System.getProperty returns null when the property is unset, and in that case the URL is
		// returned as given.
		String server = System.getProperty(SERVER_SETTING);
		// The pattern matches an optional lowercase scheme plus everything up to the first '/',
		// which is the host and any port. For example, with the property set to a value S, the API
		// base becomes exactly S, and the log base becomes S followed by "/log". replaceFirst
		// reads '$' and '\' in S as group references and escapes.
		return (server == null) ? url : url.replaceFirst("^([a-z]+://)?[^/]+", server);
	}
	
	/**************************************************************
	 * 取得API服务器权限认证地址
	 **************************************************************/
	public String urlBillingInfo(){
		// Like every getter down to urlWebViewDatas, this concatenates uriServer() and one path
		// constant, which supplies the '/' between host and path.
		return uriServer() + PATH_SUFFIX_API_BILLING_INFO;
	}
	
	public String urlBillingCallback(){
		return uriServer() + PATH_SUFFIX_API_BILLING_CALLBACK;
	}
	
	public String urlCheckSession(){
		return uriServer() + PATH_SUFFIX_API_CHECK_SESSION;
	}
	
	public String urlDeviceRegist(){
		return uriServer() + PATH_SUFFIX_API_NOTIFICATION;
	}
	
	public String urlEmail(){
		return uriServer() + PATH_EMAIL;
	}
	
	public String urlEpisodeList(){
		return uriServer() + PATH_SUFFIX_API_EPISODE_LIST;
	}
	
	public String urlEpisodeImages(){
		return uriServer() + PATH_SUFFIX_API_EPISODE_IMAGES;
	}
	
	public String urlFaq(){
		return uriServer() + PATH_FAQ;
	}
	
	public String urlFavorites(){
		return uriServer() + PATH_SUFFIX_API_FAVORITES;
	}
	
	public String urlFavoriteSet(){
		return uriServer() + PATH_SUFFIX_API_FAVORITE_SET;
	}
	
	public String urlHome(){
		return uriServer() + PATH_SUFFIX_API_MAIN;
	}
	
	public String urlJoin(){
		return uriServer() + PATH_SUFFIX_API_JOIN;
	}
	
	public String urlLogin(){
		return uriServer() + PATH_SUFFIX_API_API_LOGIN;
	}
	
	public String urlLogout(){
		return uriServer() + PATH_SUFFIX_API_LOGOUT;
	}

	public String urlMileageExchange(){
		return uriServer() + PATH_SUFFIX_API_MILEAGE_EXCHANGE;
	}

	/**
	 * The privacy, terms, FAQ and e-mail pages use the same API base as the data requests, so
	 * SERVER_SETTING redirects them too.
	 */
	public String urlPrivacy(){
		return uriServer() + PATH_PRIVACY;
	}

	public String urlPurchased(){
		return uriServer() + PATH_SUFFIX_API_PURCHASED;
	}

	public String urlRegistFeedback(){
		return uriServer() + PATH_SUFFIX_API_FEEDBACK;
	}

	public String urlUserCoin(){
		return uriServer() + PATH_SUFFIX_API_USER_INFO;
	}
	
	public String urlSearch(){
		return uriServer() + PATH_SUFFIX_API_SEARCH;
	}

	public String urlSocialLogin(){
		return uriServer() + PATH_SUFFIX_API_SOCIAL_LOGIN_URL;
	}
	
	public String urlTerms(){
		return uriServer() + PATH_TERMS;
	}
	
	public String urlVersionCheck(){
		return uriServer() + PATH_SUFFIX_API_VERSION_CHECK;
	}
	
	public String urlWebCharge(){
		return uriServer() + PATH_WEB_CHARGE;
	}
	
	public String urlWebMyPage(){
		return uriServer() + PATH_WEB_MY_PAGE;
	}
	
	public String urlMessage(){
		return uriServer() + PATH_MESSAGE;
	}

    public String urlWeekly_Home(){
        return uriServer() + PATH_WEEKLY_HOME;
    }

    public String urlPackageComicProc(){
        return uriServer() + PATH_PACKAGE_COMIC_PROC;
    }

    public String urlCouponInquiry(){
        return uriServer() + PATH_COUPON_INQUIRY;
    }

    public String urlCouponConsume(){
        return uriServer() + PATH_COUPON_CONSUME;
    }

    public String urlCouponPayComicsCoupon(){
        return uriServer() + PATH_COUPON_PAY_COMICS_COUPON;
    }

    /**
     * The only base path here that ends in '/', and urlCouponList relies on that.
     */
    public String urlWebViewDatas(){
        return uriServer() + PATH_SUFFIX_API_WEBVIEW;
    }

    public String urlCouponList() {
        // Appends the relative coupon-list name, which has no leading '/', to the webview base,
        // giving a path that ends in "/webview/rent_coupon_list".
        return urlWebViewDatas() + PATH_WEB_VIEW_COUPON_LIST;
    }

    /**
     * 中国的一些url
     */
    public String urlWechatAccesssToken() {
        // Returned as written: these third-party endpoints skip serverUrl, so SERVER_SETTING does
        // not move them.
        return WECHAT_GETTOKEN_URL;
    }

    public String urlWechatUserInfo() {
        return WECHAT_USERINFO_URL;
    }

    public String urlWechatVerifyingAccessToekn(){
        return WECHAT_VALIDATE_ACCESSTOKEN;
    }

    public String urlWechatRefreshToken(){
        return WECHAT_TOKEN_REFRESH;
    }

    /**
     * 微博URL
     */
    public String urlWeiboUserInfo(){
        // This getter also bypasses serverUrl.
        return WEIBO_USERINFO_URL;
    }

    public String getImageUrlSuffix(){
        // The package key name is inserted without URL-encoding, so it goes into the query exactly
        // as AppController returns it.
        String suffix = "store=" + AppController.getInstance().getPackageKeyName();		// 用户商店
        suffix += "&type=1&flag=0&device=android";

        // Starts with '?', so the caller must append it to an image URL that has no query yet. The
        // result has the form ?store=<key>&type=1&flag=0&device=android.
        return "?" + suffix;
    }
}
