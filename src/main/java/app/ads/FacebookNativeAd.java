/*
 * Wraps one Facebook native ad per load. loadAd creates a NativeAd for the configured ID and
 * listens for its result, isLoaded reports the outcome, and showAd displays it in a
 * NativeAdDialog. loading blocks overlapping loads; loaded is cleared on show, reset or a new
 * load, so each loaded ad is shown at most once. The optional NativeAdListener hears success and
 * failure and is handed to the dialog.
 */
package app.ads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

public class FacebookNativeAd implements AdWrapper {

	private NativeAd nativeAd = null;
	private Activity activity = null;
	private NativeAdListener listener = null;
	private boolean loading = false;
	private boolean loaded = false;

	public FacebookNativeAd(Activity activity) {
		super();
		this.activity = activity;
	}

	public void loadAd() {
		// While a request is in flight, calls are no-ops until onAdLoaded or onError clears
		// loading.
		if (loading) {
			return;
		}
		Logger.log("FBN: Load Ad:" + AdConfig.fbnInterstitialId, "GameAD");
		loaded = false;
		loading = true;
		nativeAd = new NativeAd(activity, AdConfig.fbnInterstitialId);
		nativeAd.setAdListener(new AdListener() {
			@Override
			public void onAdClicked(Ad ad) {
				AdManager.onAdClicked();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Only the ad from the latest request counts; a callback for an older instance
				// leaves the flags alone.
				if (ad == nativeAd) {
					Logger.log("FBN: Load Success", "GameAD");
					loaded = true;
					loading = false;
					if (listener != null) {
						// The listener runs after loaded is set, so isLoaded() returns true
						// inside onReceiveAd.
						listener.onReceiveAd(FacebookNativeAd.this);
					}
					// preload
					AdImageLoader.preloadImage(activity, nativeAd.getAdChoicesIcon().getUrl());
					// Along with the AdChoices icon above, the ad icon and cover image are
					// preloaded for the dialog.
					AdImageLoader.preloadImage(activity, nativeAd.getAdIcon().getUrl());
					AdImageLoader.preloadImage(activity, nativeAd.getAdCoverImage().getUrl());
				}
			}

			@Override
			public void onError(Ad ad, AdError error) {
				Logger.log("FBN: Load Failed:" + (error != null ? error.getErrorMessage() : ""), "GameAD");
				loaded = false;
				loading = false;
				if (listener != null) {
					// The listener gets null in place of the error.
					listener.onFailedToReceiveAd(FacebookNativeAd.this, null);
				}
			}
		});
		nativeAd.loadAd();
	}

	/**
	 * Clears only loaded; loading and nativeAd are kept, so a load still in flight can set loaded
	 * true again.
	 */
	public void reset(Activity activity) {
		loaded = false;
	}

	public void setListener(NativeAdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void showAd() {
		if (!loaded) {
			return;
		}
		Logger.log("FBN: Show Ad", "GameAD");
		// Cleared before the dialog opens, so a repeated call cannot show the same ad twice.
		loaded = false;
		AdManager.onAdShown();
		NativeAdDialog dialog = new NativeAdDialog(activity, nativeAd, listener);
		dialog.show();
	}
}
