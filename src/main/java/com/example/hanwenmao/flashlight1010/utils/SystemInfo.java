package com.example.hanwenmao.flashlight1010.utils;

import com.example.hanwenmao.flashlight1010.FlashLightApp;

import java.util.concurrent.TimeUnit;

public class SystemInfo {

    /**
     * Text for the time left from nowMs until endMs: whole hours ("2h"), or whole minutes under
     * an hour ("45m"); "0m" once the end has passed.
     */
    public static String getDistanceTime(long nowMs, long endMs) {
        // Clamped so that an end in the past reads "0m" instead of a negative value.
        long left = Math.max(0, endMs - nowMs);
        // Truncates: 2 h 59 m left gives "2h", and 59 m 59 s gives "59m".
        long hours = TimeUnit.MILLISECONDS.toHours(left);
        if (hours > 0) {
            return hours + "h";
        }
        return TimeUnit.MILLISECONDS.toMinutes(left) + "m";
    }

    /** The number of app starts, as StartupHelper counts them. */
    public static long getCurrentCount() {
        return SettingsStore.getStartCount(FlashLightApp.getAppContext());
    }
}
