package com.example.hanwenmao.flashlight1010.clean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import com.example.hanwenmao.flashlight1010.clean.model.ProcessItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Scans external storage and the running apps for junk on its own thread: app cache folders
 * (Android/data/&lt;installed package&gt;/cache), .apk files, leftover folders of apps that are
 * no longer installed (Android/data and Android/obb) and running processes.
 */
public class JunkScanner {

    /** Called on the scanner's thread. */
    public interface ScanListener {
        /** The current path or the total changed. */
        void onScanProgress();

        /** A junk item was found. */
        void onScanUpdate();

        /** The scan ended, by itself or through {@link #stopScan()}. */
        void onScanFinish();
    }

    /** One junk item of a category. */
    public static class JunkInfo {
        public String name;
        /** The file or folder to delete; null for a process. */
        public String path;
        /** The app, for caches, processes and leftovers. */
        public String packageName;
        public long size;
        public boolean checked = true;
    }

    /** Least time between two progress calls while walking, in ms. */
    private static final long PROGRESS_INTERVAL = 100;

    private final Context context;
    private final List<JunkInfo> cacheJunk = new ArrayList<>();
    private final List<JunkInfo> apkJunk = new ArrayList<>();
    private final List<JunkInfo> residualJunk = new ArrayList<>();
    private final List<JunkInfo> processJunk = new ArrayList<>();

    /**
     * The volatile fields are written on the scan thread and read from others, such as the UI.
     */
    private volatile ScanListener listener;
    private volatile String currentScanPath = "";
    private volatile long totalJunkSize;
    private volatile boolean scanning;
    private volatile boolean stopped;
    private volatile boolean finished;
    /**
     * Makes onScanFinish arrive once per scan, whether the scan thread or setScanListener gets
     * there first.
     */
    private final AtomicBoolean finishDelivered = new AtomicBoolean();
    /**
     * Only touched on the scan thread.
     */
    private long lastProgressTime;
    /** Cache and leftover folders already counted, which the .apk walk skips. */
    private final Set<String> listedFolders = new HashSet<>();

    public JunkScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The listener gets every later callback; set after a scan already ended, it gets that
     * scan's onScanFinish at once.
     */
    public void setScanListener(ScanListener listener) {
        this.listener = listener;
        // A listener set while the scan thread is finishing still gets exactly one call, from
        // whichever path wins the compare-and-set.
        if (finished) {
            deliverFinish();
        }
    }

    public String getCurrentScanPath() {
        return currentScanPath;
    }

    /** Bytes found so far in all four categories. */
    public long getTotalJunkSize() {
        return totalJunkSize;
    }

    /** Copies of the lists, safe from any thread; the items themselves are shared. */
    public List<JunkInfo> getCacheJunk() {
        return snapshot(cacheJunk);
    }

    public List<JunkInfo> getApkJunk() {
        return snapshot(apkJunk);
    }

    public List<JunkInfo> getResidualJunk() {
        return snapshot(residualJunk);
    }

    public List<JunkInfo> getProcessJunk() {
        return snapshot(processJunk);
    }

    /** Starts a scan on a new thread, unless one is running. */
    public synchronized void startScan() {
        // The check and the reset share one lock, so two calls cannot start two threads.
        if (scanning) {
            return;
        }
        scanning = true;
        stopped = false;
        finished = false;
        finishDelivered.set(false);
        totalJunkSize = 0;
        // Clearing under the same lock as add and snapshot means readers never see a list
        // mid-change.
        cacheJunk.clear();
        apkJunk.clear();
        residualJunk.clear();
        processJunk.clear();
        listedFolders.clear();
        new Thread("JunkScanner") {
            @Override
            public void run() {
                // finally clears scanning and delivers the finish even when the scan throws.
                try {
                    scan();
                } finally {
                    // Cleared before finished is set, so once finished reads true a new startScan
                    // is accepted.
                    scanning = false;
                    finished = true;
                    deliverFinish();
                }
            }
        }.start();
    }

    /** Ends the walk early; onScanFinish follows. */
    public void stopScan() {
        // Checked only between items; a folder size or the process list already being read
        // completes first.
        stopped = true;
    }

    private void scan() {
        File root = Environment.getExternalStorageDirectory();
        // Folder names are matched against these package names to tell caches from leftovers.
        Set<String> installed = new HashSet<>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            installed.add(info.packageName);
        }
        // Order matters: both app-folder passes fill listedFolders before the .apk walk, which
        // then skips those folders instead of counting their files twice.
        scanAppFolders(new File(root, "Android/data"), installed, true);
        scanAppFolders(new File(root, "Android/obb"), installed, false);
        scanProcesses();
        scanApkFiles(root);
        // A last progress call, past the interval limit, so the final path and total are shown.
        progress(true);
    }

    /**
     * Folders of installed packages give their cache folder (data only), folders of packages
     * that are not installed are leftovers.
     */
    private void scanAppFolders(File dir, Set<String> installed, boolean withCache) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File folder : children) {
            if (stopped) {
                return;
            }
            if (!folder.isDirectory()) {
                continue;
            }
            currentScanPath = folder.getPath();
            String packageName = folder.getName();
            if (installed.contains(packageName)) {
                File cache = new File(folder, "cache");
                long size = CleanSizeUtils.sizeOf(cache);
                // obb folders of installed apps are listed in no category.
                if (withCache && size > 0) {
                    listedFolders.add(cache.getPath());
                    add(cacheJunk, appLabel(packageName), cache.getPath(), packageName, size);
                }
            } else {
                // The whole leftover folder is one item, which the .apk walk then skips.
                listedFolders.add(folder.getPath());
                add(residualJunk, packageName, folder.getPath(), packageName, CleanSizeUtils.sizeOf(folder));
            }
            progress(false);
        }
    }

    private void scanProcesses() {
        List<ProcessItem> processes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? ProcessScanner.scanProcessesLollipop(context)
                : ProcessScanner.scanProcesses(context);
        for (ProcessItem item : processes) {
            if (stopped) {
                return;
            }
            // A null path marks a process item.
            add(processJunk, item.getName(), null, item.getPackageName(), item.getMemorySize());
        }
        progress(true);
    }

    /** Walks the folder tree for files named *.apk. */
    private void scanApkFiles(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // Each folder entered is reported, subject to the interval.
        currentScanPath = dir.getPath();
        progress(false);
        for (File child : children) {
            if (stopped) {
                return;
            }
            if (child.isDirectory()) {
                // Folders already counted as cache or leftovers are not walked again.
                if (!listedFolders.contains(child.getPath())) {
                    scanApkFiles(child);
                }
            } else if (child.getName().toLowerCase(Locale.US).endsWith(".apk")) {
                // The name test ignores case, so "APP.APK" is listed too.
                add(apkJunk, child.getName(), child.getPath(), null, child.length());
            }
        }
    }

    private void add(List<JunkInfo> list, String name, String path, String packageName, long size) {
        JunkInfo info = new JunkInfo();
        info.name = name;
        info.path = path;
        info.packageName = packageName;
        info.size = size;
        // The list and the total change together under the lock snapshot uses.
        synchronized (this) {
            list.add(info);
            totalJunkSize += size;
        }
        // Read once into a local, since setScanListener may change the field meanwhile.
        ScanListener l = listener;
        if (l != null) {
            l.onScanUpdate();
        }
    }

    /** Calls onScanProgress, while walking at most once per {@link #PROGRESS_INTERVAL}. */
    private void progress(boolean always) {
        long now = SystemClock.uptimeMillis();
        // E.g. calls at 0, 50 and 120 ms report at 0 and 120.
        if (!always && now - lastProgressTime < PROGRESS_INTERVAL) {
            return;
        }
        lastProgressTime = now;
        ScanListener l = listener;
        if (l != null) {
            l.onScanProgress();
        }
    }

    private void deliverFinish() {
        ScanListener l = listener;
        // The listener check comes first, so with no listener the flag stays unset and a later
        // setScanListener can still deliver.
        if (l != null && finishDelivered.compareAndSet(false, true)) {
            l.onScanFinish();
        }
    }

    private String appLabel(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
            return app.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package shows its name instead of a label.
            return packageName;
        }
    }

    private synchronized List<JunkInfo> snapshot(List<JunkInfo> list) {
        // Copied under the lock add holds, so the caller can iterate while the scan goes on.
        return new ArrayList<>(list);
    }
}
