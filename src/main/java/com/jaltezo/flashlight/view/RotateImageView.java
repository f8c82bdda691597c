/*
 * An ImageView that ignores the size it is offered and measures itself as a square 1.2 times the
 * longer screen side. For example, a 1080x1920 display gives 2304x2304.
 */
package com.jaltezo.flashlight.view;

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
        // Needs an Activity context for the cast. The display size is read again on every measure
        // pass.
        WindowManager wm = ((Activity) this.getContext()).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        this.setMeasuredDimension((int) (Math.max(width, height) * 1.2f), (int) (Math.max(width, height) * 1.2f));
    }

}
