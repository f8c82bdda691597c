package com.example.hanwenmao.flashlight1010.clean.view.countview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A TextView that counts from a start value to an end value by a fixed increment (negative to
 * count down) every time interval, on the main thread, showing the value with up to 2 decimals.
 */
public class CounterView extends TextView {

    public interface OnTextFinishListener {
        /** The count reached the end value. */
        void onTextFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DecimalFormat format =
            new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
    private boolean autoStart;
    private float startValue;
    private float endValue;
    private float increment = 1;
    private long timeInterval = 50;
    private float currentValue;
    private OnTextFinishListener onTextFinishListener;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            currentValue += increment;
            // A zero increment ends on the first step instead of posting forever.
            boolean reached = increment == 0
                    || (increment < 0 ? currentValue <= endValue : currentValue >= endValue);
            if (reached) {
                currentValue = endValue;
            }
            setText(format.format(currentValue));
            if (reached) {
                if (onTextFinishListener != null) {
                    onTextFinishListener.onTextFinish();
                }
            } else {
                handler.postDelayed(this, timeInterval);
            }
        }
    };

    public CounterView(Context context) {
        super(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the count starts by itself when the view is attached to a window. */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setIncrement(float increment) {
        this.increment = increment;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setOnTextFinishChange(OnTextFinishListener listener) {
        this.onTextFinishListener = listener;
    }

    /** Shows the start value and counts from it, replacing a count that is running. */
    public void start() {
        // Removing first keeps a restart from running two chains of steps.
        handler.removeCallbacks(step);
        currentValue = startValue;
        setText(format.format(currentValue));
        // The first step comes one interval after the start value is shown.
        handler.postDelayed(step, timeInterval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Posting stops once detached, and the listener is not called for a count stopped this
        // way.
        handler.removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
