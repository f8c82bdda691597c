/*
 * Shows Facebook ads SDK interstitials through AdWrapper for the id in
 * AdConfig.facebookInterstitialId. The SDK listener updates the loaded and loading flags and
 * forwards results to an optional NativeAdListener, while clicks and closes go to AdManager.
 * loadAd ignores calls while a request is pending, onDestroy releases the SDK ad, and show
 * requires both this flag and the SDK's isAdLoaded.
 */
package app.ads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitial implements AdWrapper {
    private InterstitialAd ad = null;
    private NativeAdListener listener = null;
    private boolean loaded = false;
    private boolean loading = false;
    public FacebookInterstitial(Activity activity) {
        ad = new InterstitialAd(activity, AdConfig.facebookInterstitialId);
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Logger.log("FB: Close", "GameAD");
                if (listener != null) listener.onDismissScreen(FacebookInterstitial.this);
                AdManager.onAdClosed();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // A null error is still logged, without a message.
                Logger.log("FB: Load Failed:" + (error != null ? error.getErrorMessage() : ""), "GameAD");
                loaded = false;
                loading = false;
                // Failures pass a null entry to the listener and are not retried here.
                if (listener != null) listener.onFailedToReceiveAd(FacebookInterstitial.this, null);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.log("FB: Load Success", "GameAD");
                loaded = true;
                loading = false;
                if (listener != null) listener.onReceiveAd(FacebookInterstitial.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
                AdManager.onAdClicked();
            }
        });
    }

    public void loadAd() {
        // At most one request runs at a time; later calls are ignored until a callback clears
        // loading.
        if (!loading) {
            Logger.log("FB: Load Ad:" + AdConfig.facebookInterstitialId, "GameAD");
            loaded = false;
            loading = true;
            // An exception here is only logged, and loading is cleared so a later loadAd retries.
            try {
                ad.loadAd();
            } catch (Exception e) {
                Logger.log("FB: Load failed:"+e.getMessage(), "GameAd");
                loading = false;
            }
        }
    }


    public void onDestroy(Activity activity) {
        // Releases the SDK ad; this class never creates another one for this instance.
        ad.destroy();
        loaded = false;
    }


    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }


    public void show() {
        if (isLoaded()) {
            // Both flags must be true; loaded is cleared before show, so another successful load
            // is needed before the next display.
            if (ad.isAdLoaded()) {
                Logger.log("FB: Show Ad", "GameAD");
                loaded = false;
                AdManager.onAdShown();
                ad.show();
            }
        }
    }
}
