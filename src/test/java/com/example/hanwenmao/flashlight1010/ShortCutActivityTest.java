/*
 * Robolectric tests for the shortcut screen and the shortcut helper. Each test starts the torch
 * service through OpenLightServiceTest before opening the screen, so the screen's events have a
 * service to reach. openShortcut launches the screen with the shortcut's launch intent and checks
 * that it asks for the torch service. The tests then follow the torch and the shown image through
 * a tap and the close delay. The helper tests check the install broadcast and how hasShortcut
 * answers, using a launcher content provider defined in this file.
 */
package com.example.hanwenmao.flashlight1010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.services.OpenLightService;
import com.example.hanwenmao.flashlight1010.utils.ShortcutUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortCutActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<OpenLightService> service;

    @Before
    public void setUp() {
        // The service is created here directly, because a startService call from the screen is
        // only recorded, not run.
        service = OpenLightServiceTest.startTorchService(true);
    }

    @After
    public void tearDown() {
        OpenLightServiceTest.stop(service);
    }

    private ShortCutActivity openShortcut() {
        ShortCutActivity activity = Robolectric.buildActivity(ShortCutActivity.class,
                ShortcutUtil.getLaunchIntent(app)).setup().get();
        // Only the intent is checked; the recorded start does not create a service.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(OpenLightService.class.getName(), started.getComponent().getClassName());
        // Runs the work the screen posted to the main looper in its first 100 ms.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        return activity;
    }

    private static int shownImage(ShortCutActivity activity) {
        ImageView image = activity.findViewById(R.id.shortcut_image);
        // Returns the resource id the drawable was created from, so it can be compared with a
        // mipmap id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shortcutTurnsTheTorchOnAndATapTurnsItOffAndCloses() {
        ShortCutActivity activity = openShortcut();
        assertTrue(OpenLightServiceTest.torchOn(service.get()));
        assertEquals(R.mipmap.shortcut_dialog_open, shownImage(activity));

        activity.findViewById(R.id.shortcut_image).performClick();
        assertFalse(OpenLightServiceTest.torchOn(service.get()));
        assertEquals(R.mipmap.shortcut_dialog_close, shownImage(activity));
        // At 1400 ms after the tap the screen is still open, and by 1500 ms it is finishing.
        ShadowLooper.idleMainLooper(1400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortcutWithTheTorchOnTurnsItOffAndClosesAfterOneAndAHalfSeconds() throws Exception {
        // Lights the torch before the screen opens, so the shortcut has to turn it off instead.
        service.get().openLight();

        ShortCutActivity activity = openShortcut();
        assertFalse(OpenLightServiceTest.torchOn(service.get()));
        assertEquals(R.mipmap.shortcut_dialog_close, shownImage(activity));
        assertFalse(activity.isFinishing());
        // Only wall-clock time passes here and the main looper is not advanced, yet the test
        // expects the screen to be finishing by then.
        Thread.sleep(2000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addShortcutBroadcastsTheInstallIntent() {
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ShortcutUtil.addShortcut(app, "Torch", ShortcutUtil.getLaunchIntent(app), icon, false);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Takes the last broadcast, since other broadcasts may have been sent before it.
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Torch", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull(install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        Intent launch = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ShortCutActivity.class.getName(), launch.getComponent().getClassName());
        // The default of true makes this fail unless the helper put the false it was given.
        assertFalse(install.getBooleanExtra("duplicate", true));
    }

    @Test
    public void hasShortcutAsksTheLauncherForTheNameAndIntent() {
        Intent launch = ShortcutUtil.getLaunchIntent(app);
        // Before any launcher provider is registered, the query finds nothing and the answer is
        // false.
        assertFalse(ShortcutUtil.hasShortcut(app, "Torch", launch));

        // Registers Launcher under the authority that hasShortcut queries.
        Robolectric.setupContentProvider(Launcher.class, "com.android.launcher.settings");
        assertTrue(ShortcutUtil.hasShortcut(app, "Torch", launch));
        assertFalse(ShortcutUtil.hasShortcut(app, "Other", launch));
        // The name matches but the intent does not, so a shortcut is reported only when both
        // match.
        assertFalse(ShortcutUtil.hasShortcut(app, "Torch", new Intent(app, OpenLightService.class)));
    }

    /** A launcher listing one shortcut named "Torch" that fires the shortcut screen. */
    public static class Launcher extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The single column is named intent, and it holds the URI form of the intent the
            // shortcut fires.
            MatrixCursor cursor = new MatrixCursor(new String[]{"intent"});
            // The first selection argument is taken as the shortcut name, and only Torch yields a
            // row.
            if ("Torch".equals(args[0])) {
                cursor.addRow(new Object[]{ShortcutUtil.getLaunchIntent(getContext()).toUri(0)});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
