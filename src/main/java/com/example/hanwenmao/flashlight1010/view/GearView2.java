/*
 * A horizontal dial that draws a strip bitmap, split into 20 equal segments, scrolled sideways by
 * finger drags and wrapped around so the strip repeats across the view. A drag sets offset,
 * redraws and reports a provisional level; on release, snapTo animates offset to the nearest
 * segment boundary. When that animation ends, the offset is folded into level (the segment index
 * at the view's centre) and offset returns to 0. onDraw reads level and offset to find which strip
 * column sits at the centre. Listeners receive the segment index halved and rounded.
 */
package com.example.hanwenmao.flashlight1010.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.blue.froty.flashlight.R;

public class GearView2 extends View {
	protected Context context;
	private int bitmapWidth;
	private Bitmap stripBitmap;
	/**
	 * The strip is divided into this many equal segments; level counts segments, and segmentWidth
	 * is the strip width divided by this.
	 */
	final private int segmentCount = 20;
	private float segmentWidth;

	private float downX, downY;
	/**
	 * Index of the segment drawn at the view's centre when offset is 0; it changes only when a
	 * snap animation ends.
	 */
	private int level = 2;
	/**
	 * Pixels dragged since the last ACTION_DOWN, positive when the finger moves right; it is reset
	 * to 0 once a snap has been folded into level.
	 */
	private float offset = 0f;

	/**
	 * Keeps tick detection to at most one every 20 ms.
	 */
	private long lastTickTime = 0L;
	private boolean dragging = false;
	private boolean soundEnabled = true;

	public GearView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GearView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GearView2(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Loads the strip from resources and derives the segment width, e.g. a 600 px wide strip gives
	 * segments of 30 px.
	 */
	private void init(Context context) {
		this.context = context;
		stripBitmap = ((BitmapDrawable) this.context
				.getResources().getDrawable(R.mipmap.top_strip)).getBitmap();

		bitmapWidth = stripBitmap.getWidth();
		segmentWidth = bitmapWidth / (float) segmentCount;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Stretches the strip to the view's height and keeps its width, so segmentWidth stays the
		// same; createScaledBitmap needs a positive height, hence the guard.
		if (getHeight() > 0)
			stripBitmap = Bitmap.createScaledBitmap(stripBitmap,
					stripBitmap.getWidth(), getHeight(), true);

		bitmapWidth = stripBitmap.getWidth();
		segmentWidth = bitmapWidth / (float) segmentCount;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setIsSound(boolean isSound) {
		this.soundEnabled = isSound;
	}


	@Override
	public void invalidate() {
		super.invalidate();
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so secondary-pointer actions fall through and are
        // ignored.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Offset is measured from the down point, not added up move by move.
                offset = event.getX() - downX;
                // Distance from the last segment boundary; within a tenth of a segment on either
                // side counts as a tick, e.g. with 30 px segments a remainder of at most 3 or at
                // least 27.
                float remainder = Math.abs(offset % segmentWidth);

                if (remainder <= segmentWidth / 10
                        || remainder >= segmentWidth * 9f / 10) {
                    if (System.currentTimeMillis() - lastTickTime > 20) {
                        lastTickTime = System.currentTimeMillis();
                        if (soundEnabled) {

                        }
                    }
                }

                // The strip position that would sit at the centre. Offset is stored either way;
                // only the redraw and the level report are skipped outside the allowed range.
                float minx = level * segmentWidth - offset;

                if (minx <= bitmapWidth - segmentWidth
                        && minx >= -segmentWidth / 2) {
                    invalidate();		// redraw
                    setLevelAction(offset);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                dragging = false;
                // Both lifting the finger and a cancelled gesture snap to the nearest segment.
                snapTo(offset);
            }
                break;
        }
        return true;
    }

	private void setLevelAction(float offset) {

		// Clamped the same way as onAnimationEnd, so the live level matches the level after
		// snapping. Example: segment 30, level 2, offset 45 gives x=15, position=0.5, reported level 0.
		float x = level * segmentWidth - offset;

		if (x > bitmapWidth - segmentWidth) {
			x = bitmapWidth - segmentWidth;
		}

		if (x < -segmentWidth / 2) {
			x = 0;
		}

        float position = x / segmentWidth;

        if (levelListener != null)
            levelListener.onLevelChanged(Math.round(position / 2f));
	}

	/**
	 * May be null; every call site checks before use.
	 */
	private LevelChangeListener levelListener;

	/**
	 * Animates offset from val to the nearest multiple of segmentWidth over 300 ms. With 30 px
	 * segments, 40 goes to 30, 50 goes to 60, -40 goes to -30 and -50 goes to -60.
	 */
	public void snapTo(float val) {

		float distance = val % segmentWidth;
		float animTime = 300;

		ValueAnimator anim;

		distance = Math.abs(distance);

		if (val > 0) {
			if (distance > segmentWidth / 2)
				anim = ValueAnimator.ofFloat(val, segmentWidth + val - distance);
			else
				anim = ValueAnimator.ofFloat(val, val - distance);
		} else {
			if (distance > segmentWidth / 2)
				anim = ValueAnimator.ofFloat(val, val - (segmentWidth - distance));
			else
				anim = ValueAnimator.ofFloat(val, distance + val);
		}

		anim.setDuration((long) animTime);
		anim.start();
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				// Each frame writes the animated value into offset, so onDraw follows the snap;
				// the redraw bound here allows half a segment more on the right than the drag
				// does.
				final float value = (Float) animation.getAnimatedValue();
				offset = value;
				Log.d("GearView", "onAnimationUpdate: value " + value);
				float minLastX = level * segmentWidth - offset;

				if (minLastX <= bitmapWidth - segmentWidth / 2
						&& minLastX >= -segmentWidth / 2) {
					invalidate();
				}
			}
		});

		anim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
                // Same clamp as setLevelAction, then level becomes the rounded segment index.
                // Example: level 2, 30 px segments, offset 60 gives minx 0 and level 0. Resetting
                // offset to 0 keeps the drawn position unchanged.
                float minx = level * segmentWidth - offset;

                if (minx > bitmapWidth - segmentWidth) {
                    minx = bitmapWidth - segmentWidth;
                }

                if (minx < -segmentWidth / 2) {
                    minx = 0;
                }

				level = Math.round(minx / segmentWidth);
				if (levelListener != null) {
					// The listener gets level halved and rounded, e.g. level 3 reports 2.
					levelListener.onLevelChanged(Math.round(level / 2f));
                    Log.d("GearView", "onAnimationEnd: level :" + level / 2);
				}
				offset = 0;
				invalidate();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	public void setLevelChanageListener(LevelChangeListener listener) {
		this.levelListener = listener;
	}

	public interface LevelChangeListener {
		public void onLevelChanged(int level);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The start column is wrapped back into the strip by one strip width at most, e.g. -30 on
		// a 600 px strip becomes 570.
		int drawWidth = canvas.getWidth();
		canvas.getHeight();
		bitmapWidth = stripBitmap.getWidth();
		int sh = stripBitmap.getHeight();

		// strip position shown at the center of the view
		int start = (int) (level * segmentWidth - offset);

		if (start > bitmapWidth) {
			start = start - bitmapWidth;
		}
		if (start < 0) {
			start = start + bitmapWidth;
		}

		// right of the center: strip from start, wrapping around to its beginning
		int sRPart1 = start + drawWidth / 2;
		int sRPart2 = 0;
		// If the right half runs past the strip's end, the rest comes from the strip's beginning.
		// Example: width 400, start 500, strip 600 gives 500..600 then 0..100.
		if (sRPart1 > bitmapWidth) {
			sRPart2 = sRPart1 - bitmapWidth;
			sRPart1 = bitmapWidth;
		}

		// left of the center: strip before start, wrapping around to its end
		int sLPart1 = start - drawWidth / 2;
		int sLdistPart1 = 0;
		int sLEnd;
		// When the left half reaches before column 0, sLPart1 wraps to the strip's end. Example:
		// start 100, half width 200: sLPart1 500, sLEnd 600, and sLdistPart1 100 draws columns
		// 0..100 directly left of centre.
		if (sLPart1 < 0) {
			sLPart1 += bitmapWidth;
			sLEnd = bitmapWidth + start;
			if (sLEnd > bitmapWidth) {
				sLEnd = bitmapWidth;
				sLdistPart1 = start;
			}
		} else {
			sLEnd = start;
		}

		// Up to four pieces are drawn: right of centre from start, its wrapped continuation, left
		// of centre up to start, and the wrapped end of the strip further left.
		if (sRPart1 > start) {
			Rect srcRectFirst = new Rect(start, 0, sRPart1, sh);
			RectF dstRectFirst = new RectF(drawWidth / 2.0F, 0, drawWidth / 2.0F + sRPart1 - start, sh);
			canvas.drawBitmap(stripBitmap, srcRectFirst, dstRectFirst, null);
		}

		if (sRPart2 > 0) {
			Rect srcRectSecond = new Rect(0, 0, sRPart2, sh);
			// The second piece begins where the first piece ended on screen.
			RectF dstRectSecond = new RectF(drawWidth / 2.0F + sRPart1 - start, 0, sRPart1 + drawWidth / 2.0F - start + sRPart2 - 0, sh);
			canvas.drawBitmap(stripBitmap, srcRectSecond, dstRectSecond, null);
		}

		if (sLdistPart1 > 0) {
			Rect srcRectThird = new Rect(0, 0, sLdistPart1, sh);
			RectF dstRectThird = new RectF(drawWidth / 2.0F - (sLdistPart1 - 0), 0, drawWidth / 2.0F, sh);

			canvas.drawBitmap(stripBitmap, srcRectThird, dstRectThird, null);
		}

		if (sLEnd > sLPart1) {
			Rect srcRectFourth = new Rect(sLPart1, 0, sLEnd, sh);
			// The fourth piece sits just left of the third piece, or left of centre when there is
			// no third piece.
			RectF dstRectFourth = new RectF(drawWidth / 2.0F - (sLdistPart1 - 0) - (sLEnd - sLPart1), 0, drawWidth / 2.0F - (sLdistPart1 - 0), sh);
			canvas.drawBitmap(stripBitmap, srcRectFourth, dstRectFourth, null);
		}
	}


}
