/*
 * Wraps one AppLovin interstitial. The constructor builds a single dialog and wires its hide and
 * click callbacks. loadAd asks the SDK's ad service for the next interstitial, and showAd renders
 * the ad kept from the last successful load. The flags adReady and loading are shared between
 * callers and the load callbacks. showAd works only after adReceived has set adReady, and each
 * shown ad is used up, so loadAd must run again before the next show.
 */
package app.ads;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitial implements AdWrapper {

    private AppLovinInterstitialAdDialog adDialog = null;
    private AppLovinAd loadedAd = null;
    private AppLovinSdk sdk = null;
    private AdListener2 listener = null;
    private boolean adReady = false;
    private boolean loading = false;

    public AppLovinInterstitial(Activity activity) {
        sdk = AppLovinSdk.getInstance(activity.getApplicationContext());
        adDialog = AppLovinInterstitialAd.create(sdk, activity);
        adDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {


            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // The listener is optional; with none set, the hide event is dropped.
                if (listener != null)
                    listener.onAdDismiss();
            }
        });

        adDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                // Clicks are reported to AdManager, not to the listener.
                AdManager.onAdClicked();
            }
        });

    }

    public void loadAd() {
        // A call made while a request is pending is ignored, not queued.
        if (!loading) {
            Logger.log("AL: Load Ad", "GameAD");
            // Any ready ad stops counting as ready as soon as a new load starts, so isAdReady
            // stays false until this request succeeds.
            adReady = false;
            loading = true;
            sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {

                @Override
                public void adReceived(AppLovinAd ad) {
                    adReady = true;
                    loading = false;
                    loadedAd = ad;
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    Logger.log("AL: Load Failed!Code=" + errorCode, "GameAD");
                    loadedAd = null;
                    adReady = false;
                    loading = false;
                }

            });

        }

    }

    public void resetAdReady(Activity activity) {
        // Only the flag is cleared: loadedAd stays, but showAd will not display it until another
        // load succeeds.
        adReady = false;
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return adReady;
    }

    public void showAd() {
        if (isAdReady()) {
            Logger.log("AL: Show Ad", "GameAD");
            // Clearing the flag before showing means a repeated call cannot show the same ad
            // twice.
            adReady = false;
            AdManager.onAdShown();
            adDialog.showAndRender(loadedAd);
        }


    }

}
