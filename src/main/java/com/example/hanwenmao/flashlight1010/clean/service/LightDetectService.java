/*
 * Runs as a started, unbound service that watches device state and warns about low memory and
 * storage. onCreate shows an overlay, registers a local receiver that shows or hides the
 * notification toolbar from a preference, logs launch analytics and the previous run's uptime,
 * starts a one-minute timer that stores the last alive time, and registers for screen-on. Each
 * screen-on measures memory use and free storage and, throttled by counts and times kept in
 * SettingsStore, opens an alert activity or posts a notification whose tap reaches
 * MemNotifiClickReceiver or StoNotifiClickReceiver. onDestroy undoes the registrations, the timer
 * and the overlay.
 */
package com.example.hanwenmao.flashlight1010.clean.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.clean.activity.MemoryAlertActivity;
import com.example.hanwenmao.flashlight1010.clean.activity.StorageAlertActivity;
import com.example.hanwenmao.flashlight1010.clean.CleanSizeUtils;
import com.example.hanwenmao.flashlight1010.clean.StorageInfo;
import com.example.hanwenmao.flashlight1010.clean.StorageInfo.Volume;
import com.example.hanwenmao.flashlight1010.clean.toolbar.ToolbarController;
import com.example.hanwenmao.flashlight1010.clean.receiver.MemNotifiClickReceiver;
import com.example.hanwenmao.flashlight1010.clean.receiver.StoNotifiClickReceiver;
import com.example.hanwenmao.flashlight1010.clean.view.OverlayView;
import com.example.hanwenmao.flashlight1010.utils.AnalyticsHelper;
import com.example.hanwenmao.flashlight1010.utils.SettingsStore;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LightDetectService extends Service implements SensorEventListener {
    /**
     * Public and static so other classes can reach the overlay; each onCreate replaces it with a
     * newly shown one, and onDestroy hides the current one.
     */
    public static OverlayView overlayView;
    /**
     * The sensor fields are compared by reference in onSensorChanged to tell which sensor sent an
     * event, and sensorManager is where that method adds and removes listeners.
     */
    private Sensor proximitySensor;
    private Sensor lightSensor;
    private SensorManager sensorManager;
    private TimerTask timerTask;
    private Timer timer;
    private SettingsChangeReceiver settingsReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("noSelfStar") && intent.getBooleanExtra("noSelfStar", false)) {
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        overlayView = new OverlayView(getApplicationContext());
        overlayView.show();
        overlayView.setCallback(new OverlayView.OverlayCallback() {
            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }

            @Override
            public void onAction() {

            }
        });


        // The receiver takes this service as both its Context and owner; registerActions shows the
        // toolbar at once when the preference is on, and the matching unregister in onDestroy
        // hides it again.
        settingsReceiver = new SettingsChangeReceiver(this,this);
        settingsReceiver.registerActions();

        AnalyticsHelper.getInstance(this).logEvent("唤醒", "启动");
        boolean isNotificationStar = SettingsStore.isDotEnabled(this);
        AnalyticsHelper.getInstance(this).logEvent("是否启用小点", ""+isNotificationStar);

        // The previous run's uptime is reported once: the flag is set first, and the difference is
        // logged only when both stored values are positive and the last alive time is later, e.g.
        // start 1000 s and last alive 4600 s logs 3600.
        if (!SettingsStore.isAliveTimeReported(getApplicationContext())) {
            SettingsStore.setAliveTimeReported(getApplicationContext());
            long last = SettingsStore.getStartTime(this);
            long now = SettingsStore.getLastAliveTime(this);
            if (last > 0 && now > 0 && now > last) {
                AnalyticsHelper.getInstance(this).logEvent("存活时间统计", "存活时间", now - last);
            }
        }

        // Both values are seconds of elapsedRealtime, which counts from device boot; writing them
        // before startTimer makes the stored uptime start at 0 and then grow with each timer
        // update.
        long seconds = SystemClock.elapsedRealtime() / 1000;
        SettingsStore.setStartTime(this, seconds);
        SettingsStore.setLastAliveTime(this, seconds);
        startTimer();

        // ACTION_SCREEN_ON is delivered only to receivers registered at runtime, so it cannot be
        // declared in the manifest instead.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);

        // 记录重复拉起次数，每天重新计数
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Only DAY_OF_YEAR is compared, so the same day number in another year counts as the same
        // day.
        Calendar calendar = Calendar.getInstance(Locale.US);
        long lastAliveDay = spf.getLong("last_record__alive_day", 0);
        // The count is incremented and saved before the day check, so on a new day it is
        // overwritten with 0: stored day 40 with count 5 and a launch on day 41 leaves count 0,
        // and the next launch that day makes it 1.
        long repeatRelaunchCount = spf.getLong("repeat_relaunch_count", 0) + 1;
        spf.edit().putLong("repeat_relaunch_count", repeatRelaunchCount).commit();
        long currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        if (lastAliveDay != currentDay) {
            SharedPreferences.Editor editor = spf.edit();
            editor.putLong("last_record__alive_day", currentDay);
            editor.putLong("repeat_relaunch_count", 0);
            editor.commit();
        }
    }

    /**
     * Runs on each screen-on and decides memory and storage alerts separately; each has its own
     * count and last-alert time in SettingsStore, and the new count and time are written back
     * before anything is shown.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                int percent = CleanSizeUtils.getMemoryUsagePercent(LightDetectService.this);
                int count = SettingsStore.getMemoryAlertCount(LightDetectService.this);
                long time = SettingsStore.getMemoryAlertTime(LightDetectService.this);
                boolean memory_need_alert = false;
                if (percent >= 70) {
                    memory_need_alert = true;
                }
                int storageCount = SettingsStore.getStorageAlertCount(LightDetectService.this);
                long storageTime = SettingsStore.getStorageAlertTime(LightDetectService.this);
                boolean storage_need_alert = false;
                // total_space starts at 1 so the percentage division below cannot divide by zero
                // when no volumes are returned; the loop sums available and total bytes over every
                // listed volume.
                long remain_space = 0;
                long total_space = 1;
                List<Volume> items = StorageInfo.getStorageList(LightDetectService.this);
                for (Volume item : items) {
                    remain_space += item.availableSize;
                    total_space += item.totalSize;
                }
                long remain_size = remain_space / 1024 / 1024;
                // Storage counts as short when under 200 MiB is free or under 10% of the total is
                // free: 1 GiB free of 32 GiB gives 1073741824 * 100 / 34359738369 = 3, so it
                // alerts even though 1024 MiB is above 200.
                if (remain_size < 200 || remain_space * 100 / total_space < 10) {
                    storage_need_alert = true;
                }
                boolean notify = false;
                // When both are short, the memory popup is dropped and notify sends memory to the
                // notification-only branch below, while storage still follows its own popup and
                // notification rules.
                if (memory_need_alert && storage_need_alert) {
                    // 内存和存储两者都满足时，内存只发通知，不弹窗
                    notify = true;
                    memory_need_alert = false;
                    Log.e("两者检测", "同时满足");
                }
                if (memory_need_alert) {
                    Log.e("内存检测 count = ", "" + count);
                    // At most one alert per hour. The first two alerts are popups, and later ones
                    // are notifications because the count stops growing, until a day without an
                    // alert resets it.
                    if (System.currentTimeMillis() - time > 1 * 60 * 60 * 1000 && count <= 1) {     // 弹窗
                        Log.e("内存检测", "need 弹窗");
                        count++;
                        SettingsStore.setMemoryAlertCount(LightDetectService.this, count);
                        SettingsStore.setMemoryAlertTime(LightDetectService.this, System.currentTimeMillis());

                        Intent alertIntent = new Intent(LightDetectService.this, MemoryAlertActivity.class);
                        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(alertIntent);

                    } else if (System.currentTimeMillis() - time > 1 * 60 * 60 * 1000
                            && System.currentTimeMillis() - time <= 24 * 60 * 60 * 1000 && count > 1) {    // 通知
                        // Reached only with count above 1, since count 0 or 1 with more than an
                        // hour passed takes the popup branch; e.g. count 2 and last alert 3 hours
                        // ago posts a notification and updates the time but keeps the count.
                        Log.e("内存检测", "need 通知");
                        SettingsStore.setMemoryAlertTime(LightDetectService.this, System.currentTimeMillis());

                        showMemoryNotification();

                    } else if (System.currentTimeMillis() - time > 24 * 60 * 60 * 1000) {      //重置

                        // Only reachable with count above 1 and more than 24 hours since the last
                        // alert; the count drops to 0, then goes straight to 1 with a popup,
                        // starting the cycle again. Within an hour of the last alert no branch
                        // matches and nothing is shown.
                        Log.e("内存检测", "间隔过长 reset");
                        count = 0;
                        SettingsStore.setMemoryAlertCount(LightDetectService.this, count);
                        if (memory_need_alert) {
                            count++;
                            SettingsStore.setMemoryAlertCount(LightDetectService.this, count);
                            SettingsStore.setMemoryAlertTime(LightDetectService.this, System.currentTimeMillis());

                            Intent alertIntent = new Intent(LightDetectService.this, MemoryAlertActivity.class);
                            alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(alertIntent);

                        }


                    }
                }


                // At most once an hour too; this path also restarts the one-hour memory window, so
                // the next screen-on within an hour stays quiet.
                if (notify && System.currentTimeMillis() - time > 1 * 60 * 60 * 1000) {
                    Log.e("内存检测 t", "need 通知");
                    // 开始时间
                    SettingsStore.setMemoryAlertTime(LightDetectService.this, System.currentTimeMillis());
                    showMemoryNotification();

                }

                if (storage_need_alert) {
                    Log.e("存储检测", "need 提醒");
                    Log.e("存储检测 _count = ", "" + storageCount);
                    // Mirrors the memory rules with storageCount and storageTime: count 0 or 1
                    // with over an hour since the last alert gives a popup; count above 1 between
                    // 1 and 24 hours gives a notification; over 24 hours resets to a popup with
                    // count 1.
                    if (System.currentTimeMillis() - storageTime > 1 * 60 * 60 * 1000 && storageCount <= 1) {        //弹窗
                        Log.e("存储检测", "need 弹窗");
                        storageCount++;
                        SettingsStore.setStorageAlertCount(LightDetectService.this, storageCount);
                        SettingsStore.setStorageAlertTime(LightDetectService.this, System.currentTimeMillis());


                        Intent alertIntent = new Intent(LightDetectService.this, StorageAlertActivity.class);
                        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(alertIntent);
                    } else if (System.currentTimeMillis() - storageTime > 1 * 60 * 60 * 1000
                            && System.currentTimeMillis() - storageTime <= 24 * 60 * 60 * 1000 && storageCount > 1) { //通知
                        Log.e("存储检测", "need 通知");
                        SettingsStore.setStorageAlertTime(LightDetectService.this, System.currentTimeMillis());

                        showStorageNotification();

                    } else if (System.currentTimeMillis() - storageTime > 24 * 60 * 60 * 1000) {      //重置
                        Log.e("存储检测", "间隔过长 reset");
                        storageCount = 0;
                        SettingsStore.setStorageAlertCount(LightDetectService.this, storageCount);

                        if (storage_need_alert) {
                            storageCount++;
                            SettingsStore.setStorageAlertTime(LightDetectService.this, System.currentTimeMillis());
                            SettingsStore.setStorageAlertCount(LightDetectService.this, storageCount);

                            Intent alertIntent = new Intent(LightDetectService.this, StorageAlertActivity.class);
                            alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(alertIntent);
                        }


                    }
                }

            } else {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_activity"));
            }
        }
    };

    /**
     * Posts under notification id 0, the same id showStorageNotification uses, so whichever is
     * posted last replaces the other.
     */
    private void showMemoryNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.notifi_icon, 0);
        RemoteViews view = new RemoteViews(getPackageName(),R.layout.notification_memory);
        builder.setContent(view);
        // A tap broadcasts to MemNotifiClickReceiver rather than opening an activity; with request
        // code 0 and flags 0, an existing PendingIntent for the same intent is reused.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,0,new Intent(this, MemNotifiClickReceiver.class),0);
        // setOngoing stops the user from swiping it away, and setAutoCancel removes it once
        // tapped.
        builder.setContentIntent(pendingIntent).setTicker("FlashLight").setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true).setDefaults(Notification.DEFAULT_VIBRATE).setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        notificationManager.notify(0,notification);
        AnalyticsHelper.getInstance(this).logEvent("内存不足通知", "显示");
    }

    /**
     * Same as showMemoryNotification, but with the storage layout and StoNotifiClickReceiver, also
     * on id 0.
     */
    private void showStorageNotification() {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.notifi_icon, 0);
        RemoteViews view = new RemoteViews(getPackageName(),R.layout.notification_storage);
        builder.setContent(view);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,0,new Intent(this, StoNotifiClickReceiver.class),0);
        builder.setContentIntent(pendingIntent).setTicker("FlashLight").setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true).setDefaults(Notification.DEFAULT_VIBRATE).setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        notificationManager.notify(0,notification);
        AnalyticsHelper.getInstance(this).logEvent("存储不足通知", "显示");
    }

    /**
     * Created while the service is constructed, so it runs on the main thread's looper; the Timer
     * thread only sends message 1, and the SettingsStore write happens here on the main thread.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                long time = SystemClock.elapsedRealtime() / 1000;
                SettingsStore.setLastAliveTime(LightDetectService.this, time);
            }
        }
    };
    /**
     * Calls stopTimer first so repeated calls never leave an earlier Timer thread running; the
     * task first fires 60 s after scheduling and then every 60 s, so the stored alive time lags
     * real uptime by under a minute.
     */
    private void startTimer(){
        try {
            stopTimer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    messageHandler.sendMessage(message);
                    Calendar cd = Calendar.getInstance();
                    cd.setTimeZone(java.util.TimeZone.getTimeZone("GMT-8"));
                    cd.setTime(new java.util.Date());

                }
            };

            timer = new Timer();
            timer.schedule(timerTask,60*1000,60*1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling the task stops its future runs, cancel ends the Timer's thread and purge drops
     * cancelled tasks; nulling both makes repeated calls harmless and lets startTimer create fresh
     * ones.
     */
    private void stopTimer(){
        try {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }

            if(timer != null)
            {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException if screenReceiver is not registered,
        // so this relies on onCreate having registered it.
        super.onDestroy();
        settingsReceiver.unregister();
        stopTimer();
        unregisterReceiver(screenReceiver);
        overlayView.hide();

    }

    /**
     * Two-stage reading: a proximity value of 0 or less registers the light sensor, and the
     * proximity listener is removed after its first event either way; the light sensor is then
     * read once, logging at 5 lux or more, and unregistered.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        Log.d("LightDetectService", event.sensor.getType() + " " + event.values[0]);
        if (event.sensor == proximitySensor) {
            if (event.values[0] <= 0) { // 接近数据，靠近手机顶部
                sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
            sensorManager.unregisterListener(this, proximitySensor);
        } else if (event.sensor == lightSensor) {
            if (event.values[0] >= 5) {// 环境光足够亮
                Log.d("LightDetectService", "弹出对话框");
            }
            sensorManager.unregisterListener(this, lightSensor);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 工具栏通知设置变化的监听
     */
    public static class SettingsChangeReceiver extends BroadcastReceiver {
        private Context context;
        private ToolbarController toolbarController;
        private LightDetectService service;

        /**
         * Only builds the ToolbarController; nothing is shown or listened for until
         * registerActions is called.
         */
        SettingsChangeReceiver(Context context, LightDetectService service) {
            this.context = context;
            toolbarController = new ToolbarController(context);
            this.service = service;
        }

        /**
         * Makes a registered receiver reread the "notification_toolbar" preference and show or
         * hide the toolbar to match.
         */
        public static void sendToolbarChangeBroadcast(Context context) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent("com.blue.froty.flashlight.NOTIFICATION_TOOLBAR_CHANGE"));
        }

        public static void sendAssistiveTouchBroadcast(Context context) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent("com.blue.froty.flashlight.ASSISTIVE_TOUCH_CHANGE"));
        }

        /**
         * Shows the toolbar first from the stored preference, then subscribes via
         * LocalBroadcastManager, which delivers only broadcasts sent through it within this
         * process, not system broadcasts.
         */
        private void registerActions() {
            if (isToolbarEnabled()) {
                toolbarController.show();
            }

            IntentFilter filter = new IntentFilter("com.blue.froty.flashlight.NOTIFICATION_TOOLBAR_CHANGE");
            filter.addAction("com.blue.froty.flashlight.ASSISTIVE_TOUCH_CHANGE");
            filter.addAction("com.blue.froty.flashlight.OPEN_ASSISTIVE_TOUCH");
            filter.addAction("com.blue.froty.flashlight.CLOSE_ASSISTIVE_TOUCH");
            filter.addAction(Intent.ACTION_SCREEN_ON);
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        }

        /**
         * Defaults to false, so the toolbar stays hidden until the preference is stored as true.
         */
        boolean isToolbarEnabled() {
            return PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("notification_toolbar", false);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            System.out.println("onReceive: " + action);
            if (action.equals("com.blue.froty.flashlight.NOTIFICATION_TOOLBAR_CHANGE")) {
                if (isToolbarEnabled()) {
                    toolbarController.show();
                } else {
                    toolbarController.hide();
                }
            }
        }

        /**
         * Stops listening and hides the toolbar; the service's onDestroy calls it before stopping
         * the timer.
         */
        public void unregister() {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            toolbarController.hide();
        }
    }

    /**
     * Starts the service; StartupHelper and JunkActivity call it.
     */
    public static class Starter {
        /**
         * startService on a running service does not create a second instance: onCreate runs only
         * the first time, and onStartCommand runs on every call.
         */
        public static void start(Context context) {
            context.startService(new Intent(context, LightDetectService.class));
        }
    }
}
