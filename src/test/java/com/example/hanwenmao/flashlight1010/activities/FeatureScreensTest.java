/*
 * Robolectric tests for each menu screen: the alarm and aid colours and sound, the help text's
 * size, blinking and banner, the ballroom's paged sweeps, the love hearts' explosion, and the
 * full-white LED screen. Choreographer frames are paused, and idle advances the main looper one
 * frame delay at a time. Timed posts and frame callbacks therefore run only as a test moves the
 * clock. Sounds are checked through media players that expectSound registers and collects, and
 * colours and images are read from view backgrounds.
 */
package com.example.hanwenmao.flashlight1010.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.SeekBar;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.utils.SettingsStore;
import com.example.hanwenmao.flashlight1010.view.LoveView;
import com.jaltezo.flashlight.view.ExplosionField;

import org.junit.Before;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The screens of the main screen's other_layout menu, each started with the intent the menu sends.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureScreensTest {
    /**
     * Colours as ARGB ints, compared with ColorDrawable backgrounds read from the screens.
     */
    private static final int BLUE = 0XFF011EFF, RED = 0XFFFE0000, WHITE = 0XFFFFFFFF, AID_RED = 0XFFFF0000;
    /**
     * The six ballroom backgrounds in page order; indexOf returns a 1-based position in this array
     * or in IMG.
     */
    private static final int[] BG = {R.drawable.ballroom_bg1, R.drawable.ballroom_bg2, R.drawable.ballroom_bg3,
            R.drawable.ballroom_bg4, R.drawable.ballroom_bg5, R.drawable.ballroom_bg6};
    private static final int[] IMG = {R.drawable.ballroom_img1, R.drawable.ballroom_img2, R.drawable.ballroom_img3,
            R.drawable.ballroom_img4, R.drawable.ballroom_img5, R.drawable.ballroom_img6};
    /** The image each of the six pages shows: page 2 shows img3 and page 3 img2. */
    private static final int[] IMG_OF_PAGE = {1, 3, 2, 4, 5, 6};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every MediaPlayer created during a test, filled by the listener that expectSound sets; the
     * tests read the last one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /**
     * Frames come only as the test moves the clock, so that screens which animate without end
     * (the rising hearts) can be started and stepped.
     */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs one frame delay so the first layout has been done before any size or colour is
        // read.
        idle(ShadowChoreographer.getFrameDelay().toMillis()); // the first frame lays it out
        return activity;
    }

    /** Moves the clock frame by frame, running what falls due. */
    private static void idle(long ms) {
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        // Steps never exceed one frame delay: with 25 ms and a 10 ms frame, the steps are 10, 10
        // and 5.
        for (long step; ms > 0; ms -= step) {
            step = Math.min(ms, frame);
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
        }
    }

    /** Makes the only sound the alarm screen may open the given raw resource. */
    private void expectSound(int rawId) {
        // Declares the resource's URI as a 600000 ms sound with no preparation delay, so the
        // screen's player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + rawId),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private static int color(Activity screen, int id) {
        // Throws ClassCastException unless the view's background was set as a plain colour.
        return ((ColorDrawable) screen.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void alarmSwapsItsColoursEveryIntervalWhileTheAlarmLoops() {
        expectSound(R.raw.alarm);
        AlarmActivity alarm = start(AlarmActivity.class, new Intent(app, AlarmActivity.class).putExtra("style", 1));

        assertEquals(BLUE, color(alarm, R.id.top_view));
        assertEquals(RED, color(alarm, R.id.bom_view));
        // After the one-second default interval, the two halves have swapped colours.
        idle(1000);
        assertEquals(RED, color(alarm, R.id.top_view));
        assertEquals(BLUE, color(alarm, R.id.bom_view));
        MediaPlayer player = players.get(players.size() - 1);
        // The sound must be playing and looping, not just opened.
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        alarm.findViewById(R.id.back_btn).performClick();
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void aidIsWhiteAndRedWithTheAidSound() {
        expectSound(R.raw.aid);
        AlarmActivity aid = start(AlarmActivity.class, new Intent(app, AlarmActivity.class).putExtra("style", 2));

        assertEquals(WHITE, color(aid, R.id.top_view));
        assertEquals(AID_RED, color(aid, R.id.bom_view));
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void alarmWithoutAStyleIsTheAlarm() {
        expectSound(R.raw.alarm);
        // Without a style extra, the screen is expected to use the alarm colours and sound, as
        // with style 1.
        AlarmActivity alarm = start(AlarmActivity.class, new Intent(app, AlarmActivity.class));

        assertEquals(BLUE, color(alarm, R.id.top_view));
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void alarmIntervalButtonsSetTheFastestAndSlowestSwap() {
        expectSound(R.raw.alarm);
        AlarmActivity alarm = start(AlarmActivity.class, new Intent(app, AlarmActivity.class).putExtra("style", 1));
        SeekBar seekBar = alarm.findViewById(R.id.seekbar);

        alarm.findViewById(R.id.add_btn).performClick();
        // The add button moves the bar to its maximum of 900, and the assertions below expect
        // swaps 100 ms apart.
        assertEquals(900, seekBar.getProgress());
        // The swap first scheduled at the old interval fires here and schedules the next one at
        // the new interval.
        idle(1000); // the swap already due, which schedules the next one 100 ms later
        int top = color(alarm, R.id.top_view);
        idle(100);
        assertNotEquals(top, color(alarm, R.id.top_view));

        alarm.findViewById(R.id.cut_btn).performClick();
        assertEquals(0, seekBar.getProgress());
        // The swap already scheduled 100 ms ahead fires first; after it, progress 0 gives swaps
        // 1000 ms apart, so nothing changes in the next 900 ms.
        idle(100);
        top = color(alarm, R.id.top_view);
        idle(900);
        assertEquals(top, color(alarm, R.id.top_view));
        idle(100);
        assertNotEquals(top, color(alarm, R.id.top_view));
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Both times are now and the point is (1, 1) with no meta state, which is enough to hit
        // the button.
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
        idle(20); // lets the new size be laid out
    }

    @Test
    public void helpTextGrowsWhileHeldBlinksAndATapTogglesTheControls() throws Exception {
        HelpActivity help = start(HelpActivity.class, new Intent(app, HelpActivity.class));
        View text = help.findViewById(R.id.text);
        View grow = help.findViewById(R.id.text_add_btn);
        // The text starts 200 px wide, and each step of growth adds 20 px.
        assertEquals(200, text.getWidth());

        touch(grow, MotionEvent.ACTION_DOWN);
        idle(20);
        // Pressing alone grows it once, from 200 to 220.
        assertEquals(220, text.getWidth());
        Thread.sleep(510); // the hold is measured in wall-clock time
        touch(grow, MotionEvent.ACTION_MOVE);
        idle(250); // repeats at 0, 100 and 200 ms
        touch(grow, MotionEvent.ACTION_UP);
        idle(300);
        // 280 is 220 plus the three 20 px repeats run while the press was held.
        assertEquals(280, text.getWidth());
        assertEquals(140, text.getHeight());

        // The default blink shows the text for one second, hides it the next, and shows it again.
        idle(1000);
        assertEquals(View.VISIBLE, text.getVisibility());
        idle(1000);
        assertEquals(View.GONE, text.getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, text.getVisibility());

        View controls = help.findViewById(R.id.touch_view);
        // The same down event is sent twice; each one toggles the controls' visibility.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        help.dispatchTouchEvent(down);
        assertEquals(View.GONE, controls.getVisibility());
        help.dispatchTouchEvent(down);
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void helpTextSizeStopsBelowTheScreenWidthAndAbove150dp() {
        HelpActivity help = start(HelpActivity.class, new Intent(app, HelpActivity.class));
        View text = help.findViewById(R.id.text);
        assertEquals(320, help.getWindowManager().getDefaultDisplay().getWidth());

        // Six taps would reach 320, the screen width, but growth stops at 300, one step short of
        // it.
        for (int i = 0; i < 6; i++) {
            tap(help.findViewById(R.id.text_add_btn));
        }
        assertEquals(300, text.getWidth());
        // Stepping down by 20 from 300, 160 is the last width not below 150, so the extra taps
        // change nothing.
        for (int i = 0; i < 8; i++) {
            tap(help.findViewById(R.id.text_cut_btn));
        }
        assertEquals(160, text.getWidth());
    }

    @Test
    public void helpBlinkButtonsSetTheFastestAndSlowestRate() {
        HelpActivity help = start(HelpActivity.class, new Intent(app, HelpActivity.class));
        View text = help.findViewById(R.id.text);
        help.findViewById(R.id.add_btn).performClick();
        // As on the alarm screen, the blink already due fires at the old rate and schedules the
        // next at the new one.
        idle(1000); // the blink already due, which schedules the next one 100 ms later
        int visibility = text.getVisibility();
        idle(100);
        assertNotEquals(visibility, text.getVisibility());

        help.findViewById(R.id.cut_btn).performClick();
        assertEquals(0, ((SeekBar) help.findViewById(R.id.seekbar)).getProgress());
        idle(100);
        visibility = text.getVisibility();
        idle(900);
        assertEquals(visibility, text.getVisibility());
        idle(100);
        assertNotEquals(visibility, text.getVisibility());
    }

    @Test
    public void helpStopsBlinkingOnceClosed() {
        // Built without an intent, then taken through pause, stop and destroy to check that no
        // blink runs after close.
        ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup();
        View text = help.get().findViewById(R.id.text);
        help.pause().stop().destroy();
        int visibility = text.getVisibility();

        idle(2000);
        assertEquals(visibility, text.getVisibility());
    }

    private int decorChildrenAfterASecond(long starts) {
        // Saves the start count before the screen opens; the screen reads it while deciding on the
        // banner.
        SettingsStore.setStartCount(app, starts);
        HelpActivity help = start(HelpActivity.class, new Intent(app, HelpActivity.class));
        idle(1100);
        // Counts the decor view's children; a shown banner adds one.
        return ((ViewGroup) help.getWindow().getDecorView()).getChildCount();
    }

    @Test
    public void helpBannerShowsOnlyOnceTheStartsPassTheAdThreshold() {
        assertEquals(1, SettingsStore.getAdThreshold(app));
        int atThreshold = decorChildrenAfterASecond(1);
        // With a threshold of 1, a count of 1 shows no banner and a count of 2 adds exactly one
        // child.
        assertEquals(atThreshold + 1, decorChildrenAfterASecond(2));
    }

    /** The drawable resource the layer's bitmap was decoded from. */
    private static int corner(View layer) {
        return shadowOf(((BitmapDrawable) layer.getBackground()).getBitmap()).getCreatedFromResId();
    }

    /** Runs the sweep to its end, as the frames would, so the rotation repeats once. */
    private static void endSweep(Animation sweep) {
        long now = SystemClock.uptimeMillis();
        // Starting now and asking for the frame one duration later ends one run, which fires the
        // repeat that turns the page.
        sweep.setStartTime(now);
        sweep.getTransformation(now + sweep.getDuration(), new Transformation());
    }

    private static int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                // Returns a 1-based position to match the page numbers in IMG_OF_PAGE.
                return i + 1;
            }
        }
        throw new AssertionError("no such drawable " + id);
    }

    @Test
    public void ballroomSwitchesToTheNextOfSixPairsOnEverySweep() {
        BallroomActivity ballroom = start(BallroomActivity.class, new Intent(app, BallroomActivity.class));
        View bg = ballroom.findViewById(R.id.view);
        View image = ballroom.findViewById(R.id.image);
        Animation sweep = bg.getAnimation();
        assertTrue(image.getAnimation() != null);

        // The first page is read from the screen instead of assumed.
        int page = indexOf(BG, corner(bg));
        for (int i = 0; i < 6; i++) {
            endSweep(sweep);
            // Advances 1 to 6 and wraps from 6 back to 1, so after six sweeps the screen is back
            // on its first page.
            page = page % 6 + 1;
            assertEquals(BG[page - 1], corner(bg));
            // Page numbers are 1-based, so the image for page 2 is IMG[IMG_OF_PAGE[1] - 1], which
            // is img3.
            assertEquals(IMG[IMG_OF_PAGE[page - 1] - 1], corner(image));
        }
    }

    @Test
    public void ballroomSweepButtonsSetTheShortestAndLongestSweep() {
        BallroomActivity ballroom = start(BallroomActivity.class, new Intent(app, BallroomActivity.class));
        Animation bgSweep = ballroom.findViewById(R.id.view).getAnimation();
        Animation imageSweep = ballroom.findViewById(R.id.image).getAnimation();

        ballroom.findViewById(R.id.add_btn).performClick();
        // Add sets the shortest sweep of 500 ms and cut sets the longest of 10000 ms, on both
        // animations together.
        assertEquals(500, bgSweep.getDuration());
        assertEquals(500, imageSweep.getDuration());
        ballroom.findViewById(R.id.cut_btn).performClick();
        assertEquals(10000, bgSweep.getDuration());
        assertEquals(10000, imageSweep.getDuration());
    }

    @Test
    public void loveTappedHeartExplodesAndIsGone() {
        LoveActivity love = start(LoveActivity.class, new Intent(app, LoveActivity.class));
        LoveView hearts = love.findViewById(R.id.love_view);
        View animButton = love.findViewById(R.id.anim_btn);
        idle(350); // hearts rise every 300 ms
        // After 350 ms two hearts have risen: the first at start and the second at 300 ms.
        assertEquals(2, hearts.getChildCount());
        View heart = hearts.getChildAt(0);

        heart.performClick();
        // The click removes the tapped heart at once and plays the click sound.
        assertEquals(1, hearts.getChildCount());
        assertTrue(heart.getParent() == null);
        SoundPool sounds = ReflectionHelpers.getField(love, "soundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.btnclick));

        idle(300); // the explosion starts 100 ms after the tap
        // The animation button takes the width of the tapped heart.
        assertEquals(heart.getWidth(), animButton.getLayoutParams().width);
        ViewGroup content = love.findViewById(android.R.id.content);
        // The explosion view is expected as the last child of the content frame.
        View field = content.getChildAt(content.getChildCount() - 1);
        assertTrue(field instanceof ExplosionField);
        assertTrue("particles drawn", particlesDrawn(field));
        assertNotEquals(View.GONE, animButton.getVisibility());

        // Once the explosion has run its course, the button is hidden and no particles are drawn.
        idle(1100);
        assertEquals(View.GONE, animButton.getVisibility());
        assertFalse(particlesDrawn(field));
    }

    private static boolean particlesDrawn(View field) {
        // Draws the field onto a bitmap of its own size; a circle drawn on the shadow canvas
        // counts as a particle.
        Canvas canvas = new Canvas(Bitmap.createBitmap(field.getWidth(), field.getHeight(), Bitmap.Config.ARGB_8888));
        field.draw(canvas);
        return shadowOf(canvas).getCirclePaintHistoryCount() > 0;
    }

    @Test
    public void ledLightsTheWholeScreenAtFullBrightnessUntilBack() {
        LedActivity led = start(LedActivity.class, new Intent(app, LedActivity.class));
        WindowManager.LayoutParams window = led.getWindow().getAttributes();

        // Brightness 1.0 is the window's full brightness override.
        assertEquals(1.0f, window.screenBrightness, 0f);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The screen's only content view must be white across the whole screen.
        View screen = ((ViewGroup) led.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(WHITE, ((ColorDrawable) screen.getBackground()).getColor());
        led.onBackPressed();
        assertTrue(led.isFinishing());
    }
}
