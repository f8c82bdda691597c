package app.ads;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import java.util.Random;

/**
 * One explosion: an Animator running from 0 to 1 that breaks the bitmap into pieces. Each piece
 * flies from its place in the bitmap, centred in the bound, towards a random point of the bound
 * and fades out. Every frame invalidates the container, whose onDraw calls draw(Canvas).
 */
public class Particle extends ValueAnimator {
    public static final long DEFAULT_DURATION = 1024;
    /**
     * Pieces per side, so a bitmap breaks into PIECES * PIECES pieces.
     */
    private static final int PIECES = 15;

    private final View container;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] startX, startY, endX, endY;
    private final int[] colors;
    private final float radius;

    public Particle(View container, Bitmap bitmap, Rect bound) {
        this.container = container;
        // The animated value is the fraction of the flight: 0 at the bitmap, 1 at the end points.
        setFloatValues(0f, 1f);
        // Pieces start slowly and speed up; with factor 0.6 the curve is the fraction to the power
        // 1.2.
        setInterpolator(new AccelerateInterpolator(0.6f));

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float pieceWidth = width / (float) PIECES;
        float pieceHeight = height / (float) PIECES;
        // The bitmap is centred on the bound, so a bitmap larger than the bound starts partly
        // outside it.
        float left = bound.exactCenterX() - width / 2f;
        float top = bound.exactCenterY() - height / 2f;
        // A circle spans its cell, e.g. a 60 px wide bitmap gives 4 px cells and radius 2; it
        // never drops below 1 px, so tiny bitmaps still show.
        radius = Math.max(1f, Math.min(pieceWidth, pieceHeight) / 2f);

        int count = PIECES * PIECES;
        startX = new float[count];
        startY = new float[count];
        endX = new float[count];
        endY = new float[count];
        colors = new int[count];
        Random random = new Random();
        for (int row = 0; row < PIECES; row++) {
            for (int col = 0; col < PIECES; col++) {
                int i = row * PIECES + col;
                float x = (col + 0.5f) * pieceWidth;
                float y = (row + 0.5f) * pieceHeight;
                // Takes the colour at each cell's centre, clamped to the last column and row.
                colors[i] = bitmap.getPixel(Math.min((int) x, width - 1), Math.min((int) y, height - 1));
                startX[i] = left + x;
                startY[i] = top + y;
                // End points are fixed here, so every frame of one explosion follows the same
                // paths.
                endX[i] = bound.left + random.nextFloat() * bound.width();
                endY[i] = bound.top + random.nextFloat() * bound.height();
            }
        }

        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only schedules a redraw; the pieces are painted when the container's onDraw
                // calls draw.
                Particle.this.container.invalidate();
            }
        });
    }

    /**
     * Draws the pieces at the current animated value. Returns false, drawing nothing, while the
     * explosion is not running.
     */
    public boolean draw(Canvas canvas) {
        if (!isRunning()) {
            return false;
        }
        float fraction = (Float) getAnimatedValue();
        // Pieces shrink to half their radius and fade out completely as the fraction reaches 1.
        float r = radius * (1f - fraction / 2f);
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // setColor also sets the alpha, so the fade must come after it; it scales the piece's
            // own alpha.
            paint.setAlpha((int) (Color.alpha(colors[i]) * (1f - fraction)));
            canvas.drawCircle(startX[i] + (endX[i] - startX[i]) * fraction,
                    startY[i] + (endY[i] - startY[i]) * fraction, r, paint);
        }
        return true;
    }
}
