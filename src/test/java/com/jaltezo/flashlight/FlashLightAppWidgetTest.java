/*
 * Tests a tap on each home-screen widget. The button's intent starts AppService, and running that
 * service with the intent changes the widget image frame by frame and starts MainActivity with
 * FLAG_ACTIVITY_NEW_TASK. At 200 ms the image is smallwidget_bg6, and at 700 ms it is
 * smallwidget_bg1. The shadow below sends provider-wide updates on to each widget of that
 * provider, so the views the test reads show AppService's changes.
 */
package com.jaltezo.flashlight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A tap on a home-screen widget: AppService, the widget's frames, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlashLightAppWidgetTest.ProviderUpdatingAppWidgetManager.class)
public class FlashLightAppWidgetTest {

    /** The widget host's update by provider: every widget of that provider gets the views. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdatingAppWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards to the id-array overload with every widget id of the provider. The shadow
            // is installed through @Config on the test class.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private void tapPlaysFramesAndOpensMainActivity(Class<? extends AppWidgetProvider> provider, int layout) {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creates a widget of the given provider and layout, and returns its id.
        int id = widgets.createWidget(provider, layout);
        // Clearing makes the next started service the one the tap starts.
        shadowOf(app).clearStartedServices();

        widgets.getViewFor(id).findViewById(R.id.button).performClick();
        Intent tap = shadowOf(app).getNextStartedService();
        assertEquals(AppService.class.getName(), tap.getComponent().getClassName());
        // Runs onStartCommand with the tap intent, flags 0 and start id 1.
        Robolectric.buildService(AppService.class, tap).create().startCommand(0, 1);
        // At 200 ms the frame should be smallwidget_bg6.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        ImageView image = widgets.getViewFor(id).findViewById(R.id.app_widget_img);
        // getCreatedFromResId tells which drawable resource the image shows.
        assertEquals(R.drawable.smallwidget_bg6, shadowOf(image.getDrawable()).getCreatedFromResId());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Masks out the other flags so only FLAG_ACTIVITY_NEW_TASK is compared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // 500 ms more, 700 ms in all, reaches the frame smallwidget_bg1.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Looked up again because each update replaces the widget's views.
        image = widgets.getViewFor(id).findViewById(R.id.app_widget_img);
        assertEquals(R.drawable.smallwidget_bg1, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapOnWidget1() {
        // Widget 1 with its own layout.
        tapPlaysFramesAndOpensMainActivity(FlashLightAppWidget1.class, R.layout.appwidget_layout_1);
    }

    @Test
    public void tapOnWidget2() {
        // Widget 2 goes through the same steps with its own layout.
        tapPlaysFramesAndOpensMainActivity(FlashLightAppWidget2.class, R.layout.appwidget_layout_2);
    }
}
