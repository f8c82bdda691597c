/*
 * Handles a tap on the low-memory notification: it logs the click to analytics, then opens
 * BoostActivity.
 */
package com.example.hanwenmao.flashlight1010.clean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.hanwenmao.flashlight1010.clean.activity.BoostActivity;
import com.example.hanwenmao.flashlight1010.utils.AnalyticsHelper;

public class MemNotifiClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("MemNotifiClickReceiver", "onReceive");
        AnalyticsHelper.getInstance(context).logEvent("内存不足通知", "点击");
        Intent boostIntent = new Intent(context, BoostActivity.class);
        // A receiver's Context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(boostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
