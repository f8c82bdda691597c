/*
 * Process-wide uncaught-exception handler. Once init installs it, a crash collects the app version
 * and Build fields, shows a toast and writes a stack-trace log to external storage when Logger is
 * enabled, then kills the process. init keeps the previous default handler, which is called only
 * for a null throwable when such a handler exists. deviceInfo accumulates across calls and is read
 * by writeCrashLog, so collectDeviceInfo has to run first.
 */
package app.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static CrashReporter instance = new CrashReporter();
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Map<String, String> deviceInfo = new HashMap<>();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    public static CrashReporter getInstance() {
        return instance;
    }

    private CrashReporter() {
    }

    public void init(Context context) {
        this.context = context;
        // Saved before being replaced, so a null throwable can still be passed on to the earlier
        // handler.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleCrash returns true for any non-null throwable, so the saved handler is reached
        // only for a null throwable; if none was saved, the process is killed anyway.
        if (handleCrash(ex) || this.defaultHandler == null) {
            try {
                // The one-second pause gives the toast thread time to show before the process
                // ends.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
            Process.killProcess(Process.myPid());
            System.exit(1);
            return;
        }
        this.defaultHandler.uncaughtException(thread, ex);
    }

    private boolean handleCrash(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // A Toast needs a Looper on the thread that shows it, so this thread prepares one and
        // loops until the process is killed.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                if (Logger.isEnabled()) {
                    Toast.makeText(CrashReporter.this.context, "Sorry,The App is abnormal, is about to quit.", Toast.LENGTH_SHORT).show();
                }
                Looper.loop();
            }
        }.start();
        // Runs whether or not logging is enabled; its data is only written out by writeCrashLog.
        collectDeviceInfo(this.context);
        if (Logger.isEnabled()) {
            writeCrashLog(ex);
        }
        return true;
    }

    private void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // The version entries are skipped if the package lookup fails.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                this.deviceInfo.put("versionName", versionName);
                this.deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reflects over the fields declared in android.os.Build; a field whose value is null
        // throws on toString and is skipped by the catch.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                this.deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
    }

    /** Writes the report to the ".syscra" folder; returns the file name, or null on failure. */
    private String writeCrashLog(Throwable ex) {
        FileOutputStream fos = null;
        StringBuilder sb = new StringBuilder();
        // One key=value line per entry, in HashMap order, so the line order is not fixed.
        for (Map.Entry<String, String> entry : this.deviceInfo.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // printStackTrace already prints the Caused-by chain, so this loop writes each cause again
        // in full.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());
        String fileName;
        try {
            long timestamp = System.currentTimeMillis();
            // The name has the form temp-<yyyy-MM-dd-HH-mm-ss>-<millis>.log, so two crashes in the
            // same second still get different names.
            fileName = "temp-" + this.dateFormat.format(new Date()) + "-" + timestamp + ".log";
            // Returns null without writing when storage is not mounted; if the storage directory
            // does not exist, nothing is written but the name is still returned.
            if (!StorageUtils.isExternalStorageMounted()) {
                return null;
            }
            File path = StorageUtils.getExternalStorageDir();
            if (path.exists()) {
                String dir = path.getAbsolutePath() + File.separator + ".syscra";
                File dirFile = new File(dir);
                if (!dirFile.exists()) {
                    // The mkdirs result is not checked; if the directory is missing, opening the
                    // stream below throws, and the method returns null.
                    dirFile.mkdirs();
                }
                String logPath = dir + File.separator + fileName;
                fos = new FileOutputStream(logPath);
                fos.write(sb.toString().getBytes());
            }
        } catch (Exception e) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                    return null;
                }
            }
            return null;
        } catch (Throwable th) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            // Errors that are not Exceptions are rethrown after the stream is closed.
            throw th;
        }
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
            }
        }
        return fileName;
    }
}
