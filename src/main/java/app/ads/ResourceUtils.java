/*
 * Static helpers: resource id lookups that delegate to ResourceLookup, lenient integer parsing,
 * Umeng online-config and manifest meta-data access, and checks on whether an ad vendor can be
 * used. isAdNetworkAvailable probes each vendor's SDK class once and caches the answer in the
 * AdConfig *Installed flags. isAdConfigured, isAdKeyComplete and isAdIdComplete each require that
 * probe first, then check a different set of AdConfig ids per vendor. An unknown vendor name is
 * false everywhere.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.smartads.plugin.BaseApplication;
import com.smartads.plugin.GameApplication;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Map;

public class ResourceUtils {

	public static int getDrawableResource(Context ctx, String name) {
		return ResourceLookup.findDrawableResource(ctx, name);
	}
	/**
	 * Integer.parseInt throws NumberFormatException for null as well, so null, "" and "12a" all
	 * give 0.
	 */
	public static int parseIntOrZero(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
		}
		return 0;
	}
	public static int parseIntOrDefault(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
		}
		return def;
	}

	public static Drawable toDrawable(Bitmap bmp) {
		return new BitmapDrawable(GameApplication.getInstance().getResources(), bmp);
	}
	public static String getUmengConfigParam(Context ctx, String key) {
		return UMGameAgent.getConfigParams(ctx, key);
	}
    /**
     * Returns null when the app has no meta-data bundle (the NullPointerException is caught), when
     * the key is absent, or when the value is not a String. For example, a numeric meta-data value
     * causes a caught ClassCastException.
     */
    public static String getMetaDataString(String key) {
    	BaseApplication ctx = GameApplication.getInstance();
        ApplicationInfo ai = null;
        String s = null;
        try {
            ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            s = (String)ai.metaData.get(key);
        } catch (Exception e) {
        }
        return s;
    }
	public static Map<String, String> getUmengConfigMap(Context ctx, String key) {
		return ParamParser.parseParams(getUmengConfigParam(ctx, key));
	}
	public static void openUrl(Context ctx, String url) {
		try {
	        // Exceptions are swallowed, for example when no activity handles the URI, or when ctx
	        // is not an activity and the intent lacks FLAG_ACTIVITY_NEW_TASK.
	        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			
		}
	}
	public static boolean isNetworkConnected(Context ctx) {
		return NetworkUtils.isNetworkConnected(ctx);
	}
	/**
	 * 判断指定包名的应用是否已安装
	 */
	public static boolean isPackageInstalled(Context ctx, String packageName) {
		try {
			// Throws NameNotFoundException when the package is absent, which the catch turns into
			// false.
			ctx.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isAdNetworkAvailable(String adVendor) {
		boolean ok = true;
		if ("admob".equals(adVendor)) {
			if (AdConfig.admobInstalled == 0) {
				// On the first "admob" call the flag is 0, so Class.forName runs and stores 1 or
				// -1. Every later call skips the probe and reads the cached flag.
				AdConfig.admobInstalled = isClassAvailable("com.google.android.gms.ads.AdActivity") ? 1 : -1;
			}
			if (AdConfig.admobInstalled != 1) {
				ok = false;
			}
		} else if ("inmobi".equals(adVendor)) {
			if (AdConfig.inmobiInstalled == 0) {
				AdConfig.inmobiInstalled = isClassAvailable("com.inmobi.ads.InMobiBanner") ? 1 : -1;
			}
			if (AdConfig.inmobiInstalled != 1) {
				ok = false;
			}
		} else if ("facebook".equals(adVendor) || "fbn".equals(adVendor)) {
			if (AdConfig.facebookInstalled == 0) {
				AdConfig.facebookInstalled = isClassAvailable("com.facebook.ads.AdSettings") ? 1 : -1;
			}
			if (AdConfig.facebookInstalled != 1) {
				ok = false;
			}
		} else if ("vungle".equals(adVendor)) {
			if (AdConfig.vungleInstalled == 0) {
				AdConfig.vungleInstalled = isClassAvailable("com.vungle.publisher.VunglePub") ? 1 : -1;
			}
			if (AdConfig.vungleInstalled != 1) {
				ok = false;
			}
		} else if ("mobilecore".equals(adVendor)) {
			if (AdConfig.mobileCoreInstalled == 0) {
				AdConfig.mobileCoreInstalled = isClassAvailable("com.ironsource.mobilcore.InstallationTracker") ? 1 : -1;
			}
			if (AdConfig.mobileCoreInstalled != 1) {
				ok = false;
			}
		} else if ("unity".equals(adVendor)) {
			if (AdConfig.unityInstalled == 0) {
				AdConfig.unityInstalled = isClassAvailable("com.unity3d.ads.android.UnityAds") ? 1 : -1;
			}
			if (AdConfig.unityInstalled != 1) {
				ok = false;
			}
		} else if ("adcolony".equals(adVendor)) {
			if (AdConfig.adColonyInstalled == 0) {
				AdConfig.adColonyInstalled = isClassAvailable("com.jirbo.adcolony.AdColony") ? 1 : -1;
			}
			if (AdConfig.adColonyInstalled != 1) {
				ok = false;
			}
		} else if ("baidu".equals(adVendor)) {
			if (AdConfig.baiduInstalled == 0) {
				AdConfig.baiduInstalled = isClassAvailable("com.baidu.mobads.AdView") ? 1 : -1;
			}
			if (AdConfig.baiduInstalled != 1) {
				ok = false;
			}
		} else if ("applovin".equals(adVendor)) {
			if (AdConfig.applovinInstalled == 0) {
				AdConfig.applovinInstalled = isClassAvailable("com.applovin.sdk.AppLovinSdk") ? 1 : -1;
			}
			if (AdConfig.applovinInstalled != 1) {
				ok = false;
			}
		} else {
			ok = false;
		}
		return ok;
	}
	
	
	
	public static int getLayoutResource(Context ctx, String name) {
		return ResourceLookup.findLayoutResource(ctx, name);
	}
	/**
	 * Case-insensitive "true" or "on" gives 1, and digits parse as numbers. Everything else,
	 * including "false", "off", null and "", gives 0. Examples: "ON" gives 1, "3" gives 3, "off"
	 * gives 0.
	 */
	public static int parseBooleanOrInt(String s) {
		int val = 0;
		if (!TextUtils.isEmpty(s)) {
			try {
				if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("on")) {
					val = 1;
				} else {
					val = Integer.parseInt(s);
				}
			} catch (NumberFormatException e) {}
		}
		return val;
	}
	
	public static boolean isAdConfigured(String adVendor) {
		boolean ok = true;
		if (!isAdNetworkAvailable(adVendor)) {
			ok = false;
		} else if ("admob".equals(adVendor)) {
			// admob counts as configured when a publisher id is set or when admobPublisherIndex
			// has been moved off -1.
			ok = !TextUtils.isEmpty(AdConfig.admobPublisherId) || (AdConfig.admobPublisherIndex != -1 && AdConfig.admobPublisherIds.length >= 0);
		} else if ("facebook".equals(adVendor)) {
			if (TextUtils.isEmpty(AdConfig.facebookBannerId)) {
				ok = false;
			}
		} else if ("fbn".equals(adVendor)) {
			if (TextUtils.isEmpty(AdConfig.fbnBannerId)) {
				ok = false;
			}
		} else if ("inmobi".equals(adVendor)) {
			// Only the array length is checked. Vendors not listed, such as applovin, vungle and
			// unity, are false here even when their SDK is present.
			if (AdConfig.inmobiIds.length < 2) {
				ok = false;
			}
		} else if ("baidu".equals(adVendor)) {
			if (AdConfig.baiduIds.length < 2) {
				ok = false;
			}
		} else {
			ok = false;
		}
		return ok;
	}


	
	public static int getIdResource(Context ctx, String name) {
		return ResourceLookup.findIdResource(ctx, name);
	}
	/**
	 * null or "" gives -1, while unparsable text gives 0. An input of "-1" also gives -1, so
	 * callers cannot tell it apart from empty.
	 */
	public static int parseIntOrNegative(String s) {
		if (TextUtils.isEmpty(s)) {
			return -1;
		} else {
			try {
				return Integer.parseInt(s);
			} catch (NumberFormatException e) {
				// ignore
				return 0;
			}
		}
	}

	public static boolean isAdKeyComplete(String adVendor) {
		boolean ok = true;
		if (!isAdNetworkAvailable(adVendor)) {
			ok = false;
		} else if ("admob".equals(adVendor)) {
			// Same rule as isAdConfigured, using the interstitial id and admobInterstitialIndex.
			ok = !TextUtils.isEmpty(AdConfig.admobInterstitialId) || (AdConfig.admobInterstitialIndex != -1 && AdConfig.admobInterstitialIds.length >= 0);;
		} else if ("facebook".equals(adVendor)) {
			if (TextUtils.isEmpty(AdConfig.facebookInterstitialId)) {
				ok = false;
			}
		} else if ("fbn".equals(adVendor)) {
			if (TextUtils.isEmpty(AdConfig.fbnInterstitialId)) {
				ok = false;
			}
		} else if ("inmobi".equals(adVendor)) {
			if (AdConfig.inmobiIds.length < 3) {
				ok = false;
			}
		} else if ("baidu".equals(adVendor)) {
			if (AdConfig.baiduIds.length < 3) {
				ok = false;
			}
		} else if ("applovin".equals(adVendor)) {
			// Reads the manifest meta-data on each call, with no caching.
			if (TextUtils.isEmpty(getMetaDataString("applovin.sdk.key"))) {
				ok = false;
			}
		} else {
			ok = false;
		}
		
		return ok;
	}

	public static int getStyleResource(Context ctx, String name) {
		return ResourceLookup.findStyleResource(ctx, name);
	}

	/**
	 * Accepts only applovin, admob, facebook and inmobi. "fbn" and baidu are false here, unlike in
	 * isAdKeyComplete.
	 */
	public static boolean isAdIdComplete(String adVendor) {
		boolean ok = true;
		if (!isAdNetworkAvailable(adVendor)) {
			ok = false;
		} else if ("applovin".equals(adVendor)) {
			if (TextUtils.isEmpty(getMetaDataString("applovin.sdk.key"))) {
				ok = false;
			}
		} else if ("admob".equals(adVendor)) {
			if (TextUtils.isEmpty(AdConfig.admobNativeId)) {
				ok = false;
			}
		} else if ("facebook".equals(adVendor)) {
			if (TextUtils.isEmpty(AdConfig.facebookNativeId)) {
				ok = false;
			}
		} else if ("inmobi".equals(adVendor)) {
			if (AdConfig.inmobiIds.length < 4) {
				ok = false;
			}
		} else {
			ok = false;
		}
		
		return ok;
	}
	/**
	 * Class.forName also initializes the class, so its static initializers run. Only
	 * ClassNotFoundException is caught, so linkage errors propagate to the caller.
	 */
	public static boolean isClassAvailable(String name) {
		try {
			Class.forName(name);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
	/**
	 * False for null, "" and values outside the int range, such as "2147483648".
	 */
	public static boolean isInteger(String s) {
        try { 
            Integer.parseInt(s); 
        } catch(NumberFormatException e) { 
            return false; 
        }
        return true;
	}

}
