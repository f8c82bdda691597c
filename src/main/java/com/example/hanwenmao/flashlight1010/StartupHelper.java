package com.example.hanwenmao.flashlight1010;

import android.content.Context;

import com.example.hanwenmao.flashlight1010.clean.service.LightDetectService;
import com.example.hanwenmao.flashlight1010.utils.SettingsStore;

/**
 * Runs the home screen's start-up work: init counts the app's starts, which gate the ads;
 * start starts the background service.
 */
public class StartupHelper {
    private static StartupHelper instance;

    private final Context context;

    private StartupHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StartupHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StartupHelper(context);
        }
        return instance;
    }

    /**
     * Adds one start per call, so call it once per app start; the count gates the ads.
     */
    public void init() {
        SettingsStore.setStartCount(context, SettingsStore.getStartCount(context) + 1);
    }

    /**
     * The service gets the application context held here.
     */
    public void start() {
        LightDetectService.Starter.start(context);
    }
}
