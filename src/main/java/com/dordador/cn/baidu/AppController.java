/*
 * Application subclass that serves as the process-wide hub for shared state. In onCreate it sets
 * up cookies, preferences, the Realm database and a download-complete receiver, and it exposes
 * itself through getInstance so activities can reach that state. It caches per-weekday comic
 * lists, the current episode list and theme episode groups, and computes previous/next navigation
 * over them from a stored current item or index pair. Listeners for login, billing and adult
 * authorization each live in a single slot that every set call replaces. The login user, HTTP
 * client, Volley queue and image loader are created lazily on first request.
 */
package com.dordador.cn.baidu;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.view.ViewConfiguration;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.AsyncHttpClient;
import com.almerix.common.topcolib.custom.intent.action.CustomAction;
import com.almerix.common.topcolib.utils.LogClass;
import com.dordador.cn.baidu.config.GlobalConfig;
import com.dordador.cn.baidu.model.ComicItem;
import com.dordador.cn.baidu.model.EpisodeItem;
import com.dordador.cn.baidu.model.ThemeEpisodeItem;
import com.dordador.cn.baidu.model.UserData;
import com.dordador.cn.baidu.util.BomtoonRequestManager;
import com.dordador.cn.baidu.util.LruBitmapCache;
import com.dordador.cn.baidu.util.Utils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

import java.io.File;
import java.lang.reflect.Field;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class AppController extends MultiDexApplication
{

    public static final String TAG = AppController.class
            .getSimpleName();
    /**
     * Set to this in onCreate and not cleared anywhere here, so it is null only before the
     * application object has been created.
     */
    private static AppController _instance = null;


    /**
     * Holds one listener; a later setOnLoginStateChangeListener call replaces the old one rather
     * than adding to it.
     */
    private LoginStateChangeListener _login_state_listener = null;

    public interface LoginStateChangeListener {
        public void onRegistrationSuccessed();
        public void onLoginChanged();
        public void onUserInfoChanged();
        public void onEvent(int type, String eventId, String siteUrl, String comicId);
    }
    /**
     * Activity references are plain fields and stay set until a caller overwrites them, for
     * example with null.
     */
    private EpisodeListActivity _episode_list_activity = null;

    private MainActivity _main_activity;
    private BaseActivity _current_activity;
    private Globals.PackageType _package_type;
    private boolean _is_lollipop_over;


    private boolean _is_noti_action_finished;
    private boolean _is_send_log;


    /**
     * One list per weekday; the setters store the caller's list itself, so removeAllItems and
     * getWeekdayItems act on that same list object.
     */
    private ArrayList<ComicItem> mondayItems = new ArrayList<ComicItem>();
    private ArrayList<ComicItem> tuesdayItems = new ArrayList<ComicItem>();
    private ArrayList<ComicItem> wednesdayItems = new ArrayList<ComicItem>();
    private ArrayList<ComicItem> thursdayItems = new ArrayList<ComicItem>();
    private ArrayList<ComicItem> fridayItems = new ArrayList<ComicItem>();
    private ArrayList<ComicItem> saturdayItems = new ArrayList<ComicItem>();
    private ArrayList<ComicItem> sundayItems = new ArrayList<ComicItem>();

    public void setMondayItems(ArrayList<ComicItem> items) {
        mondayItems = items;
    }
    public void setTuesdayItems(ArrayList<ComicItem> items) {
        tuesdayItems = items;
    }
    public void setWednesdayItems(ArrayList<ComicItem> items) {
        wednesdayItems = items;
    }
    public void setThursdayItems(ArrayList<ComicItem> items) {
        thursdayItems = items;
    }
    public void setFridayItems(ArrayList<ComicItem> items) {
        fridayItems = items;
    }
    public void setSaturdayItems(ArrayList<ComicItem> items) {
        saturdayItems = items;
    }
    public void setSundayItems(ArrayList<ComicItem> items) {
        sundayItems = items;
    }
    private String _version_name;

    /**
     * Holds only the local calendar date of the last refresh, with time fields cleared; it is null
     * until updateLastComicsRefreshDate first runs.
     */
    private Calendar _last_comics_refresh_date;

    /**
     * Returns the instance saved by onCreate; if called before that, it reports an error through
     * Utils.requestApiLog and still returns null.
     */
    public static synchronized AppController getInstance() {

        if (null == _instance ) {
            Utils.requestApiLog(Globals.LOG_LEVEL_ERROR, Globals.LOG_TYPE_NORMAL, "AppController instance is Null", "");
        }

        return _instance;
    }

    private void DB_initailize()
    {

        // Realm.init must run before any configuration or instance call below.
        Realm.init(this);

        // No schema version or migration is given, so a changed model schema surfaces as
        // RealmMigrationNeededException when the instance is opened.
        RealmConfiguration rc =  new RealmConfiguration.Builder().name("bomtoon_6").build();
        try{
            LogClass.d("get default configuration");
            Realm.setDefaultConfiguration(rc);
            // Opening and closing the default instance forces the schema check to happen now,
            // during startup, rather than at first use elsewhere.
            Realm.getDefaultInstance().close();
        }catch (RealmMigrationNeededException e){
            try{
                LogClass.d("delete & new configuration");
                // Deleting the file discards all locally stored Realm data; the next
                // getDefaultInstance creates a fresh database with the current schema.
                Realm.deleteRealm(rc);
                // Realm file has been deleted.
                Realm.setDefaultConfiguration(rc);
            } catch (Exception ex){
                LogClass.d("realm exception");
                // A failure while deleting is rethrown, which aborts onCreate.
                throw ex;
            }
        }
    }

    /**
     * Public, so it can be read or assigned directly without going through getLoginUser.
     */
    public static UserData _login_user;

    /**
     * Creates an empty UserData on the first call; synchronized on the class so that concurrent
     * callers get the same object.
     */
    public static synchronized UserData getLoginUser() {

        if (null == _login_user )
            _login_user = new UserData();

        return _login_user;
    }

    public static AsyncHttpClient _httpclient = null;

    /**
     * Same lazy, class-synchronized pattern as getLoginUser, giving one shared AsyncHttpClient for
     * the process.
     */
    public static synchronized AsyncHttpClient getHttpClient() {

        if (null == _httpclient )
            _httpclient = new AsyncHttpClient();

        return _httpclient;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Assigned first so that the steps below, and any later getInstance call, see a non-null
        // instance.
        _instance = this;

        // get meta data from manifest xml


        String package_type = "com.dordador.cn.baidu";
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            // P_TYPE comes from the manifest meta-data; if the package lookup fails, the
            // package-name default stays and falls through to the Baidu branch below.
            package_type = aBundle.getString("P_TYPE");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Matching ignores case, so "Tencent" maps to TENCENT_PACKAGE, while any unrecognized
        // value, including the default, maps to BAIDU_PACKAGE.
        if (package_type.equalsIgnoreCase("p360"))
            _package_type = Globals.PackageType.P360_PACKAGE;
        else if (package_type.equalsIgnoreCase("tencent"))
            _package_type = Globals.PackageType.TENCENT_PACKAGE;
        else
            _package_type = Globals.PackageType.BAIDU_PACKAGE;

        _is_lollipop_over = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        // cookie 설정
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            CookieManager cookieManager = new CookieManager();
            java.net.CookieHandler.setDefault(cookieManager);
        }
        else {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = new CookieManager();
            java.net.CookieHandler.setDefault(cookieManager);
            CookieSyncManager.getInstance().startSync();
        }

        String key_store = getApplicationContext().getPackageName();
        // Preferences are keyed by the package name; getDeviceUniqueId, isNeedCoinConfirm,
        // updateBadgeCount and updateChannelID all go through GlobalConfig.singleton().
        GlobalConfig.with(getApplicationContext(), key_store);

        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Reflection sets ViewConfiguration's private permanent-menu-key flag to false for
            // this process; if the field cannot be found or set, the exception is printed and
            // startup continues.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            // make permanent menu key false
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeps the handler installed before this point so the crash handler below can refer to
        // it.
        _defaultUEH = Thread.getDefaultUncaughtExceptionHandler();

        DB_initailize();

        // Registered for the application's lifetime; unRegisterReceiverDownlaodComplte is its
        // counterpart.
        registerReceiverDownloadComplete();
    }

    //----------------------------------------------------------------------------------------------
    public void updateLastComicsRefreshDate() {
        // Stores today's date as local midnight so that isNeedDailyRefresh can compare whole dates
        // by their millisecond values.
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        if (null == _last_comics_refresh_date)
            _last_comics_refresh_date = Calendar.getInstance();

        // clear() zeroes hour, minute, second and millisecond, and the date-only comparison
        // depends on that.
        _last_comics_refresh_date.clear();
        _last_comics_refresh_date.set(Calendar.YEAR, today.get(Calendar.YEAR));
        _last_comics_refresh_date.set(Calendar.MONTH, today.get(Calendar.MONTH));
        _last_comics_refresh_date.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
    }

    public boolean isNeedDailyRefresh() {
        // Returns false when no refresh has been recorded, and true once the local date differs
        // from the recorded one. For example, a refresh at 23:50 on the 5th checked at 00:10 on
        // the 6th gives two different midnights, so the result is true.
        boolean is_need_refresh = false;

        if (null != _last_comics_refresh_date) {
            Calendar today = Calendar.getInstance();
            today.setTime(new Date());

            Calendar cur_date = Calendar.getInstance();
            cur_date.clear();
            cur_date.set(Calendar.YEAR, today.get(Calendar.YEAR));
            cur_date.set(Calendar.MONTH, today.get(Calendar.MONTH));
            cur_date.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
            if (cur_date.getTimeInMillis() != _last_comics_refresh_date.getTimeInMillis())
                is_need_refresh = true;
        }

        return is_need_refresh;
    }

    public String getPackageKeyName() {
        // Inverse of the P_TYPE mapping in onCreate; BAIDU_PACKAGE, or a null type before
        // onCreate, yields "baidu".
        return (Globals.PackageType.TENCENT_PACKAGE == _package_type) ? "tencent"
                : (Globals.PackageType.P360_PACKAGE == _package_type) ? "p360"
                : "baidu";
    }

    public void setNotificationActionState(boolean is_finished) {
        _is_noti_action_finished = is_finished;
    }

    public boolean getNotificationActionState() {
        return _is_noti_action_finished;
    }

    public void setSendApiLogUsed(boolean is_usd) {
        _is_send_log = is_usd;
    }

    public boolean IsSendApiLog() {
        return _is_send_log;
    }

    public String getVersionName() {
        // The name is cached after the first successful lookup; on failure "unknown" is returned
        // without being cached, so the next call tries again.
        if (null == _version_name ) {
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                _version_name = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (null != _version_name)
                return _version_name;
            else
                return "unknown";
        }
        else
            return _version_name;
    }

    public Globals.PackageType getPackageType() {
        return _package_type;
    }

    public boolean isLollipopOver() {

        return _is_lollipop_over;
    }

    public String getDeviceUniqueId(){

        // The stored id is read first; only when it is empty is the TelephonyManager id fetched,
        // which needs the READ_PHONE_STATE permission, and saved for later calls.
        String device_id = GlobalConfig.singleton().getSharedPreferenceString("device_id");

        if( device_id.length() == 0 ){
            TelephonyManager telephonyManager
                    = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            device_id = telephonyManager.getDeviceId();

            GlobalConfig.singleton().setSharedPreferenceString("device_id", device_id);
        }
        return device_id;
    }

    public void setMainActivity(MainActivity activity) {
        _main_activity = activity;
    }

    public MainActivity getMainActivity() {
        return _main_activity;
    }

    public void setCurrentActivity(BaseActivity activity) {
        _current_activity = activity;
    }

    public BaseActivity getCurrentActivity() {
        // Falls back to the main activity when no current activity is set, so the result is null
        // only if neither is set.
        return (null != _current_activity) ? _current_activity : _main_activity;
    }

    public void setEpisodeListActivity (EpisodeListActivity activity) {

        _episode_list_activity = activity;
    }

    public EpisodeListActivity getEpisodeListActivity() {
        return _episode_list_activity;
    }

    public void setOnLoginStateChangeListener(LoginStateChangeListener listener) {
        _login_state_listener = listener;
    }

    public void notifyLoginStateChanged() {
        // Does nothing when no listener is registered.
        if (null != _login_state_listener) {
            _login_state_listener.onLoginChanged();
        }
    }

    public void notifyUserInfoChanged() {
        if (null != _login_state_listener) {
            _login_state_listener.onUserInfoChanged();
        }
    }

    public void removeAllItems() {
        // Clears the stored lists in place; because the setters keep caller references, lists held
        // elsewhere are emptied too.
        mondayItems.clear();
        tuesdayItems.clear();
        wednesdayItems.clear();
        thursdayItems.clear();
        fridayItems.clear();
        saturdayItems.clear();
        sundayItems.clear();
    }
    public ArrayList<ComicItem> getWeekdayItems( int weekday) {
        // Returns the stored list itself, not a copy; a weekday value that matches none of the
        // Globals constants yields null.
        return ( Globals.WEEKDAY_MONDAY == weekday ) ? mondayItems :
                        ( Globals.WEEKDAY_TUESDAY == weekday ) ? tuesdayItems :
                                ( Globals.WEEKDAY_WEDNESDAY == weekday ) ? wednesdayItems :
                                        ( Globals.WEEKDAY_THURSDAY == weekday ) ? thursdayItems :
                                                ( Globals.WEEKDAY_FRIDAY == weekday ) ? fridayItems :
                                                        ( Globals.WEEKDAY_SATURDAY == weekday ) ? saturdayItems :
                                                                ( Globals.WEEKDAY_SUNDAY == weekday ) ? sundayItems : null;
    }


    public String getCategoryName( int genre ) {
        // Each category is tested in this fixed order, and its localized name is appended through
        // Utils.connectString, so the output follows that order; when none match, the empty string
        // is returned.
        String category_name ="";

        if (Utils.isCategory( genre, Globals.CATEGORY_ROMANCE ) ) {
            category_name = Utils.connectString(category_name, getString(R.string.type_romance) );
        }

        if (Utils.isCategory( genre, Globals.CATEGORY_ACTION ) ) {
            category_name = Utils.connectString(category_name, getString(R.string.type_action) );
        }

        if (Utils.isCategory( genre, Globals.CATEGORY_COMIC ) ) {
            category_name = Utils.connectString(category_name, getString(R.string.type_comic) );
        }

        if (Utils.isCategory( genre, Globals.CATEGORY_HORROR ) ) {
            category_name = Utils.connectString(category_name, getString(R.string.type_horror) );
        }

        if (Utils.isCategory( genre, Globals.CATEGORY_SPORTS ) ) {
            category_name = Utils.connectString(category_name, getString(R.string.type_sports) );
        }

        if (Utils.isCategory( genre, Globals.CATEGORY_BL ) ) {
            category_name = Utils.connectString(category_name, getString(R.string.type_bl));
        }

        return category_name;
    }

    /**
     * A filtered copy of the last list passed to setCurrentEpisodeItems; previous/next navigation
     * works by position in this list.
     */
    private ArrayList<EpisodeItem> _current_episode_items = new ArrayList<EpisodeItem>();
    /**
     * Navigation finds this item with indexOf, so its position depends on equals against the list
     * entries.
     */
    private EpisodeItem _current_episode = null;



    public void setCurrentEpisodeItems(ArrayList<EpisodeItem> episode_items) {
        // The list is cleared and refilled rather than replaced, so a reference returned earlier
        // by getCurrentEpisodeItems sees the new contents.
        _current_episode_items.clear();

        if (null != episode_items) {
            for (EpisodeItem item : episode_items) {
                // Packaged episodes that cost coins are skipped; a packaged episode with a coin
                // value of 0 or less is kept, and so is every non-packaged one.
                if (item.isEpisodePackaged() && item.getCoin() > 0)
                    continue;

                _current_episode_items.add(item);
            }
        }
    }

    public ArrayList<EpisodeItem> getCurrentEpisodeItems() { return _current_episode_items; }

    public void setCurrentEpisode( EpisodeItem item) {
        _current_episode = item;
    }


    public void setCurrentEpisode (String episode_id) {
        // Becomes null when no episode in the current list has that id.
        _current_episode = findEpisodeItem( episode_id );
    }

    public EpisodeItem  findEpisodeItem(String episode_id) {
        EpisodeItem result = null;
        // A null or empty id returns null without searching; otherwise the first case-insensitive
        // id match wins.
        if (null != episode_id && 0 != episode_id.length()) {
            if (null != _current_episode_items) {
                for (EpisodeItem item : _current_episode_items) {
                    if (item.getEpisode_id().equalsIgnoreCase(episode_id)) {
                        result = item;
                        break;
                    }
                }
            }
        }

        return result;
    }

    public EpisodeItem getCurrentEpisode() {
        return _current_episode;
    }

    public EpisodeItem getFirstEpisode() {
        // Null when the list is empty.
        return (null != _current_episode_items && 0 != _current_episode_items.size()) ? _current_episode_items.get(0) : null;
    }

    public EpisodeItem getPreviousEpisode() {
        // If the current episode is absent, indexOf gives -1, so the position is -2 and the result
        // is null; at index 0 the result is also null.
        int cur_position = _current_episode_items.indexOf(_current_episode);

        // 이전 에피소드를 리턴
        int need_position = cur_position -1;

        return (0 <= need_position ) ? _current_episode_items.get(need_position) : null;
    }

    public EpisodeItem getNextEpisode() {
        // If the current episode is absent, indexOf gives -1 and the position becomes 0, so the
        // first episode is returned when the list is not empty; at the last index the result is
        // null.
        int cur_position = _current_episode_items.indexOf(_current_episode);

        // 다음 에피소드를 리턴
        int need_position = cur_position +1;

        if (need_position < _current_episode_items.size())
            return  _current_episode_items.get(need_position) ;
        else
            return null;
    }

    //----------------------------------------------------------------------------------------------
    // hidden coin confirm expires after a week
    public boolean isNeedCoinConfirm() {
        // Confirmation is needed by default; only a logged-in user whose hide flag was set less
        // than 604800 seconds ago (7 × 86400, one week) skips it. Once that period has passed,
        // both keys are removed, so the flag has to be set again.
        boolean result = true;

        if (_login_user.isLogin()) {
            boolean is_hide = GlobalConfig.singleton().getSharedPreferenceBoolean("coin_confirm_hide");

            if (is_hide) {
                // The current time is in epoch seconds, so the stored timestamp must use the same
                // unit for the subtraction to make sense.
                long current_seconds = System.currentTimeMillis() / 1000L;
                long check_seconds = GlobalConfig.singleton().getSharedPreferenceLong("coin_confirm_hide_seconds");

                if (current_seconds - check_seconds > 604800L) {
                    GlobalConfig.singleton().removeSharedPreferenceData("coin_confirm_hide");
                    GlobalConfig.singleton().removeSharedPreferenceData("coin_confirm_hide_seconds");
                } else {
                    result = false;
                }
            }
        }

        return result;
    }
        //----------------------------------------------------------------------------------------------
    /* Theme Episode
     */
    private Vector<ThemeEpisodeItem> _theme_episodes = new Vector<ThemeEpisodeItem>();
    /**
     * Pair of (theme group position, episode position within that group) into _theme_episodes for
     * the theme episode being viewed; null until setCurrentThemeEpisodeIndex is called.
     */
    private Pair<Integer, Integer> _theme_episode_index;

    public void setCurrentThemeEpisodeIndex( Pair<Integer, Integer> index ) {
        _theme_episode_index = index;
    }

    public EpisodeItem getThemeEpisode(Pair<Integer, Integer> index ) {
        EpisodeItem result = null;

        // Both levels are bounds-checked, so a position past the end of either returns null; the
        // callers in this class pass only non-negative positions.
        if (_theme_episodes.size() > index.first) {
            ThemeEpisodeItem item = _theme_episodes.get(index.first);
            if (null != item ) {
                if (item.getEpisodeItems().size() > index.second) {
                    result = item.getEpisodeItems().get(index.second);
                }
            }
        }
        return result;
    }

    public Pair<Integer, Integer> getThemeEpisodeIndex( EpisodeItem episode ) {
        Pair<Integer, Integer> index = null;
        if (null != episode ) {
            // Linear search over every group and episode using equals; the match is turned into
            // positions with indexOf, so duplicates resolve to their earliest occurrence. Returns
            // null when the episode is null or not found.
            for (ThemeEpisodeItem item : _theme_episodes) {
                Iterator<EpisodeItem> iterator = item.getEpisodeItems().iterator();
                while (iterator.hasNext()) {
                    EpisodeItem ep = iterator.next();
                    if (ep.equals(episode)) {
                        Integer sub_idx = _theme_episodes.indexOf(item);
                        Integer ep_idx = item.getEpisodeItems().indexOf(ep);
                        return new Pair<Integer, Integer>(sub_idx, ep_idx);
                    }
                }
            }
        }
        return index;
    }

    public EpisodeItem getPreviousThemeEpisode() {
        EpisodeItem episode = null;

        if (null != _theme_episode_index) {
            Integer sub_idx = _theme_episode_index.first;
            // 이전 에피소드를 리턴
            Integer ep_idx = _theme_episode_index.second -1;
            if ( 0 > ep_idx ) {
                sub_idx--;
                // Math.max keeps the position at 0 for an empty previous group, where
                // getThemeEpisode then returns null instead of moving further back.
                ep_idx = (0 <= sub_idx) ? Math.max(0, _theme_episodes.get(sub_idx).getEpisodeItems().size() - 1) : 0;
            }
            if (0 <=sub_idx) {
                Pair<Integer, Integer> index = new Pair<Integer, Integer>(sub_idx, ep_idx);
                episode = getThemeEpisode(index);
            }
        }


        return episode;
    }

    public EpisodeItem getNextThemeEpisode() {
        EpisodeItem episode = null;
        if (null != _theme_episode_index) {
            // 다음 에피소드를 리턴
            Integer sub_idx    = _theme_episode_index.first;
            // Stepping past a group's last episode moves to position 0 of the next group. For
            // example, from (1, 4) in a group of 5, ep_idx becomes 5, the index becomes (2, 0),
            // and null is returned if group 2 does not exist.
            Integer ep_idx     = _theme_episode_index.second +1;

            // The current group is read by its stored position, so the stored index must still
            // point inside _theme_episodes.
            if ((_theme_episodes.get(sub_idx).getEpisodeItems().size()) <= ep_idx) {
                sub_idx++;
                ep_idx = 0;
            }

            if (_theme_episodes.size() > sub_idx ) {
                Pair<Integer, Integer> index = new Pair<Integer, Integer>(sub_idx, ep_idx);
                episode = getThemeEpisode( index );
            }
        }

        return episode;
    }

    public Pair<Integer, Integer> getCurrentThemeEpisodeIndex() {
        return _theme_episode_index;
    }

    //----------------------------------------------------------------------------------------------
    /* volley
     */

    private RequestQueue _request_queue;
    /**
     * Created on first use, on top of the queue that getRequestQueue creates.
     */
    private ImageLoader _image_loader;

    public RequestQueue getRequestQueue() {
        if (null== _request_queue) {
            // Volley.newRequestQueue creates and starts the queue with the application context, so
            // the queue is not tied to any activity.
            _request_queue = Volley.newRequestQueue(this);

        }

        return _request_queue;

    }

    public <T> void addToRequestQueue(Request<T> req) {
        // tag every request with the default tag
        req.setTag(TAG);

        getRequestQueue().add(req);
    }

    public void cancelPendingRequests() {
        // If no request was ever queued, nothing is cancelled and no queue is created.
        if (null != _request_queue ) {
            _request_queue.cancelAll(TAG);
        }
    }

    public ImageLoader getImageLoader() {
        // Called only for its side effect of creating _request_queue, which the ImageLoader
        // constructor below needs to be non-null.
        getRequestQueue();
        if (null == _image_loader ) {
            _image_loader = new ImageLoader( _request_queue, new LruBitmapCache());
        }

        return _image_loader;
    }

    //----------------------------------------------------------------------------------------------

    public String getAccountName() {
        // Collects the names of all accounts of the Google account type and returns the first in
        // the order AccountManager gives, or null when there are none.
        Account[] accounts = AccountManager.get(getApplicationContext()).getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<String>();

        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }

        if(!possibleEmails.isEmpty() && possibleEmails.get(0) != null){
            return possibleEmails.get(0);
        }
        else
            return null;
    }

    //----------------------------------------------------------------------------------------------

    private BillingListener _billing_listener;

    /**
     * Held in a single slot; this class only stores and returns it and never calls
     * onBillingFinished itself.
     */
    public interface BillingListener {
        public void onBillingFinished(boolean is_retry);
    }

    public void setBillingListener(BillingListener listener ) {
        _billing_listener = listener;
    }

    public BillingListener getBillingListener( ) {
        return _billing_listener;
    }

    //----------------------------------------------------------------------------------------------

    private AdultAuthorizeListener _adult_authorize_listener;

    /**
     * Same single-slot pattern as BillingListener; onAuthorizedFinished is not called from this
     * class.
     */
    public interface AdultAuthorizeListener {
        void onAuthorizedFinished(boolean is_authorized);
    }

    public void setAdultAuthorizeListener(AdultAuthorizeListener listener ) {
        _adult_authorize_listener = listener;
    }

    public AdultAuthorizeListener getAdultAuthorizeListener( ) {
        return _adult_authorize_listener;
    }
    //----------------------------------------------------------------------------------------------
    @Override
    protected void attachBaseContext(Context base) {
        // MultiDexApplication installs the secondary dex files in its attachBaseContext, so the
        // super call has to stay.
        super.attachBaseContext(base);
    }

    //----------------------------------------------------------------------------------------------
    public void updateUserCoins() {

        // A logged-out user triggers no request; the result arrives asynchronously through the
        // listener below.
        if (getLoginUser().isLogin()) {
            // 로그인 완료후에 보유 코인 정보를 얻어온다
            BomtoonRequestManager server = new BomtoonRequestManager();
            server.RequestUserCoin(new BomtoonRequestManager.BomtoonRequestListener() {
                @Override
                public void onFinishRequest(BomtoonRequestManager requestManager, int requestType, JSONObject json) {

                    // A null response and an unexpected request type each show a short toast; only
                    // REQ_USER_COIN updates the login user and then calls onUserInfoChanged on the
                    // login-state listener.
                    if ( null == json) {
                        Toast.makeText(getApplicationContext(),
                                "json value is null.",
                                Toast.LENGTH_SHORT).show();
                    }
                    else if (Globals.REQ_USER_COIN == requestType) {
                        getLoginUser().updateUserInfo(json);
                        notifyUserInfoChanged();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "unknown request:" + Integer.toString(requestType),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    //--------------------------------------------------------------------------------------------------------------------
    // crash handler
    private  Thread.UncaughtExceptionHandler _defaultUEH;

    // schedules a restart, reports the crash and kills the process
    private Thread.UncaughtExceptionHandler _unCaughtExceptionHandler =
            new Thread.UncaughtExceptionHandler() {
                // Schedules SplashActivity to open, logs the error, then ends the process.
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {

                    // Uses request code 10000 with FLAG_ONE_SHOT; the trigger value 1000 is in
                    // elapsed-realtime terms, counted from boot rather than from now.
                    PendingIntent myActivity = PendingIntent.getActivity(getApplicationContext(), 10000, new Intent(getApplicationContext(), SplashActivity.class), PendingIntent.FLAG_ONE_SHOT);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000, myActivity);

                    // Starts a thread that prepares and runs its own Looper; Looper.loop blocks,
                    // so that thread keeps running until the process is killed.
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            Looper.loop();
                        }
                    };

                    t.start();

                    // ex.getMessage() is null for exceptions created without a message.
                    Utils.requestApiLog(Globals.LOG_LEVEL_ERROR, Globals.LOG_TYPE_NORMAL, "[_unCaughtExceptionHandler Call] app is exception error", ex.getMessage());

                    try {
                        // Sleeps 4000 ms after the log call; the finally block then kills the
                        // process and exits with status 10, whether or not the sleep was
                        // interrupted.
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {

                    }
                    finally {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(10);
                    }

                    _defaultUEH.uncaughtException( thread, ex );
                }
            };

    //--------------------------------------------------------------------------------------------------------------------
    public void updateBadgeCount() {
        // Increments the persisted count and shows it on the launcher icon through ShortcutBadger;
        // for example, a stored 2 becomes 3 and 3 is displayed.
        int badge_count = GlobalConfig.singleton().getSharedPreferenceInt("badge_count");

        badge_count++;
        GlobalConfig.singleton().setSharedPreferenceInt("badge_count", badge_count);

        ShortcutBadger.applyCount(this, badge_count);
    }

    public void updateChannelID(String id) {
        // Overwrites any value stored under "push_id".
        GlobalConfig.singleton().setSharedPreferenceString("push_id", id);
    }

    //--------------------------------------------------------------------------------------------------------------------
    @Override
    public void onTerminate()
    {
        // Unregisters the receiver registered in onCreate; Android calls onTerminate only in
        // emulated environments, not on production devices.
        super.onTerminate();

        unRegisterReceiverDownlaodComplte();
    }

    //--------------------------------------------------------------------------------------------------------------------
    // download complete listener

    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        // Looks up the finished download by the id in the broadcast; if it succeeded and its local
        // URI contains the marker substring below, the install screen opens for that file.
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            Bundle extras = intent.getExtras();
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
            DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            // The query is filtered by a single id, so at most one row is read; moveToFirst is
            // false when no record for that id exists.
            Cursor c = mDownloadManager.query(q);
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {

                    String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                    if ( uri.contains("taman") ) {
                        File file =  new File(uri.replace("file://", ""));
                        if (!file.exists()) {

                            LogClass.d("download file is not exist ~!!");
                            // The early return would skip the close at the end, so the cursor is
                            // closed here as well.
                            c.close();
                            return;
                        }
                        CustomAction.launchPendingInstallScreen( context, file);
                    }
                }
            }
            c.close();
        }
    };

    /**
     * onCreate calls this once to listen for DownloadManager.ACTION_DOWNLOAD_COMPLETE.
     */
    void registerReceiverDownloadComplete()
    {
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    void unRegisterReceiverDownlaodComplte()
    {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must run at most once per registration.
        unregisterReceiver(downloadCompleteReceiver);
    }
}
