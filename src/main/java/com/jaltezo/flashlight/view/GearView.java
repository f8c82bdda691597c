/*
 * A horizontally draggable gear strip that snaps to whole teeth, clicks while it turns and reports
 * a level to a listener. ACTION_DOWN records the start x. ACTION_MOVE sets offset to the total
 * drag, plays a click near tooth boundaries, redraws and reports a provisional level. ACTION_UP or
 * ACTION_CANCEL calls animateTo, which eases offset to a whole tooth. When that animation ends,
 * the result is folded into level and offset is zeroed. onDraw, setLevelAction and the snap end
 * all use the same position, level * toothWidth - offset, wrapped into the bitmap width. onDraw
 * paints the bitmap as an endless loop centred on that pixel.
 */
package com.jaltezo.flashlight.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaltezo.flashlight.R;

public class GearView extends View {

    /**
     * Holds at most one stream; it is built in init and plays the click loaded into soundId.
     */
    private SoundPool soundPool;
    private LevelChangeListener levelChangeListener;
    /**
     * X of the finger at ACTION_DOWN. Each move measures its drag from here.
     */
    private float downX;
    private float downY;
    private int soundId;
    protected Context context;
    /**
     * Replaced in onLayout by a copy scaled to the view height, with its width kept.
     */
    private Bitmap gearBitmap;
    private int bitmapWidth;
    /**
     * The bitmap width is split into this many equal teeth.
     */
    private final int teethCount = 22;
    /**
     * For example, a 440 px wide bitmap gives teeth of 20 px.
     */
    private float toothWidth;
    /**
     * Position in teeth, not the value that is reported. Listeners receive roughly half of it,
     * rounded. It starts two teeth into the strip.
     */
    private int level = 2;
    /**
     * Pixel displacement of the current drag or snap. It is subtracted from level * toothWidth and
     * reset to 0 after each snap.
     */
    private float offset = 0;
    /**
     * Time of the last click, so clicks play at most once every 20 ms.
     */
    private long lastSoundTime = 0;
    private boolean soundEnabled = true;

    public GearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GearView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Computes the tooth width from the unscaled bitmap; onLayout recomputes it once the height is
     * known.
     */
    private void init(Context context) {
        this.context = context;
        gearBitmap = ((BitmapDrawable) this.context.getResources().getDrawable(R.drawable.gear)).getBitmap();
        bitmapWidth = gearBitmap.getWidth();
        toothWidth = bitmapWidth / (teethCount * 1f);
        try {// 创建音频池
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 通过SoundPool对象直接加载raw中的音频文件
        soundId = soundPool.load(context, R.raw.gear, 1);
    }

    /**
     * Scales the bitmap to the view height so onDraw can draw it at full height. The scaling is
     * skipped while the height is still 0, but the tooth width is recomputed either way.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top,
                            int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int viewHeight = this.getHeight();
        if (viewHeight > 0) {
            gearBitmap = Bitmap.createScaledBitmap(gearBitmap, gearBitmap.getWidth(), this.getHeight(), true);
        }
        bitmapWidth = gearBitmap.getWidth();
        toothWidth = bitmapWidth / (teethCount * 1f);
    }

    public void setIsSound(boolean sound) {
        this.soundEnabled = sound;
    }

    public void playSound() {
        if (soundEnabled) {// 如果开启了声音，则播放
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index bits, so the cases match plain action codes.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:// 一个手指按下
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:// 手指抬起
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                animateTo(offset);
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                float moveDistance = event.getX() - downX;
                // Total distance since ACTION_DOWN, not a per-event step. It is positive when the
                // finger moves right.
                offset = moveDistance;
                // The remainder keeps the sign of offset, so both directions are checked through
                // abs.
                float offsetInTooth = offset % toothWidth;
                // play a click when a tooth boundary is crossed
                if ((Math.abs(offsetInTooth) <= toothWidth / 10 || Math.abs(offsetInTooth) >= toothWidth * 9 / 10)
                        && System.currentTimeMillis() - lastSoundTime > 20) {
                    lastSoundTime = System.currentTimeMillis();
                    if (soundEnabled) {
                        playSound();
                    }
                }
                invalidate();
                setLevelAction(offset);
                break;
        }
        // Every event is consumed, so the move and up events keep arriving after ACTION_DOWN.
        return true;

    }

    /**
     * Reports a provisional level during a drag, without changing the field level. Example: level
     * 2, 20 px teeth, offset -40: 40 + 40 = 80 px, which is 4 teeth, so 2 is reported. The wrap
     * corrects the position by only one bitmap width.
     */
    private void setLevelAction(float offset) {
        float targetOffset = level * toothWidth - offset;
        if (targetOffset > bitmapWidth) {
            targetOffset -= bitmapWidth;
        }
        if (targetOffset < 0) {
            targetOffset += bitmapWidth;
        }
        targetOffset /= toothWidth;
        float level = Math.round(targetOffset / 2f);
        if (levelChangeListener != null) {
            this.levelChangeListener.onLevelChanged((int) level);
        }
    }

    /**
     * Animates offset to the nearest multiple of toothWidth over 300 ms. With 20 px teeth, 33 goes
     * to 40, 27 goes to 20 and -33 goes to -40. At 0 the animation goes from 0 to 0 but still runs
     * its end step.
     */
    public void animateTo(float moveDistance) {
        ValueAnimator animator;
        float absDistance = Math.abs(moveDistance % toothWidth);
        if (moveDistance > 0) {
            if (absDistance > toothWidth / 2) {
                animator = ValueAnimator.ofFloat(moveDistance, moveDistance + toothWidth - absDistance);
            } else {
                animator = ValueAnimator.ofFloat(moveDistance, moveDistance - absDistance);
            }
        } else {
            if (absDistance > toothWidth / 2) {
                animator = ValueAnimator.ofFloat(moveDistance, moveDistance - (toothWidth - absDistance));
            } else {
                animator = ValueAnimator.ofFloat(moveDistance, moveDistance + absDistance);
            }
        }

        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (Float) animation.getAnimatedValue();
                // Writes the field that onDraw reads, so each frame shows the snap in progress.
                GearView.this.offset = offset;
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Folds the snapped offset into level as the tooth index now at the centre.
                // Example: level 2, offset -40, 20 px teeth: position 80, so level becomes 4 and
                // the listener gets round(4 / 2f) = 2.
                float targetOffset = level * toothWidth - offset;
                if (targetOffset > bitmapWidth) {
                    targetOffset -= bitmapWidth;
                }
                if (targetOffset < 0) {
                    targetOffset += bitmapWidth;
                }
                level = Math.round(targetOffset / toothWidth);
                if (levelChangeListener != null) {
                    levelChangeListener.onLevelChanged(Math.round(level / 2f));
                }
                // Cleared only after level has absorbed it, so the drawn position stays the same
                // and the next drag starts from zero.
                offset = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.start();
    }

    public void setLevelChanageListener(LevelChangeListener levelChangeListener) {
        this.levelChangeListener = levelChangeListener;
    }

    /**
     * 是否正在拖动
     */
    private boolean dragging = false;

    /**
     * Receives half the tooth index, rounded.
     */
    public interface LevelChangeListener {
        public void onLevelChanged(int level);
    }

    /**
     * Bitmap pixel finalOffset goes at the horizontal centre of the view. Up to four pieces fill
     * the width, wrapping across the bitmap's seam. Example: bitmap 440, view 300, finalOffset 40.
     * Source 40–190 is drawn at 150–300, 0–40 at 110–150, and 330–440 at 0–110.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = canvas.getWidth();
        int viewHeight = canvas.getHeight();

        bitmapWidth = gearBitmap.getWidth();
        int bitmapHeight = gearBitmap.getHeight();
        float targetOffset = level * toothWidth - offset;
        int finalOffset = (int) (targetOffset);
        if (finalOffset > bitmapWidth) {
            finalOffset -= bitmapWidth;
        }
        if (finalOffset < 0) {
            finalOffset += bitmapWidth;
        }

        // The right half needs bitmap pixels up to here. Anything past the bitmap's end is taken
        // from its start as shortRight.
        int finalOffsetRight = finalOffset + viewWidth / 2;
        int right = finalOffsetRight;
        int shortRight = 0;
        if (finalOffsetRight > bitmapWidth) {
            right = bitmapWidth;
            shortRight = finalOffsetRight - bitmapWidth;
        }
        // When the left half would start before pixel 0, it takes the bitmap's tail from left to
        // its end. The part just left of centre is then pixels 0 to finalOffset, held in
        // shortLeft.
        int finalOffsetLeft = finalOffset - viewWidth / 2;
        int left = finalOffsetLeft;
        int shortLeft = 0;
        int leftEnd;
        if (finalOffsetLeft < 0) {
            left = finalOffsetLeft + bitmapWidth;
            leftEnd = bitmapWidth + finalOffset;

            if (leftEnd > bitmapWidth) {
                leftEnd = bitmapWidth;
                shortLeft = finalOffset;
            }
        } else {
            leftEnd = finalOffset;
        }
        // Piece starting at the centre and running right to the bitmap's end or the view's edge.
        if (right > finalOffset) {
            Rect src = new Rect(finalOffset, 0, right, bitmapHeight);
            RectF dst = new RectF(viewWidth / 2f, 0, viewWidth / 2f + right - finalOffset, bitmapHeight);
            canvas.drawBitmap(gearBitmap, src, dst, null);
        }

        // The wrapped start of the bitmap, placed right after the first piece.
        if (shortRight > 0) {
            Rect src = new Rect(0, 0, shortRight, bitmapHeight);
            RectF dst = new RectF(viewWidth / 2f + right - finalOffset, 0, right + viewWidth / 2f - finalOffset + shortRight - 0, bitmapHeight);
            canvas.drawBitmap(gearBitmap, src, dst, null);
        }

        // Pixels 0 to shortLeft, placed ending at the centre.
        if (shortLeft > 0) {
            Rect src = new Rect(0, 0, shortLeft, bitmapHeight);
            RectF dst = new RectF(viewWidth / 2f - (shortLeft - 0), 0, viewWidth / 2f, bitmapHeight);
            canvas.drawBitmap(gearBitmap, src, dst, null);
        }

        // Lies left of the shortLeft piece, or ends at the centre when no wrap occurred.
        if (leftEnd > left) {
            Rect src = new Rect(left, 0, leftEnd, bitmapHeight);
            RectF dst = new RectF(viewWidth / 2f - (shortLeft - 0) - (leftEnd - left), 0, viewWidth / 2f - (shortLeft - 0), bitmapHeight);
            canvas.drawBitmap(gearBitmap, src, dst, null);
        }
    }
}
