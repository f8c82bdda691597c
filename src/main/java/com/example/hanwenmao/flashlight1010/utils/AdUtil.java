package com.example.hanwenmao.flashlight1010.utils;

import android.view.View;
import android.widget.FrameLayout;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.example.hanwenmao.flashlight1010.FlashLightApp;

/**
 * Triggers the ad slots: the first argument is the slot (0), the second a size or time.
 */
public class AdUtil {

    private static AdAppHelper ads() {
        return AdAppHelper.getInstance(FlashLightApp.getAppContext());
    }

    /** Requests a new native ad for the slot. */
    public static void loadNewNative(int slot, int unused) {
        ads().loadNewNative(slot);
    }

    /** Shows the slot's native ad in the container, heightDp high. */
    public static void showNativeAdDp(int slot, int heightDp, FrameLayout container) {
        // Converts dp to pixels. At density 2.0, a heightDp of 100 gives 200 px, and the cast
        // truncates any fraction.
        float density = container.getResources().getDisplayMetrics().density;
        showNativeAd(slot, (int) (heightDp * density), container);
    }

    /** Places the slot's native ad in the container when one is loaded. */
    public static void showNativeAd(int slot, int height, FrameLayout container) {
        // With no native ad loaded, the container keeps its current views and visibility.
        if (!ads().isNativeLoaded(slot)) {
            return;
        }
        // Clearing first keeps repeated calls from stacking banners in the container.
        container.removeAllViews();
        container.addView(ads().getBanner(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height));
        container.setVisibility(View.VISIBLE);
    }

    /** Places the slot's native ad in the container and fades it in over durationMs. */
    public static void animateIn(int slot, int durationMs, FrameLayout container) {
        // If no ad is loaded, showNativeAd does nothing, but the container is still set
        // transparent and faded in below.
        showNativeAd(slot, FrameLayout.LayoutParams.WRAP_CONTENT, container);
        container.setAlpha(0f);
        container.animate().alpha(1f).setDuration(durationMs).start();
    }

    /** Shows the slot's full ad on leaving a screen, when one is loaded. */
    public static void showExitAd(int slot, int unused) {
        showFullAd(slot, unused);
    }

    public static void showFullAd(int slot, int unused) {
        // Nothing shows when the slot's ad isn't loaded, and no load is requested here.
        if (ads().isFullAdLoaded(slot)) {
            ads().showFullAd();
        }
    }

    /** Requests the slot's full ad. */
    public static void loadFullAd(int slot, int timeoutSeconds) {
        ads().loadFullAd(slot, timeoutSeconds);
    }

    public static void loadAd(int slot, int timeoutSeconds) {
        loadFullAd(slot, timeoutSeconds);
    }

    /** Makes sure the slot's full ad is loaded or requested. */
    public static void ensureFullAd(int slot, int timeoutSeconds) {
        // A loaded ad triggers no new request. Only a missing one starts a load with the given
        // timeout.
        if (!ads().isFullAdLoaded(slot)) {
            loadFullAd(slot, timeoutSeconds);
        }
    }
}
