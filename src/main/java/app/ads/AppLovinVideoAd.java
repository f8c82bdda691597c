/*
 * Singleton wrapping an AppLovin incentivized interstitial. init creates the ad from the
 * application context and preloads it, isReady asks the SDK whether it can display, and show plays
 * it on the stored activity. The load callbacks are empty, so readiness comes only from the SDK
 * query.
 */
package app.ads;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.smartads.ads.mediation.video.RewardListener;

public class AppLovinVideoAd {

	private static AppLovinVideoAd instance = null;
	private AppLovinIncentivizedInterstitial ad = null;
	private RewardListener rewardListener = null;
	private Activity activity = null;
	/**
	 * 0 until the first show, then 1 while displayed and 2 once hidden.
	 */
	private int state = 0;

	public static AppLovinVideoAd getInstance() {
		if (instance == null) {
			instance = new AppLovinVideoAd();
		}
		return instance;
	}

	public void preloadAd() {
		Logger.log("AL: Load Ad!", "VideoAD");
		ad.preload(new AppLovinAdLoadListener() {

			@Override
			public void adReceived(AppLovinAd arg0) {
			}

			@Override
			public void failedToReceiveAd(int arg0) {
			}
		});
	}

	public void init(Activity activity) {
		this.activity = activity;
		// init must run before preloadAd or show; until then ad is null, so preloadAd would throw
		// while isReady returns false.
		ad = AppLovinIncentivizedInterstitial.create(this.activity.getApplicationContext());
		preloadAd();
	}

	public void setRewardListener(RewardListener listener) {
		this.rewardListener = listener;
	}

	public boolean isReady() {
		return this.ad != null && this.ad.isAdReadyToDisplay();
	}

	public void show() {
		if (isReady()) {
			Logger.log("AL: Show Ad!", "VideoAD");
			AdManager.onAdShown();
			// Only a display listener is supplied, and it just records the display state.
			ad.show(activity, null, null, new AppLovinAdDisplayListener() {

				@Override
				public void adHidden(AppLovinAd arg0) {
					state = 2;
				}

				@Override
				public void adDisplayed(AppLovinAd arg0) {
					state = 1;
				}
			}, null);
		}
	}

}
