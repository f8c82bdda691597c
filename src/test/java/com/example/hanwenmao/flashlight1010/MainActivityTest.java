/*
 * Drives MainActivity under Robolectric against a running torch service, advancing the main looper
 * by hand so timed steps can be checked to the millisecond. The tests cover the switch and the
 * delayed first switch-on, the strobe gear's levels and blink periods, and the click and gear
 * sounds. They also cover the rewarded 72-hour ad-free window kept in the "Flashlight40"
 * preferences, the native and full ads, the exit dialog and the menu entries. setUp starts the
 * service and preloads a full ad before each test; tearDown stops the service.
 */
package com.example.hanwenmao.flashlight1010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.activities.AlarmActivity;
import com.example.hanwenmao.flashlight1010.activities.BallroomActivity;
import com.example.hanwenmao.flashlight1010.activities.HelpActivity;
import com.example.hanwenmao.flashlight1010.activities.LedActivity;
import com.example.hanwenmao.flashlight1010.activities.LoveActivity;
import com.example.hanwenmao.flashlight1010.services.OpenLightService;
import com.example.hanwenmao.flashlight1010.view.GearView2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * 72 hours in milliseconds, 259,200,000, the length of one granted ad-free window.
     */
    private static final long WINDOW = 72L * 60 * 60 * 1000;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * "seeAdsTimeT1" and "seeAdsTimeT1Z" in this file hold the start and end of the ad-free
     * window, in the same milliseconds as System.currentTimeMillis.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("Flashlight40", Context.MODE_PRIVATE);
    private ServiceController<OpenLightService> service;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        service = OpenLightServiceTest.startTorchService(true);
        // A full ad for slot 0 is loaded before each test, so the full-ad tests can tell it was
        // shown because it is no longer loaded.
        AdAppHelper.getInstance(app).loadFullAd(0, 120);
    }

    @After
    public void tearDown() {
        OpenLightServiceTest.stop(service);
    }

    /** Starts the home screen as the launcher does and lets the 1 s start-up event run. */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(1000);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private boolean torchOn() {
        return OpenLightServiceTest.torchOn(service.get());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Drags the strobe gear by a number of strip segments and lets the snap finish. */
    private void dragGear(float segments) {
        GearView2 gear = activity.findViewById(R.id.gearview);
        // One strip segment is the top_strip bitmap width divided by 20; moving left from x 160 by
        // n segments shifts the gear n segments up, and a negative n drags the other way.
        float segment = ((BitmapDrawable) activity.getResources().getDrawable(R.mipmap.top_strip))
                .getBitmap().getWidth() / 20f;
        long t = SystemClock.uptimeMillis();
        float x = 160 - segments * segment;
        gear.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 10, 0));
        gear.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 10, 0));
        gear.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        idle(400);
    }

    private Dialog tapNoAdsAndWatch() {
        click(R.id.mainseeads);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.sure).performClick();
        assertFalse(offer.isShowing());
        // Once the offer closes, the latest dialog is whatever the watch step opened, such as the
        // ad-free dialog in the reward test.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void torchGoesOnAfterStartAndTheSwitchTurnsItOffAndOn() {
        long created = SystemClock.uptimeMillis();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertEquals(OpenLightService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Creating the screen also broadcasts the launcher's install-shortcut request.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(
                i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())));
        // Advances to 1 ms before one second after creation, where the torch must still be off;
        // the next millisecond fires the start-up switch-on.
        idle(created + 999 - SystemClock.uptimeMillis());
        assertFalse(torchOn());
        idle(1);
        assertTrue(torchOn());

        click(R.id.on_off);
        assertFalse(activity.findViewById(R.id.on_off).isSelected());
        assertFalse(torchOn());
        click(R.id.on_off);
        assertTrue(torchOn());
    }

    @Test
    public void savingStateAndDestroyTurnTheTorchOff() {
        start();
        // Saving state alone must switch the torch off and deselect the switch.
        controller.saveInstanceState(new Bundle());
        assertFalse(torchOn());
        assertFalse(activity.findViewById(R.id.on_off).isSelected());

        click(R.id.on_off);
        assertTrue(torchOn());
        dragGear(5); // level 4: a blink is pending
        controller.pause().stop().destroy();
        assertFalse(torchOn());
        assertEquals(OpenLightService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Checks every 100 ms for a full second that the blink pending at level 4 never fires
        // after destroy.
        for (int ms = 0; ms < 1000; ms += 100) {
            idle(100);
            assertFalse(torchOn());
        }
    }

    /** Milliseconds until the torch next changes state (at most 2 s). */
    private int msUntilToggle() {
        boolean before = torchOn();
        int ms = 0;
        while (torchOn() == before && ms < 2000) {
            idle(1);
            ms++;
        }
        return ms;
    }

    @Test
    public void blinkingLevelTogglesTheTorchEvery1200Minus100TimesLevelMsAndLevel0IsSteady() {
        start();
        dragGear(5); // from the gear's segment 2 to segment 7: level 4
        ImageView number = activity.findViewById(R.id.number);
        assertEquals(R.mipmap.num_4, shadowOf(number.getDrawable()).getCreatedFromResId());
        // The first call only waits for a toggle, so the next two each measure a full period:
        // level 4 gives 1200 - 100 × 4 = 800 ms.
        msUntilToggle();
        assertEquals(800, msUntilToggle());
        assertEquals(800, msUntilToggle());

        dragGear(-7); // back to segment 0: level 0
        assertEquals(R.mipmap.num_0, shadowOf(number.getDrawable()).getCreatedFromResId());
        assertTrue(torchOn());
        // A steady torch never toggles, so msUntilToggle runs to its 2000 ms cap.
        assertEquals(2000, msUntilToggle());
    }

    @Test
    public void menuEntryThatSwitchesTheLightOffAlsoStopsThePendingBlink() {
        start();
        dragGear(5); // level 4: the torch toggles every 800 ms
        click(R.id.other);
        ShadowDialog.getLatestDialog().findViewById(R.id.alarm).performClick();
        // The alarm entry switches the light off; the 2 s wait is longer than the 800 ms period,
        // so a blink still queued would have turned it back on.
        assertFalse(torchOn());
        idle(2000);
        assertFalse(torchOn());
    }

    @Test
    public void volumeSwitchDecidesWhetherClickAndGearSoundsPlay() {
        start();
        // soundPool is private, so it is read by reflection to see which sounds its shadow
        // recorded.
        SoundPool sounds = ReflectionHelpers.getField(activity, "soundPool");
        click(R.id.on_off);
        dragGear(5);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.btnclick));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.gear));

        click(R.id.volume);
        // Clears the record so that only sounds played after the volume switch are checked.
        shadowOf(sounds).clearPlayed();
        click(R.id.on_off);
        dragGear(-2);
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.btnclick));
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.gear));
    }

    @Test
    public void rewardGivesA72HourAdFreeWindowAndShowsWhatIsLeft() {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ads_mainact_native).getVisibility());

        Dialog free = tapNoAdsAndWatch();

        long end = prefs.getLong("seeAdsTimeT1Z", 0);
        assertEquals(WINDOW, end - prefs.getLong("seeAdsTimeT1", 0));
        assertEquals(View.GONE, activity.findViewById(R.id.ads_mainact_native).getVisibility());
        // getDistanceTime truncates to whole hours: exactly 72 h left gives "72h" and any
        // millisecond already passed gives "71h", so both are accepted.
        String left = " 7[12]h"; // SystemInfo.getDistanceTime of the 72 h just granted
        TextView freeText = activity.findViewById(R.id.freeads_textview);
        assertTrue(freeText.getText().toString().matches(activity.getString(R.string.freeAds_textview) + left));
        assertTrue(free.isShowing());
        TextView toast = free.findViewById(R.id.Toast);
        assertTrue(toast.getText().toString().matches(activity.getString(R.string.freeAds_toast) + left));
        free.findViewById(R.id.free_ok).performClick();
        assertFalse(free.isShowing());
    }

    @Test
    public void withNoVideoReadyAToastShowsAndANewLoadStartsAndARewardInsideTheWindowAdds72Hours() {
        start();
        tapNoAdsAndWatch();
        long end = prefs.getLong("seeAdsTimeT1Z", 0);
        assertFalse(AdAppHelper.getInstance(app).isVideoReady());

        tapNoAdsAndWatch();
        assertEquals(activity.getString(R.string.video_notload), ShadowToast.getTextOfLatestToast());
        // With no video ready, the window end must stay as it was.
        assertEquals(end, prefs.getLong("seeAdsTimeT1Z", 0));
        assertTrue(AdAppHelper.getInstance(app).isVideoReady());

        tapNoAdsAndWatch();
        // A reward while the window is still running adds 72 hours to its current end, not to the
        // present time.
        assertEquals(end + WINDOW, prefs.getLong("seeAdsTimeT1Z", 0));
    }

    @Test
    public void rewardAfterTheWindowPassedStartsANewWindowFromNow() {
        // Pre-sets a window that began 1000 ms after the epoch and ended long ago, so the native
        // area shows at start.
        prefs.edit().putBoolean("firstTime", false).putLong("seeAdsTimeT1", 1000L)
                .putLong("seeAdsTimeT1Z", 1000L + WINDOW).commit();
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ads_mainact_native).getVisibility());

        tapNoAdsAndWatch();

        long begin = prefs.getLong("seeAdsTimeT1", 0);
        // The new window starts at the present time, which lies far past the stored end.
        assertTrue(begin > 1000L + WINDOW);
        assertEquals(begin + WINDOW, prefs.getLong("seeAdsTimeT1Z", 0));
    }

    @Test
    public void nativeAdAreaShowsAgainOnceTheWindowHasPassed() {
        prefs.edit().putLong("seeAdsTimeT1Z", System.currentTimeMillis() + WINDOW).commit();
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.ads_mainact_native).getVisibility());

        prefs.edit().putLong("seeAdsTimeT1Z", System.currentTimeMillis() - 1).commit();
        // Pausing and resuming makes the activity check the window again, so the ad area returns
        // once the end has passed without recreating the screen.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ads_mainact_native).getVisibility());
    }

    @Test
    public void offerDialogCancelAndCloseOnlyDismiss() {
        start();
        for (int button : new int[]{R.id.cancle, R.id.close}) {
            click(R.id.mainseeads);
            Dialog offer = ShadowDialog.getLatestDialog();
            offer.findViewById(button).performClick();
            assertFalse(offer.isShowing());
        }
        // Neither button grants a window or uses up the loaded video.
        assertEquals(0, prefs.getLong("seeAdsTimeT1Z", 0));
        assertTrue(AdAppHelper.getInstance(app).isVideoReady());
    }

    /** Switches the torch off and on again until the random check lets the full ad show. */
    private boolean fullAdShownWithin(int offs) {
        // The loop stops early once the full ad is no longer loaded, and that same flag, read
        // again after the loop, is the result.
        for (int i = 0; i < offs && AdAppHelper.getInstance(app).isFullAdLoaded(0); i++) {
            click(R.id.on_off);
            click(R.id.on_off);
        }
        return !AdAppHelper.getInstance(app).isFullAdLoaded(0);
    }

    @Test
    public void switchingOffAfterTheWindowShowsTheFullAdSometimes() {
        start();
        // Thirty off-and-on rounds are expected to pass the random check at least once.
        assertTrue(fullAdShownWithin(30));
    }

    @Test
    public void switchingOffInsideTheWindowNeverShowsTheFullAd() {
        start();
        tapNoAdsAndWatch();
        // Inside a granted window, no round may use up the full ad.
        assertFalse(fullAdShownWithin(30));
    }

    @Test
    public void backOpensTheExitDialogWhoseConfirmFinishesAndCancelOnlyCloses() {
        start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit_app), shadowOf(exit).getTitle().toString());
        assertEquals(activity.getString(R.string.exit_app_tip), shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle(0) runs the main-looper work the button click posted before the dismissal is
        // checked.
        idle(0);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuEntriesStartTheirScreensAndAllButLedSwitchTheTorchOff() {
        start();
        Object[][] entries = {
                {R.id.led2, LedActivity.class, -1}, {R.id.alarm, AlarmActivity.class, 1},
                {R.id.aid, AlarmActivity.class, 2}, {R.id.help, HelpActivity.class, -1},
                {R.id.ballroom, BallroomActivity.class, -1}, {R.id.love, LoveActivity.class, -1}};
        for (Object[] entry : entries) {
            // Turns the torch on before each entry, so the check below can see whether the entry
            // switched it off.
            if (!activity.findViewById(R.id.on_off).isSelected()) {
                click(R.id.on_off);
            }
            click(R.id.other);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.other_bg).getVisibility());
            Dialog menu = ShadowDialog.getLatestDialog();
            assertTrue(menu.isShowing());
            menu.findViewById((Integer) entry[0]).performClick();

            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            // getIntExtra returns -1 when "style" is absent, so -1 means the entry passes no
            // style; the two alarm entries pass 1 and 2.
            assertEquals(entry[2], started.getIntExtra("style", -1));
            // Only the LED entry may leave the torch on.
            assertEquals(entry[0].equals(R.id.led2), torchOn());
            menu.cancel();
            // Lets the cancel handling run, after which other_bg must be hidden again.
            idle(0);
            assertEquals(View.GONE, activity.findViewById(R.id.other_bg).getVisibility());
        }
    }
}
