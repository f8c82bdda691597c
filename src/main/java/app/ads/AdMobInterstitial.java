/*
 * Shows Google Mobile Ads interstitials through AdWrapper, tracking load state in the loaded and
 * loading flags and reporting results to an optional NativeAdListener and to AdManager. The ad
 * unit comes from the shared AdConfig: index -1 selects the single default id, any other index
 * selects an entry of admobInterstitialIds. After a failed load the SDK listener either advances
 * to the next configured id and rebuilds the ad, or, on the default id or the last entry, retries
 * the same unit until the third failure. show displays only when both this wrapper and the SDK
 * report a loaded ad.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitial implements AdWrapper {
    private InterstitialAd ad = null;
    private Activity activity = null;
    private NativeAdListener listener = null;
    private boolean loaded = false;
    private boolean loading = false;
    /**
     * Counts failures on the default or last unit; only a successful load resets it, so the count
     * carries over into later loadAd calls.
     */
    private int retryCount = 0;

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                Logger.log("AM: Load Success", "GameAD");
                loaded = true;
                loading = false;
                retryCount=0;
                if (listener != null) listener.onReceiveAd(AdMobInterstitial.this);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.log("AM: Load Failed:" + errorCode, "GameAD");
                if (listener != null) listener.onFailedToReceiveAd(AdMobInterstitial.this, null);
                // loading is cleared before any retry so the loadAd calls below get past its
                // guard.
                loaded = false;
                loading = false;
                // Example with three configured ids: failures at index 0 and 1 move to 1 and 2;
                // index 2 equals length - 1, so that unit is retried and retries stop once
                // retryCount reaches 3.
                if (AdConfig.admobInterstitialIndex == -1) {
                    // use default id
                    retryCount++;
                    if (retryCount < 3) {
                        loadAd();
                    } else {
                        if (listener != null)
                            listener.onFailedToReceiveAd(AdMobInterstitial.this, new AdEntry(null, errorCode));
                    }
                } else if (AdConfig.admobInterstitialIndex >= AdConfig.admobInterstitialIds.length - 1) {
                    // has no more cfg
                    retryCount++;
                    if (retryCount < 3) {
                        loadAd();
                    } else {
                        if (listener != null)
                            listener.onFailedToReceiveAd(AdMobInterstitial.this, new AdEntry(null, errorCode));
                    }
                } else {
                    // continue load next
                    Logger.log("AM: Load Next", "GameAD");
                    // The index lives in AdConfig, so advancing it changes the unit for every
                    // later createAd; a new SDK ad is built because this class sets the unit id
                    // only when one is created.
                    AdConfig.admobInterstitialIndex++;
                    createAd();
                    loadAd();
                }
            }

            @Override
            public void onAdClosed() {
                Logger.log("AM: Closed", "GameAD");
                if (listener != null) listener.onDismissScreen(AdMobInterstitial.this);
                // The listener hears of the dismissal before AdManager does.
                AdManager.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app is counted as a click.
                AdManager.onAdClicked();
            }
        };
    }

    /**
     * An index of -1 or an empty id list gives the default id, the latter also resetting the index
     * to -1; an in-range index gives that entry; an index past the end falls back to the last
     * entry.
     */
    private String getAdUnitId() {
        String unitId = "";
        if (AdConfig.admobInterstitialIndex == -1) {
            // use default id
            unitId = AdConfig.admobInterstitialId;
        } else {
            // get unit from config
            if (AdConfig.admobInterstitialIds.length == 0) {
                // use default id
                AdConfig.admobInterstitialIndex = -1;
                unitId = AdConfig.admobInterstitialId;
            } else if (AdConfig.admobInterstitialIndex <= AdConfig.admobInterstitialIds.length - 1) {
                // get current unit id
                unitId = AdConfig.admobInterstitialIds[AdConfig.admobInterstitialIndex];
            } else {
                // has no more cfg
                unitId = AdConfig.admobInterstitialIds[AdConfig.admobInterstitialIds.length - 1];
            }
        }
        return unitId;
    }

    /**
     * Builds a fresh SDK ad bound to the current unit and a new listener; loaded is cleared
     * because nothing has been loaded into the new object.
     */
    private void createAd() {
        loaded = false;
        ad = new InterstitialAd(activity);
        ad.setAdUnitId(getAdUnitId());
        ad.setAdListener(createAdListener());
    }

    public AdMobInterstitial(Activity activity) {
        this.activity = activity;
        createAd();
    }

    public void loadAd() {
        // Calls made while a request is outstanding are ignored, so at most one request runs at a
        // time.
        if (!loading) {
            Logger.log("AM: Load Ad:" + getAdUnitId(), "GameAD");
            loaded = false;
            loading = true;
            ad.loadAd(AdManager.createRequest());
        }
    }

    /**
     * Only clears the flag; the SDK ad object is kept.
     */
    public void onDestroy(Activity activity) {
        loaded = false;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }


    /**
     * Both this flag and the SDK's own isLoaded must be true; loaded is cleared before showing, so
     * isLoaded stays false until another load succeeds.
     */
    public void show() {
        if (isLoaded()) {
            if (ad.isLoaded()) {
                Logger.log("AM: Show Ad", "GameAD");
                loaded = false;
                AdManager.onAdShown();
                ad.show();
            }
        }
    }
}
