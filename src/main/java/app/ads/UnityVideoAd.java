/*
 * Static wrapper for Unity Ads. init starts the SDK with the configured game id and a
 * MyUnityListener, resume rebinds the SDK to the current activity, and show plays the
 * rewardedVideoZone zone when ready. rewardListener is public and static so outside callbacks can
 * read it.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.smartads.ads.mediation.video.MyUnityListener;
import com.smartads.ads.mediation.video.RewardListener;
import com.unity3d.ads.android.UnityAds;

public class UnityVideoAd {

	public static RewardListener rewardListener = null;
	private static boolean initialized = false;
	private static Activity activity = null;

	public static void show() {
		if (isReady()) {
			Logger.log("U3: Show Ad!", "VideoAD");
			AdManager.onAdShown();
			// The zone is set on every show, just before playing.
			UnityAds.setZone("rewardedVideoZone");
			UnityAds.show();
		}
	}

	public static void init(Activity activity) {
		// With no game id, nothing is initialized and isReady stays false.
		if (TextUtils.isEmpty(AdConfig.unityGameId)) {
			return;
		}
		Logger.log("U3: Load Ad!" + AdConfig.unityGameId, "VideoAD");
		UnityAds.init(activity, AdConfig.unityGameId, new MyUnityListener(activity));
		UnityAds.changeActivity(activity);
		UnityVideoAd.activity = activity;
		initialized = true;
	}

	public static void setRewardListener(RewardListener listener) {
		rewardListener = listener;
	}

	public static boolean isReady() {
		return initialized && UnityAds.canShowAds();
	}

	public static void resume(Activity activity) {
		UnityAds.changeActivity(activity);
	}
}
