package com.example.hanwenmao.flashlight1010.utils;

import android.content.Context;
import android.util.Log;

import com.bestgo.adsplugin.ads.AbstractFirebase;

/**
 * Records the app's analytics events. The backend is an outside analytics service, so each event
 * (category, action, label or value) is written to the log under one tag.
 */
public class AnalyticsHelper extends AbstractFirebase {
    public static final String TAG = "Analytics";

    private static AnalyticsHelper instance;

    /**
     * There is one instance per process, and synchronized keeps concurrent first calls from
     * creating two. The context is not kept.
     */
    public static synchronized AnalyticsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }
        return instance;
    }

    public void logEvent(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }

    /**
     * Only this overload overrides AbstractFirebase. The other two belong to this class alone.
     */
    @Override
    public void logEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public void logEvent(String category, String action, long value) {
        Log.i(TAG, category + " / " + action + " = " + value);
    }
}
