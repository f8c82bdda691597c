// Stand-in for the smartads plugin's Application base class (com.smartads.plugin.GameApplication):
// keeps the running instance and a config directory in the app's files.
package com.smartads.plugin;

import android.app.Application;

public class GameApplication extends Application {
    /** Directory for the plugin's config files; set when the application is created. */
    public static String CONFIG;

    private static GameApplication instance;

    public static GameApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CONFIG = getFilesDir().getAbsolutePath();
    }
}
