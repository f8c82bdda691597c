/*
 * An ImageView that always measures as a square 1.2 times the screen's longer side, whatever the
 * parent allows.
 */
package com.example.hanwenmao.flashlight1010.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The context must be an Activity for this cast.
		WindowManager wm = ((Activity) getContext()).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Example: a 1080 by 1920 screen gives 2304 px.
		int diameter = (int) (Math.max(width, height) * 1.2f);
		setMeasuredDimension(diameter, diameter);}
}
