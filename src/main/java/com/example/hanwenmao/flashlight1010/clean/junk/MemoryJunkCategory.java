/*
 * Feeds its JunkCategory base the running-process entries from the shared JunkScanner. It cleans
 * an entry by asking ActivityManager to end that package's background processes.
 */
package com.example.hanwenmao.flashlight1010.clean.junk;

import android.app.ActivityManager;
import android.content.Context;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.clean.JunkScanner;

import java.util.List;

/** The row of the running processes; cleaning stops the checked apps' background processes. */
public class MemoryJunkCategory extends JunkCategory {

    public MemoryJunkCategory(Context context, JunkScanner scanner) {
        super(context, scanner, R.string.junk_memory);
    }

    @Override
    protected List<JunkScanner.JunkInfo> readJunk() {
        return scanner.getProcessJunk();
    }

    @Override
    protected void clean(JunkScanner.JunkInfo info) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the package's background processes are ended, so an app in the foreground keeps
        // running. The call needs the KILL_BACKGROUND_PROCESSES permission.
        activityManager.killBackgroundProcesses(info.packageName);
    }
}
