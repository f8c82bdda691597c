/*
 * Holds ad settings for the whole process as public static fields, with no methods, so other code
 * reads and writes them directly. ResourceUtils.isAdNetworkAvailable fills the *Installed flags,
 * and its isAdConfigured, isAdKeyComplete and isAdIdComplete methods read the id fields and arrays
 * here to decide whether a vendor can be used. Nothing is loaded here: every value starts at the
 * default shown until some other code assigns it.
 */
package app.ads;

import com.smartads.ads.AdNativeType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdConfig {
	/**
	 * Three states: 0 means not yet probed. ResourceUtils.isAdNetworkAvailable replaces it with 1
	 * if the vendor's SDK class loads or -1 if it does not, and never probes again once it is
	 * non-zero. The flags below work the same way.
	 */
	public static int admobInstalled = 0;
	public static int inmobiInstalled = 0;
	/**
	 * Shared by the "facebook" and "fbn" vendor names, although each has its own id fields below.
	 */
	public static int facebookInstalled = 0;
	public static int vungleInstalled = 0;
	public static int mobileCoreInstalled = 0;
	public static int unityInstalled = 0;
	public static int adColonyInstalled = 0;
	public static int baiduInstalled = 0;
	public static int applovinInstalled= 0;
	
	public static String admobPublisherId = null;
	public static String admobInterstitialId = null;
	public static String admobNativeId = null;
	public static String facebookBannerId = null;
	public static String facebookInterstitialId = null;
	public static String facebookNativeId = null;
	public static String fbnBannerId = null;
	public static String fbnInterstitialId = null;
	/**
	 * The ResourceUtils checks look only at the length: at least 2 entries for isAdConfigured, 3
	 * for isAdKeyComplete and 4 for isAdIdComplete.
	 */
	public static String[] inmobiIds = new String[0];
	public static String vungleAppId = null;
	public static String unityGameId = null;
	public static String adColonyAppId = null;
	public static String adColonyZoneId = null;
	/**
	 * Needs at least 2 entries for isAdConfigured and 3 for isAdKeyComplete.
	 */
	public static String[] baiduIds = new String[0];
	
	public static int adLoadTimeoutSec = 0;
	public static int adRetryDelaySec = 0;
	public static Map<Integer, String> adTypeNames = new HashMap<Integer, String>();
	public static int nativeAdDelayMs = 0;
	public static boolean adEnabled = false;
	public static String defaultZoneCode = "000000";
	/**
	 * 2 * 60 * 60 * 1000 = 7,200,000 ms, well inside the int range.
	 */
	public static int adRefreshIntervalMs = 2 * 60 * 60 * 1000; // 2 hours
	public static String fallbackZoneCode = "000000";
	public static String splashActionUrl = "action://splash";
	public static String actionPrefix = "";
	public static String[] blockedUrls = new String[0];
	public static boolean showSplashAd = false;
	public static boolean showInterstitialAd = false;
	
	public static String splashTimes = "0";
	public static String bannerTimes = "0";
	public static String interstitialTimes = "0";
	public static String nativeTimes = "0";
	public static String videoTimes = "0";
	
	public static boolean showBannerAd = false;
	public static boolean showNativeAd = false;
	public static boolean showVideoAd = false;
	public static boolean showGiftAd = false;
	public static boolean adClickEnabled = true;
	public static boolean debugMode = false;
	public static List<AdEntry2> adProviderList = null;
	public static boolean autoLoadAds = false;
	public static int adLoadCount = 1;
	public static boolean rewardEnabled = false;
	public static int nativeBannerRefreshSec = 30;
	public static int splashShowCount = 0;
	public static int bannerShowCount = 0;
	public static int nativeShowCount = 0;
	public static int videoShowCount = 0;
	public static boolean cacheEnabled = false;
	public static int maxAdShowCount = 0;
	public static int minAdIntervalSec = 0;
	public static boolean admobNativeShown = false;
	public static AdNativeType nativeAdType = null;
	public static int nativeBackgroundColor = 0xff282828;
	
	// list of facebook or admob id
    public static String[] admobPublisherIds = new String[0];

    public static String[] facebookNativeIds = new String[0];
    
    /**
     * -1 means unset. isAdConfigured accepts admob when this is not -1, even if admobPublisherId
     * is empty.
     */
    public static int admobPublisherIndex = -1;
    
    public static String[] admobInterstitialIds = new String[0];
    
    public static String[] admobNativeIds = new String[0];
    
	/**
	 * Plays the same role for isAdKeyComplete that admobPublisherIndex plays for isAdConfigured.
	 */
	public static int admobInterstitialIndex = -1;
	
	public static String[] mobileCoreIds = new String[0];
	
	public static boolean privacyPolicyAccepted = false;

}
