/*
 * Posts and removes one ongoing notification under a fixed id. show builds a launcher intent
 * limited to the app's own package and wraps it in a PendingIntent, so tapping the notification
 * opens the app. hide cancels that same id.
 */
package com.example.hanwenmao.flashlight1010.clean.toolbar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.blue.froty.flashlight.R;

/**
 * The notification toolbar: an ongoing notification whose tap opens the app.
 */
public class ToolbarController {
    /** Apart from the alerts' id 0. */
    public static final int NOTIFICATION_ID = 1010;

    private final Context context;

    public ToolbarController(Context context) {
        this.context = context;
    }

    public void show() {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setPackage(context.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the fixed request code with FLAG_UPDATE_CURRENT makes repeated show calls reuse
        // and update one PendingIntent instead of adding new ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, launch,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.notifi_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.toolbar_text))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
        // Notifying again with the same id replaces the posted notification, so calling show twice
        // still leaves one entry.
        manager().notify(NOTIFICATION_ID, notification);
    }

    public void hide() {
        manager().cancel(NOTIFICATION_ID);
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
