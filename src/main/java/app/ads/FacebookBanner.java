/*
 * Facebook Audience Network banner whose ad size and layout are fixed once in the constructor from
 * AdController state and the configured banner size. A shown banner with the 728 size setting gets
 * the 90-high banner; otherwise the 320x50 banner is used, sized with AdSize.getScale() when the
 * banner is hidden. The listener keeps the loaded and loading flags, reports to an optional
 * AdListener2, counts clicks through AdManager and retries failed loads until three in a row.
 */
package app.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.smartads.ads.AdBannerType;
import com.smartads.ads.AdSize;

public class FacebookBanner extends RelativeLayout implements AdWrapper {
    private AdView adView = null;
    private AdListener2 listener = null;
    private boolean loaded = false;
    private boolean loading = false;
    private int failureCount = 0;

    public FacebookBanner(Activity activity) {
        super(activity);
        if (AdController.flagB) {
            // The 90-high banner is chosen only when the banner is shown and the size setting is
            // the 728 unit; a hidden banner always gets 320x50.
            if (!AdController.isBannerHidden() && AdSize.getBannerSize() == AdSize.AdBannerSize.ADSIZE_UNIT_728) {  // 728*90
                adView = new AdView(activity, AdConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                addView(adView, params);
            } else if (AdController.isBannerHidden()) {// 320*50  ad banner hidden
                RelativeLayout.LayoutParams params;
                if (AdBannerType.LEFT_CENTER == AdController.bannerType) {
                    // For LEFT_CENTER the width fills the parent and only the height is scaled;
                    // with a scale of 2 the height is 100 pixels.
                    params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50f * AdSize.getScale()));
                    adView = new AdView(activity, AdConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_320_50);
                } else {
                    // Fixed pixel box of 320 by 50 times the scale: a scale of 1.5 gives 480 by 75
                    // pixels.
                    params = new RelativeLayout.LayoutParams((int) (320 * AdSize.getScale()), (int) (50f * AdSize.getScale()));
                    adView = new AdView(activity, AdConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_320_50);
                }
                addView(adView, params);
            } else {// 320*50   ad banner not hidden
                adView = new AdView(activity, AdConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_320_50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                addView(adView, params);
            }
        } else {
            // 728*90
            if (!AdController.isBannerHidden() && AdSize.getBannerSize() == AdSize.AdBannerSize.ADSIZE_UNIT_728) {
                adView = new AdView(activity, AdConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                addView(adView);
            } else if (AdController.isBannerHidden()) {// 320*50  ad banner hidden
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (320 * AdSize.getScale()), (int) (50f * AdSize.getScale()));
                adView = new AdView(activity, AdConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_320_50);
                addView(adView, params);
            } else {// 320*50   ad banner not hidden
                adView = new AdView(activity, AdConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_320_50);
                addView(adView);
            }
        }

        // Every branch above assigns adView, so the listener can be attached without a null check.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Logger.log("FB: Load Failed:" + (error != null ? error.getErrorMessage() : ""), "BannerAD");
                if (listener != null) {
                    listener.onFailedToReceiveAd(FacebookBanner.this, null);
                }
                loaded = false;
                loading = false;
                // Automatic retries stop at the third failure in a row; a later explicit loadAd
                // still works, and a success resets the count.
                failureCount++;
                if (failureCount < 3) {
                    loadAd();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.log("FB: Load Success", "BannerAD");
                if (listener != null) {
                    listener.onReceiveAd(FacebookBanner.this);
                }
                loaded = true;
                loading = false;
                failureCount = 0;
            }

            @Override
            public void onAdClicked(Ad ad) {
                AdManager.onAdClicked();
            }
        });
    }

    /**
     * Calls while a load is pending are dropped; the listener callbacks clear the flag.
     */
    public void loadAd() {
        if (!loading) {
            Logger.log("FB: Load Ad:" + AdConfig.facebookBannerId, "BannerAD");
            loaded = false;
            loading = true;
            try {
                adView.loadAd();
            } catch (Exception e) {
                e.printStackTrace();
                // A throwing loadAd clears loading here so later calls are not blocked by the
                // flag.
                loading = false;
            }
        }
    }

    public boolean isLoaded() {
        return loaded;
    }
}
