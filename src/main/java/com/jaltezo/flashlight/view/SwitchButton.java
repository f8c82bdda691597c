/*
 * A vertical on/off switch drawn from three drawable bitmaps and sized to the background bitmap
 * whatever the layout asks. Each touch stores its y coordinate and redraws. While pressed, the on
 * thumb follows the finger, clamped between the top and bottom margins. On release or cancel the
 * state becomes on if the last touch was above the vertical center. The listener hears only real
 * changes, and setToggleState sets the state without notifying it.
 */
package com.jaltezo.flashlight.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaltezo.flashlight.R;

public class SwitchButton extends View {
	private Bitmap backgroundBitmap;
	private Bitmap onBitmap, offBitmap;
	private boolean toggleState, pressed;
	private int touchY;

	// in dp
	private int bottomMarginDp = 3;
	/**
	 * Margins are converted with dpToPx on every draw; e.g. at density 2, 8 dp is 16 px and 3 dp
	 * is 6 px.
	 */
	private int topMarginDp = 8;

	private int thumbWidth, thumbHeight, thumbLeft;
	private int backgroundWidth, backgroundHeight;

	private OnChangedListener changedListener;

	public interface OnChangedListener {
		public abstract void onChanged(boolean isOn);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pressed = false;
		loadBitmaps();
	}

	public OnChangedListener getChangedListener() {
		return changedListener;
	}

	public void setChangedListener(OnChangedListener changedListener) {
		this.changedListener = changedListener;
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void loadBitmaps() {
		final Resources res = getResources();
		onBitmap = BitmapFactory.decodeResource(res, R.drawable.ic_switch_on);
		offBitmap = BitmapFactory.decodeResource(res, R.drawable.ic_switch_off);
		backgroundBitmap = BitmapFactory.decodeResource(res,
				R.drawable.ic_switch_bg);
		thumbWidth = onBitmap.getWidth();
		thumbHeight = onBitmap.getHeight();
		backgroundWidth = backgroundBitmap.getWidth();
		backgroundHeight = backgroundBitmap.getHeight();
		// Centers the thumb horizontally; e.g. a 120 px background and 80 px thumb give 20.
		thumbLeft = (backgroundWidth - thumbWidth) / 2;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(backgroundWidth, backgroundHeight);
	}

	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(backgroundBitmap, 0, 0, null);
		if (pressed) {
			// The thumb is centered on the finger, then clamped; e.g. 200 px background, 80 px
			// thumb, density 2: top stays between 16 and 114.
			int top = touchY - thumbHeight / 2;
			if (top < dpToPx(topMarginDp)) {
				top = dpToPx(topMarginDp);
			} else if (top > backgroundHeight - thumbHeight
					- dpToPx(bottomMarginDp)) {
				top = backgroundHeight - thumbHeight - dpToPx(bottomMarginDp);
			}
			canvas.drawBitmap(onBitmap, thumbLeft, top, null);
		} else {
			if (toggleState) {
				canvas.drawBitmap(onBitmap, thumbLeft, dpToPx(topMarginDp), null);
			} else {
				int offTop = backgroundHeight - thumbHeight
						- dpToPx(bottomMarginDp);
				canvas.drawBitmap(offBitmap, thumbLeft, offTop, null);
			}
		}
		super.onDraw(canvas);
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean newState;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			touchY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			touchY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			int center = backgroundHeight / 2;
			// Smaller y is higher, so releasing in the upper half means on; e.g. height 200:
			// touchY 99 is on, 100 is off.
			newState = touchY < center;
			if (newState != toggleState && changedListener != null) {
				changedListener.onChanged(newState);
			}
			toggleState = newState;
			break;
		}
		invalidate();
		// True for every action, including ACTION_DOWN, keeps the whole gesture coming to this
		// view.
		return true;
	}

	public void setToggleState(boolean toggleState) {
		this.toggleState = toggleState;
	}

	public int dpToPx(final float dp) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel.
		return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
