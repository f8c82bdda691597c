/*
 * Decides whether the configured push message may be shown. getPushInfo builds a PushMessage from
 * the op_push config map, filling the detail fields only for type op. getPushToShow counts how
 * often that id appears in the push history. The first push is allowed at once, a second after 3
 * days and a third after 5 days. None is allowed once the target package is installed or the
 * message has been pushed three or more times.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.smartads.plugin.GameApplication;

import java.util.List;
import java.util.Map;

public class PushScheduler {
	protected SharedPreferences preferences = null;

	/** application context. */
	private Context context;

	public PushScheduler(Context context) {
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context
				.getApplicationContext());
	}

	public PushMessage getPushInfo() {
		// Fields with no non-empty config value keep their PushMessage defaults.
		PushMessage message = new PushMessage();
		Map<String, String> data = ResourceUtils.getUmengConfigMap(context, "op_push");
		if (data != null && data.size() > 0) {
			if (!TextUtils.isEmpty(data.get("id"))) {
				message.id = data.get("id");
			}
			if (!TextUtils.isEmpty(data.get("type"))) {
				message.type = data.get("type");
				if (message.type.equalsIgnoreCase("op")) {
					if (!TextUtils.isEmpty(data.get("pname"))) {
						message.pname = data.get("pname");
					}
					if (!TextUtils.isEmpty(data.get("action"))) {
						message.action = data.get("action");
					}
					if (!TextUtils.isEmpty(data.get("icon"))) {
						message.icon = data.get("icon");
					}
					if (!TextUtils.isEmpty(data.get("img"))) {
						message.img = data.get("img");
					}
					if (!TextUtils.isEmpty(data.get("title"))) {
						message.title = data.get("title");
					}
					if (!TextUtils.isEmpty(data.get("message"))) {
						message.text = data.get("message");
					}
				}
			}
		}
		return message;
	}

	public PushMessage getPushToShow() {
		PushMessage message = getPushInfo();
		int timesPushed = 0; // 0:can, 1:3-day, 2:5-day, -1:installed
		PushHistory history = new PushHistory(context);
		// This reads the file again after the constructor's load, which also refreshes
		// getLastTimestamp.
		List<String> pushList = history.loadHistory(context);
		long currentTime = System.currentTimeMillis();
		// With no history the last timestamp is 0, so the gap is the whole current time and the
		// timed checks pass.
		long sinceLastPush = currentTime - history.getLastTimestamp();
		for(String pushedId:pushList){
			// The match ignores case; a null message id matches nothing, since
			// equalsIgnoreCase(null) is false.
			if(pushedId.equalsIgnoreCase(message.id)){
				timesPushed++;
			}
		}
		// An installed target package overrides the count and blocks the push.
		if (ResourceUtils.isPackageInstalled(GameApplication.getInstance(), message.pname)) {
			timesPushed = -1;
		}
		if (timesPushed == 0) {
			return message;
		} else if (timesPushed == 1) {
			// 259200000 ms is 3 days, measured from the newest entry of any id; for example, one
			// earlier push 4 days ago allows showing.
			if (sinceLastPush > 259200000) {
				return message;
			}
		} else if (timesPushed == 2) {
			// 432000000 ms is 5 days.
			if (sinceLastPush > 432000000) {
				return message;
			}
		}
		return null;
	}

}
