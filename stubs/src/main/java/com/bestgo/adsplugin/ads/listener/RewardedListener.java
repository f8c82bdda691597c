// Stand-in for the ad plugin's rewarded-video listener.
package com.bestgo.adsplugin.ads.listener;

public interface RewardedListener {
    void onReward();
}
