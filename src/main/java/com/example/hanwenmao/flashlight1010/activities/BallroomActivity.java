/*
 * Shows a full-brightness rotating display: a background image and a foreground image each swing
 * from 0 to 360 degrees and back about their centers, endlessly and at linear speed. All twelve
 * bitmaps are decoded up front; on each repeat of the background animation the shown pair advances
 * through six pages and wraps. The seek bar, and the add and cut buttons through it, set the swing
 * duration between 500 and 10000 ms for both animations. onDestroy clears both animations and
 * drops the drawable references.
 */
package com.example.hanwenmao.flashlight1010.activities;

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

import com.blue.froty.flashlight.R;

public class BallroomActivity extends Activity implements View.OnClickListener {
    private ImageView bgView = null, imageView = null;
    private Handler handler = new Handler();
    private RotateAnimation bgRotation = null, imgRotation = null;
    private Drawable bgDrawable1, bgDrawable2, bgDrawable3, bgDrawable4, bgDrawable5, bgDrawable6;
    private Drawable imgDrawable1, imgDrawable3, imgDrawable2, imgDrawable4, imgDrawable5, imgDrawable6;
    private SeekBar seekBar;
    /**
     * Page currently shown, 1 to 6; it starts at 1, so the first repeat switches to page 2.
     */
    private int pageIndex = 1;
    /**
     * Duration bounds in milliseconds for one swing; the seek bar range is their difference, 9500.
     */
    private int maxDuration = 10000;
    private int minDuration = 500;
    private int duration = maxDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams mParams = getWindow().getAttributes();
        mParams.screenBrightness = 1.0f;
        getWindow().setAttributes(mParams);

        setContentView(R.layout.ballroom_layout);

        loadDrawables();

        bgView = (ImageView) findViewById(R.id.view);
        imageView = (ImageView) findViewById(R.id.image);

        bgRotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        bgRotation.setRepeatCount(Animation.INFINITE);
        // REVERSE makes each repeat run back from 360 to 0, so the image sways instead of spinning
        // one way.
        bgRotation.setRepeatMode(Animation.REVERSE);
        bgRotation.setInterpolator(new LinearInterpolator());
        bgRotation.setDuration(maxDuration);

        imgRotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        imgRotation.setRepeatCount(Animation.INFINITE);
        imgRotation.setRepeatMode(Animation.REVERSE);
        imgRotation.setInterpolator(new LinearInterpolator());
        // Both animations get identical settings and start together, so they repeat in step and
        // the listener on bgRotation can switch both views.
        imgRotation.setDuration(maxDuration);

        findViewById(R.id.add_btn).setOnClickListener(this);
        findViewById(R.id.cut_btn).setOnClickListener(this);

        // Only the background animation has a listener; its repeat callback changes the page for
        // both views.
        bgRotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Increments and wraps past 6, e.g. 6 becomes 7 and then 1, so pages cycle 1
                // through 6.
                pageIndex++;

                if (pageIndex > 6) {
                    pageIndex = 1;
                }

                // Each page pairs one background with one foreground drawable; pages 2 and 3 use
                // imgDrawable3 and imgDrawable2 in that order.
                switch (pageIndex) {
                    case 1: {
                        bgView.setBackgroundDrawable(bgDrawable1);
                        imageView.setBackgroundDrawable(imgDrawable1);
                    }
                    break;
                    case 2: {
                        bgView.setBackgroundDrawable(bgDrawable2);
                        imageView.setBackgroundDrawable(imgDrawable3);
                    }
                    break;
                    case 3: {
                        bgView.setBackgroundDrawable(bgDrawable3);
                        imageView.setBackgroundDrawable(imgDrawable2);
                    }
                    break;
                    case 4: {
                        bgView.setBackgroundDrawable(bgDrawable4);
                        imageView.setBackgroundDrawable(imgDrawable4);
                    }
                    break;
                    case 5: {
                        bgView.setBackgroundDrawable(bgDrawable5);
                        imageView.setBackgroundDrawable(imgDrawable5);
                    }
                    break;
                    case 6: {
                        bgView.setBackgroundDrawable(bgDrawable6);
                        imageView.setBackgroundDrawable(imgDrawable6);
                    }
                    break;
                }
            }
        });

        bgView.startAnimation(bgRotation);
        imageView.startAnimation(imgRotation);

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // Progress 0 gives 10000 ms and the maximum 9500 gives 500 ms, so moving right speeds up
        // the swing.
        seekBar.setMax(maxDuration - minDuration);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Both animations are updated together so they keep the same duration and stay in
                // step for the page switching.
                duration = maxDuration - progress;
                bgRotation.setDuration(duration);
                imgRotation.setDuration(duration);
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
     * Decodes every resource into a bitmap at creation, so the repeat callback only swaps existing
     * drawables and does no decoding.
     */
    private void loadDrawables() {
        bgDrawable1 = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ballroom_bg1));
        bgDrawable2 = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ballroom_bg2));
        bgDrawable3 = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ballroom_bg3));
        bgDrawable4 = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ballroom_bg4));
        bgDrawable5 = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ballroom_bg5));
        bgDrawable6 = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ballroom_bg6));

        imgDrawable1 = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ballroom_img1));
        imgDrawable2 = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ballroom_img2));
        imgDrawable3 = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ballroom_img3));

        imgDrawable4 = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ballroom_img4));
        imgDrawable5 = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ballroom_img5));
        imgDrawable6 = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ballroom_img6));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops both animations so the repeat listener no longer fires after destroy.
        bgView.clearAnimation();
        imageView.clearAnimation();

        // Dropping these references lets the decoded bitmaps be collected once the views release
        // them too.
        bgDrawable1 = null;
        bgDrawable2 = null;
        bgDrawable3 = null;
        bgDrawable4 = null;
        bgDrawable5 = null;
        bgDrawable6 = null;
        imgDrawable1 = null;
        imgDrawable3 = null;

        imgDrawable2 = null;
        imgDrawable4 = null;
        imgDrawable5 = null;
        imgDrawable6 = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_btn: {
                // Setting the seek bar to its maximum triggers onProgressChanged, which recomputes
                // 500 ms and pushes it to both animations; the cut button does the same with 0 and
                // 10000 ms.
                duration = minDuration;
                seekBar.setProgress(seekBar.getMax());
            }
            break;
            case R.id.cut_btn: {
                duration = maxDuration;
                seekBar.setProgress(0);
            }
            break;
        }
    }

    /**
     * Has the single View parameter a layout onClick attribute needs.
     */
    public void Back(View view) {
        finish();
    }
}
