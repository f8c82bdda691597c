/*
 * Runs a full-brightness, screen-on alarm display: two views swap colors on a repeating Handler
 * tick while a looping sound plays. The optional style extra picks the color pair and sound; the
 * seek bar and the add and cut buttons set the tick interval between 100 and 1000 ms, which
 * blinkRunnable reads each time it reposts itself. onDestroy stops and releases the player and
 * removes the pending tick.
 */
package com.example.hanwenmao.flashlight1010.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.blue.froty.flashlight.R;

public class AlarmActivity extends Activity implements View.OnClickListener {
    private View topView = null, bomView = null;
    private SeekBar seekBar;
    /**
     * Interval bounds in milliseconds; the seek bar range is their difference, 900.
     */
    private int maxInterval = 1000;
    private int minInterval = 100;
    private int interval = maxInterval;
    private Handler handler = new Handler();
    private Button backButton = null;
    private FrameLayout.LayoutParams layoutParams = null;
    private float density = 0;

    private MediaPlayer player = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on and forces window brightness to maximum while this activity is
        // shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams mParams = getWindow().getAttributes();
        mParams.screenBrightness = 1.0f;
        getWindow().setAttributes(mParams);


        setContentView(R.layout.alarm_layout);

        density = getResources().getDisplayMetrics().density;
        topView = findViewById(R.id.top_view);
        bomView = findViewById(R.id.bom_view);

        backButton = (Button) findViewById(R.id.back_btn);

        // The first swap happens one interval, 1000 ms, after creation.
        handler.postDelayed(blinkRunnable, interval);

        findViewById(R.id.add_btn).setOnClickListener(this);
        findViewById(R.id.cut_btn).setOnClickListener(this);

        seekBar = (SeekBar) findViewById(R.id.seekbar);

        // Style 1, or no style, selects blue/red and the alarm sound; any other value selects
        // white/red and the aid sound.
        if (getIntent().hasExtra("style")) {
            if (getIntent().getIntExtra("style", 1) == 1) {
                colorA = 0XFF011EFF;
                colorB = 0XFFFE0000;
                player = MediaPlayer.create(this, R.raw.alarm);
            } else {
                colorA = 0XFFFFFFFF;
                colorB = 0XFFFF0000;
                player = MediaPlayer.create(this, R.raw.aid);
            }
        } else {
            player = MediaPlayer.create(this, R.raw.alarm);
        }

        topView.setBackgroundColor(colorA);
        bomView.setBackgroundColor(colorB);

        // MediaPlayer.create returns an already prepared player; it is stopped and prepared again
        // before start, and any exception is ignored so the views still blink without sound.
        player.setLooping(true);
        try {
            player.stop();
            player.prepare();
            player.start();
        } catch (Exception e) {
        }

        seekBar.setMax(maxInterval - minInterval);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress 0 gives 1000 ms and the maximum 900 gives 100 ms, so moving right
                // blinks faster; the new value is used from the next repost.
                interval = maxInterval - progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }




    /**
     * Defaults used when no style extra is sent; field initializers run at construction, before
     * onCreate, so the style branch overwrites them.
     */
    private int colorA = 0XFF011EFF;
    private int colorB = 0XFFfe0000;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            player.stop();
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Removing the callback ends the self-reposting loop, which would otherwise keep touching
        // the views after destroy.
        handler.removeCallbacks(blinkRunnable);
    }

    Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            // The top view's selected flag serves only as a phase bit: it alternates each tick and
            // decides which view gets colorA.
            topView.setSelected(!(topView.isSelected()));

            if (topView.isSelected()) {
                bomView.setBackgroundColor(colorA);
                topView.setBackgroundColor(colorB);
            } else {
                topView.setBackgroundColor(colorA);
                bomView.setBackgroundColor(colorB);
            }

            // Reposts with the current interval, so a seek bar change takes effect on the next
            // tick.
            handler.postDelayed(blinkRunnable, interval);
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


    }

    /**
     * Public with a single View parameter, the form a layout onClick attribute needs.
     */
    public void Back(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_btn: {
                // Setting progress to the maximum also triggers onProgressChanged, which computes
                // the same 100 ms; the cut button does likewise with 0 and 1000 ms.
                interval = minInterval;
                seekBar.setProgress(seekBar.getMax());
            }
            break;
            case R.id.cut_btn: {
                interval = maxInterval;
                seekBar.setProgress(0);
            }
            break;
        }
    }
}
