/*
 * Lazily created singleton around VunglePub. init stores the activity and starts the SDK with the
 * configured app id and a MyVungleListener, resume forwards the lifecycle event, and show plays an
 * ad when the SDK reports one playable. initialized stays false when no app id is set, which keeps
 * isReady false.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.smartads.ads.mediation.video.MyVungleListener;
import com.smartads.ads.mediation.video.RewardListener;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleVideoAd {
	public Activity activity = null;
	public RewardListener rewardListener;
	private static VungleVideoAd instance = null;
	private boolean initialized = false;

	public static VungleVideoAd getInstance() {
		if (instance == null) {
			instance = new VungleVideoAd();
		}
		return instance;
	}

	private boolean isPlayable() {
		return VunglePub.getInstance().isAdPlayable();
	}

	private void initVungle() {
		if (TextUtils.isEmpty(AdConfig.vungleAppId)) {
			return;
		}
		Logger.log("VG: Load Ad!" + AdConfig.vungleAppId, "VideoAD");
		// activity must be set before this call, which init does.
		VunglePub.getInstance().init(activity, AdConfig.vungleAppId);
		VunglePub.getInstance().setEventListeners(new EventListener[] { new MyVungleListener() });
		initialized = true;
	}

	private void resumeVungle() {
		// The resume is forwarded even if init never ran.
		VunglePub.getInstance().onResume();
	}

	private void playVungleAd() {
		AdManager.onAdShown();
		VunglePub.getInstance().playAd();
	}

	public void resume() {
		resumeVungle();
	}

	public void init(Activity activity) {
		this.activity = activity;
		initVungle();
	}

	public void setRewardListener(RewardListener listener) {
		rewardListener = listener;
	}

	public boolean isReady() {
		return initialized && isPlayable();
	}

	public void show() {
		boolean ready = isReady();
		// Readiness is logged either way; AdManager.onAdShown runs only when an ad actually plays.
		Logger.log("VG: Show Ad!" + ready, "VideoAD");
		if (ready) {
			playVungleAd();
		}
	}
}
