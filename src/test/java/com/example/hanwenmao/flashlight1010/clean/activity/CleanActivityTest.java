/*
 * Tests the CleanActivity hub with one storage volume. Before each test, external storage is
 * reported removed and the data directory gets fixed StatFs figures, so the expected numbers come
 * from those figures alone. The tests check the used/total text and the gauge level, when the
 * loading overlay hides with and without the full-ad threshold passed, the delayed launch of the
 * boost and junk screens after a tile is tapped, and the intent for the recommended app. idle
 * advances the main looper's clock so the activity's delayed posts run.
 */
package com.example.hanwenmao.flashlight1010.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.utils.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void oneVolume() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // 1000 blocks of 4096 bytes, 250 of them free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void hubShowsStorageFiguresAndHidesLoadingAfterTwoSeconds() {
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();

        // 1000 - 250 free blocks = 750 used blocks of 4096 bytes, 3072000 bytes.
        long used = 750 * 4096L;
        long total = 1000 * 4096L + 1; // the screen's sum starts at 1
        assertEquals(Formatter.formatFileSize(activity, used) + "/" + Formatter.formatFileSize(activity, total),
                ((TextView) activity.findViewById(R.id.tv_storage_used)).getText().toString());
        // The gauge uses a 0 to 10000 level: 3072000 * 10000 / 4096001 = 7499.99, truncated to
        // 7499.
        assertEquals((int) (used * 10000 / (total * 1.0)),
                ((ImageView) activity.findViewById(R.id.iv_storage)).getDrawable().getLevel());
        View loading = activity.findViewById(R.id.rl_loading);
        idle(1000);
        // Still loading after one second; the overlay hides only once the second second has
        // passed.
        assertEquals(View.VISIBLE, loading.getVisibility());
        idle(1000);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void pastTheFullAdThresholdLoadingEndsWithTheFullAd() {
        SettingsStore.setStartCount(app, SettingsStore.getFullAdThreshold(app) + 1);
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();

        // Only one second passes here, half the normal wait, yet the overlay must already be gone.
        idle(1000);

        assertEquals(View.GONE, activity.findViewById(R.id.rl_loading).getVisibility());
        assertFalse(AdAppHelper.getInstance(app).isFullAdLoaded(0)); // shown
    }

    @Test
    public void tilesOpenBoostAndJunkAfterTheBounce() {
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();

        activity.findViewById(R.id.iv_boost_in).performClick();
        // 600 ms covers the tile's bounce before the screen starts; getNextStartedActivity
        // consumes the intent, so the next check sees only the junk launch.
        idle(600);
        assertEquals(BoostActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv_junk_in).performClick();
        idle(600);
        assertEquals(JunkActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recommendedAppOpensItsWebStorePageWithoutStoreApp() {
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();

        activity.findViewById(R.id.iv_ad).performClick();

        // With no store app to handle it, the tap must produce a plain ACTION_VIEW intent for the
        // store's web page, carrying the app id and a referrer.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.nick.translate&referrer=utm_source%3Dflashlight35",
                intent.getDataString());
    }
}
