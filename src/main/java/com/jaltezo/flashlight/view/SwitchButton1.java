/*
 * A vertical switch built on CheckBox that keeps its own checked flag and draws a scaled
 * background plus an on or off thumb bitmap. The thumb offset runs from topPosition (checked) to
 * bottomPosition (unchecked). Dragging moves the thumb directly, a quick tap posts a click, and
 * releasing a drag animates it toward the half it ended in. The slide steps through SlideRunnable
 * on AnimationFrameScheduler frames until it reaches an end. Only then is setChecked called, a
 * little later, which places the thumb and notifies both listeners.
 */
package com.jaltezo.flashlight.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;

import com.jaltezo.flashlight.R;

import util.animation.AnimationFrameScheduler;

public class SwitchButton1 extends CheckBox {
	private float thumbOffset, thumbX, thumbY;
	private float topPosition, bottomPosition;
	private float backgroundWidth, backgroundHeight;
	private float thumbWidth, thumbHeight;
	private int clickDuration;
	/**
	 * Set on each move; on release of a drag it picks the bitmap and the slide direction.
	 */
	private boolean pastHalf;
	private Bitmap backgroundBitmap;
	private int touchSlop;
	private float downX, downY;
	private Paint paint;
	private Bitmap onBitmap, offBitmap, thumbBitmap;
	private ClickRunnable clickRunnable;
	private ViewParent parentView;
	/**
	 * Resting position at touch down, so drag distance is measured from the current state's end.
	 */
	private float dragStartOffset;
	/**
	 * A listener that calls setChecked still changes the state, but this flag blocks nested
	 * notifications.
	 */
	private boolean notifying;
	private final int maxAlpha = 255;
	private int alphaValue = maxAlpha;
	private boolean checked = false;

	private float animationVelocity;
	private final float animationVelocityDp = 350.0f;

	private boolean animating;
	private float animPosition;
	private float animSpeed;
	private int bottomMargin = 3;
	private int topMargin = 8;
	private OnCheckedChangeListener checkedChangeListener;
	private OnCheckedChangeListener widgetCheckedListener;
	private int innerPadding = 0;

	public SwitchButton1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public SwitchButton1(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);

	}

	private void init(Context context, AttributeSet attributeSet) {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		Resources resources = context.getResources();
		clickDuration = ViewConfiguration.getPressedStateDuration()
				+ ViewConfiguration.getTapTimeout();
		ViewConfiguration conf = ViewConfiguration.get(context);
		touchSlop = conf.getScaledTouchSlop();
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
				R.styleable.SwitchButton);
		// Defaults are raw pixel values; with no attributes the background is 100 x 200 px, and
		// margins and padding are 10 px.
		bottomMargin = (int) typedArray.getDimension(R.styleable.SwitchButton_switchBottomMargin, 10);
		topMargin = (int) typedArray.getDimension(R.styleable.SwitchButton_switchTopMargin, 10);
		float bgWidth = typedArray.getDimension(R.styleable.SwitchButton_switchWidth, 100);
		float bgHeight = typedArray.getDimension(R.styleable.SwitchButton_switchHeight, 200);
		innerPadding = (int) typedArray.getDimension(R.styleable.SwitchButton_switchPadding, 10);
		typedArray.recycle();
		backgroundBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.ic_switch_bg);
		backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap,
				(int) bgWidth, (int) bgHeight, true);
		onBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.ic_switch_on);
		onBitmap = Bitmap.createScaledBitmap(onBitmap,
				(int) (bgWidth - innerPadding * 2), (int) bgHeight / 2, true);
		offBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.ic_switch_off);
		offBitmap = Bitmap.createScaledBitmap(offBitmap,
				(int) (bgWidth - innerPadding * 2), (int) bgHeight / 2, true);
		thumbBitmap = offBitmap;
		thumbWidth = onBitmap.getWidth();
		thumbHeight = onBitmap.getHeight();
		backgroundWidth = backgroundBitmap.getWidth();
		backgroundHeight = backgroundBitmap.getHeight();
		// With the defaults bottomPosition is 200 - 100 - 10 = 90 and topPosition is 10.
		bottomPosition = backgroundHeight - thumbHeight - bottomMargin;
		topPosition = topMargin;
		thumbOffset = checked ? topPosition : bottomPosition;
		thumbY = toPosition(thumbOffset);
		final float density = getResources().getDisplayMetrics().density;
		// e.g. at density 2, 350 dp/s becomes 700 px/s.
		animationVelocity = (int) (animationVelocityDp * density + 0.5f);
		// With the defaults the thumb sits at x = (100 - 80) / 2 = 10.
		thumbX = (backgroundWidth - thumbWidth) / 2;
	}

	@Override
	public void setEnabled(boolean enabled) {
		alphaValue = enabled ? maxAlpha : maxAlpha / 2;
		super.setEnabled(enabled);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	private void setCheckedDelayed(final boolean value) {
		// The state lands 10 ms later through the view's message queue; until then isChecked
		// reports the previous value.
		postDelayed(new Runnable() {
			public void run() {
				setChecked(value);
			}
		}, 10);
	}

	@Override
	public void setChecked(boolean newValue) {
		if (this.checked != newValue) {
			checked = newValue;
			thumbOffset = checked ? topPosition : bottomPosition;
			thumbY = toPosition(thumbOffset);
			invalidate();

			if (!notifying) {
				notifying = true;
				if (checkedChangeListener != null) {
					checkedChangeListener.onCheckedChanged(this, checked);
				}
				if (widgetCheckedListener != null) {
					widgetCheckedListener.onCheckedChanged(this, checked);
				}

				notifying = false;
			}
		}
	}

	@Override
	public void setOnCheckedChangeListener(
			OnCheckedChangeListener checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}

	void setOnCheckedChangeWidgetListener(
			OnCheckedChangeListener checkedChangeWidgetListener) {
		this.widgetCheckedListener = checkedChangeWidgetListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float posX = event.getX();
		float posY = event.getY();
		// Distances from the last down point; only ACTION_UP uses them to tell a tap from a drag.
		float dx = Math.abs((posX - downX));
		float dy = Math.abs((posY - downY));
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Stops a scrolling parent from intercepting the rest of the gesture.
			disallowParentIntercept();
			downX = posX;
			downY = posY;
			dragStartOffset = checked ? topPosition : bottomPosition;

			break;
		case MotionEvent.ACTION_MOVE:
			// Finger movement is added to the resting end, then clamped into the range from
			// topPosition to bottomPosition.
			thumbOffset = dragStartOffset + (event.getY() - downY);

			if (thumbOffset >= bottomPosition) {
				/* SwitchButton OFF */
				thumbOffset = bottomPosition;
			}

			if (thumbOffset <= topPosition) {
				/* SwitchButton ON */
				thumbOffset = topPosition;
			}

			// With the defaults the midpoint is 50: an offset of 51 shows the off thumb, and 50
			// shows the on thumb.
			pastHalf = thumbOffset > (bottomPosition - topPosition) / 2f
					+ topPosition;
			thumbBitmap = pastHalf ? offBitmap : onBitmap;
			thumbY = toPosition(thumbOffset);

			break;
		case MotionEvent.ACTION_UP:
			final float time = event.getEventTime() - event.getDownTime();
			// A tap needs both distances under touch slop and a press shorter than pressed-state
			// duration plus tap timeout.
			if (dy < touchSlop && dx < touchSlop && time < clickDuration) {
				thumbBitmap = checked ? offBitmap : onBitmap;
				if (clickRunnable == null) {
					clickRunnable = new ClickRunnable();
				}
				// If the runnable cannot be queued, the click happens at once instead.
				if (!post(clickRunnable)) {
					performClick();
				}
			} else {
				thumbBitmap = pastHalf ? offBitmap : onBitmap;
				// Ending at or above the midpoint slides to on; ending below it slides to off.
				animateToggle(!pastHalf);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}

		invalidate();
		// When disabled, returning false for ACTION_DOWN means no further events of the gesture
		// reach this view.
		return isEnabled();
	}

	@Override
	public boolean performClick() {
		// A click does not flip checked directly; the slide sets it when the thumb reaches an end.
		animateToggle(!checked);
		return true;
	}

	private void disallowParentIntercept() {
		parentView = getParent();
		if (parentView != null) {
			parentView.requestDisallowInterceptTouchEvent(true);
		}
	}

	private float toPosition(float offset) {

		return offset;
	}

	public void setLightAction(boolean isOn) {
		// Swaps only the drawn thumb; checked and the thumb position stay as they are.
		thumbBitmap = isOn ? onBitmap : offBitmap;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas c) {
		c.drawBitmap(backgroundBitmap, 0, 0, paint);
		c.drawBitmap(thumbBitmap, thumbX, thumbY, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension((int) backgroundWidth, (int) backgroundHeight);
	}

	public void animateToggle(boolean isOn) {
		boolean running = animating;
		animating = true;
		// Negative speed moves the thumb up toward topPosition, which means checked.
		animSpeed = isOn ? -animationVelocity : animationVelocity;
		animPosition = thumbOffset;
		// The first step runs synchronously. Later steps come from scheduled frames while
		// animating is true; a slide already running carries on with the new speed.
		if (!running) {
			new SlideRunnable().run();
		}
	}

	private void stopAnimation() {
		animating = false;
	}

	private void stepAnimation() {
		// Each frame advances by speed times frame length; at 700 px/s that is 0.7 px per
		// millisecond of frame.
		animPosition += animSpeed * AnimationFrameScheduler.FRAME_MS / 1000.0f;

		// Overshoot past either end is clamped to that end before the thumb is drawn there.
		if (animPosition <= topPosition) {
			stopAnimation();
			animPosition = topPosition;
			setCheckedDelayed(true);
		}

		else if (animPosition >= bottomPosition) {
			stopAnimation();
			animPosition = bottomPosition;
			setCheckedDelayed(false);
		}
		setThumbOffset(animPosition);
	}

	private void setThumbOffset(float thumbOffset) {
		this.thumbOffset = thumbOffset;
		thumbY = toPosition(this.thumbOffset);
		invalidate();
	}

	public int dpToPx(final float dp) {
		return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	final class ClickRunnable implements Runnable {
		public void run() {
			performClick();
		}
	}

	final class SlideRunnable implements Runnable {

		public void run() {
			if (animating) {
				stepAnimation();
				// No frame is asked for once the slide has ended, so a new slide runs the only chain.
				if (animating) {
					AnimationFrameScheduler.requestFrame(this);
				}
			}

		}
	}

}
