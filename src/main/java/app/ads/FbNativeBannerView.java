/*
 * Shows one Facebook native ad as a hand-built banner view and reloads it over time. loadAd starts
 * a NativeAd request and replaces the nativeAd field. On an eligible first call it also starts a
 * repeating timer that calls loadAd again. onAdLoaded renders only when the loaded ad is still the
 * current nativeAd, and onError retries while failures stay under three. renderAd clears the view
 * and rebuilds it from nativeAd's text and image URLs, sizing by AdSize.a_5() and AdSize.b_4().
 * The loading flag keeps a single request in flight.
 */
package app.ads;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.smartads.ads.AdSize;

import java.util.Timer;
import java.util.TimerTask;

public class FbNativeBannerView extends RelativeLayout implements AdWrapper{

    /**
     * This is replaced by every loadAd call. The load callback compares against it to ignore
     * results from older requests.
     */
    private NativeAd nativeAd = null;
    private Activity activity = null;
    private NativeAdListener listener = null;
    /**
     * This is set once and never cleared, so each view owns at most one refresh timer.
     */
    private boolean refreshScheduled = false;
    private boolean loading = false;
    private boolean loaded = false;
    /**
     * Counts consecutive load failures. It is reset to 0 on any accepted success.
     */
    private int failCount = 0;

    public FbNativeBannerView(Activity activity) {
        super(activity);
        this.activity = activity;
    }
    
    /**
     * Does nothing while nativeAd is null. Otherwise it removes the previous banner first, so
     * repeated renders replace the content instead of stacking it.
     */
    private void renderAd(){
        if(null != nativeAd)
        {
            this.removeAllViews();
            
            // view group
            RelativeLayout bannerRoot = new RelativeLayout(activity);
            bannerRoot.setBackgroundColor(Color.WHITE);
            // icon
            final ImageView ivIcon = new ImageView(activity);
            // title key
            final TextView tvTitle = new TextView(activity);
            tvTitle.setGravity(Gravity.CENTER_VERTICAL);
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvTitle.setTextColor(Color.BLACK);
            // body key
            final TextView tvBody = new TextView(activity);
            tvBody.setGravity(Gravity.TOP);
            tvBody.setTextColor(Color.BLACK);
            // define layout params
            LayoutParams bannerParams;
            LayoutParams layoutIv;
            LayoutParams layoutTc;
            LayoutParams layoutBtn;
            // Chooses one of three size sets from AdSize.a_5(). In each set, b_4() picks a fixed
            // width over a full width. For example, the 468 set gives 320 by 50 scaled units when
            // b_4() is true, and full width by 60 when it is false.
            if(AdSize.a_5() == AdSize.AdBannerSize.ADSIZE_UNIT_468){
                if(AdSize.b_4()){
                    bannerParams = new LayoutParams((int)(320.0f * AdSize.a()), (int)(50.0f * AdSize.a()));
                }else{
                    bannerParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(60.0f * AdSize.a()));
                }
                layoutIv = new LayoutParams((int)(50.0f * AdSize.a()), (int)(50.0f * AdSize.a()));
                layoutTc = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                tvTitle.setTextSize(12);
                tvBody.setTextSize(12);
                // The text column lies between a left margin near the icon width and a right
                // margin equal to the button width (48 and 110 here, against a 50-wide icon and a
                // 110-wide button), so text never runs under either.
                layoutTc.leftMargin = (int)(48.0f * AdSize.a());
                layoutTc.rightMargin = (int)(110.0f * AdSize.a());
                layoutBtn = new LayoutParams((int)(110.0f * AdSize.a()), LayoutParams.MATCH_PARENT);
            }else if(AdSize.a_5() == AdSize.AdBannerSize.ADSIZE_UNIT_728){
                if(AdSize.b_4()){
                    bannerParams = new LayoutParams((int)(400.0f * AdSize.a()), (int)(72.0f * AdSize.a()));
                }else{
                    bannerParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(72.0f * AdSize.a()));
                }
                layoutIv = new LayoutParams((int)(72.0f * AdSize.a()), (int)(72.0f * AdSize.a()));
                layoutTc = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                tvTitle.setTextSize(15);
                tvBody.setTextSize(15);
                layoutTc.leftMargin = (int)(72.0f * AdSize.a());
                layoutTc.rightMargin = (int)(144.0f * AdSize.a());
                layoutBtn = new LayoutParams((int)(144.0f * AdSize.a()), LayoutParams.MATCH_PARENT);
            }else{
                if(AdSize.b_4()){
                    bannerParams = new LayoutParams((int)(320.0f * AdSize.a()), (int)(50.0f * AdSize.a()));
                }else{
                    bannerParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(50.0f * AdSize.a()));
                }
                layoutIv = new LayoutParams((int)(50.0f * AdSize.a()), (int)(50.0f * AdSize.a()));
                // Only the fallback set wraps the text column's height. The other two sets stretch
                // it to the banner height.
                layoutTc = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tvTitle.setTextSize(10);
                tvBody.setTextSize(10);
                layoutTc.leftMargin = (int)(50.0f * AdSize.a());
                layoutTc.rightMargin = (int)(100.0f * AdSize.a());
                layoutBtn = new LayoutParams((int)(100.0f * AdSize.a()), LayoutParams.MATCH_PARENT);
            }
            layoutIv.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // When b_4() holds, the icon is inset 2 scaled units from the left, top and bottom
            // edges.
            if(AdSize.b_4()){
                layoutIv.setMargins((int)(2.0f * AdSize.a()), (int)(2.0f * AdSize.a()), 0, (int)(2.0f * AdSize.a()));
            }
            // add root layout
            addView(bannerRoot, bannerParams);
            // Setting the text
            String title = !TextUtils.isEmpty(nativeAd.getAdSubtitle()) ? nativeAd.getAdSubtitle() : nativeAd.getAdTitle();
            tvTitle.setText(title);
            tvBody.setText(nativeAd.getAdBody());
            // icon image
            bannerRoot.addView(ivIcon, layoutIv);
            // Text group
            LinearLayout tvContainer = new LinearLayout(activity);
            tvContainer.setOrientation(LinearLayout.VERTICAL);
            // Title and body each get weight 1, so they split the column height equally. The
            // margins then offset them from the icon and from each other.
            LinearLayout.LayoutParams tLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tLayout.weight = 1.0f;
            tLayout.setMargins((int)(8.0f * AdSize.a()), (int)(6.0f * AdSize.a()), 0, 0);
            tvContainer.addView(tvTitle, tLayout);
            LinearLayout.LayoutParams bLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            bLayout.weight = 1.0f;
            bLayout.setMargins((int)(8.0f * AdSize.a()), (int)(3.0f * AdSize.a()), 0, (int)(5.0f * AdSize.a()));
            tvContainer.addView(tvBody, bLayout);
            bannerRoot.addView(tvContainer, layoutTc);
            // A one-line title and a two-line body, both ellipsized at the end, keep long copy
            // inside the fixed banner height.
            tvTitle.setLines(1);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            tvBody.setLines(2);
            tvBody.setEllipsize(TextUtils.TruncateAt.END);
            
            // button
            LinearLayout btnContainer = new LinearLayout(activity);
            btnContainer.setBackgroundColor(Color.parseColor("#65b436"));
            // The call-to-action block is pinned to the right edge. Its width comes from the size
            // set chosen above.
            layoutBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btnContainer.setGravity(Gravity.CENTER);
            TextView btnView = new TextView(activity);
            btnView.setTextColor(Color.WHITE);
            btnView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            btnView.setText(nativeAd.getAdCallToAction());
            btnView.setTextSize(17);
            btnContainer.addView(btnView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            bannerRoot.addView(btnContainer, layoutBtn);
            // download icon image
            AdImageLoader.setCachedBackground(activity, ivIcon, nativeAd.getAdIcon().getUrl());
            // ad choices
            Button btnLabel = new Button(activity);
            AdImageLoader.setCachedBackground(activity, btnLabel, nativeAd.getAdChoicesIcon().getUrl());
            // The AdChoices badge is 15 by 15 scaled units, placed at the bottom-left with a
            // 2-unit inset.
            LayoutParams rlLabel = new LayoutParams((int)(15.0f * AdSize.a()), (int)(15.0f * AdSize.a()));
            rlLabel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlLabel.setMargins((int)(2.0f * AdSize.a()), 0, 0, (int)(2.0f * AdSize.a()));
            bannerRoot.addView(btnLabel, rlLabel);
            // Also including the click listener
            nativeAd.registerViewForInteraction(bannerRoot);
            // The whole banner is registered with the SDK, which reports its clicks through
            // onAdClicked. The AdChoices button counts a click itself and opens the AdChoices
            // link of the ad drawn here, even after nativeAd moves on to a newer request.
            final String adChoicesLink = nativeAd.getAdChoicesLinkUrl();
            btnLabel.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    Logger.log("FBN: Icon", "BannerAD");
                    AdManager.onAdClicked();
                    ResourceUtils.openUrl(activity, adChoicesLink);
                }  
            });            
        } // end null != ad
    }
    
    /**
     * Returns at once while a request is in flight. Unlike the InMobi view, it does not reset
     * loaded, so isLoaded stays true after the first success even while a newer request runs.
     */
    public void loadAd(){
        if(loading){
            return;
        }
        Logger.log("FBN: Load Ad:" + AdConfig.fbnBannerId, "BannerAD");
        loading = true;
        // The timer starts only when the refresh interval is positive and no timer exists yet. The
        // period is the interval times 1000 ms, so 30 gives a tick every 30000 ms.
        if(!refreshScheduled && AdConfig.nativeBannerRefreshSec > 0) {
            refreshScheduled = true;
            Timer refreshTimer = new Timer();
            // A reload every nativeBannerRefreshSec seconds. The first tick runs at once and returns
            // early while this request is still loading. Ticks reload only while the view has a
            // parent, and the timer stops once the activity is finishing.
            refreshTimer.scheduleAtFixedRate(new TimerTask(){
                @Override
                public void run() {
                    if(activity.isFinishing()){
                        refreshTimer.cancel();
                        return;
                    }
                    // Timer ticks run on the timer's own thread. The reload is posted to the UI
                    // thread because it builds views and touches the fields the SDK callbacks also
                    // use.
                    activity.runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            if(getParent() != null){
                                Logger.log("FBN: Refresh Ad:" + AdConfig.nativeBannerRefreshSec, "BannerAD");
                                loadAd();
                            }else{
                                Logger.log("FBN: Refresh Ad Failed", "BannerAD");
                            }
                        }                       
                    });                    
                }
            }, 0, AdConfig.nativeBannerRefreshSec * 1000);
        }
        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(activity, AdConfig.fbnBannerId);
        nativeAd.setAdListener(new AdListener(){
            @Override
            public void onAdClicked(Ad arg0) {
                AdManager.onAdClicked();
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Race condition, load() called again before last ad was displayed
                if(ad == nativeAd){
                    Logger.log("FBN: Load Success", "BannerAD");
                    if(listener != null){
                        listener.onReceiveAd(FbNativeBannerView.this);
                    }
                    // The listener is notified before the flags change and before rendering.
                    // renderAd runs last, so the view shows the ad that passed the identity check.
                    loaded = true;
                    loading = false;
                    failCount = 0;
                    // Render the Native Ad Template        
                    renderAd();  
                }
            }
            @Override
            public void onError(Ad arg0, AdError error) {
                // No identity check is made here, so an error from any request clears loading and
                // counts toward failCount.
                Logger.log("FBN: Load Failed:" + (error != null ? error.getErrorMessage() : ""), "BannerAD");
                if(listener != null){
                    listener.onFailedToReceiveAd(FbNativeBannerView.this, null);
                }
                loading = false;
                // loading is cleared first so the retry passes loadAd's guard. Starting from 0,
                // the first and second failures each trigger a retry and the third stops. That
                // makes three requests in a row at most, after which only the refresh timer tries
                // again.
                if(++failCount < 3){
                    loadAd();
                }
            }                      
        });
        // Request an ad
        nativeAd.loadAd();
    }
    
    /**
     * This becomes true after the first accepted load and is never set back to false here.
     */
    public boolean isLoaded(){
        return loaded;
    }

}
