package com.example.hanwenmao.flashlight1010.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens another app: launches it when installed, else its store page (the campaign is passed on
 * as the referrer's utm_source).
 */
public class AppLauncher {

    /**
     * Flag 0 asks for no extra package details, because only whether the name resolves matters.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package that is not installed or has no launcher activity gives no intent, and then
        // nothing happens.
        if (intent != null) {
            // NEW_TASK is required when starting an activity from a non-activity context, such as
            // the application's.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Opens the package's page in the store app; false when no app handles market:// links. */
    public static boolean openStorePage(Context context, String packageName, String campaign) {
        // %3D is an encoded '=', so the referrer reads utm_source=<campaign>. The campaign itself
        // is inserted without encoding.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName
                + "&referrer=utm_source%3D" + campaign));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking first lets the caller fall back to openStorePageFallback on a false result.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            // The catch still covers a start that fails after the intent resolved.
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Opens the package's store page on the web. */
    public static void openStorePageFallback(Context context, String packageName, String campaign) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                + packageName + "&referrer=utm_source%3D" + campaign));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no browser on the device
        }
    }
}
