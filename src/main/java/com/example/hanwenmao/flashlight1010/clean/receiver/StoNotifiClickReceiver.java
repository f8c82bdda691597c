/*
 * Handles a tap on the low-storage notification: it logs the click to analytics, then opens
 * JunkActivity.
 */
package com.example.hanwenmao.flashlight1010.clean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.hanwenmao.flashlight1010.clean.activity.JunkActivity;
import com.example.hanwenmao.flashlight1010.utils.AnalyticsHelper;

public class StoNotifiClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("StoNotifiClickReceiver", "onReceive");
        AnalyticsHelper.getInstance(context).logEvent("存储不足通知", "点击");
        Intent junkIntent = new Intent(context, JunkActivity.class);
        // A receiver's Context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(junkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

    }
}
