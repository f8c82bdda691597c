// Stand-in for the smartads game-ads plugin (com.smartads.Plugins): no ad network is reached; the
// banner and game-ad calls only write to the log.
package com.smartads;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.smartads.ads.AdBannerType;

public class Plugins {
    private static final String TAG = "Plugins";

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity.getClass().getSimpleName());
    }

    public static void adRequestBanner(Activity activity, AdBannerType type) {
        Log.d(TAG, "adRequestBanner " + type);
    }

    public static void setBannerPosition(Activity activity, RelativeLayout.LayoutParams params) {
        Log.d(TAG, "setBannerPosition bottomMargin=" + params.bottomMargin);
    }

    public static void showGameAd(Activity activity, int index) {
        Log.d(TAG, "showGameAd " + index);
    }

    public static void onResume(Activity activity, String screen) {
        Log.d(TAG, "onResume " + screen);
    }

    public static void onPause(Activity activity, String screen) {
        Log.d(TAG, "onPause " + screen);
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + activity.getClass().getSimpleName());
    }
}
