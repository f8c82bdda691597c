/*
 * Reads and writes two flags in the private "flashlight" preferences file: the screen option,
 * which defaults to false, and the first-run flag, which stays true until setNotFirstRun runs.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class FlashlightPrefs {
    public static boolean isScreenOpen(Context context) {
        SharedPreferences sp = context.getSharedPreferences("flashlight", Context.MODE_PRIVATE);
        return sp.getBoolean("screen_open", false);
    }

    public static void setScreenOpen(Context context, boolean isOpen) {
        SharedPreferences pref = context.getSharedPreferences("flashlight", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("screen_open", isOpen);
        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }

    public static boolean isFirstRun(Context context) {
        return context.getSharedPreferences("flashlight", Context.MODE_PRIVATE)
                .getBoolean("isfirst", true);
    }

    public static void setNotFirstRun(Context context) {
        SharedPreferences pref = context.getSharedPreferences("flashlight", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Nothing here sets isfirst back to true.
        editor.putBoolean("isfirst", false);
        editor.commit();
    }

}
