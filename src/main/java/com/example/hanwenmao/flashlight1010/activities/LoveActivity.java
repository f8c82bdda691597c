package com.example.hanwenmao.flashlight1010.activities;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.view.LoveView;
import com.jaltezo.flashlight.view.ExplosionField;

public class LoveActivity extends Activity{

    private LoveView loveView = null;
    private ExplosionField buttonAnimator = null;
    private Button animButton = null;

    private SoundPool soundPool;
    private int soundId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.screenBrightness = 1.0f;
        this.getWindow().setAttributes(lp);
        setContentView(R.layout.love_alyout);
        // Allows one sound to play at a time on the music stream. soundId is kept so
        // playClickSound can tell whether the load returned an id.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        soundId = soundPool.load(this, R.raw.btnclick, 1);
        animButton = (Button) findViewById(R.id.anim_btn);
        buttonAnimator = ExplosionField.attachTo(this);
        loveView = (LoveView) findViewById(R.id.love_view);
        loveView.setViewClick(new LoveView.ViewClickListener() {
            @Override
            public void onClick(View view) {
                if (animButton.getVisibility() == View.VISIBLE) {
                    return;
                }
                playClickSound();
                animButton.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)animButton.getLayoutParams();
                int[] xy = new int[2];
                view.getLocationOnScreen(xy);
                int x = xy[0], y = xy[1];
                p.width = view.getWidth();
                p.height = view.getWidth();
                p.leftMargin = x;
                p.topMargin = y;
                animButton.setLayoutParams(p);
                ((ViewGroup)view.getParent()).removeView(view);
                // The explosion runs 100 ms later, after the layout change from setLayoutParams
                // has had a chance to be processed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        buttonAnimator.explode(animButton);
                    }
                }, 100);
            }
        });
        loveView.startSpawning();
    }

    public void playClickSound() {
        if (soundPool != null && soundId != 0) {
            // Plays at full left and right volume, priority 1, with no loop and at normal rate.
            soundPool.play(soundId, 1,1,1, 0, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops spawning and frees the sound pool; playClickSound must not be called after this.
        loveView.stopSpawning();
        soundPool.release();
    }

    public void Back(View view) {
        finish();
    }
}
