/*
 * Tests JunkScanner on files written under Robolectric's external storage directory. Each test
 * plants files with plant, builds a scanner and starts it, then blocks on the finished latch until
 * onScanFinish counts it down. After that it reads the lists and the total the scanner kept. The
 * listener can stop the scan at its first update, which is how the stop test limits the result to
 * one item. Installed packages come from ProcessScannerTest.install, so whether an Android/data
 * folder counts as cache or as a leftover depends on the shadow package manager.
 */
package com.example.hanwenmao.flashlight1010.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JunkScannerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * One count, so the first onScanFinish releases awaitFinish; JUnit builds a new test instance
     * per method, so each test gets a fresh latch.
     */
    private final CountDownLatch finished = new CountDownLatch(1);

    /**
     * Creates any missing parent folders, then writes the given number of zero bytes, so the
     * scanner sees a file of exactly that size.
     */
    static void plant(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /** Counts onScanFinish calls; stops the scan at the first update when asked to. */
    private JunkScanner.ScanListener listener(final JunkScanner scanner, final boolean stopAtFirst) {
        return new JunkScanner.ScanListener() {
            @Override
            public void onScanProgress() {
            }

            @Override
            public void onScanUpdate() {
                // stopScan is called from inside the scanner's own callback, so the test relies on
                // a stop made there still leading to onScanFinish.
                if (stopAtFirst) {
                    scanner.stopScan();
                }
            }

            @Override
            public void onScanFinish() {
                finished.countDown();
            }
        };
    }

    private void awaitFinish(JunkScanner scanner) throws InterruptedException {
        // await returns false on timeout, so a finish that never arrives fails the test after ten
        // seconds instead of hanging it.
        assertTrue(finished.await(10, TimeUnit.SECONDS));
    }

    /**
     * An installed app's cache folder is cache junk, the folders of an app that is not
     * installed are leftovers, an .apk anywhere is apk junk; the total adds them up. The listener
     * is set after startScan, as JunkActivity does.
     */
    @Test
    public void findsCacheApkAndLeftovers() throws Exception {
        // Only com.installed.app is installed, so its Android/data folder is expected as cache
        // junk, while com.gone.app's data and obb folders are expected as leftovers.
        ProcessScannerTest.install(app, "com.installed.app");
        plant(new File(root, "Android/data/com.installed.app/cache/c.tmp"), 100);
        plant(new File(root, "Android/data/com.installed.app/files/keep.dat"), 7);
        plant(new File(root, "Android/data/com.gone.app/files/old.dat"), 20);
        plant(new File(root, "Android/obb/com.gone.app/main.obb"), 30);
        // The upper-case .APK is still expected as apk junk, so the extension match ignores case;
        // readme.txt beside it and keep.dat outside the cache folder must not be counted.
        plant(new File(root, "Download/x/setup.APK"), 50);
        plant(new File(root, "Download/x/readme.txt"), 9);

        JunkScanner scanner = new JunkScanner(app);
        scanner.startScan();
        scanner.setScanListener(listener(scanner, false));
        awaitFinish(scanner);

        List<JunkScanner.JunkInfo> cache = scanner.getCacheJunk();
        assertEquals(1, cache.size());
        assertEquals("com.installed.app", cache.get(0).packageName);
        assertEquals(new File(root, "Android/data/com.installed.app/cache").getPath(), cache.get(0).path);
        assertEquals(100, cache.get(0).size);
        assertTrue(cache.get(0).checked);

        List<JunkScanner.JunkInfo> apk = scanner.getApkJunk();
        assertEquals(1, apk.size());
        assertEquals(new File(root, "Download/x/setup.APK").getPath(), apk.get(0).path);

        List<JunkScanner.JunkInfo> residual = scanner.getResidualJunk();
        assertEquals(2, residual.size());
        // Compared as a sum so the order of the data and obb entries does not matter: 20 from
        // old.dat plus 30 from main.obb.
        assertEquals(20 + 30, residual.get(0).size + residual.get(1).size);
        assertTrue(scanner.getProcessJunk().isEmpty());
        // 100 cache + 50 apk + 50 leftovers = 200; the 7-byte keep.dat and the 9-byte readme.txt
        // add nothing.
        assertEquals(100 + 50 + 50, scanner.getTotalJunkSize());
    }

    /** Stopping ends the walk at once and still reports the finish. */
    @Test
    public void stopEndsTheWalkAndFinishes() throws Exception {
        for (int i = 0; i < 5; i++) {
            // Five 10-byte .apk files in separate folders; stopping at the first update must leave
            // exactly one of them counted.
            plant(new File(root, "dir" + i + "/a.apk"), 10);
        }
        JunkScanner scanner = new JunkScanner(app);
        // Set before startScan here, unlike the other tests, so the listener is in place when the
        // first update arrives.
        scanner.setScanListener(listener(scanner, true));
        scanner.startScan();
        awaitFinish(scanner);

        assertEquals(1, scanner.getApkJunk().size());
        assertEquals(10, scanner.getTotalJunkSize());
    }

    /** Nothing on storage and no other app running: nothing found, and the finish arrives. */
    @Test
    public void emptyScanFinishesWithNothing() throws Exception {
        JunkScanner scanner = new JunkScanner(app);
        scanner.startScan();
        scanner.setScanListener(listener(scanner, false));
        awaitFinish(scanner);

        assertEquals(0, scanner.getTotalJunkSize());
        assertTrue(scanner.getCacheJunk().isEmpty() && scanner.getApkJunk().isEmpty()
                && scanner.getResidualJunk().isEmpty() && scanner.getProcessJunk().isEmpty());
    }
}
