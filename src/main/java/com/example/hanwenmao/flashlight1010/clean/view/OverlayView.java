package com.example.hanwenmao.flashlight1010.clean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * The floating dot: a small round window over other apps, added with WindowManager from a
 * Service (TYPE_PHONE, as the app targets SDK 22). A tap calls the callback's onAction.
 */
public class OverlayView extends View {

    public interface OverlayCallback {
        void onProgressChanged(int progress);

        void onShow();

        void onHide();

        void onAction();
    }

    private static final int DOT_SIZE_DP = 48;

    private final WindowManager windowManager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OverlayCallback callback;
    private boolean shown;

    /** Takes the application context, as the window outlives any activity. */
    public OverlayView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        paint.setColor(Color.parseColor("#b0ff8c00"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAction();
                }
            }
        });
    }

    public void setCallback(OverlayCallback callback) {
        this.callback = callback;
    }

    /** Adds the dot window at the left edge, once, and calls onShow. */
    public void show() {
        // WindowManager throws when a view is added twice, hence the guard.
        if (shown) {
            return;
        }
        // Dp to px: at density 2.0 the dot is 96 px square.
        int size = (int) (DOT_SIZE_DP * getResources().getDisplayMetrics().density);
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        windowManager.addView(this, params);
        // Set only after addView returns, so a failed add leaves the dot not shown.
        shown = true;
        if (callback != null) {
            callback.onShow();
        }
    }

    /** Removes the dot window, if shown, and calls onHide. */
    public void hide() {
        // removeView throws for a view that was never added, hence the guard.
        if (!shown) {
            return;
        }
        windowManager.removeView(this);
        shown = false;
        if (callback != null) {
            callback.onHide();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shorter side is the diameter, so the dot stays round in a non-square window.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
