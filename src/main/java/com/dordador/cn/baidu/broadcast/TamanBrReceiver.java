/*
 * Drives an update notification by sending broadcasts back to this same receiver. A show broadcast
 * with a URL posts a high-priority notification. Tapping it sends an install broadcast that
 * carries the URL, and its "later" button sends a hide broadcast. Hide cancels the notification
 * and moves the newest stored UpdateHeadupNotice's target time one day ahead. Install passes the
 * URL to CustomAction.download.
 */
package com.dordador.cn.baidu.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.almerix.common.topcolib.custom.intent.action.CustomAction;
import com.almerix.common.topcolib.utils.LogClass;
import com.dordador.cn.baidu.R;
import com.dordador.cn.baidu.database.model.UpdateHeadupNotice;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class TamanBrReceiver extends BroadcastReceiver {

	public interface HEADUP_ACTION {
		public static final String ACTION_SHOW = "noti_show";
		public static final String ACTION_HIDE = "noti_hide";
		public static final String ACTION_INSTALL = "install";
		/**
		 * Every show, hide and cancel uses this single ID, so a new show replaces any notification
		 * still on screen.
		 */
		public static final int    NOTI_ID = 1;

		public static final String BUNDLE_URL = "url";
	}

	public TamanBrReceiver() {
	}
	
	/**
	 * onReceive reads the URL from the extra, not from the data URI. FLAG_UPDATE_CURRENT with
	 * request code 0 lets each new show overwrite the extras of the existing PendingIntent, so a
	 * tap always installs the most recent URL.
	 */
	private PendingIntent createPendingIntent(Context context, String url) {
		Intent notificationIntent = new Intent(context, TamanBrReceiver.class);
		notificationIntent.setAction(HEADUP_ACTION.ACTION_INSTALL);
		notificationIntent.setData(Uri.parse(url));
		notificationIntent.putExtra(HEADUP_ACTION.BUNDLE_URL, url);

		return PendingIntent.getBroadcast(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * The hide action differs from the install action, so this PendingIntent stays separate from
	 * the tap one even though both use request code 0.
	 */
	private PendingIntent dismissPendingIntent(Context context) {
		Intent notiHideIntent = new Intent(context, TamanBrReceiver.class);
		notiHideIntent.setAction(HEADUP_ACTION.ACTION_HIDE);

		return PendingIntent.getBroadcast(context, 0, notiHideIntent, 0);
	}
	
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String url = intent.getStringExtra(HEADUP_ACTION.BUNDLE_URL);
		
		boolean isTest = true;
		
		if(isTest) {
			if (action.equals(HEADUP_ACTION.ACTION_SHOW)) {
				// A show broadcast without a URL is only logged, and nothing is posted.
				if (url == null) {
					LogClass.newLine();
					LogClass.d("url is null");
				} else {
					NotificationCompat.Builder mBuilder = createNotification(context,
							"새로운 버전이 있습니다.");
					mBuilder.setContentIntent(createPendingIntent(context, url));
					NotificationManager mNotificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					mNotificationManager.notify(HEADUP_ACTION.NOTI_ID, mBuilder.build());
				}
			} else if (action.equals(HEADUP_ACTION.ACTION_HIDE)) {
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(HEADUP_ACTION.NOTI_ID);
				
				LogClass.newLine();
				LogClass.d("update later");

				// The one-day postponement is stored only after the notification is cancelled, so
				// skipping the prompt takes effect at once.
				updateLatestNoticeInfo();
			} else if (action.equals(HEADUP_ACTION.ACTION_INSTALL)) {
				LogClass.newLine();
				LogClass.d("download link : " + url);

				// A missing or empty URL ends the install here without starting a download.
				if (url == null || url.length() == 0) {
					return;
				}

				// The returned task id is only written to the log.
				long taskid = CustomAction.download(context, url);

				LogClass.newLine();
				LogClass.d("task id : " + taskid);
			}
		}
	}

	/**
	 * Orders every UpdateHeadupNotice by checkTime, newest first, and sets the first one's
	 * targetTime to now plus a day. With no rows, the transaction still opens, commits unchanged
	 * and closes.
	 */
	void updateLatestNoticeInfo() {
		Realm realm = Realm.getDefaultInstance();

		realm.beginTransaction();

		RealmResults<UpdateHeadupNotice> updateHeadupNotice = realm.where(UpdateHeadupNotice.class)
				.findAllSorted("checkTime", Sort.DESCENDING);

		if (updateHeadupNotice.size() > 0) {
			UpdateHeadupNotice item = updateHeadupNotice.first();

			// 1000 * 60 * 60 * 24 = 86,400,000 ms, or 24 hours, which still fits in an int before
			// it is added to the long.
			item.setTargetTime(System.currentTimeMillis() + (1000 * 60 * 60 * 24));

			realm.copyToRealm(item);
		}

		realm.commitTransaction();

		realm.close();
	}

	/**
	 * Builds the notification with sound, auto-cancel and a "later" action wired to the hide
	 * broadcast. The version checks call setShowWhen only on API 17+, and category, priority and
	 * visibility only on API 21+.
	 */
	private NotificationCompat.Builder createNotification(Context context, String msg) {

		NotificationCompat.Builder build = new NotificationCompat.Builder(context)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setWhen(0)
				.setTicker("탑툰")
				.setContentTitle("탑툰")
				.setContentText(msg)
				.setAutoCancel(true)
				.addAction(0, "나중에 보기", dismissPendingIntent(context));

		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_dordador_china);
		build.setLargeIcon(bm);
		build.setSmallIcon(R.mipmap.ic_dordador_china);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			build.setShowWhen(true);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			build.setCategory("msg");
			build.setPriority(Notification.PRIORITY_HIGH);
			build.setVisibility(Notification.VISIBILITY_PUBLIC);
		}

		return build;
	}
}
