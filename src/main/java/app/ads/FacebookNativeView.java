/*
 * Shows a Facebook native ad inside a fixed-size unit, 320x217 for the square types or 320x100
 * otherwise. The unit is scaled, moved and, for the rotation types, turned 90 degrees to fill a
 * slot the caller gives. The constructor inflates the unit layout, sizes its parts and starts the
 * first load. A successful load binds title, call-to-action, icon and cover image into the unit,
 * and creates the AdChoices view that showAd later attaches to the root layout. The flags
 * adLoading, adLoaded and adShown keep one request in flight and make releaseAd reload only after
 * a show.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.smartads.ads.AdNativeType;
import com.smartads.ads.AdSize;

// Facebook Native Ad
public class FacebookNativeView extends RelativeLayout {
    /**
     * Replaced on every load; onAdLoaded compares against this field, so callbacks from an older
     * instance are ignored.
     */
    private NativeAd nativeAd = null;
    private Activity activity = null;
    /**
     * Background panel coloured from AdConfig, added to the root layout by placeAd.
     */
    private RelativeLayout adContainer = null;
    private RelativeLayout inflatedView = null;
    /**
     * Unscaled unit size in pixels; showAd derives its scale factors from adWidth and adHeight.
     */
    private int adWidth = 0;
    private int adHeight = 0;
    private boolean adLoaded = false;
    private boolean adShown = false;
    private boolean adLoading = false;
    /**
     * Created by bindAdViews after each successful load and put on screen by showAd.
     */
    AdChoicesView adChoicesView = null;
    private RelativeLayout adChoicesLayout = null;

    public FacebookNativeView(Activity activity) {
        super(activity);
        this.activity = activity;
        adContainer = new RelativeLayout(activity);
        adContainer.setBackgroundColor(AdConfig.nativeBackgroundColor);
        // SQUARE and SQUARE_ROTATION share the tall unit; every other type uses the long one.
        if (AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.SQUARE_ROTATION) {
            adWidth = 320;
            adHeight = 217;
        } else {
            adWidth = 320;
            adHeight = 100;
        }

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the LayoutParams below set its size inside this view.
        inflatedView = (RelativeLayout) inflater.inflate(ResourceUtils
                        .getLayoutResource(activity, AdConfig.nativeAdType == AdNativeType.SQUARE ||
                                AdConfig.nativeAdType == AdNativeType.SQUARE_ROTATION ?
                                "smartads_native_unit" : "smartads_native_unit_long"),
                null);
        LayoutParams layoutParams = new LayoutParams(adWidth, adHeight);
        // The inflated unit is centred in this view.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(inflatedView, layoutParams);
        // Square sizes come from the unit in integer division: the text row and the icon get 217 /
        // 5 = 43, and the text block gets 320 * 3 / 5 = 192 in width.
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
                // The long unit uses fixed sizes instead, with icon, cover and button all 77 high.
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
        // Loading starts at once, so an ad may already be bound before the first showAd.
        loadAd();
    }

    private void loadAd() {
        // isAdLoaded and releaseAd both call this freely; the guard keeps them from stacking
        // requests.
        if (!adLoading) {
            Logger.log("FB: Load Ad:" + AdConfig.facebookNativeId, "NativeAD");
            adLoaded = false;
            adLoading = true;
            // A new NativeAd is built for each request, which is why onAdLoaded checks identity.
            nativeAd = new NativeAd(activity, AdConfig.facebookNativeId);
            nativeAd.setAdListener(new AdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    Logger.log("FB: Load Failed!Code=" + error.getErrorCode() + " Mes=" + error.getErrorMessage(), "NativeAD:");
                    // No retry here; the next isAdLoaded call starts a new request because
                    // adLoaded stays false.
                    adLoaded = false;
                    adLoading = false;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (ad == nativeAd) {
                        Logger.log("FB: Load Success", "NativeAD");
                        adLoaded = true;
                        adLoading = false;
                        bindAdViews();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    AdManager.onAdClicked();
                }
            });

            nativeAd.loadAd();
        }
    }

    /**
     * Fills the inflated unit from the loaded ad and registers this whole view for interaction, so
     * the SDK tracks taps on any part of it. The AdChoices view created here is only placed later,
     * by showAd.
     */
    private void bindAdViews() {
        if (null != nativeAd) {
            adChoicesView = new AdChoicesView(activity, nativeAd);

            ImageView logoView = inflatedView.findViewById(ResourceUtils.getIdResource(activity, "nativeAdIcon"));
            TextView textView = inflatedView.findViewById(ResourceUtils.getIdResource(activity, "nativeAdTitle"));
            ImageView mediaView = inflatedView.findViewById(ResourceUtils.getIdResource(activity, "nativeAdMedia"));
            Button ctaBtn = inflatedView.findViewById(ResourceUtils.getIdResource(activity, "nativeAdCallToAction"));

            ctaBtn.setText(nativeAd.getAdCallToAction());
            textView.setText(nativeAd.getAdTitle());

            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), logoView);
            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), mediaView);
            nativeAd.registerViewForInteraction(this);
        }
    }

    /**
     * Reloading follows only a show; an ad that was loaded but never shown is kept for the next
     * showAd.
     */
    public void releaseAd() {
        if (adShown) {
            nativeAd.unregisterView();
            loadAd();
        }
        adShown = false;
    }

    /**
     * Adds the background panel for a slot of width by height at x, y. A value of -1 means screen
     * size for a dimension or centred for a position. For SQUARE and LONG the panel is pinned
     * bottom-left with margins, so y counts up from the bottom edge.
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
            // Rotation types take their defaults in the turned frame, with the slot's width
            // running along the screen height.
            if (width == -1)
                width = AdSize.getScreenHeight();

            if (height == -1)
                height = AdSize.getScreenWidth();

            if (x == -1)
                x = (AdSize.getScreenHeight() - width) / 2;

            if (y == -1)
                y = (AdSize.getScreenWidth() - height) / 2;

            // Width and height are swapped, and x and y become the Y and X translations, to match
            // the 90-degree turn applied in showAd.
            rootLayout.addView(adContainer, new RelativeLayout.LayoutParams(height, width));
            adContainer.setTranslationX(y);
            adContainer.setTranslationY(x);
        }
    }

    /**
     * Also starts a load when nothing is loaded, so polling this keeps a request going until one
     * succeeds.
     */
    public boolean isAdLoaded() {
        if (!adLoaded) {
            loadAd();
        }
        return adLoaded;
    }

    /**
     * Applies the same -1 defaults as placeAd, then scales, translates and, for rotation types,
     * rotates this view to fit the slot. This view must already have RelativeLayout parameters
     * from its parent, because they are edited in place.
     */
    public void showAd(int width, int height, int x, int y, RelativeLayout rootLayout) {
        // Marks the ad as shown so that the next releaseAd unregisters it and loads a fresh one.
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

        RelativeLayout.LayoutParams param = (LayoutParams) this.getLayoutParams();
        // The view keeps its unit size, and all fitting is done by scale and translation, which
        // act around its centre.
        param.width = adWidth;
        param.height = adHeight;
        this.setLayoutParams(param);
        // The tighter side sets the scale. For the long unit adRatio = 3.2: a 640x100 slot gives 1.0
        // on both axes, and a 640x400 slot gives 2.0.
        final float adRatio = 1.0f * adWidth / (adHeight * 1.0f);
        final float slotRatio = 1f * width / (1f * height);
        float scalex, scaley;

        if (adRatio < slotRatio) {
            scalex = ((adRatio * height)) / adWidth;
            scaley = height / (float) adHeight;
        } else {
            scalex = width / (float) adWidth;
            scaley = (width / adRatio) / adHeight;
        }
        setScaleX(scalex);
        setScaleY(scaley);

        // Half the size difference between unit and slot. x - dx equals x + (width - adWidth) / 2,
        // which puts the centre of a unit laid out at the slot's origin onto the slot's centre.
        float dx = (adWidth - width) / 2.0f;
        float dy = (adHeight - height) / 2.0f;

        if (AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.LONG) {
            // y counts up from the bottom, matching the bottom margin in placeAd, so it enters the
            // vertical translation with its sign flipped.
            setTranslationY(-(y - dy));
            setTranslationX(x - dx);
        } else {
            // width - height is int arithmetic, so an odd difference is truncated before the float
            // store: 641 - 400 gives 120, not 120.5.
            float sideOffset = (width - height) / 2;
            setTranslationX(y - dx - sideOffset);
            setTranslationY(x - dy + sideOffset);
            setRotation(90);
        }


        // AdChoices gets its own slot-sized layout at the same spot, pinned to the bottom-left
        // corner. The layout of an earlier showAd is emptied and removed first.
        if (null != adChoicesView) {
            if (null != adChoicesLayout) {
                adChoicesLayout.removeAllViews();
                if (adChoicesLayout.getParent() != null)
                    ((ViewGroup) adChoicesLayout.getParent()).removeView(adChoicesLayout);
            }
            adChoicesLayout = new RelativeLayout(activity);
            // The AdChoices view wraps its content and sits in the bottom-left corner of its
            // slot-sized layout.
            RelativeLayout.LayoutParams adChoicesParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adChoicesParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adChoicesParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            adChoicesLayout.addView(adChoicesView, adChoicesParams);

            if (AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.LONG) {
                RelativeLayout.LayoutParams slotParams = new RelativeLayout.LayoutParams(width, height);
                slotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                slotParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                slotParams.leftMargin = x;
                slotParams.bottomMargin = y;
                rootLayout.addView(adChoicesLayout, slotParams);
            } else {
                // Same truncating offset as above, without dx and dy, because this layout already
                // has the slot's size.
                float sideOffset = (width - height) / 2;
                rootLayout.addView(adChoicesLayout, new RelativeLayout.LayoutParams(width, height));
                adChoicesLayout.setTranslationX(y - sideOffset);
                adChoicesLayout.setTranslationY(x + sideOffset);
                adChoicesLayout.setRotation(90);

            }
        }
    }

}
