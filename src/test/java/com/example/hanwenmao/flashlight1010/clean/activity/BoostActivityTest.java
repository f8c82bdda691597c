/*
 * Drives BoostActivity on fake running apps. runApps installs each package and gives it one
 * process with pid 100 plus its index, with a PSS in KB set through ProcessMemoryShadow. It also
 * sets device memory to 4000 MB total with 1000 MB free. The process list reaches the screen from
 * another thread, so awaitList sleeps and idles the main looper until an adapter appears. idle
 * advances the main looper's clock so delayed posts run; the tests use it to reach the finish
 * screen.
 */
package com.example.hanwenmao.flashlight1010.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.clean.FileSizeUtil;
import com.example.hanwenmao.flashlight1010.clean.ProcessMemoryShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessMemoryShadow.class)
public class BoostActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

    /** Installs the apps and runs one process each, with the given PSS in KB. */
    private void runApps(String[] packages, int[] pssKb) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < packages.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = packages[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packages[i];
            shadowOf(app.getPackageManager()).installPackage(info);
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.processName = packages[i];
            process.pid = 100 + i;
            processes.add(process);
            // The shadow reports this value as the pid's otherPss, in KB.
            ProcessMemoryShadow.PSS_KB.put(100 + i, pssKb[i]);
        }
        shadowOf(am).setProcesses(processes);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000L * 1024 * 1024;
        // The screen shows used memory as total minus available: 4000 - 1000 = 3000 MB.
        memory.availMem = 1000L * 1024 * 1024;
        shadowOf(am).setMemoryInfo(memory);
    }

    /** Waits for the worker thread's process list to reach the screen. */
    private static ListAdapter awaitList(ListView list) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // On timeout the loop stops and returns whatever adapter is set, possibly null, without
        // asserting.
        while (list.getAdapter() == null) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                break;
            }
        }
        return list.getAdapter();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void releaseKillsTheCheckedAppsAndShowsTheFreedSize() throws Exception {
        runApps(new String[]{"com.small.app", "com.big.app"}, new int[]{1024, 2048});
        BoostActivity activity = Robolectric.buildActivity(BoostActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_process);
        ListAdapter adapter = awaitList(list);

        assertEquals(Formatter.formatFileSize(activity, 3000L * 1024 * 1024) + "/"
                        + Formatter.formatFileSize(activity, 4000L * 1024 * 1024),
                ((TextView) activity.findViewById(R.id.tv_memory_message)).getText().toString());
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, list);
        // com.big.app (2048 KB) is listed first although it was installed second, so the list is
        // ordered by memory, largest first.
        assertEquals("com.big.app", ((TextView) first.findViewById(R.id.tv_item_process_name)).getText().toString());
        TextView release = activity.findViewById(R.id.tv_clean_up);
        // Both apps start checked: 1024 + 2048 KB = 3 MB, shown in whole MB.
        assertEquals("Release (3M)", release.getText().toString());

        adapter.getView(1, null, list).findViewById(R.id.cb_process).performClick(); // uncheck the small one
        // Only the 2048 KB app is still checked, so the label drops to 2 MB.
        assertEquals("Release (2M)", release.getText().toString());
        release.performClick();

        // the last package killed; the small one would come after the big one
        assertEquals("com.big.app", shadowOf(am).getBackgroundPackage());
        // Two seconds of looper time let the memory counter reach zero and the finish screen
        // appear.
        idle(2000);
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_memory)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_boost_finish).getVisibility());
        // The freed size is the checked app's 2048 KB, formatted from 2048 * 1024 bytes by
        // FileSizeUtil.
        assertEquals(activity.getString(R.string.clean_memory_success_clean, FileSizeUtil.formatSize(2048 * 1024)),
                ((TextView) activity.findViewById(R.id.tv_boost_size)).getText().toString());
    }

    @Test
    public void noRunningAppsShowsTheResultAtOnce() throws Exception {
        runApps(new String[0], new int[0]);
        BoostActivity activity = Robolectric.buildActivity(BoostActivity.class).setup().get();
        awaitList((ListView) activity.findViewById(R.id.lv_process));

        // With no apps to release, half a second is enough for the finish screen, which shows the
        // phone_boost_second_in text instead of a freed size.
        idle(500);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_boost_finish).getVisibility());
        assertEquals(activity.getString(R.string.phone_boost_second_in),
                ((TextView) activity.findViewById(R.id.tv_boost_finish)).getText().toString());
    }
}
