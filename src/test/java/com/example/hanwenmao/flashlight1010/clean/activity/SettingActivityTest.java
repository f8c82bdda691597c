/*
 * Checks that the toolbar switch on the settings screen posts and removes the toolbar notification
 * through LightDetectService. The service is created before the activity and destroyed at the end,
 * so it exists while the switch is toggled. The settings list is reached through the
 * SettingsFragment in R.id.content. Each click on its first row flips the switch, and the main
 * looper is idled so posted work runs before the notification is looked up by
 * ToolbarController.NOTIFICATION_ID.
 */
package com.example.hanwenmao.flashlight1010.clean.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.clean.fragment.SettingsFragment;
import com.example.hanwenmao.flashlight1010.clean.service.LightDetectService;
import com.example.hanwenmao.flashlight1010.clean.toolbar.ToolbarController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void toolbarSwitchShowsAndHidesTheToolbarThroughTheService() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only create is run, so the service exists for the switch to reach without being started
        // by an intent.
        ServiceController<LightDetectService> service = Robolectric.buildService(LightDetectService.class).create();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.content);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // No toolbar notification before the switch is touched.
        assertNull(shadowOf(notifications).getNotification(ToolbarController.NOTIFICATION_ID));

        list.performItemClick(null, 0, 0); // the notification_toolbar switch on
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(notifications).getNotification(ToolbarController.NOTIFICATION_ID));

        list.performItemClick(null, 0, 0); // and off
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(ToolbarController.NOTIFICATION_ID));
        // Ends the service's lifecycle within the test.
        service.destroy();
    }
}
