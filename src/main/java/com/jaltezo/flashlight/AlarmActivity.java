/*
 * Shows a full-screen alarm light: two coloured panels swap colours on a timer while a looping
 * sound plays, with the screen kept on at full brightness. onCreate picks the colour pair and the
 * sound from the optional "style" extra, starts the player and schedules blinkRunnable, which
 * re-posts itself every interval milliseconds. The seek bar and the two buttons write interval,
 * and the next re-post reads it. onDestroy releases the player and removes the pending callback.
 */
package com.jaltezo.flashlight;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.io.IOException;

public class AlarmActivity extends Activity implements View.OnClickListener {
	private View topView = null;
	private View bottomView = null;
	private SeekBar seekBar;
	/**
	 * Bounds for the blink period in milliseconds; the seek bar range is their difference, 900.
	 */
	private int maxInterval = 1000;
	private int minInterval = 100;
	private int interval = maxInterval;
	private Handler handler = new Handler();
	private Button backButton = null;
	private FrameLayout.LayoutParams layoutParams = null;
	private float density = 0;
	private MediaPlayer mediaPlayer = null;
	private int topColor = 0xFF011EFF;
	private int bottomColor = 0xFFFE0000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.screenBrightness = 1.0F;
		getWindow().setAttributes(localLayoutParams);
		setContentView(R.layout.alarm_layout);
		density = getResources().getDisplayMetrics().density;
		topView = findViewById(R.id.top_view);
		bottomView = findViewById(R.id.bom_view);
		backButton = (Button) findViewById(R.id.back_btn);
		handler.postDelayed(blinkRunnable, interval);
		findViewById(R.id.add_btn).setOnClickListener(this);
		findViewById(R.id.cut_btn).setOnClickListener(this);

		seekBar = (SeekBar) findViewById(R.id.seekbar);

		// Style 1, or no extra at all, gives the blue/red pair with the alarm sound; any other
		// style value gives white/red with the aid sound.
		if (getIntent().hasExtra("style")) {
			int style = getIntent().getIntExtra("style", 1);

			if (style == 1) {
				topColor = 0xFF011EFF;
				bottomColor = 0xFFFE0000;
				mediaPlayer = MediaPlayer.create(this, R.raw.alarm);
			} else {
				topColor = Color.WHITE;
				bottomColor = Color.RED;
				mediaPlayer = MediaPlayer.create(this, R.raw.aid);
			}
		} else {
			mediaPlayer = MediaPlayer.create(this, R.raw.alarm);
		}
		topView.setBackgroundColor(topColor);
		bottomView.setBackgroundColor(bottomColor);

		mediaPlayer.setLooping(true);

		try {
			mediaPlayer.stop();
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {

		}

		seekBar.setMax(maxInterval - minInterval);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Progress runs from 0 to 900, so 0 gives the slowest 1000 ms blink and 900 the
				// fastest 100 ms; for example, progress 300 gives 700 ms.
				interval = maxInterval - progress;

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try{
		mediaPlayer.stop();
		mediaPlayer.release();
		}catch(Exception e){
			e.printStackTrace();
		}
		// Without this removal, blinkRunnable would keep re-posting itself after the activity is
		// gone.
		handler.removeCallbacks(blinkRunnable);

	}

	Runnable blinkRunnable = new Runnable() {

		@Override
		public void run() {
			// The selected flag of topView records which phase is showing, so each run flips the
			// two colours between the panels.
			topView.setSelected(!topView.isSelected());
			if (topView.isSelected()) {
				bottomView.setBackgroundColor(topColor);
				topView.setBackgroundColor(bottomColor);

			} else {
				topView.setBackgroundColor(topColor);
				bottomView.setBackgroundColor(bottomColor);
			}
			handler.postDelayed(blinkRunnable, interval);
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	public void Back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cut_btn:
			// Interval is also set directly here, because setProgress reports through
			// onProgressChanged only when the position actually changes.
			interval = maxInterval;
			seekBar.setProgress(0);
			break;
		case R.id.add_btn:
			interval = minInterval;
			seekBar.setProgress(seekBar.getMax());

			break;

		default:
			break;
		}

	}

}
