/*
 * A FrameLayout that, while spawning runs, adds a heart-backed Button every 300 ms. Each button
 * gets a random size and horizontal position just below the screen's bottom edge. A 5 s animator
 * then moves it up by twice the screen height and removes it when the animator ends or is
 * cancelled. The spawn runnable reschedules itself on a Handler; startSpawning posts it and
 * stopSpawning removes it. A queued button is reused when the queue head has no parent, and clicks
 * on any button go to the ViewClickListener.
 */
package com.example.hanwenmao.flashlight1010.view;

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

import com.blue.froty.flashlight.R;

import java.util.concurrent.LinkedBlockingQueue;

public class LoveView extends FrameLayout implements View.OnClickListener {
    /**
     * Screen size in pixels, read once at construction.
     */
    private int screenWidth, screenHeight;
    /**
     * 缓存图片池
     */
    private LinkedBlockingQueue<Button> recycledButtons = new LinkedBlockingQueue<Button>();
    /**
     * The no-argument Handler uses the current thread's Looper, so spawn runs happen on the thread
     * that built this view.
     */
    private Handler handler = new Handler();
    private Context context = null;

    public LoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScreenSize();
    }

    public LoveView(Context context) {
        super(context);
        this.context = context;
        initScreenSize();
    }

    private void initScreenSize() {
        // The context must be an Activity; any other context makes this cast throw.
        WindowManager wm = ((Activity) this.getContext()).getWindowManager();
        this.screenWidth = wm.getDefaultDisplay().getWidth();
        this.screenHeight = wm.getDefaultDisplay().getHeight();
    }

    private Runnable spawnTask = new Runnable() {

        @Override
        public void run() {
            // Peek leaves the head queued, so it is only taken out on the reuse path below.
            Button imgBtn = recycledButtons.peek();
            // 1.设置图片的基本参数（大小，出现的位置）
            int size = (int) (Math.random() * screenWidth);
            // The button's size is limited to 1/8..3/4 of the screen width.
            // On an 800 px screen that is 100..600 px.
            if (size < screenWidth / 8) {
                size = screenWidth / 8;
            }
            if (size > screenWidth * 3 / 4.0f) {
                size = (int) (screenWidth * 3 / 4.0f);
            }
            // A new button is built when the queue is empty or its head is still attached, because
            // addView rejects a view that already has a parent.
            if (imgBtn == null || imgBtn.getParent() != null) {
                // 生成一个imgbutton
                final Button btn = new Button(context);
                btn.setBackgroundResource((R.drawable.love_img));
                LayoutParams btnlp = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                btnlp.width = size;
                btnlp.height = size;
                // A top margin equal to the screen height starts the button just below the visible
                // area; moving up by twice the screen height takes it past the top.
                btnlp.topMargin = screenHeight;
                // The left edge falls in 0 up to screenWidth minus half the size, so up to half
                // the button can hang off the right edge, e.g. 800 px screen and size 200 give
                // 0..700.
                btnlp.leftMargin = (int) (Math.random() * (screenWidth - btnlp.width / 2));
                btn.setLayoutParams(btnlp);
                ObjectAnimator anim = ObjectAnimator.ofFloat(btn,
                        "translationY", 0, -screenHeight * 2);
                anim.setDuration(5000);
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removal on both end and cancel keeps finished buttons out of the layout.
                        removeView(btn);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        removeView(btn);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                // 把事件帮定到btn上
                btn.setOnClickListener(LoveView.this);
                // 设置view的tag
                btn.setTag(R.integer.anim, anim);
                // 添加到Frame中
                LoveView.this.addView(btn);
                // The animator was stored as a tag under R.integer.anim so a reused button can
                // restart it.
                anim.start();
            } else { // 从缓存池取出可用的Button
                // Takes out the same head that peek checked above.
                Button btn = recycledButtons.poll();
                LayoutParams lp = (LayoutParams) btn.getLayoutParams();
                lp.width = size;
                lp.height = size;
                lp.topMargin = screenHeight;
                lp.leftMargin = (int) (Math.random() * (screenWidth - lp.width / 2));
                btn.setLayoutParams(lp);
                addView(btn);
                ObjectAnimator anim = (ObjectAnimator) btn
                        .getTag(R.integer.anim);
                anim.start();
            }
            // Runs again after 300 ms until stopSpawning removes it.
            handler.postDelayed(spawnTask, 300);
        }
    };

    /**
     * 取消定时任务
     */
    public void stopSpawning() {
        // Removes every pending run; buttons already rising keep animating until their own end.
        handler.removeCallbacks(spawnTask);
    }

    /**
     * 开始定时任务
     */
    public void startSpawning() {
        // The first button appears on the next handler turn. Each call starts another
        // self-rescheduling chain, and stopSpawning removes them all.
        handler.post(spawnTask);
    }

    public interface ViewClickListener {
        public void onClick(View v);
    }

    private ViewClickListener clickListener = null;

    public void setViewClick(ViewClickListener listner) {
        this.clickListener = listner;
    }

    /**
     * Clicks on spawned buttons are passed on only when a listener is set.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
