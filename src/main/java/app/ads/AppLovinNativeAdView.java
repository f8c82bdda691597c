/*
 * Builds an AppLovin native ad unit from an inflated layout whose child sizes depend on the
 * configured native type, and requests one native ad when it is built. Load state lives in loaded
 * and requested, which the load listener updates; isLoaded and refreshIfNeeded both go through
 * loadAd, which sends only when no request is outstanding. fitToBounds resets the unit to its base
 * size, scales and centers it in a target box and marks it for a reload that refreshIfNeeded
 * carries out. attachToLayout adds a separate background container to the caller's layout. Bounds
 * passed as -1 default to screen dimensions.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.smartads.ads.AdNativeType;
import com.smartads.ads.AdSize;

import java.util.List;

public class AppLovinNativeAdView extends RelativeLayout {
	private Activity activity = null;
	/**
	 * Background box with the configured color; attachToLayout adds it to the caller's layout
	 * rather than to this view.
	 */
	private RelativeLayout container = null;
	/**
	 * The inflated unit, added as the only child of this view and centered in it.
	 */
	private RelativeLayout nativeUnitView;
	/**
	 * Base size in pixels, 320x217 for square types and 320x100 otherwise; fitToBounds uses it as
	 * the layout size and as the denominator of every scale.
	 */
	private int adWidth = 0;
	private int adHeight = 0;
	private boolean loaded = false;
	private boolean requested = false;
	/**
	 * Set by each fitToBounds and consumed by the next refreshIfNeeded.
	 */
	private boolean needsReload = false;

	@SuppressWarnings("deprecation")
	public AppLovinNativeAdView(Activity activity) {
		super(activity);
		this.activity = activity;
		nativeUnitView = null;
		container = new RelativeLayout(activity);
		container.setBackgroundColor(AdConfig.nativeBackgroundColor);
		if(AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.SQUARE_ROTATION) {
			adWidth = 320;
			adHeight = 217;
		} else {
			adWidth = 320;
			adHeight = 100;
		}
		LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String layoutName = "smartads_native_unit";
		// Square types inflate smartads_native_unit and all others the _long variant, and the
		// lookups below use the ids each of those layouts defines.
		if(AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.SQUARE_ROTATION) layoutName = "smartads_native_unit"; else layoutName = "smartads_native_unit_long";
		nativeUnitView = (RelativeLayout)layoutInflater.inflate(ResourceUtils.getLayoutResource(activity, layoutName), null);
		LayoutParams params = new LayoutParams(adWidth, adHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		this.addView(nativeUnitView, params);
		if(AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.SQUARE_ROTATION) {
			LinearLayout txtBlock =(LinearLayout)nativeUnitView.findViewById(ResourceUtils.getIdResource(activity, "nativeLyTx"));
			LinearLayout.LayoutParams txtBlockLP = (LinearLayout.LayoutParams)txtBlock.getLayoutParams();
			// Square layout sizes come from the base size: text row and icon are 217/5 = 43 pixels
			// in integer division, and the title block is 320*3/5 = 192 wide.
			txtBlockLP.height = adHeight / 5;
			txtBlock.setLayoutParams(txtBlockLP);
			ImageView iconBlock = (ImageView)nativeUnitView.findViewById(ResourceUtils.getIdResource(activity, "nativeAdIcon"));
			LinearLayout.LayoutParams iconBlockLP = (LinearLayout.LayoutParams)iconBlock.getLayoutParams();
			iconBlockLP.width = adHeight / 5;
			iconBlockLP.height = adHeight / 5;
			iconBlock.setLayoutParams(iconBlockLP);
			LinearLayout titleBlock = (LinearLayout)nativeUnitView.findViewById(ResourceUtils.getIdResource(activity, "lyTx"));
			LinearLayout.LayoutParams titleBlockLP = (LinearLayout.LayoutParams)titleBlock.getLayoutParams();
			titleBlockLP.width = adWidth * 3 / 5;
			titleBlock.setLayoutParams(titleBlockLP);
		} else {
			// The long layout uses fixed sizes: icon 77, media 148 and button 83 wide, together
			// 308 of the 320-pixel width, all 77 high.
			ImageView iconBlock = (ImageView) nativeUnitView.findViewById(ResourceUtils.getIdResource(activity, "nativeAdIcon"));
			LinearLayout.LayoutParams iconBlockLP = (LinearLayout.LayoutParams)iconBlock.getLayoutParams();
			iconBlockLP.width = 77;
			iconBlockLP.height = 77;
			iconBlock.setLayoutParams(iconBlockLP);
			ImageView mediaBlock = (ImageView) nativeUnitView.findViewById(ResourceUtils.getIdResource(activity, "nativeAdMedia"));
			LinearLayout.LayoutParams mediaBlockLP = (LinearLayout.LayoutParams)mediaBlock.getLayoutParams();
			mediaBlockLP.width = 148;
			mediaBlockLP.height = 77;
			mediaBlock.setLayoutParams(mediaBlockLP);
			Button callToActionBlock = (Button)nativeUnitView.findViewById(ResourceUtils.getIdResource(activity, "nativeAdCallToAction"));
			LinearLayout.LayoutParams callToActionBlockLP = (LinearLayout.LayoutParams)callToActionBlock.getLayoutParams();
			callToActionBlockLP.width = 83;
			callToActionBlockLP.height = 77;
			callToActionBlock.setLayoutParams(callToActionBlockLP);
		}
		// Runs last, after the unit's views are in place.
		loadAd();
	}
	private void loadAd() {
		// requested blocks a second request. Only a failure or an empty result clears it, so after
		// a success later calls send nothing.
		if(!requested) {
			Logger.log("AL: Load Ad", "NativeAD");
			loaded = false;
			requested = true;
			AppLovinSdk.getInstance(activity).getNativeAdService().loadNativeAds(1, 
				new AppLovinNativeAdLoadListener() {
					@Override
					public void onNativeAdsFailedToLoad(final int errorCode) {
						loaded = false;
						requested = false;
						Logger.log("AL: Load Failed:" + errorCode, "NativeAD");
					}
					@Override
					public void onNativeAdsLoaded(List<AppLovinNativeAd> nativeAdsList) {
						Logger.log("AL: Load Success " + nativeAdsList.size(), "NativeAD");
						// An empty list leaves loaded false and clears requested, so a later call reloads.
						if(!nativeAdsList.isEmpty()) {
							loaded = true;
						} else {
							requested = false;
						}
					}
				}
			);
		}
	}
	
	/**
	 * Retries only if fitToBounds ran since the last call, and clears the flag either way, so one
	 * fitToBounds leads to at most one loadAd call.
	 */
	public void refreshIfNeeded() {
		if(needsReload) {
			loadAd();
		}
		needsReload = false;
	}
	
	public void fitToBounds(int w, int h, int x, int y) {
		needsReload = true;
		if(AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.LONG) {
			if(w == -1) w = AdSize.getScreenHeight();
			if(h == -1) h = AdSize.getScreenWidth();
			if(x == -1) x = (AdSize.getScreenHeight() - w) / 2;
			if(y == -1) y = (AdSize.getScreenWidth() - h) / 2;
		} else {
			if(w == -1) w = AdSize.getScreenWidth();
			if(h == -1) h = AdSize.getScreenHeight();
			if(x == -1) x = (AdSize.getScreenWidth() - w) / 2;
			if(y == -1) y = (AdSize.getScreenHeight() - h) / 2;
		}
		// Requires this view to be in a RelativeLayout already, because the cast and the field
		// writes need existing RelativeLayout params.
		LayoutParams params = (LayoutParams)this.getLayoutParams();
		params.width = adWidth;
		params.height = adHeight;
		this.setLayoutParams(params);
		float scaleX = 1.0f;
		float scaleY = 1.0f;
		float rateView = adWidth * 1.0f / (adHeight * 1.0f);
		float rateCont = w * 1.0f / (h * 1.0f);
		// Keeps the base ratio and fills the box with no margin: 320x100 (3.2) in a 500x250 box
		// (2.0) is width-bound, so scaleX = 500/320 and scaleY = (500/3.2)/100, both 1.5625.
		if(rateView < rateCont) {
			scaleX = rateView * h / adWidth;
			scaleY = h * 1.0f / adHeight;
		} else {
			scaleX = w * 1.0f / adWidth;
			scaleY = (w * 1.0f / rateView) / adHeight;
		}
		this.setScaleX(scaleX);
		this.setScaleY(scaleY);
		// Scaling is about the center, so subtracting dx centers the view: adWidth 320 and w 500
		// give dx -90, and the center lands at 160 + x + 90, which is x + 250, the middle of the
		// box.
		float dx = (adWidth - w) / 2.0f;
		float dy = (adHeight - h) / 2.0f;
		if(AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.LONG) {
			this.setTranslationX(x - dx);
			// Negated so that a larger y moves the unit up, matching the bottom margin in
			// attachToLayout.
			this.setTranslationY(-(y - dy));
		} else {
			// the view is turned by 90 degrees, so shift it by half the difference of its sides
			float sideOffset = (w - h) / 2;
			// With w 1920 and h 1080, sideOffset is 420. x and y trade axes because the box is rotated.
			this.setTranslationX(y - dx - sideOffset);
			this.setTranslationY(x - dy + sideOffset);
			// Rotation is about the view's center, so the shifts above already account for the
			// swapped sides.
			this.setRotation(90.0f);
		}
		
	}
	
	public void attachToLayout(int w, int h, int x, int y, RelativeLayout layout) {
		if(AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.LONG) {
			if(w == -1) w = AdSize.getScreenHeight();
			if(h == -1) h = AdSize.getScreenWidth();
			if(x == -1) x = (AdSize.getScreenHeight() - w) / 2;
			if(y == -1) y = (AdSize.getScreenWidth() - h) / 2;
			RelativeLayout.LayoutParams params = new LayoutParams(w, h);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			params.leftMargin = x;
			params.bottomMargin = y;
			// addView throws if container already has a parent, so this can run only once per
			// instance.
			layout.addView(container, params);
		} else {
			if(w == -1) w = AdSize.getScreenWidth();
			if(h == -1) h = AdSize.getScreenHeight();
			if(x == -1) x = (AdSize.getScreenWidth() - w) / 2;
			if(y == -1) y = (AdSize.getScreenHeight() - h) / 2;
			// Width and height are swapped for the rotated box, and y and x become the X and Y
			// offsets.
			layout.addView(container, new RelativeLayout.LayoutParams(h, w));
			container.setTranslationX(y);
			container.setTranslationY(x);
		}
	}
	
    /**
     * Calls loadAd every time nothing is loaded, and loadAd does nothing while a request is
     * outstanding; it returns the current flag, so the call that starts a load still returns
     * false.
     */
    public boolean isLoaded() {
    	if(!loaded) {
    		loadAd();
    	}
        return loaded;
    }

}
