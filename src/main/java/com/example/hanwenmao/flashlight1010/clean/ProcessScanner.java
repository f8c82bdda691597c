package com.example.hanwenmao.flashlight1010.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.example.hanwenmao.flashlight1010.clean.model.ProcessItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the running apps other than this one, with the memory (PSS) of their processes.
 */
public class ProcessScanner {

    /** For SDK below 21. */
    public static List<ProcessItem> scanProcesses(Context context) {
        return scan(context);
    }

    /** For SDK 21 and later. */
    public static List<ProcessItem> scanProcessesLollipop(Context context) {
        // Runs the same scan as scanProcesses.
        return scan(context);
    }

    /**
     * One item per installed app that has running processes (named "package" or
     * "package:suffix"), its memory the sum of those processes; checked by default.
     */
    private static List<ProcessItem> scan(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        // LinkedHashMap keeps the order in which packages first appear.
        Map<String, Long> memoryByPackage = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
        // A null list gives no items.
        if (running != null) {
            for (ActivityManager.RunningAppProcessInfo info : running) {
                // E.g. "com.app:remote" and "com.app" both add up under "com.app".
                String packageName = info.processName.split(":")[0];
                // This app's own processes are never offered for cleaning.
                if (packageName.equals(context.getPackageName())) {
                    continue;
                }
                long bytes = processMemory(am, info.pid);
                Long sum = memoryByPackage.get(packageName);
                memoryByPackage.put(packageName, sum == null ? bytes : sum + bytes);
            }
        }
        List<ProcessItem> items = new ArrayList<>();
        for (Map.Entry<String, Long> entry : memoryByPackage.entrySet()) {
            try {
                ApplicationInfo app = pm.getApplicationInfo(entry.getKey(), 0);
                items.add(new ProcessItem(app.loadIcon(pm), app.loadLabel(pm).toString(),
                        entry.getKey(), entry.getValue()));
            } catch (PackageManager.NameNotFoundException e) {
                // A process that belongs to no installed app (e.g. "system") is not listed.
            }
        }
        return items;
    }

    private static long processMemory(ActivityManager am, int pid) {
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
        // A host without process figures (e.g. Robolectric) gives none: the process counts as 0.
        return infos == null || infos.length == 0 ? 0 : infos[0].getTotalPss() * 1024L;
    }
}
