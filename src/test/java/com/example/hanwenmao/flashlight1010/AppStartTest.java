/*
 * Checks what starting the application from its manifest sets up: the static app context, the
 * analytics object the ad library holds, the start of the torch service, and the launcher entry.
 * That entry must open MainActivity with its switch already selected and its gear and number views
 * in place.
 */
package com.example.hanwenmao.flashlight1010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.services.OpenLightService;
import com.example.hanwenmao.flashlight1010.utils.AnalyticsHelper;
import com.example.hanwenmao.flashlight1010.view.GearView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsFromTheManifestWithItsServiceAndLauncherScreen() {
        FlashLightApp app = (FlashLightApp) RuntimeEnvironment.getApplication();

        assertSame(app, FlashLightApp.getAppContext());
        // The ad library's FIREBASE field must hold the AnalyticsHelper singleton itself, not a
        // second instance.
        assertSame(AnalyticsHelper.getInstance(app), AdAppHelper.FIREBASE);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OpenLightService.class.getName(), started.getComponent().getClassName());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume, so the checks below see the screen as it first
        // appears to the user.
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(R.id.gearview) instanceof GearView2);
        assertTrue(main.findViewById(R.id.on_off).isSelected());
        assertNotNull(main.findViewById(R.id.number));
    }
}
