package com.jaltezo.flashlight;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Target of the widgets' click PendingIntent: sends the "Action" extra as a broadcast to the widget
 * provider that owns it (appwidget.button.click1 to FlashLightAppWidget1, click2 to
 * FlashLightAppWidget2), which then plays its frames and opens MainActivity.
 */
public class AppService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getStringExtra("Action");
        // Comparing against the literals means an unknown or missing action sends nothing.
        if ("appwidget.button.click1".equals(action)) {
            // setClass makes the broadcast explicit, so only that widget provider receives it.
            sendBroadcast(new Intent(action).setClass(this, FlashLightAppWidget1.class));
        } else if ("appwidget.button.click2".equals(action)) {
            sendBroadcast(new Intent(action).setClass(this, FlashLightAppWidget2.class));
        }
        // stopSelf(startId) stops only if no newer start has arrived. NOT_STICKY means the service
        // is not restarted after its process is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
