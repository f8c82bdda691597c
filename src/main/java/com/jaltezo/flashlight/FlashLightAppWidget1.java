/*
 * Home-screen widget provider that binds a click action to each widget and plays a short frame
 * animation when its click broadcast arrives. onUpdate attaches, for every widget id, a
 * PendingIntent that starts AppService with the extra "Action" set to clickAction. When onReceive
 * gets a broadcast whose action equals clickAction, a 100 ms ValueAnimator steps through frames 1
 * to 6, and setWidgetFrame pushes each frame to all instances. When the animation ends,
 * MainActivity starts, and 500 ms later the image returns to frame 1. Other broadcasts go to the
 * default provider handling.
 */
package com.jaltezo.flashlight;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.widget.RemoteViews;

public class FlashLightAppWidget1 extends AppWidgetProvider {

    /**
     * Passed as the "Action" extra in bindClickIntent and compared with the broadcast action in
     * onReceive.
     */
    private final String clickAction = "appwidget.button.click1";

    private AppWidgetManager appWidgetManager = null;
    private ValueAnimator animator = null;
    private boolean running = false;
    private RemoteViews remoteViews = null;
    private int appWidgetId = 0;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        final int N = appWidgetIds.length;
        // Stored before the loop because bindClickIntent reads this field to push its views.
        this.appWidgetManager = appWidgetManager;
        running = false;

        for (int i = 0; i < N; i++) {
            appWidgetId = appWidgetIds[i];
            bindClickIntent(context, appWidgetId);
        }

    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        String action = intent.getAction();
        Log.e("action:", action);
        if (action.equals(clickAction)) {

            // Values step from 1 to 6 over 100 ms at rising speed, so the later frames are shown
            // for less time.
            animator = ValueAnimator.ofInt(1, 6);
            animator.setDuration(100);
            animator.setInterpolator(new AccelerateInterpolator());
            ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // ofInt delivers Integer values, so the cast unboxes the current frame number.
                    int stage = (Integer) animation.getAnimatedValue();

                    setWidgetFrame(context, stage);

                }
            };
            animator.addUpdateListener(listener);
            Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    running = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    Intent intent = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // onReceive runs on the main thread, so this Handler posts the reset there;
                    // the 500 ms delay leaves the last frame in place while MainActivity opens.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_1);
                            appWidgetManager = AppWidgetManager.getInstance(context);
                            // Resets the widget to its first frame, so the next click starts from
                            // the same picture.
                            remoteViews.setImageViewResource(R.id.app_widget_img, R.drawable.smallwidget_bg1);
                            ComponentName componentName = new ComponentName(context, FlashLightAppWidget1.class);
                            appWidgetManager.updateAppWidget(componentName, remoteViews);
                        }
                    }, 500);

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    running = false;
                }
            };
            animator.addListener(animatorListener);
            animator.start();

        } else {
            super.onReceive(context, intent);
        }

    }

    private void setWidgetFrame(Context context, int frame) {

        // A fresh RemoteViews for each frame carries only this image change, and updating through
        // the ComponentName applies it to every instance of this provider.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_1);

        appWidgetManager = AppWidgetManager.getInstance(context);

        if (appWidgetManager == null || remoteViews == null) {

            return;
        }
        // Frames outside 1 to 6 set no image but still push the update.
        switch (frame) {
            case 1:
                remoteViews.setImageViewResource(R.id.app_widget_img, R.drawable.smallwidget_bg1);
                break;
            case 2:
                remoteViews.setImageViewResource(R.id.app_widget_img, R.drawable.smallwidget_bg2);
                break;
            case 3:
                remoteViews.setImageViewResource(R.id.app_widget_img, R.drawable.smallwidget_bg3);
                break;
            case 4:
                remoteViews.setImageViewResource(R.id.app_widget_img, R.drawable.smallwidget_bg4);
                break;
            case 5:
                remoteViews.setImageViewResource(R.id.app_widget_img, R.drawable.smallwidget_bg5);
                break;
            case 6:
                remoteViews.setImageViewResource(R.id.app_widget_img, R.drawable.smallwidget_bg6);
                break;

        }

        ComponentName componentName = new ComponentName(context, FlashLightAppWidget1.class);
        appWidgetManager.updateAppWidget(componentName, remoteViews);

    }

    void bindClickIntent(Context context, int appWidgetId) {

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_1);
        Intent launch = new Intent(context, AppService.class);
        launch.putExtra("Action", clickAction);
        // The request code is the current time in milliseconds truncated to int, so bindings made
        // at different moments get distinct codes; FLAG_UPDATE_CURRENT refreshes the extras on any
        // match.
        PendingIntent launchPending = PendingIntent.getService(context, (int) System.currentTimeMillis(), launch,
                PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.button, launchPending);
        // Uses the manager stored by onUpdate, so this call must come after that assignment.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

}
