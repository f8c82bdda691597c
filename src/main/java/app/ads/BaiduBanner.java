/*
 * Baidu banner that builds a fresh AdView on each load, using the slot id in AdConfig.baiduIds[1]
 * after BaiduInit has registered baiduIds[0]. Listener callbacks update the loaded and loading
 * flags and forward success or failure to an optional AdListener2 set through setListener.
 */
package app.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

/**
 * @Description Baidu Banner Ad
 */

public class BaiduBanner extends RelativeLayout implements AdWrapper {
    private AdView adView = null;
    private Activity activity = null;
    private AdListener2 listener = null;
    private boolean loaded = true;
    private boolean loading = false;
    private int failureCount = 0;

    /**
     * The Baidu app id is registered before loadAd can create any AdView.
     */
    public BaiduBanner(Activity activity) {
        super(activity);
        BaiduInit.initialize(activity);
        this.activity = activity;
    }

    private AdViewListener createListener() {
        return new AdViewListener() {
            /**
             *广告已经渲染
             **/
            public void onAdReady(AdView adView) {
                Logger.log("BD: Load Success", "BannerAD");
                if (listener != null) {
                    listener.onReceiveAd(BaiduBanner.this);
                }
                loaded = true;
                loading = false;
                failureCount = 0;
            }

            /**
             *广告展示
             **/
            public void onAdShow(JSONObject info) {
            }

            /**
             *广告请求失败
             **/
            public void onAdFailed(String reason) {
                // Every failure, retries included, is forwarded to the listener, and the view
                // retries itself until three failures in a row; success resets the count.
                Logger.log("BD: Load Failed:" + reason, "BannerAD");
                if (listener != null) {
                    listener.onFailedToReceiveAd(BaiduBanner.this, null);
                }
                loaded = false;
                // loading must be false here or the retry call to loadAd would be ignored.
                loading = false;
                failureCount++;
                if (failureCount < 3) {
                    loadAd();
                }
            }

            /**
             *广告点击
             **/
            public void onAdClick(JSONObject info) {
            }

            public void onAdSwitch() {

            }

            /**
             *广告关闭
             **/
            public void onAdClose(JSONObject info) {
            }
        };
    }

    /**
     * Each load tears down the current view and builds a new one, with no separate load call on
     * the AdView; calls while loading is true are ignored.
     */
    public void loadAd() {
        if (!loading) {
            Logger.log("BD: Load Ad:" + AdConfig.baiduIds[1], "BannerAD");
            destroy(activity);
            loaded = false;
            loading = true;
            adView = new AdView(activity, AdConfig.baiduIds[1]);
            adView.setListener(createListener());
            // With flagB the banner spans the width and is pinned to the bottom of this layout.
            if (AdController.flagB) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                addView(adView, params);
            } else {
                addView(adView);
            }
        }
    }

    public void destroy(Activity activity) {
        if (adView != null) {
            adView.destroy();
        }
        this.removeAllViews();
        loaded = false;
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }
}
