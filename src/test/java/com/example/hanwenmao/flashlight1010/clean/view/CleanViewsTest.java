/*
 * Robolectric tests of four custom views that run on main-looper time: WaveHelper,
 * RiseNumberTextView, CounterView and OverlayView. Each test records listener calls in events,
 * moves the fake clock with ShadowLooper, then checks the final value and that its listener fired
 * exactly once.
 */
package com.example.hanwenmao.flashlight1010.clean.view;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import com.example.hanwenmao.flashlight1010.clean.view.countview.CounterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanViewsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance for each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    /** The level moves to the target, then the listener fires and updates are allowed again. */
    @Test
    public void waveHelperReachesTargetAndFinishes() {
        WaveView wave = new WaveView(app);
        WaveHelper helper = new WaveHelper(wave);
        // Updates start disabled. The test expects them to be allowed again once the animation
        // ends.
        helper.setCanUpdate(false);
        helper.setWaveLevel(0.2f);
        helper.setTargetLevel(0.7f);
        helper.setDuration(1000);
        helper.setWaveListener(new WaveHelper.WaveListener() {
            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        helper.start();
        // 1100 ms is 100 ms past the 1000 ms duration, so the last frame and the end callback have
        // run.
        ShadowLooper.idleMainLooper(1100, MILLISECONDS);

        assertEquals(0.7f, helper.getWaveLevel(), 0.001f);
        assertTrue(helper.canUpdate);
        assertEquals(1, events.size());
    }

    /** The listener is set after start, as BoostActivity does, and still fires at the number. */
    @Test
    public void riseNumberEndsAtItsNumber() {
        RiseNumberTextView text = new RiseNumberTextView(app);
        // withNumber returns the view itself, so setDuration can be chained.
        text.withNumber(62).setDuration(1500);
        text.start();
        text.setOnEnd(new RiseNumberTextView.OnEndListener() {
            @Override
            public void onEnd() {
                events.add("end");
            }
        });
        // 1600 ms is past the 1500 ms duration.
        ShadowLooper.idleMainLooper(1600, MILLISECONDS);

        assertEquals("62", text.getText().toString());
        assertEquals(1, events.size());
    }

    /** Counts down by the increment every interval and fires once at the end value. */
    @Test
    public void counterCountsDownToTheEnd() {
        CounterView counter = new CounterView(app);
        // From 54 down by 2 every 50 ms takes 27 steps, which is 1350 ms, to reach 0.
        counter.setStartValue(54f);
        counter.setEndValue(0);
        counter.setIncrement(-2f);
        counter.setTimeInterval(50);
        counter.setOnTextFinishChange(new CounterView.OnTextFinishListener() {
            @Override
            public void onTextFinish() {
                events.add("done");
            }
        });
        counter.start();
        ShadowLooper.idleMainLooper(50, MILLISECONDS);
        // One interval makes one step, 54 to 52, and the text shows no decimals.
        assertEquals("52", counter.getText().toString());
        // 2000 ms more covers the remaining 26 steps, 1300 ms, with room to spare. The count stops
        // at "0".
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);

        assertEquals("0", counter.getText().toString());
        assertEquals(1, events.size());
    }

    /** show() adds the dot window once and calls onShow; a tap calls onAction. */
    @Test
    public void overlayShowsOnceAndTapActs() {
        OverlayView dot = new OverlayView(app);
        dot.setCallback(new OverlayView.OverlayCallback() {
            public void onProgressChanged(int progress) { }
            public void onShow() { events.add("show"); }
            public void onHide() { }
            public void onAction() { events.add("action"); }
        });
        dot.show();
        // The second show() must not add another window.
        dot.show();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
        // The dot is added as a TYPE_PHONE window.
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE,
                ((WindowManager.LayoutParams) dot.getLayoutParams()).type);

        // A click reaches onAction, so after the single onShow the events read show, then action.
        dot.performClick();
        assertEquals("[show, action]", events.toString());
    }
}
