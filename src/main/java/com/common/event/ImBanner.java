/*
 * Adapts a mediation banner request to an InMobiBannerView: requestBannerAd builds the view,
 * attaches a listener that relays its dismiss, failure and receive callbacks to the mediation
 * listener, then starts the load.
 */
package com.common.event;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import app.ads.AdEntry;
import app.ads.AdListener2;
import app.ads.AdWrapper;
import app.ads.InMobiBannerView;
import app.ads.Logger;

public class ImBanner implements CustomEventBanner {

	@Override
	public void destroy() {

	}

	@Override
	public void requestBannerAd(
			final CustomEventBannerListener eventListener,
			Activity activity, String label, String serverParameter,
			AdSize size, MediationAdRequest request, Object customEventExtras) {
		Logger.log("Admob IM_Request", "Banner");

		// Declared final so the anonymous listener can pass this same view to the mediation
		// listener as the ad to show.
		final InMobiBannerView banner = new InMobiBannerView(activity);
		banner.setAdListener(new AdListener2() {

			@Override
			public void onDismissScreen(AdWrapper ad) {
				eventListener.onDismissScreen();
				Logger.log("Admob In close", "Banner");
			}

			@Override
			public void onFailedToReceiveAd(AdWrapper ad, AdEntry error) {
				eventListener.onFailedToReceiveAd();
				Logger.log("Admob IM Receive Failed", "Banner");
			}

			@Override
			public void onReceiveAd(AdWrapper ad) {
				eventListener.onReceivedAd(banner);
				Logger.log("Admob IM Received", "Banner");

			}
		});

		// Load is called only after the listener is attached.
		banner.load();

	}
}
