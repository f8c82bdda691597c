/*
 * Builds the intent that the home-screen shortcut fires to open ShortCutActivity. It checks the
 * launcher's favorites table for a shortcut with a given title and intent, and asks the launcher
 * by broadcast to add one. hasShortcut compares intents by their URI strings, so the intent it
 * checks must be built the same way as the one installed, for example both from getLaunchIntent.
 */
package com.example.hanwenmao.flashlight1010.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.example.hanwenmao.flashlight1010.ShortCutActivity;

/**
 * The launcher shortcut that opens ShortCutActivity.
 */
public class ShortcutUtil {
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    /**
     * This is the favorites provider of the stock Android launcher; where no such provider
     * answers, the query returns null and hasShortcut reports false.
     */
    private static final Uri LAUNCHER_FAVORITES =
            Uri.parse("content://com.android.launcher.settings/favorites?notify=true");

    /** The intent the home-screen shortcut fires. */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, ShortCutActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** True when the launcher lists a shortcut with this name and launch intent. */
    public static boolean hasShortcut(Context context, String name, Intent launchIntent) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(LAUNCHER_FAVORITES, new String[]{"intent"},
                    "title=?", new String[]{name}, null);
            if (cursor == null) {
                return false;
            }
            // toUri(0) flattens the action, component and flags into one string, which must equal
            // the stored intent column exactly to count as a match.
            String wanted = launchIntent.toUri(0);
            while (cursor.moveToNext()) {
                if (wanted.equals(cursor.getString(0))) {
                    return true;
                }
            }
            return false;
        } catch (RuntimeException e) {
            // Errors raised by the provider, such as a SecurityException when reading is denied,
            // count as no shortcut found.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void addShortcut(Context context, String name, Intent launchIntent, Bitmap icon,
                                   boolean duplicate) {
        Intent install = new Intent(ACTION_INSTALL_SHORTCUT);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        install.putExtra("duplicate", duplicate);
        // sendBroadcast returns nothing, so this method cannot know whether the launcher added the
        // shortcut; passing duplicate as false asks it not to add a second copy.
        context.sendBroadcast(install);
    }
}
