/*
 * A full-brightness screen that blinks a text view on and off at an adjustable interval, lets the
 * user resize that text with tap-or-hold buttons, and shows or hides an overlay view on taps. One
 * Handler runs two self-reposting loops: the blink loop, started in onCreate and removed in
 * onDestroy, and the resize repeat loop, which runs only while a resize button is held. The seek
 * bar and the two speed buttons both write the shared delay field, and the blink loop reads it on
 * every repost. When SystemInfo's count exceeds the stored ad threshold, lifecycle calls are
 * forwarded to the ad helper and a banner is added over the window.
 */
package com.example.hanwenmao.flashlight1010.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.utils.SettingsStore;
import com.example.hanwenmao.flashlight1010.utils.SystemInfo;

public class HelpActivity extends Activity implements View.OnClickListener{

    private TextView textView = null;
    private int screenWidth;
    private int screenHeight;
    private View touchView;
    /**
     * Pixels per dp, read in onCreate; enlargeText and shrinkText use it to scale their 20 dp and
     * 10 dp steps and the 150 dp minimum width.
     */
    private float density = 0;

    private Handler handler = new Handler();
    /**
     * Blink delay range in milliseconds: delay starts at the slowest value, 1000, and the controls
     * keep it between 100 and 1000.
     */
    private int maxDelay = 1000;
    private int minDelay = 100;
    private int delay = maxDelay;

    /**
     * 0 selects shrinking and any other tag selects enlarging; touchListener sets it on every
     * event and repeatRunnable reads it.
     */
    private int pressedTag = 0;
    private long pressStartTime = 0;
    /**
     * Set once a hold has started repeatRunnable, so later move events cannot post a second repeat
     * loop.
     */
    private boolean longPressTriggered = false;

    private SeekBar seekBar;

    private ImageView textCutButton;
    private ImageView textAddButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Forces this window's brightness to maximum while the activity is shown.
        lp.screenBrightness = 1.0f;
        this.getWindow().setAttributes(lp);

        density = getResources().getDisplayMetrics().density;
        setContentView(R.layout.help_layout);
        textView = (TextView) findViewById(R.id.text);
        textCutButton = (ImageView) findViewById(R.id.text_cut_btn);
        textAddButton = (ImageView) findViewById(R.id.text_add_btn);
        findViewById(R.id.add_btn).setOnClickListener(this);
        findViewById(R.id.cut_btn).setOnClickListener(this);
        // These tags are read back in touchListener to decide whether a press shrinks or enlarges
        // the text.
        textCutButton.setTag(0);
        textAddButton.setTag(1);
        textCutButton.setOnTouchListener(touchListener);
        textAddButton.setOnTouchListener(touchListener);
        touchView = findViewById(R.id.touch_view);
        WindowManager wm = getWindowManager();
        // Only screenWidth is used, as the upper bound that enlargeText will not reach.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        // Starts the blink loop; blinkRunnable reposts itself, so it keeps running until onDestroy
        // removes it.
        handler.postDelayed(blinkRunnable, delay);

        seekBar = (SeekBar)findViewById(R.id.seekbar);
        // Progress runs from 0 to 900 and maps to delay = 1000 - progress: progress 0 gives 1000
        // ms and progress 900 gives 100 ms, so moving the thumb right makes the blinking faster.
        seekBar.setMax(maxDelay - minDelay);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The new delay takes effect at the next repost of blinkRunnable, not on the one
                // already queued.
                delay = maxDelay - progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Runs for touches that reach the activity unconsumed. The seek bar's selected flag serves
        // as the overlay state: each ACTION_DOWN flips it, and when it becomes selected touchView
        // is hidden.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                seekBar.setSelected(!seekBar.isSelected());
                if (seekBar.isSelected()) {
                    touchView.setVisibility(View.GONE);
                } else {
                    touchView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Every event is reported as handled, even actions other than ACTION_DOWN.
        return true;
    }


    /**
     * Grows the text view by 20 dp in width and 10 dp in height, starting from its current
     * measured size, but only while the new width stays below the screen width. At density 2 a 400
     * px wide view becomes 440 px wide and 20 px taller. Otherwise the unchanged params are
     * applied again.
     */
    private void enlargeText() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        if (textView.getWidth() + density * 20 < screenWidth) {
            params.width = (int)(textView.getWidth() + density * 20);
            params.height = (int)(textView.getHeight() + 10 * density);
        }
        textView.setLayoutParams(params);
    }

    /**
     * Shrinks by the same steps, but only while the new width stays above 150 dp. At density 2 the
     * limit is 300 px, so width 400 becomes 360, while width 320 stays unchanged because 280 is
     * not above 300.
     */
    private void shrinkText() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        if (textView.getWidth() - density * 20 > 150 * density) {
            params.width = (int)(textView.getWidth() - density * 20);
            params.height = (int)(textView.getHeight() - 10 * density);
        }
        textView.setLayoutParams(params);
    }

    /**
     * Handles press and hold for both resize buttons. A press applies one step at once. The first
     * ACTION_MOVE at least 500 ms into the press starts repeatRunnable. Lifting or cancelling
     * stops it and resets the hold state.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            pressedTag = (int)v.getTag();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    pressStartTime = System.currentTimeMillis();
                    if (pressedTag == 0) {
                        shrinkText();
                    } else {
                        enlargeText();
                    }
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // The hold is only checked when a move event arrives, so repeating begins at
                    // the first move reported after the 500 ms mark.
                    if (System.currentTimeMillis() - pressStartTime >= 500 && !longPressTriggered) {
                        longPressTriggered = true;
                        handler.postDelayed(repeatRunnable, 0);
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    pressStartTime = 0;
                    longPressTriggered = false;
                    // Removing the pending runnable ends the 100 ms repeat cycle. Without this
                    // call the text would keep resizing after release.
                    handler.removeCallbacks(repeatRunnable);
                }
                break;
            }
            // Returning true keeps the rest of the gesture, including the UP event that stops the
            // repeat, coming to this listener.
            return  true;
        }
    };

    /**
     * Applies one resize step in the direction set by pressedTag, then reposts itself every 100 ms
     * until ACTION_UP or ACTION_CANCEL removes it.
     */
    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressedTag == 0) {
                shrinkText();
            } else {
                enlargeText();
            }
            handler.postDelayed(repeatRunnable, 100);
        }
    };

    /**
     * The text view's selected flag holds the blink state. Each run flips it and shows or hides
     * the view to match, so one full on/off cycle takes twice the delay, for example 2 s at the
     * default 1000 ms.
     */
    Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            textView.setSelected(!textView.isSelected());

            if (textView.isSelected()) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }

            handler.postDelayed(blinkRunnable, delay);
        }
    };

    /**
     * Public with a single View parameter, the signature Android requires for a click handler
     * declared in a layout.
     */
    public void Back(View view) {
        finish();
    }

    /**
     * In onCreate only add_btn and cut_btn are given this listener; the two text buttons are wired
     * to touchListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn: {
                delay = minDelay;
                // setProgress also fires onProgressChanged, which works out the same delay: 1000 -
                // 900 = 100.
                seekBar.setProgress(seekBar.getMax());
            }break;
            case R.id.cut_btn: {
                delay = maxDelay;
                seekBar.setProgress(0);
            }break;
            case R.id.text_add_btn: {
                enlargeText();
            }break;
            case R.id.text_cut_btn: {
                shrinkText();
            }break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the blink loop so the handler no longer posts to this finished activity.
        handler.removeCallbacks(blinkRunnable);
    }

    @Override
    protected void onResume() {
        // Ad lifecycle calls are forwarded only above the threshold, and onPause uses the same
        // test.
        if (SystemInfo.getCurrentCount() > SettingsStore.getAdThreshold(this)) {
            AdAppHelper.getInstance(getApplicationContext()).onResume();
        }
        super.onResume();
        if (SystemInfo.getCurrentCount() > SettingsStore.getAdThreshold(this)) {
            // One second after resume, adds a full-window RelativeLayout on top of the decor view
            // and places the banner at its bottom centre. The bottom margin is the gap between the
            // display height and the decor view height: for example 1920 - 1776 gives 144 px.
            this.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Display display =getWindowManager().getDefaultDisplay();
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.bottomMargin = Math.abs(display.getHeight() - HelpActivity.this.getWindow().getDecorView().getHeight());
                    final RelativeLayout bannerContainer = new RelativeLayout(HelpActivity.this);
                    ViewGroup vg = (ViewGroup) HelpActivity.this.getWindow().getDecorView();
                    vg.addView(bannerContainer, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // If fetching or adding the banner throws, the exception is ignored and the
                    // container stays empty.
                    try {
                        bannerContainer.addView(AdAppHelper.getInstance(HelpActivity.this.getApplicationContext()).getBanner(), lp);
                    } catch (Exception e) {

                    }
                }
            }, 1000);
        }
    }

    @Override
    protected void onPause() {
        if (SystemInfo.getCurrentCount() > SettingsStore.getAdThreshold(this)) {
            AdAppHelper.getInstance(getApplicationContext()).onPause();
        }
        super.onPause();
    }
}
