/*
 * Robolectric tests of two custom views built directly from the test application, not inflated in
 * an activity: the levels GearView reports while dragged and after it snaps, and the thumb limits
 * SwitchButton1 works out from dp attributes. Results are read through a listener or by reflection
 * on private fields.
 */
package com.jaltezo.flashlight.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jaltezo.flashlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gearLevelAfterTheSnapIsTheLevelShownWhileDragging() {
        List<Integer> levels = new ArrayList<>();
        GearView gear = new GearView(app, null);
        gear.setLevelChanageListener(levels::add);
        // One tooth in pixels, taking the gear bitmap as 22 teeth wide, so the drag below is
        // measured in teeth whatever the density.
        float tooth = ((BitmapDrawable) app.getResources().getDrawable(R.drawable.gear)).getBitmap().getWidth() / 22f;

        // From tooth 2, 3.2 teeth on: tooth 5.2 while dragging (level 3), snapped to tooth 5.
        long t = SystemClock.uptimeMillis();
        gear.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 30, 0));
        gear.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250 - 3.2f * tooth, 30, 0));
        gear.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 250 - 3.2f * tooth, 30, 0));
        // A second of main looper time lets the snap after ACTION_UP run before the reported
        // levels are counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(2, levels.size());
        assertEquals(3, (int) levels.get(0));
        assertEquals(levels.get(0), levels.get(1));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void switchMarginsAreTakenInPixelsOnce() {
        SwitchButton1 button = new SwitchButton1(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.switchHeight, "100dp").addAttribute(R.attr.switchTopMargin, "4dp")
                .addAttribute(R.attr.switchBottomMargin, "6dp").build());
        // 200 px high, a 100 px thumb, margins of 8 and 12 px.
        assertEquals(8f, (float) ReflectionHelpers.getField(button, "topPosition"), 0f);
        // 88 is the 100 px thumb less the 12 px bottom margin; converting the dp values twice
        // would give 16 and 76 instead.
        assertEquals(88f, (float) ReflectionHelpers.getField(button, "bottomPosition"), 0f);
    }
}
