/*
 * Sets up process-wide state at startup: installs multidex, records the singleton, starts ad
 * loading, then runs initSdks to set the camera flag, start the analytics and tracking libraries,
 * log a device event and launch OpenLightService. Other code reaches the application through
 * getInstance or getAppContext, which return null until onCreate has run.
 */
package com.example.hanwenmao.flashlight1010;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.bestgo.adsplugin.ads.AdAppHelper;
import com.crashlytics.android.Crashlytics;
import com.example.hanwenmao.flashlight1010.utils.AnalyticsHelper;
import com.example.hanwenmao.flashlight1010.services.OpenLightService;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class FlashLightApp extends Application {

    /**
     * Starts true and is only cleared in initSdks, for API level 22 on the brand or device codes
     * listed there; nothing here sets it back to true.
     */
    public static boolean cameraSupported = true;

    public static synchronized FlashLightApp getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so that classes outside the primary dex can load for everything
        // that follows.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so that code reached from the helpers below can already
        // use getInstance.
        sInstance = this;
        AdAppHelper.getInstance(getApplicationContext()).init("");

        AdAppHelper.getInstance(getApplicationContext()).loadFullAd(0, 2 * 60);

        initSdks();
    }
    public static Context getAppContext() {
        return sInstance;
    }
    private void initSdks() {
        // Brand and device are lowercased before comparing, so the check ignores the case the
        // build reports.
        if(Build.VERSION.SDK_INT==22){
            if(Build.BRAND.toLowerCase().equals("xiaomi") ||
                    Build.DEVICE.toLowerCase().equals("a0001") ||
                    Build.DEVICE.toLowerCase().equals("mako")) {
                cameraSupported = false;
            }
        }

        // Crashlytics
        Fabric.with(this, new Crashlytics());

        // Initialize the Facebook SDK before executing any other operations,
        // especially, if you're using Facebook UI elements.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(this);

        // Firebase
        AdAppHelper.FIREBASE = AnalyticsHelper.getInstance(this);

        // Adjust
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        Adjust.onCreate(config);

        // report the listed Samsung models
        String brand = Build.BRAND;
        String model = Build.MODEL;
        // Models are stored lowercased and the build model is lowercased too, so a device
        // reporting sm-j200g or SM-J200G matches either way; the null checks guard both build
        // fields before toLowerCase.
        ArrayList<String> list = new ArrayList<>();
        list.add("SM-J200G".toLowerCase());
        list.add("SM-J100H".toLowerCase());
        list.add("SM-J700F".toLowerCase());
        list.add("SM-G530H".toLowerCase());

        if (brand != null && model != null && "samsung".equals(brand.toLowerCase()) && list.indexOf(model.toLowerCase()) != -1){
            AnalyticsHelper.getInstance(this)
                    .logEvent("用户量大的设备", "型号", brand + " " + model);
        }

        // Starts OpenLightService last, after the libraries above are initialized.
        Intent intent = new Intent();
        intent.setClass(this, OpenLightService.class);
        startService(intent);

    }

    private static FlashLightApp sInstance;


    @Override
    public void onTerminate() {
        // Tells the ad helper the app is quitting before the framework's own teardown runs.
        AdAppHelper.getInstance(this).appQuit();
        super.onTerminate();
    }
}
