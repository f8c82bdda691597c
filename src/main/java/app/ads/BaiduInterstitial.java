/*
 * Shows Baidu interstitials through AdWrapper, using the third entry of AdConfig.baiduIds as the
 * placement after BaiduInit.initialize runs for the activity. The SDK listener updates the loaded
 * and loading flags and passes success, failure and dismissal to the NativeAdListener when one is
 * set, while clicks, shows and closes go to AdManager. A failed load is reported with a null entry
 * and is not retried here.
 */
package app.ads;

import android.app.Activity;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

public class BaiduInterstitial implements AdWrapper {
    private InterstitialAd ad = null;
    private Activity activity = null;
    private NativeAdListener listener = null;
    private boolean loaded = false;
    private boolean loading = false;

    public BaiduInterstitial(Activity activity) {
        BaiduInit.initialize(activity);
        this.activity = activity;
        // Index 2 requires baiduIds to hold at least three entries; a shorter array throws
        // ArrayIndexOutOfBoundsException here.
        ad = new InterstitialAd(activity, AdConfig.baiduIds[2]);
        ad.setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                Logger.log("BD: Load Success", "GameAD");
                loaded = true;
                loading = false;
                if (listener != null) listener.onReceiveAd(BaiduInterstitial.this);
            }

            @Override
            public void onAdPresent() {
            }

            @Override
            public void onAdClick(InterstitialAd interstitialAd) {
                AdManager.onAdClicked();
            }

            @Override
            public void onAdDismissed() {
                Logger.log("BD: Close", "GameAD");
                if (listener != null) listener.onDismissScreen(BaiduInterstitial.this);
                AdManager.onAdClosed();
            }

            @Override
            public void onAdFailed(String reason) {
                Logger.log("BD: Load Failed:" + reason, "GameAD");
                loaded = false;
                loading = false;
                if (listener != null) listener.onFailedToReceiveAd(BaiduInterstitial.this, null);
            }


        });
    }

    public void loadAd() {
        // Calls made while a request is outstanding are ignored.
        if (!loading) {
            Logger.log("BD: Load Ad:" + AdConfig.baiduIds[2], "GameAD");
            loaded = false;
            loading = true;
            ad.loadAd();
        }
    }

    /**
     * Only clears the flag; the SDK ad is not released.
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
     * Only this class's flag is checked before showing, and the ad is displayed on the activity
     * given at construction.
     */
    public void show() {
        if (isLoaded()) {
            Logger.log("BD: Show Ad", "GameAD");
            loaded = false;
            AdManager.onAdShown();
            ad.showAd(activity);
        }
    }
}
