/*
 * Tests ProcessScanner.scanProcessesLollipop against a fake package manager and a fake activity
 * manager. install registers a package with the shadow package manager, process builds a
 * running-process entry, and the test gives each pid a memory figure through ProcessMemoryShadow
 * before scanning. The expected item shows how processes are grouped under their package and how
 * their KB figures become a byte total.
 */
package com.example.hanwenmao.flashlight1010.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.example.hanwenmao.flashlight1010.clean.model.ProcessItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessMemoryShadow.class)
public class ProcessScannerTest {

    /**
     * Sets the package name on the PackageInfo and its ApplicationInfo, and also uses it as the
     * application name.
     */
    static void install(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = name;
        info.pid = pid;
        return info;
    }

    /**
     * Other installed apps are listed once each, checked, with the memory of all their processes;
     * this app and processes of no installed app are not.
     */
    @Test
    public void listsRunningAppsOtherThanThisOne() {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.other.app");
        // pids 2 and 3 both belong to com.other.app, 1000 + 24 = 1024 KB in all; pids 1 and 4 get
        // no entry, so the shadow reports 0 for them.
        ProcessMemoryShadow.PSS_KB.put(2, 1000);
        ProcessMemoryShadow.PSS_KB.put(3, 24);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Four processes: this app's own, the other app's main process, its ":remote" process, and
        // "system", which matches no installed package.
        shadowOf(am).setProcesses(Arrays.asList(process(app.getPackageName(), 1),
                process("com.other.app", 2), process("com.other.app:remote", 3),
                process("system", 4)));

        List<ProcessItem> items = ProcessScanner.scanProcessesLollipop(app);

        assertEquals(1, items.size());
        ProcessItem item = items.get(0);
        assertEquals("com.other.app", item.getPackageName());
        assertTrue(item.isChecked());
        // 1024 KB times 1024 = 1048576 bytes, so the PSS of both com.other.app processes was added
        // and converted from KB to bytes.
        assertEquals(1024 * 1024, item.getMemorySize());
        items.clear(); // mutable: the caller sorts it
    }
}
