/*
 * Reads the push history file slen in the GameApplication.CONFIG directory. It is a Properties
 * file keyed by send time in milliseconds, with the message id as the value. Loading records the
 * newest timestamp for getLastTimestamp and drops the whole history once that newest entry is more
 * than ten days old.
 */
package app.ads;

import android.content.Context;

import com.smartads.plugin.GameApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class PushHistory {

	/** the timestamp of the last push. */
	private long lastTimestamp = 0;
	private List<String> history = new ArrayList<String>();

	public PushHistory(Context context) {
		history = loadHistory(context);
	}

	/**
	 * @return the lastTimestamp
	 */
	public long getLastTimestamp() {
		return lastTimestamp;
	}

	public List<String> loadHistory(Context context) {
		List<String> plist = new ArrayList<String>();
		File slen = new File(GameApplication.CONFIG + File.separator + "slen");
		try {
			if (slen.exists()) {
				InputStream is = new FileInputStream(slen);
				Properties pro = new Properties();
				pro.load(is);
				is.close();
				Set<Object> objs = pro.keySet();
				// Reset so that a second load does not keep the maximum from an earlier one.
				lastTimestamp = 0;
				if (objs != null) {
					for (Object obj : objs) {
						try {
							// A non-numeric key does not count toward the maximum, but its value
							// is still added to the list.
							long timestamp = Long.parseLong(obj.toString());
							if (lastTimestamp < timestamp) {
								lastTimestamp = timestamp;
							}
						} catch (Exception e) {
						}
						plist.add(pro.getProperty(obj.toString()));
					}
				}
				// 864000000 ms is 10 days; if the newest push is older than that, the file is
				// rewritten empty and an empty list is returned.
				if (System.currentTimeMillis() - lastTimestamp > 864000000) {
					pro.clear();
					plist.clear();
				}
				// The file is written back even when nothing was cleared.
				FileOutputStream os = new FileOutputStream(slen);
				pro.save(os, "");
				os.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The list is empty when the file is missing or cannot be read.
		return plist;
	}

}
