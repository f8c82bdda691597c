package com.example.hanwenmao.flashlight1010.clean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Animates a WaveView's water level from a start level to a target level (both 0..1).
 */
public class WaveHelper {

    public interface WaveListener {
        /** The level reached its target. */
        void onFinish();
    }

    /**
     * True while no level animation that was asked for is still running: false from
     * {@link #setCanUpdate}(false) until the next animation ends by itself.
     */
    public volatile boolean canUpdate = true;

    private final WaveView waveView;
    private float startLevel;
    private float targetLevel;
    private int duration = 1000;
    private WaveListener waveListener;
    private ValueAnimator animator;

    public WaveHelper(WaveView waveView) {
        this.waveView = waveView;
        // Until setWaveLevel is called, animations start from the level the view has now.
        startLevel = waveView.getWaterLevelRatio();
    }

    /** The level the view shows now. */
    public float getWaveLevel() {
        return waveView.getWaterLevelRatio();
    }

    /** The level the next animation starts from. */
    public void setWaveLevel(float level) {
        startLevel = level;
    }

    public void setTargetLevel(float level) {
        targetLevel = level;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setWaveListener(WaveListener waveListener) {
        this.waveListener = waveListener;
    }

    public void setCanUpdate(boolean canUpdate) {
        this.canUpdate = canUpdate;
    }

    /** Starts the level animation, replacing one that is running. */
    public void start() {
        // Cancel first, so the old animator stops writing the level before the new one starts.
        cancel();
        final ValueAnimator levelAnimator = ValueAnimator.ofFloat(startLevel, targetLevel);
        levelAnimator.setDuration(duration);
        levelAnimator.setInterpolator(new DecelerateInterpolator());
        levelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveView.setWaterLevelRatio((Float) animation.getAnimatedValue());
            }
        });
        levelAnimator.addListener(new AnimatorListenerAdapter() {
            // A flag for each animator: a cancelled animator still gets onAnimationEnd, which then
            // must neither make the helper updatable nor call the listener.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // The flag is volatile, so readers on other threads see this write.
                canUpdate = true;
                if (waveListener != null) {
                    waveListener.onFinish();
                }
            }
        });
        animator = levelAnimator;
        // The view jumps to the start level at once instead of showing the old level until the
        // first frame.
        waveView.setWaterLevelRatio(startLevel);
        levelAnimator.start();
    }

    /** Stops the level animation where it is, without calling the listener. */
    public void cancel() {
        if (animator != null) {
            // The level stays where the animation left it.
            animator.cancel();
            animator = null;
        }
    }
}
