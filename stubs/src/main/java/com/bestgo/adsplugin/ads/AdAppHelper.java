// Stand-in for the ad plugin's AdAppHelper (com.bestgo.adsplugin): no ad network is reached. An ad of
// a kind counts as loaded after its load call and as used once it is shown; showing draws nothing.
// A rewarded video ends at once and calls the listener's onReward.
package com.bestgo.adsplugin.ads;

import android.content.Context;
import android.view.View;

import com.bestgo.adsplugin.ads.listener.RewardedListener;

import java.util.HashSet;
import java.util.Set;

public class AdAppHelper {
    public static AbstractFirebase FIREBASE;

    private static AdAppHelper instance;

    private final Context context;
    private final Set<Integer> fullLoaded = new HashSet<>();
    private final Set<Integer> nativeLoaded = new HashSet<>();
    private boolean videoLoaded;
    private RewardedListener rewardedListener;

    private AdAppHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AdAppHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdAppHelper(context);
        }
        return instance;
    }

    public void init(String config) {
    }

    public void appQuit() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void loadFullAd(int index, int timeoutSeconds) {
        fullLoaded.add(index);
    }

    public boolean isFullAdLoaded(int index) {
        return fullLoaded.contains(index);
    }

    public void showFullAd() {
        fullLoaded.remove(0);
    }

    public void showFullAd(String placement) {
        showFullAd();
    }

    public void loadNewNative() {
        loadNewNative(0);
    }

    public void loadNewNative(int index) {
        nativeLoaded.add(index);
    }

    public boolean isNativeLoaded() {
        return isNativeLoaded(0);
    }

    public boolean isNativeLoaded(int index) {
        return nativeLoaded.contains(index);
    }

    public void loadNewRewardedVideoAd() {
        videoLoaded = true;
    }

    public boolean isVideoReady() {
        return videoLoaded;
    }

    public void setRewardedListener(RewardedListener listener) {
        rewardedListener = listener;
    }

    public void showVideoAd() {
        if (!videoLoaded) {
            return;
        }
        videoLoaded = false;
        if (rewardedListener != null) {
            rewardedListener.onReward();
        }
    }

    public View getBanner() {
        return new View(context);
    }

    public boolean isZeroAdUser() {
        return false;
    }

    public String getCustomCtrlValue(String key, String defaultValue) {
        return defaultValue;
    }
}
