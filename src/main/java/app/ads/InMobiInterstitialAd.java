/*
 * Wraps a single InMobi interstitial, created once in the constructor with the placement ID at
 * index 2 of AdConfig.inmobiIds. loadAd starts a request unless one is pending, the SDK callbacks
 * set loaded and loading, and showAd shows the ad once. The stored NativeAdListener is not called
 * anywhere in this class.
 */
package app.ads;

import android.app.Activity;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

public class InMobiInterstitialAd implements AdWrapper {

	private InMobiInterstitial interstitial = null;
	private NativeAdListener listener = null;
	private boolean loaded = false;
	private boolean loading = false;

	public InMobiInterstitialAd(Activity activity) {
		// The SDK is initialized before the interstitial is constructed.
		InMobiInit.initialize(activity);
		// Any failure, such as a missing or non-numeric entry, leaves 0, and the interstitial is
		// still created with it.
		Long id = 0L;
		try {
			id = Long.parseLong(AdConfig.inmobiIds[2]);
		} catch (Exception e) {
			Logger.log("IM: ID is not Long type", "GameAD");
		}
		interstitial = new InMobiInterstitial(activity, id, new InMobiInterstitial.InterstitialAdListener() {

			@Override
			public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
			}

			@Override
			public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
			}

			@Override
			public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
			}

			@Override
			public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
				loaded = true;
				loading = false;
			}

			@Override
			public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
				// Failure clears only loading; loaded is already false from loadAd, so a retry is
				// allowed.
				loading = false;
			}

			@Override
			public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
			}

			@Override
			public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
			}
		});
	}

	public void loadAd() {
		if (loading) {
			return;
		}
		Logger.log("IM: Load Ad:" + AdConfig.inmobiIds[2], "GameAD");
		loaded = false;
		loading = true;
		interstitial.load();
	}

	public void reset(Activity activity) {
		// Leaves loading untouched, so a pending request can still set loaded afterwards.
		loaded = false;
	}

	public void setListener(NativeAdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Shows only when both isLoaded() is true and the SDK reports the interstitial is ready.
	 */
	public void showAd() {
		if (!isLoaded()) {
			return;
		}
		// If the SDK is not ready, loaded stays true and a later call can try again.
		if (interstitial.isReady()) {
			Logger.log("IM: Show Ad", "GameAD");
			loaded = false;
			AdManager.onAdShown();
			interstitial.show();
		}
	}
}
