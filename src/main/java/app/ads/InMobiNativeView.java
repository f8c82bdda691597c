/*
 * Shows an InMobi native ad in a fixed unit, 320x217 for the square types or 320x100 otherwise,
 * scaled and placed into a slot the caller gives. The constructor initialises the SDK through
 * InMobiInit, inflates and sizes the unit, and builds one InMobiNative for the placement in
 * AdConfig.inmobiIds[3]. It then starts the first load, and that same InMobiNative is reused for
 * every later load. adjustLayout does the fitting and marks the ad shown, releaseAd reloads only
 * after a show, and isAdLoaded starts a load whenever none has finished.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.smartads.ads.AdNativeType;
import com.smartads.ads.AdSize;

public class InMobiNativeView extends RelativeLayout {
    private Activity activity = null;
    private RelativeLayout adContainer = null;
    private RelativeLayout inflatedView = null;
    private int adWidth = 0;
    private int adHeight = 0;
    private boolean adLoaded = false;
    /**
     * adRequested is set while a request is pending; a success or a failure clears it.
     */
    private boolean adRequested = false;
    private boolean adShown = false;
    private InMobiNative inMobiNative = null;

    public InMobiNativeView(Activity activity) {
        super(activity);
        // The SDK is initialised before the InMobiNative below is created.
        InMobiInit.initialize(activity);
        this.activity = activity;
        adContainer = new RelativeLayout(activity);
        adContainer.setBackgroundColor(AdConfig.nativeBackgroundColor);
        // Square types get the tall unit with parts sized from adHeight (217 / 5 = 43); all other
        // types get the long unit with fixed 77-high parts.
        if (AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.SQUARE_ROTATION) {
            adWidth = 320;
            adHeight = 217;
        } else {
            adWidth = 320;
            adHeight = 100;
        }

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflatedView = (RelativeLayout) inflater.inflate(ResourceUtils.getLayoutResource(activity,
                AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.SQUARE_ROTATION ?
                        "smartads_native_unit" : "smartads_native_unit_long"), null);
        LayoutParams layoutParams = new LayoutParams(adWidth, adHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(inflatedView, layoutParams);
        if (AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.SQUARE_ROTATION) {

            {
                LinearLayout layout = inflatedView.findViewById(ResourceUtils.getIdResource(activity, "nativeLyTx"));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
                lp.height = adHeight / 5;
                layout.setLayoutParams(lp);
            }

            {
                ImageView logoView = inflatedView.findViewById(ResourceUtils.getIdResource(activity, "nativeAdIcon"));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logoView.getLayoutParams();
                lp.width = adHeight / 5;
                lp.height = adHeight / 5;
                logoView.setLayoutParams(lp);
            }

            {
                LinearLayout layout = inflatedView.findViewById(ResourceUtils.getIdResource(activity, "lyTx"));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
                lp.width = adWidth * 3 / 5;
                layout.setLayoutParams(lp);
            }
        } else {
            {
                ImageView logoView = inflatedView.findViewById(ResourceUtils.getIdResource(activity, "nativeAdIcon"));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logoView.getLayoutParams();
                lp.width = 77;
                lp.height = 77;
                logoView.setLayoutParams(lp);
            }

            {
                ImageView mediaView = inflatedView.findViewById(ResourceUtils.getIdResource(activity, "nativeAdMedia"));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mediaView.getLayoutParams();
                lp.width = 148;
                lp.height = 77;
                mediaView.setLayoutParams(lp);
            }

            {
                Button ctaBtn = inflatedView.findViewById(ResourceUtils.getIdResource(activity, "nativeAdCallToAction"));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ctaBtn.getLayoutParams();
                lp.width = 83;
                lp.height = 77;
                ctaBtn.setLayoutParams(lp);
            }
        }
        // If the id does not parse as a long, the error is only logged and the InMobiNative is
        // still built, with placement 0.
        Long placementId = 0L;
        try {
            // Slot 3 of inmobiIds is read both here and in the load log.
            placementId = Long.parseLong(AdConfig.inmobiIds[3]);
        } catch (Exception e) {
            Logger.log("IM:ID is not Long type", "NativeAD");
        }

        inMobiNative = new InMobiNative(placementId, new InMobiNative.NativeAdListener() {

            @Override
            public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative) {
                Logger.log("IM: Load Success", "NativeAD");
                adLoaded = true;
                adRequested = false;
            }

            @Override
            public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus adRequestStatus) {
                Logger.log("IM: Load Failed!Code=" + adRequestStatus.getStatusCode() + " Msg=" + adRequestStatus
                        .getMessage(), "NativeAD");
                // No retry; the next isAdLoaded call starts one because adLoaded stays false.
                adLoaded = false;
                adRequested = false;
            }

            @Override
            public void onAdFullScreenDismissed(@NonNull InMobiNative inMobiNative) {

            }

            @Override
            public void onAdFullScreenDisplayed(@NonNull InMobiNative inMobiNative) {

            }

            @Override
            public void onAdFullScreenWillDisplay(@NonNull InMobiNative inMobiNative) {

            }

            @Override
            public void onAdImpressed(@NonNull InMobiNative inMobiNative) {

            }

            @Override
            public void onAdClicked(@NonNull InMobiNative inMobiNative) {
                AdManager.onAdClicked();
            }
        });
        loadAd();
    }

    private void loadAd() {
        // A call made while a request is pending is ignored; the listener clears adRequested on
        // success or failure, which allows loading again.
        if (!adRequested) {
            Logger.log("IM: Load Ad:" + AdConfig.inmobiIds[3], "NativeAD");
            adLoaded = false;
            adRequested = true;
            // Each load reuses the InMobiNative built in the constructor.
            inMobiNative.load();
        }
    }

    /**
     * Reloading follows only a show; a loaded but unshown ad is kept.
     */
    public void releaseAd() {
        if (adShown) {
            loadAd();
        }
        adShown = false;
    }

    /**
     * Fits the unit to a slot. Arguments of -1 take screen-size or centred defaults, rotation
     * types work in the turned frame, and the view keeps its unit size while scale follows the
     * tighter side. RelativeLayout parameters must already be set on this view, since they are
     * edited in place.
     */
    public void adjustLayout(int width, int height, int x, int y) {
        adShown = true;
        if (AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.LONG) {
            if (width == -1)
                width = AdSize.getScreenWidth();

            if (height == -1)
                height = AdSize.getScreenHeight();

            if (x == -1)
                x = (AdSize.getScreenWidth() - width) / 2;

            if (y == -1)
                y = (AdSize.getScreenHeight() - height) / 2;
        } else {
            if (width == -1)
                width = AdSize.getScreenHeight();

            if (height == -1)
                height = AdSize.getScreenWidth();

            if (x == -1)
                x = (AdSize.getScreenHeight() - width) / 2;

            if (y == -1)
                y = (AdSize.getScreenWidth() - height) / 2;
        }

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.getLayoutParams();
        param.width = adWidth;
        param.height = adHeight;
        this.setLayoutParams(param);
        final float adRatio = 1.0f * adWidth / (adHeight * 1.0f);
        final float slotRatio = 1f * width / (1f * height);
        float scalex, scaley;

        // For the square unit the ratio is 320 / 217, about 1.47. A 960x434 slot has a ratio of
        // about 2.21, so height limits the fit and both scales come to 434 / 217 = 2.0.
        if (adRatio < slotRatio) {
            scalex = ((adRatio * height)) / adWidth;
            scaley = height / (float) adHeight;
        } else {
            scalex = width / (float) adWidth;
            scaley = (width / adRatio) / adHeight;
        }
        setScaleX(scalex);
        setScaleY(scaley);

        // x - dx equals x + (width - adWidth) / 2, which puts the centre of a unit laid out at the
        // slot's origin onto the slot's centre.
        float dx = (adWidth - width) / 2.0f;
        float dy = (adHeight - height) / 2.0f;

        if (AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.LONG) {
            // y counts up from the bottom edge, matching the bottom margin used by placeAd, so its
            // vertical translation is negated.
            setTranslationY(-(y - dy));
            setTranslationX(x - dx);
        } else {
            // Integer division happens before the float store: a 641 by 400 slot gives 120, not
            // 120.5.
            float sideOffset = (width - height) / 2;
            setTranslationX(y - dx - sideOffset);
            setTranslationY(x - dy + sideOffset);
            setRotation(90);
        }
    }

    /**
     * Adds the coloured background panel for the slot. SQUARE and LONG pin it bottom-left with x
     * and y as margins; the rotation types swap its sides and move it by translation instead.
     */
    public void placeAd(int width, int height, int x, int y, RelativeLayout rootLayout) {
        if (AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.LONG) {
            if (width == -1)
                width = AdSize.getScreenWidth();

            if (height == -1)
                height = AdSize.getScreenHeight();

            if (x == -1)
                x = (AdSize.getScreenWidth() - width) / 2;

            if (y == -1)
                y = (AdSize.getScreenHeight() - height) / 2;

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            param.leftMargin = x;
            param.bottomMargin = y;
            rootLayout.addView(adContainer, param);
        } else {
            if (width == -1)
                width = AdSize.getScreenHeight();

            if (height == -1)
                height = AdSize.getScreenWidth();

            if (x == -1)
                x = (AdSize.getScreenHeight() - width) / 2;

            if (y == -1)
                y = (AdSize.getScreenWidth() - height) / 2;

            rootLayout.addView(adContainer, new RelativeLayout.LayoutParams(height, width));
            adContainer.setTranslationX(y);
            adContainer.setTranslationY(x);
        }
    }

    /**
     * Polling this keeps a request going until one succeeds.
     */
    public boolean isAdLoaded() {
        if (!adLoaded) {
            loadAd();
        }
        return adLoaded;
    }

    public void pauseAd() {
        if (inMobiNative != null)
            inMobiNative.pause();
    }

    public void resumeAd() {
        if (inMobiNative != null)
            inMobiNative.resume();
    }
}
