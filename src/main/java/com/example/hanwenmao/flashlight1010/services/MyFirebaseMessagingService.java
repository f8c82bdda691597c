/*
 * Turns incoming data-only push messages into a notification or into a pop-up word/news window.
 * Each message is first copied into a NewsItem. The "notification" type is shown at once. Other
 * types pass a chain of filters: message id newer than the last stored one, then app version, user
 * country, zero-ad user, hour of day, OS API level and language. Any filter that fails drops the
 * message. Survivors of type "screenmessage" go out as a local broadcast, while types "1"–"3" are
 * stored and scheduled to open WindowWordActivity, possibly after a delay and a wait for a
 * full-screen ad. The last handled message id is kept in SettingsStore and shared with every later
 * message.
 */
package com.example.hanwenmao.flashlight1010.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.blue.froty.flashlight.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.example.hanwenmao.flashlight1010.activities.WindowWordActivity;
import com.example.hanwenmao.flashlight1010.customtabs.WebviewActivity;
import com.example.hanwenmao.flashlight1010.model.NewsItem;
import com.example.hanwenmao.flashlight1010.utils.AnalyticsHelper;
import com.example.hanwenmao.flashlight1010.utils.AdUtil;
import com.example.hanwenmao.flashlight1010.utils.SettingsStore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    /**
     * Each matched flag lives between messages, so every check resets it to false right after it
     * passes. A failed check returns with it still false, so the next message starts clean.
     */
    private boolean versionMatched = false;
    private boolean osMatched = false;
    private boolean languageMatched = false;
    private PowerManager powerManager;
    /**
     * Kept as a field, so a message with an empty window_ctrl reuses the delay parsed from an
     * earlier message. It starts at 0.
     */
    private int windowCtrl;
    /**
     * Created with the service instance on the main thread, so the delayed posts below run on the
     * main looper.
     */
    private Handler delayHandler = new Handler();
    private boolean countryMatched = false;

    @Override
    public void onCreate() {
        super.onCreate();
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Called for every received message, before any check on its content.
        AdUtil.loadAd(0, 0);
        int messageId = 0;
        Map<String, String> data = remoteMessage.getData();
        if (data.size() > 0) {
            // Data messages without a "type" key are ignored entirely.
            if (data.containsKey("type")) {
                AnalyticsHelper.getInstance(this).logEvent("云端消息", "云端消息已发送到本地");
                String type = data.get("type");
                NewsItem newsItem = new NewsItem();
                newsItem.setType(data.get("type"));
                newsItem.setCountry(data.get("country"));
                newsItem.setLanguage(data.get("language"));
                newsItem.setNewsTitle(data.get("news_title"));
                newsItem.setNewsImage(data.get("news_image"));
                newsItem.setWordsOri(data.get("words_ori"));
                newsItem.setWordsTrans(data.get("words_trans"));
                newsItem.setAction(data.get("action"));
                newsItem.setUrl(data.get("url"));
                newsItem.setFullCtrl(data.get("full_ctrl"));
                newsItem.setSentenceMode(data.get("sentence_mode"));
                newsItem.setAllSentence(data.get("all_sentence"));
                newsItem.setWindowCtrl(data.get("window_ctrl"));
                newsItem.setMessageId(data.get("message_id"));
                newsItem.setFullReadyCtrl(data.get("full_ready_ctrl"));
                newsItem.setMessageTitle(data.get("message_title"));
                // Notifications skip every filter and the duplicate-id check. messageId is 0 here,
                // so the call receives 1.
                if ("notification".equals(type)) {
                    showNotification(newsItem, ++messageId);
                } else {
                    // Duplicate and out-of-order suppression. With a stored last id of 7, incoming
                    // ids 7 or lower are dropped and 8 continues. A missing or non-numeric
                    // message_id drops the message.
                    int lastMessageId = SettingsStore.getLastMessageId();
                    String messageIdStr = data.get("message_id");
                    if (messageIdStr != null) {
                        try {
                            messageId = Integer.parseInt(messageIdStr);
                        } catch (NumberFormatException e) {
                            return;
                        }
                    } else {
                        return;
                    }
                    if (messageId <= lastMessageId) {
                        return;
                    }
                    int versionCode = getVersionCode();
                    String versionCtrl = data.get("version_ctrl");
                    // version_ctrl is a comma list of version codes. For example, "12,13" passes
                    // only builds 12 and 13. An empty or absent value passes every build.
                    if (!"".equals(versionCtrl) && versionCtrl != null) {
                        String[] versionCtrlArray = versionCtrl.split(",");
                        for (int i = 0; i < versionCtrlArray.length; i++) {
                            if (Integer.parseInt(versionCtrlArray[i]) == versionCode) {
                                versionMatched = true;
                            }
                        }
                    } else {
                        versionMatched = true;
                    }

                    if (versionMatched) {
                        versionMatched = false;
                    } else {
                        return;
                    }

                    String myCountry = SettingsStore.getCountry();
                    String userCountry = data.get("user_country");
                    // user_country is matched against the country saved in SettingsStore. The
                    // check passes when either list or the saved country is empty.
                    if (!"".equals(userCountry) && userCountry != null) {
                        if (!"".equals(myCountry) && myCountry != null) {
                            String[] userCountryArray = userCountry.split(",");
                            for (int i = 0; i < userCountryArray.length; i++) {
                                if (myCountry.equals(userCountryArray[i])) {
                                    countryMatched = true;
                                }
                            }
                        } else {
                            countryMatched = true;
                        }
                    } else {
                        countryMatched = true;
                    }

                    if (countryMatched) {
                        countryMatched = false;
                    } else {
                        return;
                    }

                    String fullCtrl = data.get("full_ctrl");
                    // With full_ctrl "1", only users AdAppHelper reports as zero-ad users
                    // continue.
                    if ("1".equals(fullCtrl)) {
                        if (!AdAppHelper.getInstance(this).isZeroAdUser()) {
                            return;
                        }
                    }

                    String timeCtrl = data.get("time_ctrl");
                    if (!"".equals(timeCtrl) && timeCtrl != null) {
                        String[] timeCtrlTemp = timeCtrl.split(",");
                        Calendar calendar = Calendar.getInstance();
                        int time = calendar.get(Calendar.HOUR_OF_DAY);

                        // Both bounds are exclusive hours of the device's local time. With
                        // time_ctrl "8,22", hours 9 through 21 pass, and 8 and 22 are dropped.
                        if (time > Integer.parseInt(timeCtrlTemp[0]) && time < Integer.parseInt(timeCtrlTemp[1])) {
                        } else {
                            return;
                        }

                    }
                    String osCtrl = data.get("os_ctrl");
                    // The SDK string is the API level, so os_ctrl lists levels such as "23,24".
                    String os = android.os.Build.VERSION.SDK;

                    if (!"".equals(osCtrl) && osCtrl != null) {
                        String[] osCtrlTemp = osCtrl.split(",");
                        for (int i = 0; i < osCtrlTemp.length; i++) {
                            if (os.equals(osCtrlTemp[i])) {
                                osMatched = true;
                            }
                        }
                    } else {
                        osMatched = true;
                    }

                    if (osMatched) {
                        osMatched = false;
                    } else {
                        return;
                    }

                    String languageCtrl = data.get("language_ctrl");
                    String language = Locale.getDefault().getLanguage();
                    // Compared against the two-letter language code of the default locale, such as
                    // "en". An empty list passes every language.
                    if (!"".equals(languageCtrl) && languageCtrl != null) {
                        String[] languageCtrlTemp = languageCtrl.split(",");
                        for (int i = 0; i < languageCtrlTemp.length; i++) {
                            if (language.equals(languageCtrlTemp[i])) {
                                languageMatched = true;
                                break;
                            }
                        }
                    } else {
                        languageMatched = true;

                    }
                    if (languageMatched) {
                        languageMatched = false;
                    } else {
                        return;
                    }

                    String fullReadyCtrl =  data.get("full_ready_ctrl");
                    String strDateFormat = "HH:mm";
                    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(strDateFormat, Locale.getDefault());
                    // The sent time is shown as local hours and minutes, so a message sent at
                    // 14:05 local time gets the date "14:05".
                    String mDate = mSimpleDateFormat.format(new Date(remoteMessage.getSentTime()));
                    newsItem.setDate(mDate);
                    // Screen messages are stored, broadcast locally under the action "message",
                    // and marked handled at once.
                    if ("screenmessage".equalsIgnoreCase(type)) {
                        Gson gson = new Gson();
                        String message = gson.toJson(newsItem);
                        Log.e("======", "messgae = " + message);
                        SettingsStore.saveMessage(message);
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("message");
                        Bundle bundle = new Bundle();
                        bundle.putString("message", message);
                        broadcastIntent.putExtras(bundle);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                        SettingsStore.saveLastMessageId(newsItem.getMessageId());
                    } else {
                        if ("2".equals(type) || "3".equals(type) || "1".equals(type)) {
                            Gson gson = new Gson();
                            String message = gson.toJson(newsItem);
                            Log.e("======", "messgae = " + message);
                            // The message is stored before scheduling, so it stays stored even
                            // when the later ad wait gives up without showing a window.
                            SettingsStore.saveMessage(message);
                            // The remote setting decides which full-ad mode the window gets. The
                            // default "1,2" chooses "condition_full", "1,1" chooses "all_full",
                            // and a first value of "0" chooses "no_full". Any other pair schedules
                            // nothing.
                            String adCtrl = AdAppHelper.getInstance(this)
                                    .getCustomCtrlValue("cloud_window_ad_ctrl",
                                            "1,2");
                            String[] adCtrlArray = adCtrl.split(",");
                            if ("1".equals(adCtrlArray[0]) && "1".equals(adCtrlArray[1])) {
                                scheduleWindowWord("all_full",
                                        newsItem);
                            } else if ("1".equals(adCtrlArray[0]) && "2".equals(adCtrlArray[1])) {
                                scheduleWindowWord("condition_full",
                                        newsItem);
                            } else if ("0".equals(adCtrlArray[0])) {
                                scheduleWindowWord("no_full",
                                        newsItem);
                            }
                        }
                    }

                }
            }
        }

    }

    // 获取当前版本号
    private int getVersionCode() {
        // Returns -1 when the package info cannot be read, which matches no entry in version_ctrl.
        int versionCode;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = -1;
        }
        return versionCode;
    }

    /**
     * Runs on a new thread because the ad wait in startWindowActivity can sleep for up to a
     * minute.
     */
    private void scheduleWindowWord(final String type,
                                    final NewsItem newsItem) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String windowCtrl_temp = newsItem.getWindowCtrl();
                if (!TextUtils.isEmpty(windowCtrl_temp)) {
                    // A non-numeric window_ctrl throws here on the worker thread, and nothing is
                    // shown.
                    windowCtrl = Integer.parseInt(windowCtrl_temp);
                }
                Log.e("window_ctrl", "window_ctrl = " + windowCtrl);

                // A delay of 0 opens the window at once, even with the screen off. Any other delay
                // depends on whether the screen is on.
                if (windowCtrl == 0) {
                    startWindowActivity(newsItem,
                            type);
                } else if (powerManager.isScreenOn()) {
                    // window_ctrl is in seconds: 5 posts the start 5000 ms later on delayHandler,
                    // which hands it to a thread of its own, as the wait for an ad may sleep.
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    startWindowActivity(newsItem,
                                            type);
                                }
                            }).start();
                        }
                    }, windowCtrl * 1000);
                } else {
                    // 屏幕关闭时保存，稍后再显示
                    SettingsStore.savePendingAdType(type);
                    // The delay is stored as seconds, as received, together with the ad mode.
                    SettingsStore
                            .savePendingDelay(windowCtrl);

                    Log.e("window_ctrl", "register = " + windowCtrl);

                }
            }
        }).start();
    }

    private void startWindowActivity(NewsItem item,
                                     String ad_type) {
        // Only full_ctrl "1" waits for an ad. Null or any other value except "0" also goes
        // straight to the activity.
        if (!"0".equals(item.getFullCtrl())) {
            if ("1".equals(item.getFullCtrl())) {
                // Up to three checks. Each miss asks for a load and then sleeps 20 s, and a hit
                // breaks out before sleeping. The worst case is three misses, 60 s of sleep, and
                // then the final check below.
                for (int i = 0; i < 3; i++) {
                    boolean res = AdAppHelper.getInstance(
                            getApplication()).isFullAdLoaded(0);
                    if (res) {
                        AnalyticsHelper.getInstance(getApplication()).logEvent("云消息",
                                "全屏广告", "加载成功");
                        break;
                    } else {
                        AdUtil.loadAd(0, 0);
                    }
                    Log.e("window_ctrl", "load full ad = " + i);
                    try {
                        Thread.sleep(20 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // When no full ad is ready after the waits, the window is not shown and the last
                // message id is not advanced. A resend of the same id can therefore be handled
                // again.
                if (!AdAppHelper.getInstance(
                        getApplication()).isFullAdLoaded(0)) {
                    AnalyticsHelper.getInstance(getApplication()).logEvent("云消息",
                            "全屏广告", "加载失败");
                    return;
                }
            }
        }

        Gson gson = new Gson();
        String message = gson.toJson(item);
        Intent intent = new Intent(this,
                WindowWordActivity.class);
        intent.setAction("message");
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        // The chosen ad mode, "all_full", "condition_full" or "no_full", travels with the JSON
        // message to the activity.
        intent.putExtra("full_ad_condition", ad_type);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is needed because the activity is started from a service context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Saved only after the start call, so a message counts as handled once its window is
        // launched.
        SettingsStore.saveLastMessageId(item.getMessageId());
    }

    /**
     * Builds a custom-layout notification that opens the item's url in WebviewActivity. The
     * messageId argument is not used in the body.
     */
    private void showNotification(NewsItem item, int messageId) {
        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        remoteViews = new RemoteViews(getPackageName(),
                R.layout.notification_radom_word);
        remoteViews.setTextViewText(R.id.tv_new_title, item.getTitle());
        remoteViews.setTextViewText(R.id.tv_new_content,
                item.getContent());
        try {
            // Glide's get() blocks until the image is fetched. On any failure the image view is
            // left unset, and the notification is still posted.
            Bitmap largeBitmap = Glide.with(this).load(item.getNewsImage()).asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
            remoteViews.setImageViewBitmap(R.id.iv_news_image, largeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this,
                WebviewActivity.class);
        intent.putExtra("extra.url", item.getUrl());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so the newest
        // notification's url replaces the extras of earlier ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.flashlight).setContent(remoteViews).setAutoCancel(true).setContentIntent(pendingIntent);
        builder.setPriority(Notification.PRIORITY_MAX);

        // The fixed id 5 makes each new notification replace the previous one rather than stack.
        notificationManager.notify(5, builder.build());
        SettingsStore.saveLastMessageId(item.getMessageId());
        AnalyticsHelper.getInstance(this).logEvent("云端消息", "云端消息成功显示到通知栏");
    }

}
