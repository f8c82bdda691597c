/*
 * Application subclass whose onCreate logs an app-open analytics event, starts Crashlytics through
 * Fabric and clears the ad flag on matching API 22 devices. Brand and device names are lowercased
 * before they are compared.
 */
package com.jaltezo.flashlight;

import android.os.AsyncTask;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.smartads.plugin.GameApplication;

import com.example.hanwenmao.flashlight1010.utils.AnalyticsHelper;
import io.fabric.sdk.android.Fabric;

public class FlashLightApp extends GameApplication {

	/**
	 * Static, so other classes read it directly; it stays true unless onCreate clears it.
	 */
	public static boolean adsEnabled = true;

	@Override
	public void onCreate() {
		super.onCreate();
		new BackgroundTask().execute();
		AnalyticsHelper.getInstance(getApplicationContext()).logEvent("InApp", "Openapp");
		Fabric.with(this, new Crashlytics());
		// On API 22, the ad plugin is turned off for Xiaomi-branded devices and the two listed
		// device codes.
		if (Build.VERSION.SDK_INT == 22 && (Build.BRAND.toLowerCase().equals("xiaomi")
				|| Build.DEVICE.toLowerCase().equals("a0001") || Build.DEVICE.toLowerCase().equals("mako"))) {
			adsEnabled = false;
		}
	}

	class BackgroundTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}
}
