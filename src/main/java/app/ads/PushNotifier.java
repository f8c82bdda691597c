/*
 * Shows one locally built push notification and records it. checkAndNotify asks PushScheduler for
 * a message its history rules allow. showNotification fills a custom RemoteViews layout with the
 * title, text and an icon, and posts it with a launch intent. saveHistory adds the message id to
 * the slen Properties file that PushHistory reads. app and notificationManager are set only when
 * the application context is a GameApplication, and showNotification uses both.
 */
package app.ads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

import com.smartads.plugin.GameApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PushNotifier {

	private Context context;
	private NotificationManager notificationManager;
	protected GameApplication app;

	/**
	 * Filled once per process with the drawable if it is found, otherwise left as an empty array.
	 */
	public static Integer[] starIcons = null;

	public static Map<Object, Boolean> sentCache;

	public PushNotifier(Context context) {
		this.context = context;
		if (context.getApplicationContext() instanceof GameApplication) {
			app = (GameApplication) context.getApplicationContext();
			this.context = context;
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Each constructor call replaces the shared map with a new empty one.
		sentCache = Collections.synchronizedMap(new HashMap<Object, Boolean>());
		if (starIcons == null) {
			List<Integer> iconList = new ArrayList<Integer>();
			int res = ResourceUtils.getDrawableResource(context, "smartads_push_star");
			if (res != 0) {
				iconList.add(res);
			}
			starIcons = iconList.toArray(new Integer[0]);
		}
	}

	public void checkAndNotify() {
		PushScheduler scheduler = new PushScheduler(context);
		PushMessage pushmsg = scheduler.getPushToShow();
		if (null != pushmsg) {
			showNotification(pushmsg);
		}
	}

	public void showNotification(PushMessage pushmsg) {
		Notification notification = new Notification();
		RemoteViews contentView = new RemoteViews(context.getPackageName(), ResourceUtils.getLayoutResource(context, "smartads_notification"));
		notification.contentView = contentView; // 自定义布局
		// A fallback, replaced just below by the app icon when the package lookup succeeds.
		notification.icon = android.R.drawable.star_on;
		notification.tickerText = pushmsg.title;
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_SOUND;
		// Auto-cancel removes the notification when it is tapped; lights are requested along with
		// the default sound.
		notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		String packageName = app.getPackageName();
		// set icon
		try {
			notification.icon = app.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.icon;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		contentView.setTextViewText(ResourceUtils.getIdResource(context, "tv_name"), pushmsg.title);
		contentView.setTextViewText(ResourceUtils.getIdResource(context, "tv_explain"), pushmsg.text);
		// A dedicated push drawable is preferred; when it is missing (0), the app icon is used
		// instead.
		int res = ResourceUtils.getDrawableResource(context, "ic_launcher_push");
		if(res==0){
			try {
				res = app.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.icon;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		contentView.setImageViewResource(ResourceUtils.getIdResource(context, "iv_icon"), res);
		Intent launchIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The launched activity receives the message's image and action as the extras img and
		// action.
		launchIntent.putExtra("img", pushmsg.img);
		launchIntent.putExtra("action", pushmsg.action);
		// With request code 0 and FLAG_UPDATE_CURRENT, each new push overwrites the extras of the
		// previous pending intent.
		notification.contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The fixed id 0 means a new push replaces any earlier one still showing.
		notificationManager.notify(0, notification);
		
		// save in history
		saveHistory(pushmsg);
	}

	public void saveHistory(PushMessage pushmsg) {
		// Each entry is keyed by the current time in ms, so two saves in the same millisecond keep
		// only the later id; any failure is swallowed.
		File slen = new File(GameApplication.CONFIG + File.separator + "slen");
		try {
			if(slen.exists()){
				InputStream is = new FileInputStream(slen);
				Properties pro = new Properties();
				pro.load(is);
				is.close();
				// Existing entries are kept and one is added.
				pro.setProperty(System.currentTimeMillis() + "", pushmsg.id);
				FileOutputStream os = new FileOutputStream(slen);
				pro.save(os, "");
				os.close();
			}else{
				Properties pro = new Properties();
				pro.setProperty(System.currentTimeMillis() + "", pushmsg.id);
				FileOutputStream os = new FileOutputStream(slen);
				pro.save(os, "slen");
				os.close();
			}
		} catch (Exception e) {
		}
	}
}
