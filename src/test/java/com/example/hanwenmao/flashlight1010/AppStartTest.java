package com.example.hanwenmao.flashlight1010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.example.hanwenmao.flashlight1010.services.OpenLightService;
import com.example.hanwenmao.flashlight1010.utils.AnalyticsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsItsSdksAndTheTorchService() {
        FlashLightApp app = (FlashLightApp) RuntimeEnvironment.getApplication();

        assertSame(app, FlashLightApp.getAppContext());
        assertSame(AnalyticsHelper.getInstance(app), AdAppHelper.FIREBASE);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OpenLightService.class.getName(), started.getComponent().getClassName());
    }
}
