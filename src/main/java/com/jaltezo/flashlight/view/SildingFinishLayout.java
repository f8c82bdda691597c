/*
 * Lets a horizontal swipe drag the parent view's content sideways, then on release either slides
 * it off-screen and reports a finish or slides it back. onInterceptTouchEvent takes a gesture away
 * from child views once it is clearly horizontal, and onTouchEvent scrolls the parent with the
 * finger. A Scroller animates the release and is advanced frame by frame in computeScroll.
 * onLayout must run before any touch, since the touch and scroll code use the parentView and width
 * it captures.
 */
package com.jaltezo.flashlight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class SildingFinishLayout extends RelativeLayout {
	private SildingFinishListener finishListener;
	private ViewGroup parentView;
	private Scroller scroller;
	// 控件宽度
	private int width;
	// 触摸的临界值
	private int touchSlop;
	private boolean finishing;// 是否正在滑出关闭
	private boolean dragging;// 是否在滑动x
	private int lastX = 0;
	private int downX;
	private int downY;

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SildingFinishLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		scroller = new Scroller(context);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because scrolling the parent moves this view, which
			// would shift view-local coordinates during the drag.
			downX = lastX = (int) ev.getRawX();
			downY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getRawX();
			int moveY = (int) ev.getRawY();
			int dx = moveX - downX;
			int dy = moveY - downY;
			// Only a move past touch slop horizontally and within it vertically is taken; e.g.
			// with slop 16, 40 px right and 5 px down intercepts, but 40 right and 20 down does
			// not.
			if (Math.abs(dx) > touchSlop && Math.abs(dy) < touchSlop) {

				return true;
			}

			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int eventX = (int) event.getRawX();
			// Moving the finger right gives a negative delta, so scrollX goes negative and the
			// content follows the finger.
			int deltaX = lastX - eventX;
			lastX = eventX;
			int moveX = (int) event.getRawX();
			int moveY = (int) event.getRawY();
			int dx = moveX - downX;
			int dy = moveY - downY;
			if (Math.abs(dx) > touchSlop && Math.abs(dy) < touchSlop) {
				dragging = true;
			}
			if (dragging) {
				parentView.scrollBy(deltaX, 0);
			}

			break;
		case MotionEvent.ACTION_UP:
			dragging = false;
			// Release at half the width or more either way finishes; e.g. width 1000 finishes at
			// scrollX -500 or 500 and springs back from -499 to 499.
			if (parentView.getScrollX() <= -width / 2) {
				finishing = true;
				scrollOutLeft();
			} else if (parentView.getScrollX() >= width / 2) {
				finishing = true;
				scrollOutRight();
			} else {
				scrollBack();
				finishing = false;
			}
			break;
		}

		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			parentView = (ViewGroup) getParent();
			width = getWidth();
		}
	}

	public void setOnSildingFinishListener(SildingFinishListener listener) {

		this.finishListener = listener;
	}

	public interface SildingFinishListener {
		public abstract void onSildingFinish();
	}

	private void scrollOutRight() {
		int dx = width - parentView.getScrollX();
		scroller.startScroll(parentView.getScrollX(), 0, dx - 1, 0,
				Math.abs(dx));
		postInvalidate();
	}

	private void scrollOutLeft() {
		// e.g. width 1000, scrollX -600: dx is 400, so the scroll moves -399 over 400 ms and ends
		// at -999, one pixel short of the full width.
		int dx = width + parentView.getScrollX();
		scroller.startScroll(parentView.getScrollX(), 0, -dx + 1, 0,
				Math.abs(dx));
		postInvalidate();
	}

	private void scrollBack() {
		int scrollX = parentView.getScrollX();
		scroller.startScroll(parentView.getScrollX(), 0, -scrollX, 0,
				Math.abs(scrollX));
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// postInvalidate requests another draw, so this keeps stepping the parent until the
		// Scroller finishes.
		if (scroller.computeScrollOffset()) {
			parentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			if (scroller.isFinished()) {

				if (finishing) {
					if (finishListener != null) {
						finishListener.onSildingFinish();
					} else {
						// With no listener, a finished slide-out is undone by scrolling back.
						scrollBack();
						finishing = false;

					}

				}
			}
		}

	}

}
