/*
 * Drives a home-screen widget that plays a short image animation and then opens MainActivity.
 * onUpdate hands each widget id to setupWidget, which builds the layout and attaches a click
 * PendingIntent aimed at AppService with buttonClickAction as its "Action" extra. onReceive reacts
 * to an intent whose action equals that string. A 100 ms animator steps through frame numbers, and
 * updateWidgetImage pushes the matching image to every instance of this provider. When the
 * animator ends, MainActivity starts, and 500 ms later the first frame is restored; any other
 * action falls through to the base class, which dispatches onUpdate and the other callbacks.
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

/**
 * 屏幕小部件
 * 面板开关
 */
public class FlashLightAppWidget2 extends AppWidgetProvider {
    /**
     * Shared key: the click intent carries it as the "Action" extra, and onReceive compares the
     * incoming action against it.
     */
    private final String buttonClickAction = "appwidget.button.click2";
    private AppWidgetManager appWidgetManager = null;
    private ValueAnimator animator = null;
    private boolean animating = false;
    private RemoteViews remoteViews = null;
    /**
     * Holds the last id handled by the onUpdate loop.
     */
    private int widgetId = 0;

    /**
     * 点击事件接收器
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        //intent.getAction()可获得当前Intent的Action
        String action = intent.getAction();
        Log.e("action:", action);
        // Only this action starts the animation; every other broadcast, including the framework's
        // widget updates, goes to super.onReceive.
        if (action.equals(buttonClickAction)) {
            //创建一个在1到6之间取值的ValueAnimator，对应小部件的六帧图片
            // Values run 1 to 6, matching the cases in updateWidgetImage. Over only 100 ms a frame
            // callback may not land on every integer, so some images can be skipped.
            animator = ValueAnimator.ofInt(1, 6);
            animator.setDuration(100);
            //为animator设置一个AccelerateInterpolator
            animator.setInterpolator(new AccelerateInterpolator());
            //每次更新时根据动画当前的值切换小部件图片
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Holds integers between 1 and 6 from ofInt, and each one becomes a full
                    // widget push.
                    int frame = (Integer) animation.getAnimatedValue();
                    updateWidgetImage(context, frame);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Starting an activity from a context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK, and here the activity opens only once the frames
                    // have played.
                    context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    //延时一定的时间
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After 500 ms a fresh RemoteViews puts back smallwidget_bg1, so the
                            // widget returns from the last frame to the first.
                            remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_2);//实例化RemoteViews对象
                            appWidgetManager = AppWidgetManager.getInstance(context);
                            remoteViews.setImageViewResource(R.id.app_widget_img, R.drawable.smallwidget_bg1);
                            ComponentName componentName = new ComponentName(context,
                                    FlashLightAppWidget2.class);
                            appWidgetManager.updateAppWidget(componentName, remoteViews);//渲染更新
                        }
                    }, 500);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        } else {
            // Lets AppWidgetProvider route the standard widget broadcasts to onUpdate, onEnabled
            // and the rest.
            super.onReceive(context, intent);
        }
    }

    /**
     * Frames 1 to 6 select smallwidget_bg1 to smallwidget_bg6. Any other frame pushes the layout with
     * its default image.
     */
    private void updateWidgetImage(Context context, int frame) {

        // A new RemoteViews per frame means each push carries only this frame's image change on
        // top of the layout.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_2);//实例化RemoteViews对象
        appWidgetManager = AppWidgetManager.getInstance(context);
        //判断更新列表是否为空
        if (appWidgetManager != null && remoteViews != null) {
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
            // Updating by ComponentName rather than by a single id refreshes every placed instance
            // of this provider with the same frame.
            ComponentName componentName = new ComponentName(context,
                    FlashLightAppWidget2.class);
            appWidgetManager.updateAppWidget(componentName, remoteViews);//渲染更新

        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        final int N = appWidgetIds.length;
        // Stored because setupWidget reads this field, not a parameter, so it must be set before
        // the loop runs.
        this.appWidgetManager = appWidgetManager;
        animating = false;

        for (int i = 0; i < N; i++) {
            widgetId = appWidgetIds[i];
            setupWidget(context, widgetId);
        }
    }

    void setupWidget(Context context, int appWidgetId) {
        // Built fresh for each widget id, so the shared field ends up holding the views for the
        // last id.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_2);

        //监听widget点击
        Intent buttonClickIntent = new Intent(context, AppService.class);
        buttonClickIntent.putExtra("Action", buttonClickAction);
        // The request code is the current time truncated to int, so each call normally yields a
        // distinct PendingIntent rather than matching an earlier one; if one does match,
        // FLAG_UPDATE_CURRENT replaces its extras.
        PendingIntent clickPendingIntent =
                PendingIntent.getService(context,
                        (int) System.currentTimeMillis()
                        , buttonClickIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        //为按钮注册点击事件
        remoteViews.setOnClickPendingIntent(R.id.button, clickPendingIntent);


        // Updates only this id, unlike updateWidgetImage, which targets all instances at once.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);//渲染
    }


    /**
     * widget被首次添加的时候响应
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }
}
