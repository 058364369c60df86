/*
 * Holds static helpers shared by activities. They fill Intent extras for the episode screens and
 * show alert dialogs tied to an Activity. They also act on server-sent global messages in JSON,
 * map weekdays, test bit flags, post an optional API log entry and format remaining time. Small
 * Realm stores keep the last-read episode per user and comic, and a timestamp per notification.
 * The Realm writers open and commit their own transaction, so they cannot be called while a
 * transaction is already open on the same Realm.
 */
package com.dordador.cn.baidu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dordador.cn.baidu.AppController;
import com.dordador.cn.baidu.Globals;
import com.dordador.cn.baidu.R;
import com.dordador.cn.baidu.database.model.LastEpisodeItems;
import com.dordador.cn.baidu.database.model.NoticeItems;
import com.dordador.cn.baidu.model.ComicItem;
import com.dordador.cn.baidu.model.EpisodeHeaderItem;
import com.dordador.cn.baidu.model.EpisodeItem;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils
{
    /**
     * The extra keys are string literals, and whatever reads this Intent must use the same ones.
     */
    public static void setIntentDataForEpisodeList(Intent intent, ComicItem item)
	{
		intent.putExtra("comic_key", item.getComic_id());
        intent.putExtra("is_adult", item.isAdult());
	}
	
	/**
	 * Mixes comic fields from the header item (id, name, favourite flag) with episode fields (id,
	 * rating, reading direction). comic_key is the same key that setIntentDataForEpisodeList uses.
	 */
	public static void setIntentDataForEpisode(Intent intent, EpisodeHeaderItem headeritem, EpisodeItem item)
	{
		intent.putExtra("comic_key", headeritem.comic_id);
        intent.putExtra("comic_name", headeritem.comic_name);
		
		intent.putExtra("episode_key", item.getEpisode_id());
		intent.putExtra("episode_rating", item.getRating());
        intent.putExtra("right_to_left", item.isRightToLeft());
        intent.putExtra("is_favor", headeritem.Isfavor);
	}

    /**
     * Each dialog helper shows nothing when the activity is null or finishing. This overload takes
     * a string resource and an OK button with no listener, so the button only dismisses.
     */
    public static void ShowMessageDialog(Activity activity, int nResId)
    {
        if(activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.app_name)
                    .setMessage(nResId)
                    .setNeutralButton(R.string.ok, null)
                    .show();
        }
    }

    /**
     * The message TextView (android.R.id.message) exists only after show(), so the size is set
     * after showing. setTextSize with a bare number reads it in scaled pixels.
     */
    public static void ShowMessageDialog(Activity activity, int nResId, int nMessageSize)
    {
        if(activity != null && !activity.isFinishing()) {
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(activity);
            alertDlg.setTitle(R.string.app_name)
                    .setMessage(nResId)
                    .setNeutralButton(R.string.ok, null);
            AlertDialog dialog = alertDlg.show();
            TextView textView = (TextView)dialog.findViewById(android.R.id.message);
            textView.setTextSize(nMessageSize);
        }
    }

    /**
     * Takes a literal message and labels its single button with R.string.close instead of ok.
     */
    public static void ShowMessageDialog(Activity activity, String strMessage)
    {
        if(activity != null && !activity.isFinishing()) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
            dlg.setTitle(R.string.app_name)
                    .setMessage(strMessage)
                    .setNeutralButton(R.string.close, null)
                    .show();
        }
    }

    /**
     * The dialog cannot be cancelled, so back or an outside tap does not dismiss it. Its button is
     * the only way out: it cancels the app's pending requests and then finishes the activity.
     */
    public static void ShowFinishDialog(final Activity activity, int nResId)
    {
        if(activity != null && !activity.isFinishing()) {
            AlertDialog.Builder closeDlg = new AlertDialog.Builder(activity);
            closeDlg.setCancelable(false)
                    .setMessage(nResId)
                    .setNeutralButton(R.string.close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            AppController.getInstance().cancelPendingRequests();
                            activity.finish();
                        }
                    });
            closeDlg.show();
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it; a null activity or url does
     * nothing.
     */
    public static void OpenWebBrowser(Activity activity, String url)
    {
        if(activity != null && url != null) {
            Intent webbrowser_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(webbrowser_intent);
        }
    }

    /**
     * Reads global_return from a JSON response and returns it; it is false when the key is absent
     * or null, or on a JSON error. When it is true and global_message is present, the method shows
     * a non-cancelable dialog whose buttons depend on global_type. It still returns true when no
     * message was given and so no dialog appeared.
     */
    public static boolean GlobalMessageProc(final Activity activity, JSONObject jsonObject)
    {
        boolean global_ret = false;

        if(activity == null || jsonObject == null){
            return global_ret;
        }

        try {
            if(!jsonObject.isNull("global_return")) {
                global_ret = jsonObject.getBoolean("global_return");
            }

            if(true == global_ret) {
                String global_message = null;
                String global_url = null;
                int global_type = 0;
                // Final copies of the type and URL let the anonymous click listeners below capture
                // them; global_type itself is reassigned and so cannot be captured.
                final int target_action;
                final String target_url;

                if(!jsonObject.isNull("global_message")){
                    global_message = jsonObject.getString("global_message");
                }

                if(!jsonObject.isNull("global_url")){
                    global_url = jsonObject.getString("global_url");
                }

                if(!jsonObject.isNull("global_type")){
                    global_type = jsonObject.getInt("global_type");
                }

                Log.d("DBG", "global message: " + global_message + ", type: " + Integer.toString(global_type) + ", url: " + global_url);

                target_action = global_type;
                target_url = global_url;

                if(global_message != null) {
                    // GLOBAL_ACTION_OPEN_URL with a URL offers to open it in the browser
                    if(Globals.GLOBAL_ACTION_OPEN_URL == global_type && global_url != null){
                        if(activity != null && !activity.isFinishing()) {
                            AlertDialog.Builder globalDlg = new AlertDialog.Builder(activity);
                            globalDlg.setCancelable(false)
                                    .setTitle(R.string.app_name)
                                    .setMessage(global_message)
                                    .setPositiveButton(R.string.move, new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            Utils.OpenWebBrowser(activity, target_url);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(R.string.close, new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                    else {
                        // Any other type, or an open-URL type without a URL, gets a single OK
                        // button whose effect depends on target_action.
                        if(activity != null && !activity.isFinishing()) {
                            AlertDialog.Builder globalDlg = new AlertDialog.Builder(activity);
                            globalDlg.setCancelable(false)
                                    .setMessage(global_message)
                                    .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // On OK, close and back finish the activity and exit
                                            // cancels pending requests. Other types just dismiss
                                            // the dialog.
                                            if (Globals.GLOBAL_ACTION_BACK == target_action || Globals.GLOBAL_ACTION_CLOSE == target_action) {
                                                activity.finish();
                                            } else if (Globals.GLOBAL_ACTION_EXIT == target_action) {
                                                AppController.getInstance().cancelPendingRequests();
                                            }

                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed field reports false even after global_return was read as true. No dialog
            // can have been shown yet, because every field is read before any dialog is built.
            global_ret = false;
        }

        return global_ret;
    }

    /**
     * Maps Calendar's DAY_OF_WEEK (SUNDAY through SATURDAY) onto the Globals weekday constants,
     * using the default time zone and locale. The starting value 0 survives only if DAY_OF_WEEK
     * returns something outside those seven days.
     */
    public static int getWeekday()
    {
        int ret = 0;

        Calendar calendar = Calendar.getInstance();
        int nWeekday = calendar.get(Calendar.DAY_OF_WEEK);

        if(Calendar.MONDAY == nWeekday) {
            ret = Globals.WEEKDAY_MONDAY;
        }
        else if(Calendar.TUESDAY == nWeekday) {
            ret = Globals.WEEKDAY_TUESDAY;
        }
        else if(Calendar.WEDNESDAY == nWeekday) {
            ret = Globals.WEEKDAY_WEDNESDAY;
        }
        else if(Calendar.THURSDAY == nWeekday) {
            ret = Globals.WEEKDAY_THURSDAY;
        }
        else if(Calendar.FRIDAY == nWeekday) {
            ret = Globals.WEEKDAY_FRIDAY;
        }
        else if(Calendar.SATURDAY == nWeekday) {
            ret = Globals.WEEKDAY_SATURDAY;
        }
        else if(Calendar.SUNDAY == nWeekday) {
            ret = Globals.WEEKDAY_SUNDAY;
        }

        return ret;
    }

    /**
     * True only when every bit of nBitKey is set in nCategory. For example, nCategory 0b0110 with
     * nBitKey 0b0100 masks to 0b0100, so the result is true; nBitKey 0b0101 also masks to 0b0100,
     * so it is false. A zero key always returns true.
     */
    public static boolean isCategory(int nCategory, int nBitKey)
    {
        boolean ret = false;

        int nRet = (nCategory & nBitKey);
        if(nRet == nBitKey) {
            ret = true;
        }

        return ret;
    }

    /**
     * Builds a comma-separated list one name at a time: ("A", "B") gives "A, B". An empty
     * origin_name returns name unchanged, and origin_name must not be null.
     */
    public static String connectString(String origin_name, String name)
    {
        String connected_name;

        if(origin_name.isEmpty()) {
            connected_name = name;
        }
        else {
            connected_name = origin_name + ", " + name;
        }

        return connected_name;
    }

    /**
     * Posts a log entry only when API logging is enabled, the login user's index is nonzero and
     * level is nonzero. Both response callbacks are empty and bound to the main looper, so success
     * and failure alike are ignored.
     */
    public static void requestApiLog(int level, int type, String shortmsg, String longmsg)
    {
        int uid = AppController.getLoginUser().getIndex();
        if(!AppController.getInstance().IsSendApiLog() || uid == 0 || level == 0) {
            return;
        }

        AsyncHttpClient httpclient = AppController.getHttpClient();
        if(httpclient != null){
            RequestParams requestparams = new RequestParams();
            requestparams.add("luid", "" + uid);
            requestparams.add("ilevel", "" + level);
            requestparams.add("itype", "" + type);
            requestparams.add("smsg1", shortmsg);
            requestparams.add("smsg2", longmsg);

            httpclient.post(Globals.sharedInstance().uriApiLogServer(), requestparams, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){}
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){}
            });
        }
    }

    public static boolean isNonEmptyString(String string)
    {
        boolean ret = false;

        if(string != null && Globals.STRING_LENGTH_EMPTY != string.length()) {
            ret = true;
        }

        return ret;
    }

    /**
     * Formats the time left until enddate_string as whole days plus leftover hours, followed by
     * the "remain" text. The string is parsed as yyyy-MM-dd HH:mm:ss in the default time zone. A
     * null activity or a parse failure returns an empty string.
     */
    public static String getDurationDate(Activity activity, String enddate_string)
    {
        String remain_date = "";

        if(activity != null) {
            long current_time = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                Date end_date = sdf.parse(enddate_string);
                long diff = end_date.getTime() - current_time;
                long diffday = diff / 1000 / (24 * 60 * 60);
                long diffhour = diff / 1000 / (60 * 60);

                if (0 < diffday) {
                    remain_date += String.format(activity.getString(R.string.format_duration_day), diffday);
                }

                // For 2 days, 5 hours and 30 minutes ahead, diff is 192600 s, so diffday is 2 and
                // diffhour is 53, which this reduces to 5. Zero or negative parts are skipped, so
                // a past date or less than an hour left gives just " " plus the remain text. With
                // zero days the result begins with a space.
                diffhour = diffhour % 24;
                if (0 < diffhour) {
                    remain_date += " " + String.format(activity.getString(R.string.format_duration_hour), diffhour);
                }

                remain_date += " " + activity.getString(R.string.remain);

            }catch (ParseException e) {
                e.printStackTrace();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        return remain_date;
    }

    /**
     * Keeps one row per user and comic: it deletes existing rows for that pair, then creates a new
     * row whose primary key is the current time in milliseconds. The delete and the insert run in
     * two separate transactions.
     */
    public static void addLastEpisodeInfo(Realm realm, int comic_idx, String episode_id, int user_idx)
    {
        removeLastEpisodeInfo(realm, comic_idx, user_idx);

        realm.beginTransaction();
        LastEpisodeItems items = realm.createObject(LastEpisodeItems.class, System.currentTimeMillis());
        items.setUser_idx(user_idx);
        items.setEpisode_id(episode_id);
        items.setComic_idx(comic_idx);
        realm.commitTransaction();
    }

    public static void removeLastEpisodeInfo(Realm realm, int comic_idx, int user_idx)
    {
        realm.beginTransaction();
        realm.where(LastEpisodeItems.class).equalTo("user_idx", user_idx).equalTo("comic_idx", comic_idx).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Reads without a transaction. If several rows exist for the pair, it returns the episode of
     * the first one in the results; it returns null when none is stored.
     */
    public static String getLastEpisodeID(Realm realm, int comic_idx, int user_idx)
    {
        String episode_id = null;

        RealmQuery<LastEpisodeItems> query = realm.where(LastEpisodeItems.class).equalTo("user_idx", user_idx).equalTo("comic_idx", comic_idx);
        RealmResults<LastEpisodeItems> results = query.findAll();
        if(!results.isEmpty()) {
            LastEpisodeItems item = results.first();
            episode_id = item.getEpisode_id();
        }

        return episode_id;
    }

    /**
     * idx becomes the primary key of the new NoticeItems row, so Realm throws if that idx is
     * already stored. removeNotification clears it.
     */
    public static void addNotificationIdx(Realm realm, int idx, long seconds)
    {
        realm.beginTransaction();
        NoticeItems noticeItems = realm.createObject(NoticeItems.class, idx);
        noticeItems.setSeconds(seconds);
        realm.commitTransaction();
    }

    public static void removeNotification(Realm realm, int idx)
    {
        realm.beginTransaction();
        realm.where(NoticeItems.class).equalTo("idx", idx).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Returns 0 when idx has no row, so a missing row and a stored value of 0 look the same to
     * callers.
     */
    public static long getNotificationSeconds(Realm realm, int idx)
    {
        long seconds = 0;

        RealmQuery<NoticeItems> query = realm.where(NoticeItems.class).equalTo("idx", idx);
        RealmResults<NoticeItems> results = query.findAll();

        if(results != null && results.size() != 0){
            NoticeItems items = results.first();
            seconds = items.getSeconds();
        }
        return seconds;
    }

    public static int getDayFromSeconds(long seconds)
    {
        int nDay = 0;

        try{
            // The epoch seconds are turned into milliseconds for Date, and the day of the month is
            // read in the default time zone, giving 1 to 31. It returns 0 only if formatting fails.
            Date date = new Date(seconds * 1000);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
            String sDay = simpleDateFormat.format(date);
            nDay = Integer.parseInt(sDay);
        }catch (Exception e){
            e.printStackTrace();
        }

        return nDay;
    }
}
