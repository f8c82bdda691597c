/*
 * Static controller that decides whether native ads run, builds one view per enabled network, and
 * shows a single loaded view in a full-window overlay chosen at random by weight. init must run
 * first: it reads the server map, sets the weights, creates the network views and adds the
 * container to the activity's decor view. show() and hide() then toggle the container and the
 * showing flag, and release() undoes init. All state is static, so every caller shares one
 * overlay.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.smartads.ads.AdNativeType;
import com.smartads.ads.AdSize;
import com.smartads.plugin.GameApplication;

import java.util.Map;
import java.util.Random;

public class NativeAds
{
    private static Activity activity = null;
    private static RelativeLayout container = null;
    private static AdMobBannerView admobAds = null;
    private static FacebookNativeView facebookAds = null;
    private static InMobiNativeView inmobiAds = null;
    private static AppLovinNativeAdView applovinAds = null;
    // weights from the server config; -1 means disabled
    private static int admobWeight = -1;
    private static int facebookWeight = -1;
    private static int inmobiWeight = -1;
    private static int applovinWeight = -1;
    
    /**
     * Guards against a second show(). It is set by show(), and cleared by hide(), by release() and
     * by a show() that finds no loaded ad.
     */
    private static boolean showing = false;

    /**
     * Does nothing before a successful init, because container is still null. Otherwise it empties
     * the overlay and lets each network view release or refresh its ad before the next show.
     */
    public static void hide(){
        if(null != container){
            showing = false;
            container.setVisibility(View.GONE);
            container.removeAllViews();
            // cancel pending tasks
            if(admobAds != null){
                admobAds.cancelPendingLayout();
            }
            if(facebookAds != null){
                facebookAds.releaseAd();
            }
            if(inmobiAds != null){
                inmobiAds.releaseAd();
            }
            if(applovinAds != null){
                applovinAds.refreshIfNeeded();;
            }
        }
    }
    
    /**
     * Returns early if init has not succeeded or an ad is already showing.
     */
    public static void show(int alignH, int alignV, int x, int y){
        if(container == null){
            Logger.log("Show Failed: not Init yet", "NativeAD");
            return;
        }
        if(showing){
            Logger.log("Show Failed: It's already show now !!!", "NativeAD");
            return;
        }
        // make it show
        showing = true;
        // container
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        // total weight
        int sumWeight = 0, weight = 0;
        if(admobWeight != -1 && null != admobAds && admobAds.isLoaded()){
            sumWeight += admobWeight;
        }
        if(facebookWeight != -1 && null != facebookAds && facebookAds.isAdLoaded()){
            sumWeight += facebookWeight;
        }
        if(inmobiWeight != -1 && null != inmobiAds && inmobiAds.isAdLoaded()){
            sumWeight += inmobiWeight;
        }
        if(applovinWeight != -1 && null != applovinAds && applovinAds.isLoaded()){
            sumWeight += applovinWeight;
        }
        // pick a random point within the total weight
        double randWeight = sumWeight * new Random().nextDouble();
        // admobNativeShown ends true only when the AdMob branch is taken; every other outcome
        // leaves it false.
        AdConfig.admobNativeShown = false;
        // facebook
        if(facebookWeight != -1 && null != facebookAds && facebookAds.isAdLoaded()){
            weight += facebookWeight;
            if(weight >= randWeight){
                Logger.log("Show: FB", "NativeAD");
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // SQUARE and LONG types are pinned to the bottom-left, and other types to the left
                // only. placeAd runs before addView and showAd after it, so the view is positioned
                // before and after it joins the container.
                if(AdConfig.nativeAdType == AdNativeType.SQUARE
                        || AdConfig.nativeAdType == AdNativeType.LONG){
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);      
                }
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                facebookAds.placeAd(alignH, alignV, x, y, container);
                container.addView(facebookAds, layoutParams);
                facebookAds.showAd(alignH, alignV, x, y, container);
                return;
            }
        }
        // admob
        if(admobWeight != -1 && null != admobAds && admobAds.isLoaded()){
            weight += admobWeight;
            if(weight >= randWeight){
                Logger.log("Show: AM,auto Hide Banner", "NativeAD");
                AdConfig.admobNativeShown = true;
                // do layout now (auto hide banner)
                AdController.hideBanner();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if(AdConfig.nativeAdType == AdNativeType.SQUARE
                        || AdConfig.nativeAdType == AdNativeType.LONG){
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);      
                }
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // attachToLayout runs before addView and fitToBounds after it, mirroring the other
                // networks' place, add, adjust order.
                admobAds.attachToLayout(alignH, alignV, x, y, container);
                container.addView(admobAds, layoutParams);
                admobAds.fitToBounds(alignH, alignV, x, y);
                return;
            }
        }
        // inmobi
        if(inmobiWeight != -1 && null != inmobiAds && inmobiAds.isAdLoaded()){
            weight += inmobiWeight;
            if(weight >= randWeight){
                Logger.log("Show: IM", "NativeAD");
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if(AdConfig.nativeAdType == AdNativeType.SQUARE
                        || AdConfig.nativeAdType == AdNativeType.LONG){
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);      
                }
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // The InMobi view is positioned with placeAd before it is added and with
                // adjustLayout after.
                inmobiAds.placeAd(alignH, alignV, x, y, container);
                container.addView(inmobiAds, layoutParams);
                inmobiAds.adjustLayout(alignH, alignV, x, y);
                return;
            }
        }
        // applovin
        if(applovinWeight != -1 && null != applovinAds && applovinAds.isLoaded()){
            weight += applovinWeight;
            if(weight >= randWeight){
                Logger.log("Show: AL", "NativeAD");
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if(AdConfig.nativeAdType == AdNativeType.SQUARE
                        || AdConfig.nativeAdType == AdNativeType.LONG){
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);      
                }
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // AppLovin uses the same attach, add, fit sequence as AdMob.
                applovinAds.attachToLayout(alignH, alignV, x, y, container);
                container.addView(applovinAds, layoutParams);
                applovinAds.fitToBounds(alignH, alignV, x, y);
                return;
            }
        }
        
        // no banner: undo the showing state so a later show() can try again
        Logger.log("Show Failed: No ad available !!", "NativeAD");
        showing = false;
        container.setVisibility(View.GONE);
    }
    
    /**
     * The activity is stored before any check runs. Each failed check returns with container still
     * null, so show() later logs that init has not run.
     */
    public static void init(Activity activity){
        // activity
        NativeAds.activity = activity;
        // type must has value
        if(null == AdConfig.nativeAdType){
            Logger.log("Init Failed: native type is null !!!", "NativeAD");
            return;
        }
        // Ad should delay enough time
        long adDate = GameApplication.getInstance().getConfiguration().a_4();
        long currentSystemTime = System.currentTimeMillis();
        // Needs a positive a_4() and more than nativeAdDelayMs elapsed since it; with 60000, every
        // init in the first minute after that time fails.
        if(adDate <= 0 || currentSystemTime - adDate <= AdConfig.nativeAdDelayMs){
            Logger.log("Init Failed: Ad should delay for :" + AdConfig.nativeAdDelayMs + "!!!", "NativeAD");
            return;
        }
        // if client device version lower than "11"
        if(GameApplication.getInstance().getConfiguration().a() < 11){
            Logger.log("Init Failed: Client Device Plugins Version is :"+
                    GameApplication.getInstance().getConfiguration().a()+"!!!","NativeAD");
            return;
        }
        // Both AdSize values must be at least 320, or native ads are not set up.
        if(AdSize.a_4() < 320 || AdSize.b() < 320){
            Logger.log("Init Failed: Small Screen !!", "NativeAD");
            return;
        }
        // map
        Map<String, String> nMap = ResourceUtils.getUmengConfigMap(activity, "native_ctrl");
        // native off
        if(nMap.size() == 0 || TextUtils.isEmpty(nMap.get("exe"))){
            Logger.log("Init Failed: Server lost information about native_ctrl !!", "NativeAD");
            return;
        }
        String needShow = nMap.get("exe");
        // "exe" enables native ads when it is "true" or "on" in any case, or a positive integer.
        // Values such as "0" or "false" fall to the else branch.
        if(needShow.equalsIgnoreCase("true") || needShow.equalsIgnoreCase("on")
                || (ResourceUtils.isInteger(needShow) && Integer.parseInt(needShow) > 0)){
            // withBanner and withNgs default to 0 when they are missing or not integers.
            AdConfig.maxAdShowCount = (!TextUtils.isEmpty(nMap.get("withBanner")) && ResourceUtils.isInteger(nMap.get("withBanner"))) ?
                    Integer.parseInt(nMap.get("withBanner")) : 0;
            AdConfig.minAdIntervalSec = (!TextUtils.isEmpty(nMap.get("withNgs")) && ResourceUtils.isInteger(nMap.get("withNgs"))) ?
                    Integer.parseInt(nMap.get("withNgs")) : 0;
            // get weight
            admobWeight = (!TextUtils.isEmpty(nMap.get("admob")) && ResourceUtils.isInteger(nMap.get("admob"))) ?
                    Integer.parseInt(nMap.get("admob")) : -1;
            facebookWeight = (!TextUtils.isEmpty(nMap.get("facebook")) && ResourceUtils.isInteger(nMap.get("facebook"))) ?
                    Integer.parseInt(nMap.get("facebook")) : -1;
            inmobiWeight = (!TextUtils.isEmpty(nMap.get("inmobi")) && ResourceUtils.isInteger(nMap.get("inmobi"))) ?
                    Integer.parseInt(nMap.get("inmobi")) : -1;
            applovinWeight = (!TextUtils.isEmpty(nMap.get("applovin")) && ResourceUtils.isInteger(nMap.get("applovin"))) ?
                    Integer.parseInt(nMap.get("applovin")) : -1;
            // no weight
            if(-1 == admobWeight && -1 == facebookWeight
                    && -1 == inmobiWeight && -1 == applovinWeight){
                Logger.log("Init Failed: Weight is all close !!", "NativeAD");
                return;
            }
            // make it
            if(admobWeight != -1 && ResourceUtils.isAdIdComplete("admob")){
                admobAds = new AdMobBannerView(activity);
            }
            if(facebookWeight != -1 && ResourceUtils.isAdIdComplete("facebook")){
                facebookAds = new FacebookNativeView(activity);
            }
            if(inmobiWeight != -1 && ResourceUtils.isAdIdComplete("inmobi")){
                inmobiAds = new InMobiNativeView(activity);
            }
            if(applovinWeight != -1 && ResourceUtils.isAdIdComplete("applovin")){
                applovinAds = new AppLovinNativeAdView(activity);
            }
            // error if null
            if(null == admobAds && null == facebookAds && null == inmobiAds && null == applovinAds){
                Logger.log("Init Failed: Weight or ID is all close !!", "NativeAD");
                return;
            }
            // init the layout
            container = new RelativeLayout(activity);
            // The container spans the whole decor view, so it lies over the activity's content. It
            // starts empty, and show() fills it.
            ViewGroup.LayoutParams rootLayout = 
                    new ViewGroup.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(container, rootLayout);
        }else{
            // close
            Logger.log("Init Failed: Server have close the native AD !!", "NativeAD");
            return;
        }
    }
    
    /**
     * No weight check is needed: a network view exists only when init found its weight enabled.
     * Resets admobNativeShown like show().
     */
    public static boolean isAvailable(){
        AdConfig.admobNativeShown = false;
        return (null != container && null != admobAds && admobAds.isLoaded())
                || (null != facebookAds && facebookAds.isAdLoaded())
                || (null != applovinAds && applovinAds.isLoaded())
                || (null != inmobiAds && inmobiAds.isAdLoaded());
    }
    
    /**
     * Only the AdMob and InMobi views are paused and resumed. The other networks are left running.
     */
    public static void pauseAds(){
        if(admobAds != null){
            admobAds.pause();
        }
        if(inmobiAds != null){
            inmobiAds.pauseAd();
        }
    }
    
    public static void resumeAds(){
        if(admobAds != null){
            admobAds.resume();
        }
        if(inmobiAds != null){
            inmobiAds.resumeAd();
        }
    }
    
    public static void release(){
        // If init never ran, activity is null and the decor-view call throws. The exception is
        // caught so the reset below still runs.
        try{
            hide();
            ((ViewGroup)activity.getWindow().getDecorView()).removeView(container);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Clearing every view, weight and flag returns the class to its pre-init state, so init
        // can be called again.
        container = null;
        admobAds = null;
        facebookAds = null;
        inmobiAds = null;
        applovinAds = null;
        
        admobWeight = -1;
        facebookWeight = -1;
        inmobiWeight = -1;
        applovinWeight = -1;
        showing = false;
    }
}
