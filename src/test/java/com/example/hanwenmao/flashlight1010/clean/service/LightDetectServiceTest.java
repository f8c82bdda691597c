/*
 * Robolectric tests of what LightDetectService does when the screen turns on. Each test sets fake
 * memory and storage figures with setFigures, sends ACTION_SCREEN_ON with screenOn, then reads
 * which alert activity was started or which notification was posted. The before-method sets
 * healthy figures: 50 % memory used and 5000 of 10000 MB free. Only figures a test sets itself
 * should raise an alert. The after-method destroys whatever service the field still holds. Alert
 * spacing is tested by moving the stored memory alert time back through SettingsStore rather than
 * by advancing the clock.
 */
package com.example.hanwenmao.flashlight1010.clean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.example.hanwenmao.flashlight1010.StartupHelper;
import com.example.hanwenmao.flashlight1010.clean.activity.BoostActivity;
import com.example.hanwenmao.flashlight1010.clean.activity.MemoryAlertActivity;
import com.example.hanwenmao.flashlight1010.clean.activity.StorageAlertActivity;
import com.example.hanwenmao.flashlight1010.clean.receiver.MemNotifiClickReceiver;
import com.example.hanwenmao.flashlight1010.clean.toolbar.ToolbarController;
import com.example.hanwenmao.flashlight1010.utils.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LightDetectServiceTest {
    /**
     * One hour in milliseconds, 3,600,000. It is used to move the stored memory alert time two
     * hours back.
     */
    private static final long HOUR = 60 * 60 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Only tests that build the service set this field. stop() destroys whatever it holds after
     * each test.
     */
    private ServiceController<LightDetectService> service;

    @Before
    public void figures() {
        // External storage counts as removed in every test, while setFigures registers figures for
        // the data directory only.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        setFigures(50, 5000);
    }

    @After
    public void stop() {
        // The field is null when a test built no service, or when the test destroyed the service
        // itself and cleared the field, as the stopping test does.
        if (service != null) {
            service.destroy();
        }
    }

    /** Memory use in percent; free storage in MB of a 10000 MB volume. */
    private void setFigures(int memoryPercent, int freeMb) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The 1000L makes the product a long: 1000 MiB in bytes.
        memory.totalMem = 1000L * 1024 * 1024;
        // For example, memoryPercent 70 leaves availMem = totalMem * 30 / 100, which is 300 of
        // 1000 MiB available.
        memory.availMem = memory.totalMem * (100 - memoryPercent) / 100;
        // The shadow returns this MemoryInfo from getMemoryInfo, so the service reads the figures
        // set here.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // blocks of 4096 bytes: 256 to the MB
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000 * 256, freeMb * 256, freeMb * 256);
    }

    private void screenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Idling runs the queued broadcast delivery, so the receiver's checks have finished before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity takes the oldest unread intent off the list. Two calls in a row
        // therefore check that no second activity was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Checks that the startup helper starts the service, and that creating it shows the dot and
     * the toolbar and stores the start and alive times.
     */
    @Test
    public void startShowsTheDotAndToolbarAndKeepsTheUptime() {
        // With this preference on, creating the service is expected to post the ongoing toolbar
        // notification.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification_toolbar", true).commit();
        // After this, elapsedRealtime reads at least 300 seconds, so the start and alive times
        // checked below are not zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        shadowOf(app).clearStartedServices(); // the torch service FlashLightApp starts
        StartupHelper.getInstance(app).start();
        Intent started = shadowOf(app).getNextStartedService();
        // The first service started after clearing must be LightDetectService.
        assertEquals(LightDetectService.class.getName(), started.getComponent().getClassName());

        // The service is built from the very intent StartupHelper started.
        service = Robolectric.buildService(LightDetectService.class, started).create();

        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        // The static overlayView must be among the views added to the shadow window manager.
        assertTrue(windows.getViews().contains(LightDetectService.overlayView));
        Notification toolbar = shadowOf(notifications).getNotification(ToolbarController.NOTIFICATION_ID);
        // The toolbar must carry FLAG_ONGOING_EVENT.
        assertTrue((toolbar.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Both stored times are whole seconds of elapsedRealtime. The shadow clock does not move
        // between create() and these reads, so exact equality holds.
        assertEquals(SystemClock.elapsedRealtime() / 1000, SettingsStore.getStartTime(app));
        assertEquals(SystemClock.elapsedRealtime() / 1000, SettingsStore.getLastAliveTime(app));
        assertTrue(SettingsStore.isAliveTimeReported(app));
    }

    /**
     * A memory alert is spaced at least an hour from the last one. The first two come as popups,
     * later ones as a notification whose tap starts BoostActivity.
     */
    @Test
    public void firstTwoMemoryAlertsArePopupsThenNotificationsAnHourApart() throws Exception {
        service = Robolectric.buildService(LightDetectService.class).create();
        // 70 % memory used should raise a memory alert, while 5000 MB free is healthy storage.
        setFigures(70, 5000);

        screenOn();
        // The first alert comes as the MemoryAlertActivity popup.
        assertEquals(MemoryAlertActivity.class.getName(), nextActivity());
        screenOn(); // within the hour
        assertNull(nextActivity());
        // Moving the stored alert time two hours back passes the hour without moving the clock.
        SettingsStore.setMemoryAlertTime(app, SettingsStore.getMemoryAlertTime(app) - 2 * HOUR);
        screenOn();
        assertEquals(MemoryAlertActivity.class.getName(), nextActivity());
        // After two popups, nothing has been posted as a notification.
        assertEquals(0, shadowOf(notifications).size());
        SettingsStore.setMemoryAlertTime(app, SettingsStore.getMemoryAlertTime(app) - 2 * HOUR);
        screenOn();

        // The third alert starts no activity and is posted as notification 0 instead.
        assertNull(nextActivity());
        Notification notification = shadowOf(notifications).getNotification(0);
        // Sending the content intent and idling delivers whatever it targets.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent boost = shadowOf(app).getNextStartedActivity();
        assertEquals(BoostActivity.class.getName(), boost.getComponent().getClassName());
        // An activity started from outside an activity context needs FLAG_ACTIVITY_NEW_TASK, so
        // the flag must be set.
        assertTrue((boost.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * With both memory and storage low, a single screen-on gives a storage popup and a memory
     * notification.
     */
    @Test
    public void memoryAndStorageBothLowGiveMemoryNotificationAndStoragePopup() {
        service = Robolectric.buildService(LightDetectService.class).create();
        // 80 % memory used and 150 MB free are both low.
        setFigures(80, 150);

        screenOn();

        assertEquals(StorageAlertActivity.class.getName(), nextActivity());
        // Only the one storage popup is started.
        assertNull(nextActivity());
        Notification notification = shadowOf(notifications).getNotification(0);
        // A tap on the memory notification goes to MemNotifiClickReceiver.
        assertEquals(MemNotifiClickReceiver.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The memory alert count stays 0 when the memory alert is given as a notification.
        assertEquals(0, SettingsStore.getMemoryAlertCount(app));
    }

    /**
     * Storage alerts when free space is under 10 % even if it is above 200 MB.
     */
    @Test
    public void storageUnderTenPercentFreeAlertsAndHealthyFiguresDoNot() {
        service = Robolectric.buildService(LightDetectService.class).create();

        screenOn(); // 50 % memory, 5000 of 10000 MB free
        // With healthy figures, nothing is started.
        assertNull(nextActivity());
        setFigures(50, 900); // 900 MB is over 200 MB but under 10 %
        screenOn();
        // 900 of 10000 MB is 9 % free, so the storage popup is started.
        assertEquals(StorageAlertActivity.class.getName(), nextActivity());
    }

    /**
     * After destroy the overlay and toolbar are gone, and screen-on starts no checks.
     */
    @Test
    public void stoppingTheServiceHidesTheDotAndToolbarAndEndsTheChecks() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification_toolbar", true).commit();
        service = Robolectric.buildService(LightDetectService.class).create();
        // The toolbar preference was turned on above, so the toolbar is posted on create.
        assertNotNull(shadowOf(notifications).getNotification(ToolbarController.NOTIFICATION_ID));

        service.destroy();
        // Clearing the field keeps stop() from destroying the service a second time.
        service = null;
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        assertFalse(windows.getViews().contains(LightDetectService.overlayView));
        // These figures would raise both alerts if the checks were still running.
        setFigures(90, 50);
        screenOn();

        assertNull(shadowOf(notifications).getNotification(ToolbarController.NOTIFICATION_ID));
        assertNull(nextActivity());
        // No notification at all may remain.
        assertFalse(shadowOf(notifications).size() > 0);
    }
}
