/*
 * Keeps one process-wide wrapper around a private SharedPreferences file named by package_name,
 * with the key names listed as constants. with() must run before anything else: it creates the
 * single instance under double-checked locking. After that, singleton() returns it. Getters fall
 * back to false, an empty string or 0 when a key is missing, and each setter writes one key and
 * commits synchronously.
 */
package com.dordador.cn.baidu.config;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalConfig {


    public static final String PREF_DEVICE_ID = "device_id";
    public static final String PREF_DEVICE_UID = "device_uid";
    public static final String PREF_BADGE_COUNT = "badge_count";
    public static final String PREF_BAIDU_PUSH_ID = "push_id";
    public static final String PREF_PUSH_ENABLE = "push_enable";

    public static final String PREF_SHORTCUT_INSTALLED = "shortcut_installed";
    public static final String PREF_USER_ID = "user_id";
    public static final String PREF_USER_PASSWORD = "user_password";
    public static final String PREF_AUTO_LOGIN = "auto_login";
    public static final String PREF_DATA_SAVING = "data_saving";

    public static final String PREF_LOW_DEVICE_IMG_ENABLE = "low_device_img_enable";
    public static final String PREF_PUBLICATION_VERTICAL_VIEW = "publication_vertical_view";
    public static final String PREF_LOW_DEVICE_IMG_USER_CHECK = "low_dievice_img_user_check";
    public static final String PREF_HIDE_FLOATING_BANNER = "hide_floating_banner";
    public static final String PREF_COIN_CONFIRM_HIDE = "coin_confirm_hide";
    public static final String PREF_COIN_CONFIRM_HIDE_SECONDS = "coin_confirm_hide_seconds";

    public static final String PREF_WECHAT_OPENID = "wechat_open_id";
    public static final String PREF_WECHAT_ACCESS_TOKEN = "wechat_token";
    public static final String PREF_WECHAT_REFRESH_TOEKN = "wechat_refresh_token";
    public static final String PREF_WECHAT_NICK_NAME = "wechat_nick_name";

    public static final String PREF_QQ_OPENID = "qq_open_id";
    public static final String PREF_QQ_TOEKN = "qq_toekn";
    public static final String PREF_QQ_Expire = "qq_expire";

    public static final String PREF_APP_VERSION = "appVersion";


    public static final String PREF_LOGIN_TYPE = "login_type";

    public static final String PREF_WEIBO_UID = "weibo_uid";
    public static final String PREF_WEIBO_NAME = "weibo_name";
    public static final String PREF_WEIBO_ACCESS_TOKEN = "weibo_access_token";
    public static final String PREF_WEIBO_REFRESH_TOKEN = "weibo_refresh_token";



    /**
     * The field is volatile so the unlocked null check in with() sees either null or a fully
     * constructed instance.
     */
    volatile static GlobalConfig appConfig;
    private SharedPreferences sharedPreferences;
    private Context context;

    /**
     * Never creates the instance, and throws IllegalStateException until with() has run once.
     */
    public static GlobalConfig singleton() {
        if (appConfig == null) {
            throw new IllegalStateException("Must Initialize GlobalConfig before using appConfig");
        }
        return appConfig;
    }


    /**
     * With a null context, sharedPreferences stays null, so every later getter or setter would
     * throw NullPointerException.
     */
    private GlobalConfig(Context context, String package_name) {

        this.context = context;
        if (context != null) {
            sharedPreferences = context.getSharedPreferences(package_name, Context.MODE_PRIVATE);
        }
    }

    /**
     * Only the first call's arguments take effect, and later calls return that instance even with
     * another package_name. The outer check skips locking once the instance is set, and the inner
     * one stops two racing threads from both creating it.
     */
    public static GlobalConfig with(Context context, String package_name) {

        if (appConfig == null) {
            synchronized (GlobalConfig.class) {

                if (appConfig == null) {
                    setConfig(new GlobalConfig(context, package_name));
                }
            }
        }
        return appConfig;
    }


    private static void setConfig(GlobalConfig globalConfig) {

        appConfig = globalConfig;
    }


    public boolean getSharedPreferenceBoolean(String keyname) {
        return sharedPreferences.getBoolean(keyname, false);
    }

    /**
     * flag is returned when keyname is absent.
     */
    public boolean getSharedPreferenceBoolean(String keyname, boolean flag) {
        return sharedPreferences.getBoolean(keyname, flag);
    }

    public String getSharedPreferenceString(String keyname) {
        return sharedPreferences.getString(keyname, "");
    }

    /**
     * value is returned when keyname is absent.
     */
    public String getSharedPreferenceString(String keyname, String value) {
        return sharedPreferences.getString(keyname, value);
    }

    public int getSharedPreferenceInt(String ketname) {
        return sharedPreferences.getInt(ketname, 0);
    }

    public int getSharedPreferenceInt(String ketname, int  value) {
        return sharedPreferences.getInt(ketname, value);
    }

    /**
     * There is no overload with a caller-supplied default, so a missing key always reads as 0L.
     */
    public long getSharedPreferenceLong(String keyname) {
        return sharedPreferences.getLong(keyname, 0L);
    }

    // set shared preference
    public void setSharedPreferenceBoolean(String keyName, boolean flag) {

        // commit() blocks until the write is persisted and returns a success flag, which every
        // setter here ignores.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(keyName, flag);
        editor.commit();
    }

    public void setSharedPreferenceInt(String keyName, int value) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(keyName, value);
        editor.commit();

    }

    /**
     * A null Long would throw NullPointerException when unboxed for putLong.
     */
    public void setSharedPreferenceLong(String keyName, Long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(keyName, value);
        editor.commit();
    }

    public void setSharedPreferenceString(String keyName, String string) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyName, string);
        editor.commit();
    }

    /**
     * Removing a key that is not stored has no effect.
     */
    public void removeSharedPreferenceData(String keyName){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(keyName);
        editor.commit();
    }


}
