/*
 * Static debug logger. log writes to Logcat at info level only after enable has been called and
 * only for non-empty messages. Other classes read isEnabled to gate debug-only work.
 */
package app.ads;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

	private static boolean debugEnabled = false;

	public static void enable() {
		debugEnabled = true;
	}

	public static void log(String logMessage, String component)
	{
		try
		{
			if (debugEnabled && !TextUtils.isEmpty(logMessage))
			{
				// Every message goes under one fixed tag, with the component as a prefix.
				Log.i("GAME7_PLUGINS_003", component + " " + logMessage);
			}
		}
		catch (Exception e)
		{
		}
	}
	
	public static boolean isEnabled() {
		return debugEnabled;
	}
}
