/*
 * Keeps a random per-install UUID and several timestamps in the app's default SharedPreferences.
 * The constructor calls getUdid, which generates and stores the UUID on first run, together with
 * the install time in the same commit. It then caches the UUID in a static field, so later
 * instances skip the read. Each record* method stores System.currentTimeMillis under a fixed key,
 * and its getter returns -1 until it has been recorded.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.util.UUID;

public class DeviceSession {
	protected static String cachedUdid = null;
	protected SharedPreferences prefs = null;
	protected int sdkVersion = 0;
	/**
	 * Uses the application context so the preferences do not hold on to a passed-in activity. If
	 * getUdid or parsing the SDK string throws, sdkVersion falls back to 0.
	 */
	public DeviceSession(Context ctx) {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
		try {
			getUdid();
			sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
		} catch (Exception e) {
			sdkVersion = 0;
		}
	}
	public int getSdkInt() {
		return android.os.Build.VERSION.SDK_INT;
	}
	//获取安装的时间
	public long getInstallTime() {
		return prefs.getLong("installTime", -1);
	}
	public String getUdid() {
		String udid;
		// The static cache is shared by all instances, so only the first call in a process touches
		// preferences.
		if (cachedUdid != null) {
			udid = cachedUdid;
		} else {
			//从SharedPreferences中读取“udid”
			udid = prefs.getString("udid", null);
			if (udid == null) {
				//获取Editor对象并更改标识信息
				Editor edit = prefs.edit();
				//udid = 随机UUID
				udid = UUID.randomUUID().toString();
				edit.putString("udid", udid);
				//首次生成udid时记录安装时间
				edit.putLong("installTime", System.currentTimeMillis());
				// commit writes synchronously, so the udid and installTime are on disk before this
				// returns.
				edit.commit();
			}
			cachedUdid = udid;
		}
		return udid;
	}
	//记录lastEnter时间
	public void recordLastEnter() {
		Editor edit = prefs.edit();
		edit.putLong("lastEnter", System.currentTimeMillis());
		edit.commit();
	}
	//获取lastEnter时间
	public long getLastEnter() {
		return prefs.getLong("lastEnter", -1);
	}
	//记录doActive时间
	public void recordDoActive() {
		Editor edit = prefs.edit();
		edit.putLong("DoActive", System.currentTimeMillis());
		edit.commit();
	}
	//获取doActive时间
	public long getDoActive() {
		return prefs.getLong("DoActive", -1);
	}
	//记录CheckActive时间
	public void recordCheckActive() {
		Editor edit = prefs.edit();
		edit.putLong("CheckActive", System.currentTimeMillis());
		edit.commit();
	}
	//获取CheckActive时间
	public long getCheckActive() {
		return prefs.getLong("CheckActive", -1);
	}
}
