/*
 * Lazily created singleton that configures the AdColony SDK with the app and zone IDs from
 * AdConfig, attaches one MyAdColonyListener for availability and reward callbacks, and plays a
 * V4VC video on request. isReady needs both configured, which only init sets, and ready, a public
 * flag that is not written anywhere in this class.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.smartads.ads.mediation.video.MyAdColonyListener;
import com.smartads.ads.mediation.video.RewardListener;

public class AdColonyVideoAd {

	private static AdColonyVideoAd instance = null;
	public RewardListener rewardListener = null;
	public Context context = null;
	public boolean configured = false;
	public boolean ready = false;

	public static AdColonyVideoAd getInstance() {
		if (instance == null) {
			instance = new AdColonyVideoAd();
		}
		return instance;
	}

	public void pause() {
		AdColony.pause();
	}

	public void init(Activity activity) {
		// Below API 14, init returns before configuring, so configured stays false and show does
		// nothing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return;
		}
		if (TextUtils.isEmpty(AdConfig.adColonyAppId) || TextUtils.isEmpty(AdConfig.adColonyZoneId)) {
			Logger.log("AC: ID is Null!", "VideoAD");
			return;
		}
		Logger.log("AC: Load Ad!" + AdConfig.adColonyAppId + "/" + AdConfig.adColonyZoneId, "VideoAD");
		// Only the single configured zone is registered; the store string is passed to the SDK
		// unchanged.
		AdColony.configure(activity, "version:1.0,store:google", AdConfig.adColonyAppId, new String[] { AdConfig.adColonyZoneId });
		context = activity;
		MyAdColonyListener mylistener = new MyAdColonyListener();
		AdColony.addAdAvailabilityListener(mylistener);
		AdColony.addV4VCListener(mylistener);
		// Set last, so isReady cannot pass before both listeners are attached.
		configured = true;
	}

	public void setRewardListener(RewardListener listener) {
		rewardListener = listener;
	}

	public boolean isReady() {
		return configured && ready;
	}

	public void show() {
		// When not ready, show returns silently; when ready, AdManager.onAdShown is called before
		// the video starts.
		if (isReady()) {
			Logger.log("AC: Show Ad!", "VideoAD");
			AdManager.onAdShown();
			new AdColonyV4VCAd().show();
		}
	}

	public void resume(Activity activity) {
		AdColony.resume(activity);
	}
}
