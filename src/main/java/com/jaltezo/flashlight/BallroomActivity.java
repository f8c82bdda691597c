/*
 * Shows two image views that rotate back and forth without end, and each time the background
 * rotation repeats, both views switch to the next of six bitmap pairs. onCreate keeps the screen
 * on at full brightness and decodes all twelve bitmaps up front through loadDrawables. It then
 * builds and starts the two animations and wires up the seek bar and buttons. The seek bar sets
 * one rotation period in milliseconds, which both animations share; onDestroy stops the animations
 * and drops the bitmap references.
 */
package com.jaltezo.flashlight;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;

public class BallroomActivity extends Activity implements View.OnClickListener {

	private ImageView backgroundView = null;
	private Handler handler = new Handler();
	private RotateAnimation backgroundAnimation = null;
	private RotateAnimation imageAnimation = null;
	/**
	 * Tracks which of the six bitmap pairs is showing, from 1 to 6; it starts at 1, so the first
	 * repeat switches to pair 2.
	 */
	private int stageIndex = 1;
	/**
	 * Rotation period bounds in milliseconds; the seek bar spans their difference, 9500.
	 */
	private int maxDuration = 10000;
	private int minDuration = 500;
	private int duration = maxDuration;
	private ImageView imageView;

	private SeekBar seekBar;

	private Drawable background1;
	private Drawable background2;
	private Drawable background3;
	private Drawable background4;
	private Drawable background5;
	private Drawable background6;
	private Drawable image1;
	private Drawable image2;
	private Drawable image3;
	private Drawable image4;
	private Drawable image5;
	private Drawable image6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake and at full brightness while this activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.screenBrightness = 1.0F;
		getWindow().setAttributes(localLayoutParams);
		setContentView(R.layout.ballroom_layout);

		loadDrawables();

		backgroundView = (ImageView) findViewById(R.id.view);

		imageView = (ImageView) findViewById(R.id.image);
		// Both rotations pivot on the view centre and use a linear interpolator for constant
		// speed; REVERSE with INFINITE repeats turns each cycle from 0 to 360 degrees and the next
		// one back from 360 to 0.
		backgroundAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		backgroundAnimation.setRepeatCount(Animation.INFINITE);
		backgroundAnimation.setRepeatMode(Animation.REVERSE);
		backgroundAnimation.setInterpolator(new LinearInterpolator());
		backgroundAnimation.setDuration(maxDuration);

		imageAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		imageAnimation.setRepeatCount(Animation.INFINITE);
		imageAnimation.setRepeatMode(Animation.REVERSE);
		imageAnimation.setInterpolator(new LinearInterpolator());
		imageAnimation.setDuration(maxDuration);

		findViewById(R.id.add_btn).setOnClickListener(this);
		findViewById(R.id.cut_btn).setOnClickListener(this);

		// Only backgroundAnimation carries this listener, so the pair changes once per background
		// swing, in either direction.
		backgroundAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
				stageIndex++;
				// After 6 it wraps to 1: a repeat with stageIndex at 6 makes it 7, which resets to
				// 1 and shows pair 1.
				if (stageIndex > 6)
					stageIndex = 1;
				switch (stageIndex) {
				case 1:
					backgroundView.setBackgroundDrawable(background1);
					imageView.setBackgroundDrawable(image1);
					break;
				case 2:
					backgroundView.setBackgroundDrawable(background2);
					imageView.setBackgroundDrawable(image2);
					break;
				case 3:
					backgroundView.setBackgroundDrawable(background3);
					imageView.setBackgroundDrawable(image3);
					break;
				case 4:
					backgroundView.setBackgroundDrawable(background4);
					imageView.setBackgroundDrawable(image4);
					break;
				case 5:
					backgroundView.setBackgroundDrawable(background5);
					imageView.setBackgroundDrawable(image5);
					break;
				case 6:
					backgroundView.setBackgroundDrawable(background6);
					imageView.setBackgroundDrawable(image6);
					break;
				}
			}

			public void onAnimationEnd(Animation animation) {

			}
		});
		backgroundView.startAnimation(backgroundAnimation);
		imageView.startAnimation(imageAnimation);

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		// Progress 0 maps to the slowest 10000 ms period and 9500 to the fastest 500 ms; for
		// example, progress 4000 gives 6000 ms.
		seekBar.setMax(maxDuration - minDuration);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				duration = maxDuration - progress;

				// Both animations always take the same duration, so their swings stay the same
				// length.
				backgroundAnimation.setDuration(duration);
				imageAnimation.setDuration(duration);

			}
		});
	}

	/**
	 * Decodes every bitmap once at creation, so the repeat listener only swaps drawables that are
	 * already decoded.
	 */
	private void loadDrawables() {
		background1 = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ballroom_bg1));
		background2 = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ballroom_bg2));
		background3 = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ballroom_bg3));
		background4 = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ballroom_bg4));
		background5 = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ballroom_bg5));
		background6 = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ballroom_bg6));

		image1 = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ballroom_img1));
		image2 = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ballroom_img2));
		image3 = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ballroom_img3));
		image4 = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ballroom_img4));
		image5 = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ballroom_img5));
		image6 = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ballroom_img6));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops both rotations before the drawable fields are cleared.
		backgroundView.clearAnimation();
		imageView.clearAnimation();
		background1 = null;
		background2 = null;
		background3 = null;
		background4 = null;
		background5 = null;
		background6 = null;
		image1 = null;
		image2 = null;
		image3 = null;
		image4 = null;
		image5 = null;
		image6 = null;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.cut_btn:
			// The animations pick up the new period through onProgressChanged, which setProgress
			// calls only when the position changes; duration itself is set here directly.
			duration = maxDuration;
			seekBar.setProgress(0);
			break;
		case R.id.add_btn:
			duration = minDuration;
			seekBar.setProgress(seekBar.getMax());
			break;

		default:
			break;
		}
	}

	public void Back(View v) {
		finish();
	}

}
