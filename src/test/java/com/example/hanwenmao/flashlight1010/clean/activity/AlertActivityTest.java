/*
 * Checks the two alert popups. Each popup's clean button must start its matching screen and finish
 * the popup, and the storage popup's close icon must finish it without starting anything.
 * assertCleanOpens reads the next started activity from the popup's own shadow, so it sees only
 * intents that popup started.
 */
package com.example.hanwenmao.flashlight1010.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.blue.froty.flashlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {

    private static void assertCleanOpens(Class<? extends Activity> popup, Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(popup).setup().get();
        activity.findViewById(R.id.bt_clean).performClick();
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // isFinishing shows finish() was called on the popup after it started the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cleanButtonsOpenBoostAndJunk() {
        assertCleanOpens(MemoryAlertActivity.class, BoostActivity.class);
        assertCleanOpens(StorageAlertActivity.class, JunkActivity.class);
    }

    @Test
    public void closeOnlyClosesThePopup() {
        Activity activity = Robolectric.buildActivity(StorageAlertActivity.class).setup().get();
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
