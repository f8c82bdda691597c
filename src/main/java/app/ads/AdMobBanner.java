/*
 * Wraps an AdMob AdView in a RelativeLayout and walks through a list of ad unit ids when loads
 * fail. The shared static AdConfig.admobPublisherIndex picks the unit id: -1 means the single
 * admobPublisherId, otherwise an entry of admobPublisherIds. A failed load moves to the next id
 * and rebuilds the view; on the last id, or with no list, it retries until three failures before
 * telling the listener.
 */
package app.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBanner extends RelativeLayout implements AdWrapper {
    private AdView adView = null;
    private Activity activity = null;
    private AdListener2 listener = null;
    private boolean loaded = false;
    private boolean loading = false;
    private int failureCount = 0;

    public AdMobBanner(Activity activity) {
        super(activity);
        this.activity = activity;
        setupAdView();
    }

    private AdListener createListener() {
        return new AdListener() {
            @Override
            public void onAdLeftApplication() {
                AdManager.onAdClicked();
            }

            @Override
            public void onAdLoaded() {
                Logger.log("AM: Load Success", "BannerAD");
                if (listener != null) {
                    listener.onReceiveAd(AdMobBanner.this);
                }
                loaded = true;
                loading = false;
                failureCount = 0;
            }

            // Example with three ids and index 0: a failure moves to index 1, then to index 2,
            // rebuilding the view each time; at index 2 failureCount rises, retrying at 1 and 2
            // and reporting at 3. The count is not cleared when the id changes.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.log("AM: Load Failed:" + errorCode, "BannerAD");
                // loading is cleared before any retry, because loadAd ignores calls while it is
                // set.
                loaded = false;
                loading = false;
                if (AdConfig.admobPublisherIndex == -1) {
                    failureCount++;
                    if (failureCount < 3) {
                        loadAd();
                    } else if (listener != null) {
                        listener.onFailedToReceiveAd(AdMobBanner.this, null);
                    }
                } else if (AdConfig.admobPublisherIndex >= AdConfig.admobPublisherIds.length - 1) {
                    failureCount++;
                    if (failureCount < 3) {
                        loadAd();
                    } else if (listener != null) {
                        listener.onFailedToReceiveAd(AdMobBanner.this, null);
                    }
                } else {
                    Logger.log("AM: Load Next", "BannerAD");
                    AdConfig.admobPublisherIndex++;
                    setupAdView();
                    loadAd();
                }
            }
        };
    }

    /**
     * Keeps the index in range: an empty list resets it to -1 and uses the single id, and an index
     * past the end returns the last entry, so with two ids an index of 5 yields
     * admobPublisherIds[1].
     */
    private String currentAdUnitId() {
        if (AdConfig.admobPublisherIndex != -1) {
            if (AdConfig.admobPublisherIds.length == 0) {
                AdConfig.admobPublisherIndex = -1;
                return AdConfig.admobPublisherId;
            } else {
                if (AdConfig.admobPublisherIndex <= AdConfig.admobPublisherIds.length - 1) {
                    return AdConfig.admobPublisherIds[AdConfig.admobPublisherIndex];
                } else {
                    return AdConfig.admobPublisherIds[AdConfig.admobPublisherIds.length - 1];
                }
            }
        } else {
            return AdConfig.admobPublisherId;
        }
    }

    private void setupAdView() {
        // The previous view is destroyed and removed first so only one AdView sits in this layout
        // after switching unit ids.
        destroy(activity);
        loaded = false;
        adView = new AdView(activity);
        adView.setAdUnitId(currentAdUnitId());
        adView.setAdSize(AdConfig.showNativeAd ? AdSize.SMART_BANNER : AdSize.BANNER);
        adView.setAdListener(createListener());
        if (AdController.flagB) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(adView, params);
        } else {
            addView(adView);
        }
    }

    /**
     * The loading flag drops repeated calls until the listener reports success or failure.
     */
    public void loadAd() {
        if (!loading) {
            Logger.log("AM: Load Ad:" + currentAdUnitId(), "BannerAD");
            loaded = false;
            loading = true;
            adView.loadAd(AdManager.createRequest());
        }
    }

    public void destroy(Activity activity) {
        if (adView != null) {
            adView.destroy();
        }
        this.removeAllViews();
        loaded = false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }
}
