package com.example.hanwenmao.flashlight1010.clean;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;

/**
 * Memory and junk figures, in bytes.
 */
public class CleanSizeUtils {

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Fills the passed object; totalMem and availMem are in bytes.
        am.getMemoryInfo(info);
        return info;
    }

    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    /** Never 0, since callers divide by it. */
    public static long getTotalMemory(Context context) {
        return Math.max(1, memoryInfo(context).totalMem);
    }

    /** Memory in use. */
    public static long getMemorySize(Context context) {
        // Total and available come from two separate reads, so this is an estimate.
        return getTotalMemory(context) - getAvailableMemory(context);
    }

    public static int getMemoryUsagePercent(Context context) {
        // Multiplies before dividing so the integer result keeps its precision, e.g. 3 GB used of
        // 4 GB gives 75.
        return (int) (getMemorySize(context) * 100 / getTotalMemory(context));
    }

    /** The size of the app's own cache folders. */
    public static long getJunkSize(Context context) {
        // getExternalCacheDir may be null without external storage; sizeOf counts that as 0.
        return sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
    }

    /** The size of a file, or of everything in a folder; 0 for a missing one. */
    static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for an unreadable folder, which then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
