/*
 * Keeps the app's settings, counters and fetched JSON in one private SharedPreferences file, with
 * a getter and a setter per key. Each setter uses apply(), which updates the in-memory values at
 * once and writes the file in the background, so a get that follows sees the new value. Members
 * with and without a Context read the same file, because prefs() passes the application context on
 * to prefs(Context). Getters return a fixed default while a key has never been written, such as 0
 * for the counters and times.
 */
package com.example.hanwenmao.flashlight1010.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.hanwenmao.flashlight1010.FlashLightApp;

import java.util.Locale;

/**
 * The app's settings and counters, in the SharedPreferences file "settings". Members without a
 * Context use the application's.
 */
public class SettingsStore {
    /**
     * Every member reads and writes through this one name; renaming it leaves all getters on their
     * defaults.
     */
    private static final String FILE = "settings";

    /**
     * getSharedPreferences returns the same cached instance for a name within the process, so
     * fetching it on each access does not reload the file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(FlashLightApp.getAppContext());
    }

    // start count and ad thresholds

    public static long getStartCount(Context context) {
        // SystemInfo.getCurrentCount reads this same value.
        return prefs(context).getLong("start_count", 0);
    }

    public static void setStartCount(Context context, long count) {
        prefs(context).edit().putLong("start_count", count).apply();
    }

    /** Starts after which banner ads show. */
    public static long getAdThreshold(Context context) {
        // Returns 1 while "ad_threshold" is absent; no member of this class writes that key.
        return prefs(context).getLong("ad_threshold", 1);
    }

    /** Starts after which full ads show. */
    public static long getFullAdThreshold(Context context) {
        // Returns 2 while "full_ad_threshold" is absent, one start more than the banner default.
        return prefs(context).getLong("full_ad_threshold", 2);
    }

    // push messages

    public static int getLastMessageId() {
        // Stays 0 until a parsable id has been saved.
        return prefs().getInt("last_message_id", 0);
    }

    public static void saveLastMessageId(String messageId) {
        // A notification may come without a numeric message_id: the last kept id then stays.
        if (messageId == null) {
            return;
        }
        try {
            // The id is trimmed before parsing, so " 42 " stores 42, while "abc" or a number past
            // Integer.MAX_VALUE such as "3000000000" throws NumberFormatException and leaves the
            // stored id as it was.
            prefs().edit().putInt("last_message_id", Integer.parseInt(messageId.trim())).apply();
        } catch (NumberFormatException e) {
            // not a number: keep the last id
        }
    }

    public static String getCountry() {
        // Read from the default Locale on each call and never stored, so a locale of en_US gives
        // "US".
        return Locale.getDefault().getCountry();
    }

    public static void saveMessage(String json) {
        prefs().edit().putString("message", json).apply();
    }

    public static void savePendingAdType(String type) {
        prefs().edit().putString("pending_ad_type", type).apply();
    }

    public static void savePendingDelay(int seconds) {
        prefs().edit().putInt("pending_delay", seconds).apply();
    }

    // clean part

    public static void setFloatWindowEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("float_window", enabled).apply();
    }

    public static boolean isDotEnabled(Context context) {
        // Reads the same "float_window" key that setFloatWindowEnabled writes, and is false until
        // that is first called.
        return prefs(context).getBoolean("float_window", false);
    }

    public static void setLastBoostTime(Context context, long time) {
        prefs(context).edit().putLong("last_boost_time", time).apply();
    }

    public static boolean isAliveTimeReported(Context context) {
        return prefs(context).getBoolean("alive_time_reported", false);
    }

    public static void setAliveTimeReported(Context context) {
        // Only ever sets the flag to true; no member of this class clears it.
        prefs(context).edit().putBoolean("alive_time_reported", true).apply();
    }

    public static long getStartTime(Context context) {
        return prefs(context).getLong("start_time", 0);
    }

    public static void setStartTime(Context context, long seconds) {
        // Stored as passed with no unit conversion, so getStartTime returns exactly what the
        // caller gave here.
        prefs(context).edit().putLong("start_time", seconds).apply();
    }

    public static long getLastAliveTime(Context context) {
        return prefs(context).getLong("last_alive_time", 0);
    }

    public static void setLastAliveTime(Context context, long seconds) {
        prefs(context).edit().putLong("last_alive_time", seconds).apply();
    }

    public static int getMemoryAlertCount(Context context) {
        return prefs(context).getInt("memory_alert_count", 0);
    }

    public static void setMemoryAlertCount(Context context, int count) {
        // Each count and its time sit under separate keys, so writing one leaves the other as it
        // was.
        prefs(context).edit().putInt("memory_alert_count", count).apply();
    }

    public static long getMemoryAlertTime(Context context) {
        return prefs(context).getLong("memory_alert_time", 0);
    }

    public static void setMemoryAlertTime(Context context, long time) {
        prefs(context).edit().putLong("memory_alert_time", time).apply();
    }

    public static int getStorageAlertCount(Context context) {
        return prefs(context).getInt("storage_alert_count", 0);
    }

    public static void setStorageAlertCount(Context context, int count) {
        prefs(context).edit().putInt("storage_alert_count", count).apply();
    }

    public static long getStorageAlertTime(Context context) {
        return prefs(context).getLong("storage_alert_time", 0);
    }

    public static void setStorageAlertTime(Context context, long time) {
        prefs(context).edit().putLong("storage_alert_time", time).apply();
    }

    // content refresh (NewsLoader): the server's JSON as fetched

    public static void setUpdateInfo(Context context, String json) {
        // The string is stored without being parsed, so nothing here checks that it is valid JSON.
        prefs(context).edit().putString("update_info", json).apply();
    }

    public static void setNewsList(Context context, String json) {
        prefs(context).edit().putString("news_list", json).apply();
    }

    public static void setWordList(Context context, String json) {
        prefs(context).edit().putString("word_list", json).apply();
    }

    // shortcut chooser (SelectActivity)

    /** The item key chosen for a shortcut slot; the slot's own name until one is chosen. */
    public static String getSlotItem(Context context, String slot) {
        // The key is "slot_" plus the slot name, so slot "A" lives under "slot_A" and reads back
        // "A" until setSlotItem stores another key.
        return prefs(context).getString("slot_" + slot, slot);
    }

    public static void setSlotItem(Context context, String slot, String key) {
        prefs(context).edit().putString("slot_" + slot, key).apply();
    }
}
