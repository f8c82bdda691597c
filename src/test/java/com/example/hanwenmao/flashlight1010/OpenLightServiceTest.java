/*
 * Robolectric tests that drive the torch service only by posting events and then read its private
 * camera by reflection to check the light. startTorchService sets whether the device reports a
 * flash, registers one camera, and creates and starts the service. torchOn reports whether the
 * torch is lit and also asserts that the service's saved flag agrees. stop destroys the service
 * and clears sticky events and camera info between tests. ShortCutActivityTest reuses these static
 * helpers.
 */
package com.example.hanwenmao.flashlight1010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import com.example.hanwenmao.flashlight1010.event.Event;
import com.example.hanwenmao.flashlight1010.event.EventBus;
import com.example.hanwenmao.flashlight1010.services.OpenLightService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OpenLightServiceTest {
    private ServiceController<OpenLightService> controller;

    /** A device with a back camera and a flash; the torch service created as startService does. */
    static ServiceController<OpenLightService> startTorchService(boolean flash) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        // Registers camera id 0 so that a camera open inside the service finds a device; stop
        // clears it again.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Flags 0 and start id 1 stand in for a single startService call.
        return Robolectric.buildService(OpenLightService.class).create().startCommand(0, 1);
    }

    /** True when the service's camera is previewing in torch mode, as the flag it saves says too. */
    static boolean torchOn(OpenLightService service) {
        // Reads the service's private field named camera, so renaming that field breaks every test
        // here.
        Camera camera = ReflectionHelpers.getField(service, "camera");
        boolean saved = service.getSharedPreferences("Flashlight40", Context.MODE_PRIVATE).getBoolean("CameraIsOpen", false);
        // Lit needs all three: a camera held, its preview running, and the torch flash mode set.
        boolean lit = camera != null && shadowOf(camera).isPreviewing()
                && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
        // Because of this check, every torchOn call also fails the test when the saved flag and
        // the real state differ.
        assertEquals(lit, saved);
        return lit;
    }

    static void stop(ServiceController<OpenLightService> controller) {
        if (controller != null) {
            controller.destroy();
        }
        // Sticky events left on the default greenrobot bus would otherwise reach the service
        // created by the next test.
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
        ShadowCamera.clearCameraInfo();
    }

    @After
    public void tearDown() {
        stop(controller);
    }

    @Test
    public void eventsOpenCloseAndToggleTheTorch() {
        controller = startTorchService(true);
        OpenLightService service = controller.get();

        // The assertions require 11 and 14 to light the torch and 12 to put it out, while 13 flips
        // it: the two 13 events turn it off and then on again.
        EventBus.post(new Event(11));
        assertTrue(torchOn(service));
        EventBus.post(new Event(12));
        assertFalse(torchOn(service));
        EventBus.post(new Event(14));
        assertTrue(torchOn(service));
        EventBus.post(new Event(13));
        assertFalse(torchOn(service));
        EventBus.post(new Event(13));
        assertTrue(torchOn(service));
    }

    @Test
    public void offWithNoCameraHeldOpensOneToForceTheFlashOff() {
        controller = startTorchService(true);
        OpenLightService service = controller.get();

        // Event 12 arrives before any camera is held, yet the test expects a camera afterwards
        // with its flash mode set to off.
        EventBus.post(new Event(12));

        Camera camera = ReflectionHelpers.getField(service, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertFalse(torchOn(service));
    }

    @Test
    public void withoutAFlashTheEventsDoNothing() {
        controller = startTorchService(false);

        // With the flash feature reported as absent, no camera may be opened by either event.
        EventBus.post(new Event(11));
        EventBus.post(new Event(13));

        assertNull(ReflectionHelpers.getField(controller.get(), "camera"));
        assertFalse(torchOn(controller.get()));
    }

    @Test
    public void destroyReleasesTheCameraAndStopsListeningAndRefreshing() throws Exception {
        controller = startTorchService(true);
        OpenLightService service = controller.get();
        EventBus.post(new Event(11));
        Camera camera = ReflectionHelpers.getField(service, "camera");
        // The service keeps a looper in a field named looper; its thread is the one that must end
        // on destroy.
        Thread refresher = ((Looper) ReflectionHelpers.getField(service, "looper")).getThread();

        controller.destroy();
        // Cleared so that tearDown does not destroy the service a second time.
        controller = null;
        // Posted after destroy, this event must no longer reach the service.
        EventBus.post(new Event(12));

        // Waits up to two seconds for the thread to end before checking it.
        refresher.join(2000);
        assertFalse(refresher.isAlive());
        assertTrue(shadowOf(camera).isReleased());
        // The saved flag stays true because destroy does not clear it and the later event 12 is
        // not handled.
        assertTrue(service.getSharedPreferences("Flashlight40", Context.MODE_PRIVATE).getBoolean("CameraIsOpen", false));
    }
}
