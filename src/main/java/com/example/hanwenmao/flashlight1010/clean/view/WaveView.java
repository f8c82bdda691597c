package com.example.hanwenmao.flashlight1010.clean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water filled up to a level (0 empty .. 1 full) whose surface is two moving sine waves, the
 * behind one shifted against the front one. Without the wave the water is not drawn.
 */
public class WaveView extends View {

    /** Time for a wave to move by one wave length, in ms. */
    private static final long WAVE_PERIOD = 2000;

    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float waterLevelRatio;
    private boolean showWave = true;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWaveColor(Color.parseColor("#28ffffff"), Color.parseColor("#3cffffff"));
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        behindPaint.setColor(behindWaveColor);
        frontPaint.setColor(frontWaveColor);
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    /** The water level, 0..1. */
    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        // Clamped to 0..1.
        this.waterLevelRatio = Math.max(0f, Math.min(1f, waterLevelRatio));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero size would divide by zero width in drawWave. Returning here also skips the next
        // postInvalidateOnAnimation, so hidden waves stop the redraw loop.
        if (!showWave || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The phase is 0..1 through the 2-second cycle. At uptime 4500 ms it is 500 / 2000 = 0.25.
        float phase = (SystemClock.uptimeMillis() % WAVE_PERIOD) / (float) WAVE_PERIOD;
        // The behind wave runs a quarter wave length ahead. It is drawn first so the front wave
        // covers it.
        drawWave(canvas, behindPaint, phase + 0.25f);
        drawWave(canvas, frontPaint, phase);
        // Keeps the waves moving while they are shown.
        postInvalidateOnAnimation();
    }

    private void drawWave(Canvas canvas, Paint paint, float phase) {
        int width = getWidth();
        int height = getHeight();
        // The amplitude is 5% of the height, 10 px on a 200 px view.
        float amplitude = height * 0.05f;
        // Level 1 puts the mean surface at the top and 0 at the bottom. The crests reach one
        // amplitude past it.
        float waterTop = height * (1 - waterLevelRatio);
        path.reset();
        // The path starts and ends on the bottom edge, so the filled shape is the water under the
        // surface.
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            double angle = 2 * Math.PI * (x / (double) width + phase);
            path.lineTo(x, (float) (waterTop + amplitude * Math.sin(angle)));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
