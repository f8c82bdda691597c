/*
 * Draws a pie: a translucent white disc with an opaque white sector of percent × 3.6 degrees,
 * starting at the top and running clockwise. setPercent clamps the value and redraws. onDraw fits
 * the largest centred square inside the padding.
 */
package com.example.hanwenmao.flashlight1010.clean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pie: a pale full circle with a sector of the set share (0..100) drawn over it from the top.
 */
public class SectorProgressView extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int percent;

    public SectorProgressView(Context context) {
        this(context, null);
    }

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(Color.parseColor("#33ffffff"));
        sectorPaint.setColor(Color.WHITE);
    }

    /** The share to draw, 0..100. */
    public void setPercent(int percent) {
        // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0, which keeps the sweep within
        // 0..360 degrees.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square horizontally. For example, with width 200, no padding and height 120,
        // size is 120 and left is (200 - 120) / 2 = 40.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        canvas.drawOval(bounds, backPaint);
        // Angle -90 is the top, so 25 percent sweeps 90 degrees clockwise to the right-hand side.
        // useCenter true joins the arc to the centre, making a wedge.
        canvas.drawArc(bounds, -90, percent * 3.6f, true, sectorPaint);
    }
}
