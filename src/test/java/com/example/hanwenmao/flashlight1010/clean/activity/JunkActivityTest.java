/*
 * Runs JunkActivity end to end on files planted in Robolectric's external storage: an installed
 * app's cache file, a loose .apk, and the folder of an app that is not installed. The scan runs on
 * another thread, so awaitVisible sleeps and idles the main looper until the target view shows or
 * ten seconds pass. The first test checks the total and the rows, unchecks the .apk item, cleans,
 * waits for the files to go, then advances the looper three seconds to reach the completion
 * screen. The second test uses empty storage, where the completion screen shows straight after the
 * scan.
 */
package com.example.hanwenmao.flashlight1010.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.clean.FileSizeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JunkActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static File plant(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        // Returned so the test can later check whether cleaning deleted the file.
        return file;
    }

    /** Runs the main looper until the view shows, while the scanner's thread works. */
    private static void awaitVisible(View view) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Stops at the deadline even if the view never shows; the assertion below then fails the
        // test.
        while (view.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void scanFindsCacheApkAndLeftoverAndCleansTheCheckedOnes() throws Exception {
        PackageInfo kept = new PackageInfo();
        kept.packageName = "com.kept.app";
        kept.applicationInfo = new ApplicationInfo();
        kept.applicationInfo.packageName = "com.kept.app";
        shadowOf(app.getPackageManager()).installPackage(kept);
        File root = Environment.getExternalStorageDirectory();
        File cache = plant(new File(root, "Android/data/com.kept.app/cache/c.tmp"), 1000);
        File apk = plant(new File(root, "Download/old.apk"), 2000);
        // The leftover folder itself is kept so the test can check that cleaning removes the whole
        // folder, not only x.dat.
        File leftover = new File(root, "Android/data/com.gone.app");
        plant(new File(leftover, "files/x.dat"), 3000);

        JunkActivity activity = Robolectric.buildActivity(JunkActivity.class).setup().get();
        awaitVisible(activity.findViewById(R.id.btn_junk_clean));

        // 1000 + 2000 + 3000 = 6000 bytes; the screen splits the figure into a number view and a
        // unit view, so joined they must equal FileSizeUtil's text.
        String total = FileSizeUtil.formatSize(6000);
        assertEquals(total, ((TextView) activity.findViewById(R.id.tv_clean_size)).getText().toString()
                + ((TextView) activity.findViewById(R.id.tv_clean_size_type)).getText().toString());
        ViewGroup rows = activity.findViewById(R.id.llyt_clean_item);
        // Four category rows; the .apk category is the second.
        assertEquals(4, rows.getChildCount());
        // expand the .apk row and uncheck its one item
        View apkRow = rows.getChildAt(1);
        apkRow.findViewById(R.id.rl_junk_header).performClick();
        ViewGroup details = apkRow.findViewById(R.id.el_junk_details);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(1, details.getChildCount());
        // Unchecking the only .apk item takes its 2000 bytes out of what will be cleaned.
        details.getChildAt(0).findViewById(R.id.cb_junk_item).performClick();

        activity.findViewById(R.id.btn_junk_clean).performClick();
        assertEquals(View.GONE, details.getVisibility()); // collapsed for the clean
        long end = System.currentTimeMillis() + 10000;
        // Deletion runs off the main thread, so this loop polls the files directly without idling
        // the looper.
        while ((cache.exists() || leftover.exists()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(cache.exists());
        assertFalse(leftover.exists());
        // The unchecked .apk must survive the clean.
        assertTrue(apk.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the counter counts down
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_junk_finish).getVisibility());
        // The cleaned size is 1000 + 3000 = 4000 bytes, without the .apk's 2000.
        assertEquals(activity.getString(R.string.junk_clean_comp, FileSizeUtil.formatSize(4000)),
                ((TextView) activity.findViewById(R.id.tv_junk_size)).getText().toString());
    }

    @Test
    public void nothingFoundShowsTheCompletionScreen() throws Exception {
        JunkActivity activity = Robolectric.buildActivity(JunkActivity.class).setup().get();

        awaitVisible(activity.findViewById(R.id.btn_junk_clean_comp));

        // With nothing found the clean button stays hidden and the completion button and finish
        // screen show instead.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_junk_clean).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_junk_finish).getVisibility());
        assertEquals(activity.getString(R.string.phone_boost_second_in),
                ((TextView) activity.findViewById(R.id.tv_junk_finish)).getText().toString());
    }
}
