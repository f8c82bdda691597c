/*
 * Robolectric tests of three screens from the menu. AlarmActivity plays its alarm, HelpActivity
 * stops blinking once destroyed, and LoveActivity releases its SoundPool once destroyed. Private
 * fields are read by reflection.
 */
package com.jaltezo.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The feature screens of com.jaltezo.flashlight.MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class FeatureScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void alarmWithoutTheStyleExtraPlaysTheAlarm() {
        // ShadowMediaPlayer must know the alarm's data source, here with a 1000 ms duration and no
        // preparation delay, before the activity can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
                + "/" + R.raw.alarm), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        // The activity's private mediaPlayer field.
        MediaPlayer player = ReflectionHelpers.getField(alarm, "mediaPlayer");
        assertTrue(player.isPlaying());
    }

    @Test
    public void helpStopsBlinkingOnceClosed() {
        ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup();
        View text = help.get().findViewById(R.id.text);
        // Runs the whole teardown, through destroy.
        help.pause().stop().destroy();
        // The visibility at the moment of destroy.
        int visibility = text.getVisibility();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // two blinks: shown, then hidden
        // Unchanged after two blink periods, so the blinking task no longer runs.
        assertEquals(visibility, text.getVisibility());
    }

    @Test
    public void loveReleasesItsSoundPoolOnceClosed() {
        ShadowChoreographer.setPaused(true); // the hearts animate without end
        ActivityController<LoveActivity> love = Robolectric.buildActivity(LoveActivity.class).setup();
        // The activity's private soundPool field, read before teardown.
        SoundPool pool = ReflectionHelpers.getField(love.get(), "soundPool");
        love.pause().stop().destroy();
        // A released player is in state 0 (AudioPlaybackConfiguration.PLAYER_STATE_RELEASED).
        assertEquals(0, (int) ReflectionHelpers.getField(pool, "mState"));
    }
}
