/*
 * Tests GearView2's drag and snap. drag lays out a 300 by 60 view and presses at x = 250. It moves
 * the finger left by the given number of segments, each a twentieth of the top_strip bitmap's
 * width, then releases and idles one second for the snap. Each level the view reports is added to
 * levels.
 */
package com.example.hanwenmao.flashlight1010.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.blue.froty.flashlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GearView2Test {

    /**
     * JUnit makes a new instance for each test, so each test sees only its own drag's levels.
     */
    private final List<Integer> levels = new ArrayList<>();

    /** Drags the gear by the given number of strip segments and releases it. */
    private GearView2 drag(float segments) {
        Application app = RuntimeEnvironment.getApplication();
        GearView2 gear = new GearView2(app);
        // setLevelChanageListener is the view's own name for the method.
        gear.setLevelChanageListener(level -> levels.add(level));
        gear.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        gear.layout(0, 0, 300, 60);
        // One segment is the strip bitmap's width divided by 20.
        float segment = ((BitmapDrawable) app.getResources().getDrawable(R.mipmap.top_strip))
                .getBitmap().getWidth() / 20f;

        long t = SystemClock.uptimeMillis();
        float x = 250;
        gear.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 30, 0));
        // Positive segments move the finger left; negative ones move it right.
        x -= segments * segment;
        gear.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 30, 0));
        shadowOf(gear).clearWasInvalidated(); // what follows is the snap's own redraw
        gear.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 30, 0));
        // One second lets the snap animation finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return gear;
    }

    @Test
    public void levelAfterReleaseIsTheLevelShownWhileDragging() {
        // From level 2 (segment 2) five segments on: segment 7, between levels 3 and 4.
        drag(5);

        // Two reports, both level 4: the level after release equals the first one.
        assertEquals(2, levels.size());
        assertEquals(4, (int) levels.get(0));
        assertEquals(levels.get(0), levels.get(1));
    }

    @Test
    public void dragBackPastTheStartClampsToLevelZero() {
        // From segment 2, four segments back passes the start.
        drag(-4);

        assertEquals(1, levels.size());
        // The level is clamped to 0 and reported only once.
        assertEquals(0, (int) levels.get(0));
    }

    @Test
    public void snapBackToTheStartRedrawsTheStrip() {
        // From segment 2 back to segment 0.3, which snaps to segment 0.
        GearView2 gear = drag(-1.7f);

        // The flag was cleared before release, so this redraw comes from the snap.
        assertTrue(shadowOf(gear).wasInvalidated());
        // The last report is level 0.
        assertEquals(0, (int) levels.get(levels.size() - 1));
    }
}
