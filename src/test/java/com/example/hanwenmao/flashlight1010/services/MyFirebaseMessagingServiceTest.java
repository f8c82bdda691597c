/*
 * Tests onMessageReceived for each message type: a news notification, a screen message, a delayed
 * popup, a popup held while the screen is off, and messages filtered out. setUp creates the
 * service and collects every local "message" broadcast into broadcasts, and push builds messages
 * from key/value pairs. Some paths finish on worker threads, so those tests poll in 10 ms sleeps
 * for at most 500 rounds. Results are read from the "settings" preferences and SettingsStore's
 * last message id.
 */
package com.example.hanwenmao.flashlight1010.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.activities.WindowWordActivity;
import com.example.hanwenmao.flashlight1010.customtabs.WebviewActivity;
import com.example.hanwenmao.flashlight1010.utils.SettingsStore;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private Application app;
    private MyFirebaseMessagingService service;
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("message"));
    }

    /**
     * Arguments alternate key, value. For example, push("type", "screenmessage") gives
     * {type=screenmessage}. An odd count makes keysAndValues[i + 1] throw.
     */
    private static RemoteMessage push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(data, System.currentTimeMillis());
    }

    /**
     * The preferences the service writes "message", "pending_ad_type" and "pending_delay" to.
     */
    private SharedPreferences settings() {
        return app.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Test
    public void notificationShowsTheNewsAndItsTapOpensTheUrl() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the image URL.
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A drawable from the app's resources is served as the news picture.
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/flashlight.png"));
        pictures.createContext("/moon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        pictures.start();
        final RemoteMessage message = push("type", "notification", "message_id", "9", "news_title", "Moon landing",
                "words_ori", "The crew is back", "url", "http://127.0.0.1/moon",
                "news_image", "http://127.0.0.1:" + pictures.getAddress().getPort() + "/moon.png");
        // FCM hands messages over on a worker thread; Glide finishes the picture on the main one
        Thread worker = new Thread(() -> service.onMessageReceived(message));
        // The loop idles the main looper while the worker lives. Main-thread work the worker waits
        // on can run, and join(10) returns as soon as the worker ends.
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        // The server stops at once, after the worker has finished with it.
        pictures.stop(0);

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(5);
        // contentView is a RemoteViews; applying it inflates real views so their texts can be
        // read.
        View content = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Moon landing", ((TextView) content.findViewById(R.id.tv_new_title)).getText().toString());
        assertEquals("The crew is back", ((TextView) content.findViewById(R.id.tv_new_content)).getText().toString());
        // A drawable in the image view shows the picture was fetched and set.
        assertNotNull(((ImageView) content.findViewById(R.id.iv_news_image)).getDrawable());
        // message_id "9" is kept as the last message id.
        assertEquals(9, SettingsStore.getLastMessageId());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WebviewActivity.class.getName(), tap.getComponent().getClassName());
        // Building WebviewActivity from the tap intent must load the message's url.
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, tap).setup().get();
        assertEquals("http://127.0.0.1/moon", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void screenMessageIsKeptAndBroadcast() {
        // A "screenmessage" is stored and broadcast rather than shown.
        service.onMessageReceived(push("type", "screenmessage", "message_id", "3", "news_title", "Storm"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, broadcasts.size());
        assertTrue(broadcasts.get(0).getStringExtra("message").contains("\"newsTitle\":\"Storm\""));
        // The broadcast JSON and the saved "message" string are the same text.
        assertEquals(broadcasts.get(0).getStringExtra("message"), settings().getString("message", null));
        assertEquals(3, SettingsStore.getLastMessageId());
    }

    @Test
    public void popupOpensAfterWindowCtrlSecondsWithTheNewsInTheDeviceLanguage() throws Exception {
        // This empties the main queue first, so the wait below sees only the delay the message
        // posts.
        shadowOf(Looper.getMainLooper()).idle();
        // window_ctrl "3" asks for a 3-second delay. words_trans offers titles in fr and en.
        service.onMessageReceived(push("type", "2", "message_id", "4", "window_ctrl", "3",
                "news_title", "Original", "message_title", "Today",
                "words_trans", "[{\"language\":\"fr\",\"title\":\"Bonjour\"},{\"language\":\"en\",\"title\":\"Hello\"}]"));
        // the delay is posted from a worker thread
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
            Thread.sleep(10);
        }

        // At 2900 ms nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(app).getNextStartedActivity());
        // The last 100 ms reaches 3000 ms, the 3 seconds from window_ctrl.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // it starts on a thread of its own, which then keeps the id
        for (int i = 0; i < 500 && SettingsStore.getLastMessageId() != 4; i++) {
            Thread.sleep(10);
        }
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(WindowWordActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("message", popup.getAction());
        // A type "2" message asks for the "condition_full" ad.
        assertEquals("condition_full", popup.getStringExtra("full_ad_condition"));
        assertEquals(4, SettingsStore.getLastMessageId());

        WindowWordActivity activity = Robolectric.buildActivity(WindowWordActivity.class, popup).setup().get();
        // The title comes from the "en" entry of words_trans rather than news_title.
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.tv_news_title)).getText().toString());
        assertEquals("Today", ((TextView) activity.findViewById(R.id.tv_message_title)).getText().toString());
    }

    @Test
    public void screenOffKeepsThePendingTypeAndDelay() throws Exception {
        // The screen counts as off.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        service.onMessageReceived(push("type", "1", "message_id", "6", "window_ctrl", "5"));
        // Waits until the service has saved the pending delay.
        for (int i = 0; i < 500 && !settings().contains("pending_delay"); i++) {
            Thread.sleep(10);
        }

        assertEquals("condition_full", settings().getString("pending_ad_type", null));
        // Type "1" is held as "condition_full" with the 5-second delay from window_ctrl.
        assertEquals(5, settings().getInt("pending_delay", 0));
        // Even 10 seconds, twice the delay, starts no activity while the screen is off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void filteredMessagesAreDropped() {
        // The last kept id is 10.
        SettingsStore.saveLastMessageId("10");
        // id 10 is not newer than the last one.
        service.onMessageReceived(push("type", "screenmessage", "message_id", "10"));
        // Each of the next four messages carries one control field that the test device does not
        // match.
        service.onMessageReceived(push("type", "screenmessage", "message_id", "11", "version_ctrl", "99"));
        service.onMessageReceived(push("type", "screenmessage", "message_id", "12", "user_country", "FR,DE"));
        service.onMessageReceived(push("type", "screenmessage", "message_id", "13", "language_ctrl", "fr"));
        service.onMessageReceived(push("type", "screenmessage", "message_id", "14", "os_ctrl", "1"));
        // An id that is not a number.
        service.onMessageReceived(push("type", "screenmessage", "message_id", "x"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(broadcasts.isEmpty());
        // None of the messages changed the last id or saved a message.
        assertEquals(10, SettingsStore.getLastMessageId());
        assertFalse(settings().contains("message"));
    }
}
