/*
 * Shows a full-brightness, screen-on page built around LoveView, where tapping a view plays a
 * click sound and turns that view into a particle explosion. The tap handler moves a hidden button
 * onto the tapped view's screen position and size, then removes the tapped view. 100 ms later it
 * hands the button to ExplosionField, so the explosion appears where the view was. Spawning starts
 * at the end of onCreate and stops, along with the sound pool, in onDestroy.
 */
package com.jaltezo.flashlight;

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

import com.jaltezo.flashlight.view.ExplosionField;
import com.example.hanwenmao.flashlight1010.view.LoveView;

/**
 * 爱心动画
 */
public class LoveActivity extends Activity {

    private LoveView loveView = null;
    private ExplosionField explosionField = null;
    private Button animButton = null;
    private SoundPool soundPool;

    /**
     * Id returned by load; playSound skips playback while it is 0.
     */
    private int soundId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 1.0f;
        this.getWindow().setAttributes(lp);
        setContentView(R.layout.love_alyout);
        // 第一个参数，最多可以容纳的音频流的数目；
        // 第二个参数，音频流类型；
        // 第三个参数，采样率转换质量
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        // Loaded once here and played on each handled tap.
        soundId = soundPool.load(this, R.raw.btnclick, 1);
        animButton = (Button) findViewById(R.id.anim_btn);
        //粒子爆炸的view，附着在activity上
        explosionField = ExplosionField.attachTo(this);
        loveView = (LoveView) findViewById(R.id.love_view);
        loveView.setViewClick(new LoveView.ViewClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are handled only while animButton is not visible, and the handler keeps it
                // invisible for the next tap.
                if (animButton.getVisibility() != View.VISIBLE) {
                    playSound();
                    animButton.setVisibility(View.INVISIBLE);
                    android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) animButton
                            .getLayoutParams();
                    int[] location = new int[2];
                    //获取在整个屏幕内的绝对坐标
                    v.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    params.width = v.getWidth();
                    // Both sides use the tapped view's width, so the button becomes a square.
                    params.height = v.getWidth();
                    // Screen coordinates go straight into the margins, so the button lands over
                    // the tapped spot when its parent starts at the screen's top-left corner.
                    params.leftMargin = x;
                    params.topMargin = y;
                    animButton.setLayoutParams(params);
                    ((ViewGroup) v.getParent()).removeView(v);

                    //延时一定的时间
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The 100 ms delay gives the layout pass time to apply the new size
                            // and margins before the button is exploded.
                            explosionField.explode(animButton);
                        }
                    }, 100);
                }
            }
        });
        loveView.startSpawning();
    }

    public void playSound() {
        // 声音未加载时不播放
        if (soundPool == null || soundId == 0)
            return;
        // 第一个参数soundID
        // 第二个参数leftVolume为左侧音量值（范围= 0.0到1.0）
        // 第三个参数rightVolume为右的音量值（范围= 0.0到1.0）
        // 第四个参数priority 为流的优先级，值越大优先级高，影响当同时播放数量超出了最大支持数时 SoundPool 对该流的取舍。
        // 第五个参数loop 为音频重复播放次数，0为值播放一次，-1为无限循环，其他值为播放loop+1次
        // 第六个参数 rate为播放的速率，范围0.5-2.0(0.5为一半速率，1.0为正常速率，2.0为两倍速率)
        soundPool.play(soundId, 1, 1, 1, 0, 1f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Spawning is stopped before the sound pool is released.
        loveView.stopSpawning();
        soundPool.release();
    }

    public void Back(View view) {
        finish();
    }
}
