package com.example.hanwenmao.flashlight1010.clean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that counts from the number it shows (0 at first) to a new number.
 */
public class RiseNumberTextView extends TextView {

    public interface OnEndListener {
        /** The count reached its number. */
        void onEnd();
    }

    private int fromNumber;
    private int number;
    /**
     * In ms, one second by default.
     */
    private long duration = 1000;
    private OnEndListener onEndListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The number the next count ends at. */
    public RiseNumberTextView withNumber(int number) {
        this.number = number;
        return this;
    }

    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Read when the count ends, so it may be set after {@link #start()}. */
    public void setOnEnd(OnEndListener onEndListener) {
        this.onEndListener = onEndListener;
    }

    public void start() {
        ValueAnimator animator = ValueAnimator.ofInt(fromNumber, number);
        // The next count starts from this target. withNumber(50).start() counts 0→50, then
        // withNumber(80).start() counts 50→80. A start during a running count also begins from the
        // last target, not the number shown.
        fromNumber = number;
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an Integer, shown without formatting.
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEndListener != null) {
                    onEndListener.onEnd();
                }
            }
        });
        animator.start();
    }
}
