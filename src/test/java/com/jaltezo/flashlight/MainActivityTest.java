/*
 * Robolectric tests drive MainActivity through clicks, Back key events and lifecycle calls, then
 * check the camera's flash mode, the window brightness, view visibility, stored preferences,
 * dialogs and the intents it starts. The @Before hook reports a camera flash unless a test clears
 * it before start(), and start() builds an activity that is already resumed. Delayed work is
 * reached by idling the main looper for exact spans, so the timing asserts depend on the
 * activity's delays to the millisecond. The private field camera is read by reflection, so
 * renaming it breaks these tests.
 */
package com.jaltezo.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.FlashlightPrefs;

import com.example.hanwenmao.flashlight1010.activities.LedActivity;

/** What com.jaltezo.flashlight.MainActivity does. Its onDestroy kills the process, so no test destroys it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Robolectric's application for the running test; the package manager, system settings and
     * FlashlightPrefs are all reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts with a flash present; withoutFlashTheLedScreenIsTheLight overrides this
     * before it starts the activity.
     */
    @Before
    public void flash() {
        setFlash(true);
    }

    private void setFlash(boolean hasFlash) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
    }

    /** Started as the widgets start it. */
    private MainActivity start() {
        Intent intent = new Intent(app, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() runs create, start, postCreate, resume and visible, so the activity comes back
        // resumed with its layout shown.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String flashMode(MainActivity activity) {
        // A null field, as there is without a flash, makes the next line throw
        // NullPointerException, so the no-flash test never calls this.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        return camera.getParameters().getFlashMode();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then, so idle(299)
        // followed by idle(1) lands exactly on a 300 ms delay.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static float brightness(MainActivity activity) {
        // The window's brightness override; the asserts compare it with a delta of 0, so the value
        // must match exactly.
        return activity.getWindow().getAttributes().screenBrightness;
    }

    /**
     * After the click the animation image hides at once, but the flash turns off only when 300 ms
     * have passed: at 299 ms it is still TORCH.
     */
    @Test
    public void torchIsOnAtStartAndPowerButtonSwitchesItOff() {
        MainActivity activity = start();
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(activity));
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(1.0f, brightness(activity), 0f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.anim_img).getVisibility());

        activity.findViewById(R.id.on_off).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.anim_img).getVisibility());
        idle(299);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(activity));
        idle(1);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(activity));
    }

    @Test
    public void pausedWithTheLightOffTheCameraIsFreeUntilResumed() {
        Intent intent = new Intent(app, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        activity.findViewById(R.id.on_off).performClick();
        // Lets the 300 ms switch-off run, so the activity is paused and stopped with the light
        // already off.
        idle(300);
        controller.pause().stop();
        assertTrue(shadowOf(camera).isReleased());

        // flashMode reads the camera field afresh rather than the released camera kept in the
        // local, so TORCH here comes from whatever camera the field holds after resuming.
        controller.restart().resume();
        activity.findViewById(R.id.on_off).performClick();
        idle(300);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(activity));
    }

    @Test
    public void sosStepsThroughItsPattern() {
        MainActivity activity = start();
        activity.findViewById(R.id.sos_btn).performClick();

        List<String> seen = new ArrayList<>();
        // Each idle(500) runs the step due at its end before the sample, so the ten samples fall
        // at 0.5 s to 5 s and a 1000 ms step shows as two equal samples in a row.
        for (int i = 0; i < 10; i++) {
            idle(500);
            seen.add(Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode(activity)) ? "on" : "off");
        }
        // Three short steps (500 ms on, 500 ms off), then the long ones (1000 ms on, 1000 ms off).
        assertEquals(Arrays.asList("on", "off", "on", "off", "on", "off", "on", "on", "off", "off"), seen);
    }

    /**
     * One second into SOS the light is off; a second click restores TORCH at once, and the five
     * idle seconds that follow show that no pending SOS step switches it off again.
     */
    @Test
    public void sosOffGoesBackToSteadyLight() {
        MainActivity activity = start();
        View sos = activity.findViewById(R.id.sos_btn);
        sos.performClick();
        idle(1000);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(activity));

        sos.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(activity));
        idle(5000);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(activity));
    }

    /**
     * With the system brightness written before start, closing the LED layout leaves the window at
     * 0.5 rather than the full 1.0 it had while the layout was open.
     */
    @Test
    public void ledLayoutLightsTheScreenAndRestoresTheBrightness() {
        Settings.System.putInt(app.getContentResolver(), "screen_brightness", 128); // of 255: 50 %
        MainActivity activity = start();
        View ledLayout = activity.findViewById(R.id.LedLayout);
        assertEquals(View.GONE, ledLayout.getVisibility());

        activity.findViewById(R.id.led).performClick();
        assertEquals(View.VISIBLE, ledLayout.getVisibility());
        assertTrue(activity.findViewById(R.id.led).isSelected());
        assertEquals(1.0f, brightness(activity), 0f);

        activity.findViewById(R.id.ledClose).performClick();
        assertEquals(View.GONE, ledLayout.getVisibility());
        assertEquals(0.5f, brightness(activity), 0f);
    }

    @Test
    public void screenSettingPopupWritesThePreference() {
        FlashlightPrefs.setScreenOpen(app, true);
        MainActivity activity = start();
        View button = activity.findViewById(R.id.screen_set_btn);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // The shadow application keeps the popup most recently shown, here the one opened by
        // screen_set_btn.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        CheckBox checkBox = popup.getContentView().findViewById(R.id.screen_checkbox);
        assertTrue(checkBox.isChecked());
        checkBox.performClick();
        assertFalse(FlashlightPrefs.isScreenOpen(app));
        assertFalse(popup.isShowing());

        // With the preference off, the next start hides the button.
        assertEquals(View.GONE, start().findViewById(R.id.screen_set_btn).getVisibility());
    }

    /**
     * The first Back is consumed, shows the rate dialog and clears the first-run flag; the count
     * of one shown dialog after a second Back proves that no second dialog appeared.
     */
    @Test
    public void rateDialogOnTheFirstBackOnlyAndRatingOpensTheStorePage() {
        MainActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(FlashlightPrefs.isFirstRun(app));

        // A second Back goes to the platform (the exit path, on key up) and shows no dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The rating button dismisses the dialog and starts an ACTION_VIEW on the store URI for
        // this package.
        dialog.findViewById(R.id.rating).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void menuSwitchesTheLightOffAndOpensItsSixScreens() {
        // ShadowMediaPlayer accepts only data sources registered with addMediaInfo; each raw sound
        // is registered as 1000 ms long with no preparation delay, so the screens built below can
        // load them.
        for (int sound : new int[] {R.raw.alarm, R.raw.aid}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + app.getPackageName() + "/" + sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        MainActivity activity = start();
        activity.findViewById(R.id.other).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());

        int[] entries = {R.id.led2, R.id.alarm, R.id.aid, R.id.help, R.id.ballroom, R.id.love};
        // Robolectric moves the clock on while an animator runs; the hearts' animators never stop.
        ShadowChoreographer.setPaused(true);
        Class<?>[] screens = {LedActivity.class, AlarmActivity.class, AlarmActivity.class,
                HelpActivity.class, BallroomActivity.class, LoveActivity.class};
        // entries and screens line up by index, with both alarm and aid opening AlarmActivity;
        // each started intent is also used to build its screen, so that screen's own startup runs
        // too.
        for (int i = 0; i < entries.length; i++) {
            menu.findViewById(entries[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup();
        }
        // Opening the menu screens has left the main activity's flash OFF.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(activity));
    }

    /**
     * camera stays null without a flash, so flashMode cannot be used here; instead the LED layout
     * is shown at full brightness from the start, and on_off hides it after 300 ms.
     */
    @Test
    public void withoutFlashTheLedScreenIsTheLight() {
        setFlash(false);
        MainActivity activity = start();
        assertNull(ReflectionHelpers.getField(activity, "camera"));
        View ledLayout = activity.findViewById(R.id.LedLayout);
        assertEquals(View.VISIBLE, ledLayout.getVisibility());
        assertEquals(1.0f, brightness(activity), 0f);

        activity.findViewById(R.id.on_off).performClick();
        idle(300);
        assertEquals(View.GONE, ledLayout.getVisibility());
    }
}
