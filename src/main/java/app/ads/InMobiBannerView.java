/*
 * Wraps an InMobiBanner in a RelativeLayout sized to a standard banner band and tracks its load
 * state. The constructor initializes the SDK, picks layout params from the screen width, and
 * creates the banner with a placement id from AdConfig.inmobiIds[1]. load() starts a request, and
 * the listener updates loaded, loading and failCount and forwards results to the optional
 * NativeAdListener.
 */
package app.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.smartads.ads.AdSize;

import java.util.Map;

public class InMobiBannerView extends RelativeLayout implements AdWrapper {

    private InMobiBanner banner = null;
    private NativeAdListener listener = null;
    private boolean loaded = false;
    private boolean loading = false;
    private int failCount = 0;
    
    public InMobiBannerView(Activity activity) {
        super(activity);        
        // initialize sdk
        InMobiInit.initialize(activity);
        // width
        int width = (int)(AdSize.a_4() / AdSize.a());
        // layoutParams
        LayoutParams layoutParams;
        // With fullWidthBanner set, only the height follows the band and the width matches the
        // parent. Widths below 320 fall back to the 50-high case.
        if(AdController.fullWidthBanner){
            if(width >= 320 && width < 468){
                // full width, 50 high
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(50.0f * AdSize.a() + 0.5f));
            }else if(width >= 468 && width < 728){
                // full width, 60 high
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(60.0f * AdSize.a() + 0.5f));
            }else if(width >= 728){
                // full width, 90 high
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(90.0f * AdSize.a() + 0.5f));
            }else{
                // full width, 50 high
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(50.0f * AdSize.a() + 0.5f));
            }
        }else{
            // Adding 0.5 before the cast rounds to the nearest pixel. For example, 50 times 1.33
            // is 66.5, which becomes 67 instead of 66.
            if(width >= 320 && width < 468){
                // 320x50 banner
                layoutParams = new LayoutParams((int)(320 * AdSize.a() + 0.5f), (int)(50.0f * AdSize.a() + 0.5f));
            }else if(width >= 468 && width < 728){
                // 468x60 banner
                layoutParams = new LayoutParams((int)(468 * AdSize.a() + 0.5f), (int)(60.0f * AdSize.a() + 0.5f));
            }else if(width >= 728){
                // 728x90 banner
                layoutParams = new LayoutParams((int)(728 * AdSize.a() + 0.5f), (int)(90.0f * AdSize.a() + 0.5f));
            }else{
                // 320x50 banner
                layoutParams = new LayoutParams((int)(320 * AdSize.a() + 0.5f), (int)(50.0f * AdSize.a() + 0.5f));
            }
        }
        // If the id is non-numeric, null or missing from the array, the exception is caught and
        // the banner is created with placement 0.
        Long placementId = 0L;
        try{
            placementId = Long.parseLong(AdConfig.inmobiIds[1]);
        }catch(Exception e){
            Logger.log("IM:ID is not Long type", "BannerAD");
        }
        banner = new InMobiBanner(activity, placementId);
        banner.setListener(createListener());
        banner.setRefreshInterval(30);
        addView(banner, layoutParams);
    }
    
    private InMobiBanner.BannerAdListener createListener(){
        return new InMobiBanner.BannerAdListener(){

            @Override
            public void onAdDismissed(InMobiBanner arg0) {

            }

            @Override
            public void onAdDisplayed(InMobiBanner arg0) {

            }

            @Override
            public void onAdInteraction(InMobiBanner arg0, Map<Object, Object> arg1) {
                // Any interaction with the banner is reported as an ad click.
                AdManager.onAdClicked();
            }

            @Override
            public void onAdLoadFailed(InMobiBanner arg0, InMobiAdRequestStatus arg1) {
                Logger.log("IM: Load Failed", "BannerAD");
                if(listener != null){
                    listener.onFailedToReceiveAd(InMobiBannerView.this, null);
                }
                loading = false;
                // As in the Facebook view, the first two consecutive failures retry at once and
                // the third stops. A success resets the count to 0.
                if(++failCount < 3){
                    load();
                }
            }

            @Override
            public void onAdLoadSucceeded(InMobiBanner arg0) {
                Logger.log("IM: Load Success", "BannerAD");
                if(listener != null){
                    listener.onReceiveAd(InMobiBannerView.this);
                }
                loaded = true;
                loading = false;
                failCount = 0;
            }

            @Override
            public void onAdRewardActionCompleted(InMobiBanner arg0,
                    Map<Object, Object> arg1) {

            }

            @Override
            public void onUserLeftApplication(InMobiBanner arg0) {

            }
        };
    }
    
    public void load(){
        if(loading){
            return;
        }
        
        Logger.log("IM: Load Ad:" + AdConfig.inmobiIds[1], "BannerAD");
        // loaded is cleared at the start of each request, so isLoaded reports false until this
        // request succeeds.
        loaded = false;
        loading = true;
        banner.load();
    }
    
    /**
     * The listener may stay null. Every callback checks for null before forwarding to it.
     */
    public void setAdListener(NativeAdListener listener){
        this.listener = listener;
    }
    
    public boolean isLoaded(){
        return loaded;
    }

}
