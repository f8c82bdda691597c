package com.example.hanwenmao.flashlight1010.clean;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Test shadow: Robolectric's ActivityManager gives no per-process memory, so tests set the PSS
 * (in KB) of each pid here. Use with @Config(shadows = ProcessMemoryShadow.class).
 */
@Implements(ActivityManager.class)
public class ProcessMemoryShadow extends ShadowActivityManager {

    /**
     * Pid to PSS in KB, static so tests fill it before the scanner asks.
     */
    public static final Map<Integer, Integer> PSS_KB = new HashMap<>();

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        // One result per pid, in the order of the pids passed in.
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            Integer kb = PSS_KB.get(pids[i]);
            // Only otherPss is set; a pid missing from the map reports 0.
            infos[i].otherPss = kb == null ? 0 : kb;
        }
        return infos;
    }
}
