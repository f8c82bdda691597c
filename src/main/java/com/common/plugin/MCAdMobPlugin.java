/*
 * Adapts the MobileCore interstitial to the mediation custom event interface. init starts the SDK
 * with one interstitial and one banner ad unit. requestInterstitialAd stores the activity and
 * listener, registers this object for ad unit events, then either reports the ad at once or
 * refreshes offers and waits for onAdUnitEvent. showInterstitial relies on the activity and
 * listener stored by that request.
 */
package com.common.plugin;

import android.app.Activity;
import android.content.Context;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import app.ads.Logger;

public class MCAdMobPlugin implements CustomEventInterstitial,
		AdUnitEventListener {

	static public void init(Context context, String key,
			MobileCore.LOG_TYPE logtype, MobileCore.AD_UNITS interstitialType,
			MobileCore.AD_UNITS bannerType) {
		try {
			MobileCore.init(context, key, logtype, new MobileCore.AD_UNITS[] {
					interstitialType, bannerType });
		} catch (Exception e) {
			// Exceptions from init are only logged, never rethrown to the caller.
			Logger.log("MobileCore.init error", "MCAdMobPlugin.init");
		}
	}

	private CustomEventInterstitialListener mAdMobListener;

	@Override
	public void destroy() {

	}

	@Override
	public void onAdUnitEvent(MobileCore.AD_UNITS adUnit,
			EVENT_TYPE eventType) {
		// Only an interstitial becoming ready completes the pending request; other ad units and
		// event types are ignored.
		if (adUnit == MobileCore.AD_UNITS.INTERSTITIAL
				&& eventType == EVENT_TYPE.AD_UNIT_READY) {
			mAdMobListener.onReceivedAd();
		}
	}

	private Activity mActivity;
	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener,
			Activity activity, String label, String serverParameter,
			MediationAdRequest mediationAdRequest, Object customEventExtra) {
		mActivity = activity;
		mAdMobListener = listener;
		MobileCore.setAdUnitEventListener(this);
		if (!MobileCore.isInterstitialReady()) {
			MobileCore.refreshOffers();
		} else {
			mAdMobListener.onReceivedAd();
		}
	}

	@Override
	public void showInterstitial() {
		try {
			// Presentation is reported before the show call; the confirmation callback reports
			// dismissal, and any exception here is reported as a failed receive.
			mAdMobListener.onPresentScreen();
			MobileCore.showInterstitial(mActivity, new CallbackResponse() {
				@Override
				public void onConfirmation(CallbackResponse.TYPE type) {
					mAdMobListener.onDismissScreen();
				}
			});
		} catch (Exception e) {
			mAdMobListener.onFailedToReceiveAd();
		}
	}
}
