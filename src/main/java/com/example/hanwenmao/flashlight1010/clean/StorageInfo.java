package com.example.hanwenmao.flashlight1010.clean;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the size figures of the device's storage volumes.
 */
public class StorageInfo {

    /** One volume's figures, in bytes. */
    public static class Volume {
        public long totalSize;
        public long usedSize;
        public long availableSize;
    }

    /**
     * One item per storage volume: the internal data volume, and the external one when it is
     * mounted and not emulated on the data volume.
     */
    public static List<Volume> getStorageList(Context context) {
        List<Volume> items = new ArrayList<>();
        items.add(readVolume(Environment.getDataDirectory()));
        // An emulated external volume shares the data volume's space, so listing it would count
        // the same bytes twice.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && !Environment.isExternalStorageEmulated()) {
            items.add(readVolume(Environment.getExternalStorageDirectory()));
        }
        return items;
    }

    private static Volume readVolume(File path) {
        StatFs stat = new StatFs(path.getPath());
        Volume item = new Volume();
        // The long getters multiply in 64 bits, e.g. 2,000,000 blocks of 4096 bytes is about 8 GB,
        // past int range.
        item.totalSize = stat.getBlockCountLong() * stat.getBlockSizeLong();
        // Counts blocks available to apps, not every free one, so used includes reserved space.
        item.availableSize = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        item.usedSize = item.totalSize - item.availableSize;
        return item;
    }
}
