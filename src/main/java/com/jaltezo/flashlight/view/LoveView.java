/*
 * Once start is called, posts a task every 300 ms that sends a heart button floating up the
 * screen. Each button is square, has a random size and position, starts below the bottom edge and
 * rises by twice the screen height over 5 s. It is removed when its animation ends or is
 * cancelled. The task reuses the button at the head of buttonPool when that button has no parent,
 * and otherwise builds a new one. Clicks on any spawned button go to the ViewClickListener. stop
 * cancels the pending run.
 */
package com.jaltezo.flashlight.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jaltezo.flashlight.R;

import java.util.concurrent.LinkedBlockingQueue;

public class LoveView extends FrameLayout implements View.OnClickListener {

    /**
     * Buttons for reuse. A button is taken only when the head of the queue is detached from any
     * parent.
     */
    private LinkedBlockingQueue<Button> buttonPool = new LinkedBlockingQueue<Button>();

    private int screenWidth;

    private int screenHeight;

    /**
     * Bound to the looper of the thread that builds the view; spawnTask runs there.
     */
    private Handler handler = new Handler();

    private Context context = null;

    public LoveView(Context context) {
        super(context);
        this.context = context;

        initScreenSize();
    }

    public LoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initScreenSize();
    }

    /**
     * Needs the context to be an Activity, because of the cast.
     */
    private void initScreenSize() {
        WindowManager wm = ((Activity) this.getContext()).getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    private Runnable spawnTask = new Runnable() {
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            Button gift = buttonPool.peek();
            // Side length of the button, clamped to between 1/8 and 3/4 of the screen width. On a
            // 1080 px screen that is 135 to 810.
            int width = (int) (Math.random() * screenWidth);
            if (width < screenWidth / 8) {
                width = screenWidth / 8;
            }
            if (width > screenWidth * 3 / 4f) {
                width = (int) (screenWidth * 3 / 4f);
            }
            if (gift != null && gift.getParent() == null) {
                gift = buttonPool.poll();
                LayoutParams params = (LayoutParams) gift.getLayoutParams();
                params.width = width;
                params.height = width;
                // A top margin equal to the screen height starts the button just below the visible
                // area.
                params.topMargin = screenHeight;

                double rd = Math.random();

                // Up to half the button can hang past the right edge. For example, a screen 1080
                // px wide, width 400 and rd 1 give a left margin of 880.
                params.leftMargin = (int) ((screenWidth - width / 2) * rd);
                gift.setLayoutParams(params);
                LoveView.this.addView(gift);
                // Restarts the animator stored on the button under the R.integer.anim tag.
                ObjectAnimator anim = (ObjectAnimator) gift.getTag(R.integer.anim);
                anim.start();
            } else {
                final Button newGift = new Button(context);
                newGift.setBackgroundResource(R.drawable.love_img);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.width = width;
                params.height = width;
                params.topMargin = screenHeight;
                double rd = Math.random();

                params.leftMargin = (int) ((screenWidth - width / 2) * rd);
                newGift.setLayoutParams(params);
                // Moves from 0 to minus twice the screen height, so the button rises from below
                // the bottom to above the top.
                ObjectAnimator anim = ObjectAnimator.ofFloat(newGift, "translationY", 0, -screenHeight * 2);

                anim.setDuration(5000);
                anim.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        LoveView.this.removeView(newGift);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        LoveView.this.removeView(newGift);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                newGift.setOnClickListener(LoveView.this);
                newGift.setTag(R.integer.anim, anim);
                LoveView.this.addView(newGift);
                anim.start();
            }

            // The task reschedules itself, so it repeats until stop removes it.
            handler.postDelayed(spawnTask, 300);
        }

    };

    /**
     * Each call starts another repeating chain; stop removes every pending run of spawnTask.
     */
    public void start() {
        handler.post(spawnTask);
    }

    public void stop() {
        handler.removeCallbacks(spawnTask);
    }

    public interface ViewClickListener {
        public void onViewClicked(View view);
    }

    private ViewClickListener viewClickListener = null;

    public void setViewClick(ViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    /**
     * Every new button registers this view as its click listener, so any tapped heart is
     * forwarded.
     */
    @Override
    public void onClick(View view) {
        if (viewClickListener != null) {
            this.viewClickListener.onViewClicked(view);
        }
    }

}
