/*
 * Shows a Google Mobile Ads AdView inside a RelativeLayout and starts loading an ad as soon as it
 * is built, with the listener keeping two load flags current. attachToLayout places a separate
 * background container in the caller's layout. fitToBounds scales and moves this view into a
 * target box, polling on a timer until the AdView has a nonzero width before it applies the
 * transform on the UI thread. isLoaded also retries: when nothing is loaded or pending it sends a
 * new request. Any bound passed as -1 falls back to a screen-derived default.
 */
package app.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.smartads.ads.AdNativeType;

import java.util.Timer;
import java.util.TimerTask;

public class AdMobBannerView extends RelativeLayout {

	private Activity activity = null;
	private AdView adView = null;
	/**
	 * Background box with the configured color; it is not a child of this view, and attachToLayout
	 * adds it to the caller's layout instead.
	 */
	private RelativeLayout container = null;
	private boolean loaded = false;
	/**
	 * True from a request until the listener reports success or failure; isLoaded checks it so
	 * requests never overlap.
	 */
	private boolean loading = false;

	public AdMobBannerView(Activity activity) {
		super(activity);
		this.activity = activity;
		container = new RelativeLayout(activity);
		container.setBackgroundColor(AdConfig.nativeBackgroundColor);
		loading = true;
		adView = new AdView(activity);
		adView.setAdUnitId(AdConfig.admobNativeId);
		// Square types get MEDIUM_RECTANGLE (300x250); every other type gets LARGE_BANNER
		// (320x100).
		adView.setAdSize(AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.SQUARE_ROTATION ? AdSize.MEDIUM_RECTANGLE : AdSize.LARGE_BANNER);
		this.addView(adView);
		adView.setAdListener(new AdListener() {
		@Override
		public void onAdFailedToLoad(int errorCode) {
			loaded = false;
			loading = false;
			Logger.log("AM: Load Failed:" + errorCode, "NativeAD");
		}

		@Override
		public void onAdLoaded() {
			loaded = true;
			loading = false;
			Logger.log("AM: Load Success", "NativeAD");
		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdLeftApplication() {
			// Leaving the app through the ad is reported to AdManager as a click.
			AdManager.onAdClicked();
		}

		});
		requestAd();
	}
	
	private void requestAd() {
		Logger.log("AM: Load Ad:" + AdConfig.admobNativeId, "NativeAD");
		// Set before loadAd so an isLoaded call made before the listener answers does not send a
		// second request.
		loading = true;
		adView.loadAd(AdManager.createRequest());
	}

	/**
	 * At most one polling timer exists; fitToBounds and cancelPendingLayout cancel the old one
	 * before dropping it.
	 */
	private Timer layoutTimer = null;

	/**
	 * Drops a pending fitToBounds poll so its transform is never posted.
	 */
	public void cancelPendingLayout() {
		if (layoutTimer != null) {
			layoutTimer.cancel();
			layoutTimer = null;
		}
	}

	public void fitToBounds(int w, int h, int x, int y) {
		// A zero width means the AdView is not measured yet, and the scale math divides by its
		// width and height.
		if (adView.getWidth() != 0) {
			applyTransform(w, h, x, y);
		} else {
			if (layoutTimer != null) {
				layoutTimer.cancel();
				layoutTimer = null;
			}
			// poll until the ad view has been measured, then apply the transform on the UI thread
			layoutTimer = new Timer();
			// Starts at once and repeats every millisecond on the Timer thread, so view changes go
			// through runOnUiThread; w, h, x and y are captured here, so fitToBounds must not
			// reassign them.
			layoutTimer.schedule(new TimerTask() {
				public void run() {
					if (adView.getWidth() != 0) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								applyTransform(w, h, x, y);
							}
						});
						// Cancelling right after posting means the transform is posted only once
						// per poll.
						layoutTimer.cancel();
						layoutTimer = null;
					}
				}
			}, 0, 1);
		}
	}
	
	private void applyTransform(int w, int h, int x, int y) {
		float scaleX = 1.0f;
		float scaleY = 1.0f;
		// SQUARE and LONG take the default width from the screen height and the default height
		// from the screen width, the reverse of the other branch.
		if(AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.LONG) {
			if(w == -1) w = com.smartads.ads.AdSize.getScreenHeight();
			if(h == -1) h = com.smartads.ads.AdSize.getScreenWidth();
			if(x == -1) x = (com.smartads.ads.AdSize.getScreenHeight() - w) / 2;
			if(y == -1) y = (com.smartads.ads.AdSize.getScreenWidth() - h) / 2;
			float rateView = adView.getWidth() * 1.0f / (adView.getHeight() * 1.0f);
			float rateCont = w * 1.0f / (h * 1.0f);
			// Keeps the AdView's aspect ratio inside the box less 10 pixels: a 320x100 view (3.2)
			// in a 600x300 box (2.0) is width-bound, so scaleX = 590/320 and scaleY =
			// (590/3.2)/100, both 1.84375.
			if(rateView < rateCont) {
				scaleX = rateView * (h - 10) / adView.getWidth();
				scaleY = (h - 10) * 1.0f / adView.getHeight();
			} else {
				scaleX = (w - 10) * 1.0f / adView.getWidth();
				scaleY = ((w - 10) * 1.0f / rateView) / adView.getHeight();
			}
			this.setScaleX(scaleX);
			this.setScaleY(scaleY);
			float adWidth = adView.getWidth() * scaleX;
			float adHeight = adView.getHeight() * scaleY;
			// Scaling is about the view's center, so dx and dy are half the size change;
			// subtracting them lines the scaled view up with the box.
			float dx = (adView.getWidth() - adWidth) / 2.0f;
			float dy = (adView.getHeight() - adHeight) / 2.0f;
			this.setTranslationX(x + (w - adWidth) / 2.0f - dx);
			// Negated so that a larger y moves the view up, matching the bottom margin used in
			// attachToLayout.
			this.setTranslationY(-(y + (h - adHeight) / 2.0f - dy));
		} else {
			if(w == -1) w = com.smartads.ads.AdSize.getScreenWidth();
			if(h == -1) h = com.smartads.ads.AdSize.getScreenHeight();
			if(x == -1) x = (com.smartads.ads.AdSize.getScreenWidth() - w) / 2;
			if(y == -1) y = (com.smartads.ads.AdSize.getScreenHeight() - h) / 2;
			float rateView = adView.getWidth() * 1.0f / (adView.getHeight() * 1.0f);
			float rateCont = w * 1.0f / (h * 1.0f);
			if(rateView < rateCont) {
				scaleX = rateView * (h - 10) / adView.getWidth();
				scaleY = (h - 10) * 1.0f / adView.getHeight();
			} else {
				scaleX = (w - 10) * 1.0f / adView.getWidth();
				scaleY = ((w - 10) * 1.0f / rateView) / adView.getHeight();
			}
			this.setScaleX(scaleX);
			this.setScaleY(scaleY);
			float adWidth = adView.getWidth() * scaleX;
			float adHeight = adView.getHeight() * scaleY;
			float dx = (adView.getWidth() - adWidth) / 2.0f;
			float dy = (adView.getHeight() - adHeight) / 2.0f;
			// the view is turned by 90 degrees, so shift it by half the difference of its sides
			int sideOffset = (w - h) / 2;
			this.setTranslationX(y + (w - adWidth) / 2.0f - dx - sideOffset);
			this.setTranslationY(x + (h - adHeight) / 2.0f - dy + sideOffset);
			this.setRotation(90.0f);
		}
	}
	
	public void attachToLayout(int w, int h, int x, int y, RelativeLayout layout) {
		if(AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.LONG) {
			if(w == -1) w = com.smartads.ads.AdSize.getScreenHeight();
			if(h == -1) h = com.smartads.ads.AdSize.getScreenWidth();
			if(x == -1) x = (com.smartads.ads.AdSize.getScreenHeight() - w) / 2;
			if(y == -1) y = (com.smartads.ads.AdSize.getScreenWidth() - h) / 2;
			RelativeLayout.LayoutParams params = new LayoutParams(w, h);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			params.leftMargin = x;
			params.bottomMargin = y;
			// addView throws if container already has a parent, so this can run only once per
			// instance.
			layout.addView(container, params);
		} else {
			if(w == -1) w = com.smartads.ads.AdSize.getScreenWidth();
			if(h == -1) h = com.smartads.ads.AdSize.getScreenHeight();
			if(x == -1) x = (com.smartads.ads.AdSize.getScreenWidth() - w) / 2;
			if(y == -1) y = (com.smartads.ads.AdSize.getScreenHeight() - h) / 2;
			// Width and height are swapped here so the container matches the rotated box, and y
			// and x become the X and Y offsets.
			layout.addView(container, new RelativeLayout.LayoutParams(h, w));
			container.setTranslationX(y);
			container.setTranslationY(x);
		}
	}
	
    /**
     * Retries only after a failure, when nothing is loaded and no request is pending; the flag it
     * returns is the current one, so the call that starts a retry still returns false.
     */
    public boolean isLoaded() {
    	if(!loaded) {
    		if(!loading) {
    			requestAd();
    		}
    	}
        return loaded;
    }

	public void pause() {
		if (adView != null) adView.pause();
	}

	public void resume() {
		if (adView != null) adView.resume();
	}

}
