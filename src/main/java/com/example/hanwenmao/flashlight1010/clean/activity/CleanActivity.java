/*
 * Shows the cleaning hub screen: it sums the storage volumes to fill a free-space sector and a
 * used/total label, then covers the screen with a spinning loading overlay while it either waits a
 * fixed time or polls for a full-screen ad. onCreate runs initViews, initData and
 * bindClickListeners in that order, because the later two use the views that initViews finds. One
 * Handler carries both the ad poll and the overlay-hiding timer, and onDestroy clears it. Tapping
 * the junk or boost icon plays a bounce and opens the next screen only when that bounce ends
 * without being cancelled; the ad icon opens or installs a recommended app.
 */
package com.example.hanwenmao.flashlight1010.clean.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.blue.froty.flashlight.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.hanwenmao.flashlight1010.clean.CleanSizeUtils;
import com.example.hanwenmao.flashlight1010.clean.StorageInfo;
import com.example.hanwenmao.flashlight1010.clean.view.SectorProgressView;
import com.example.hanwenmao.flashlight1010.utils.AnalyticsHelper;
import com.example.hanwenmao.flashlight1010.utils.AdUtil;
import com.example.hanwenmao.flashlight1010.utils.AppLauncher;
import com.example.hanwenmao.flashlight1010.utils.SettingsStore;
import com.example.hanwenmao.flashlight1010.utils.SystemInfo;

public class CleanActivity extends AppCompatActivity implements View.OnClickListener {

    private SectorProgressView progressView;
    private ImageView junkIcon;
    private ImageView boostIcon;
    private ImageView storageIcon;
    private TextView storageUsedText;
    private Toolbar toolbar;

    private RelativeLayout loadingLayout; // 扫描动画
    private Animation rotateAnimation; // 旋转动画

    private ImageView loadingIcon; // 扫描动画图片
    private FrameLayout adView;
    private ImageView adIcon;

    private long junkSize = 0; //垃圾大小
    private long memorySize = 0; //内存大小

    /**
     * Holds -1 until the first poll message is handled; after that it is the time the poll
     * started, which sets the 5000 ms deadline.
     */
    private long adStartTime = -1;

    /**
     * Created on the main thread, so its messages and posted runnables run there and may touch
     * views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            try {

                // Message 1000 is the full-ad poll that initData starts when the usage count
                // passes the threshold.
                if (what == 1000) {


                    // The clock starts at the first poll, which arrives 1000 ms after initData, so
                    // the overlay can stay up for about 6 s in all.
                    if (adStartTime == -1) {
                        adStartTime = System.currentTimeMillis();
                    }
                    // Past the deadline the overlay is hidden whether or not an ad is ready, and
                    // no further poll is posted, so polling ends here.
                    if (System.currentTimeMillis() - adStartTime >= 5000) {

                        loadingLayout.setVisibility(View.GONE);
                        stopLoadingAnimation();

                        // Only logs whether the ad was ready at the deadline; the show decision is
                        // made again just below.
                        if (!AdAppHelper.getInstance(getApplicationContext()).isFullAdLoaded(0)) {
                            AnalyticsHelper.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "清理full");
                        } else {
                            AnalyticsHelper.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "清理full");
                        }

                        if (AdAppHelper.getInstance(getApplicationContext()).isFullAdLoaded(0)) {

                            AdUtil.showFullAd(0, 0);
                            AnalyticsHelper.getInstance(getApplicationContext()).logEvent("广告", "show", "清理full");
                        }
                    } else {

                        // Before the deadline, a ready ad hides the overlay and shows at once,
                        // which also ends the poll; otherwise the message is reposted every 200
                        // ms.
                        if (AdAppHelper.getInstance(getApplicationContext()).isFullAdLoaded(0)) {
                            AnalyticsHelper.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "清理full");
                            loadingLayout.setVisibility(View.GONE);
                            stopLoadingAnimation();
                            AdAppHelper.getInstance(getApplicationContext()).showFullAd();
                        } else {
                            // poll again until the full ad is ready or the timeout passes
                            handler.sendEmptyMessageDelayed(1000, 200);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this window appear over a non-secure keyguard without the user unlocking first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_clean);

        initViews();
        initData();


        bindClickListeners();

        // Starts loading a native ad early so that onResume has a better chance of having one to
        // show.
        if (!AdAppHelper.getInstance(getApplicationContext()).isNativeLoaded(0)) {
            AdAppHelper.getInstance(getApplicationContext()).loadNewNative(0);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
                .WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        // Runs on every resume, so the native ad slot is filled again each time the screen comes
        // back.
        AdUtil.showNativeAd(0, FrameLayout.LayoutParams
                .WRAP_CONTENT, adView);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending poll message or the hide runnable, so neither runs against this screen
        // after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }


    private void bindClickListeners() {
        junkIcon.setOnClickListener(this);
        boostIcon.setOnClickListener(this);
        adIcon.setOnClickListener(this);
    }

    private void initData() {

        toolbar.setTitle(R.string.clean);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        junkSize = CleanSizeUtils.getJunkSize(this);
        memorySize = CleanSizeUtils.getMemorySize(this);

        // Total starts at 1 so the divisions below never divide by zero; with no volumes the
        // sector reads (1 - 0) * 100 / 1 = 100.
        long used = 0;
        long total = 1;
        Iterable<StorageInfo.Volume> volumes = StorageInfo.getStorageList(this);
        for (StorageInfo.Volume item : volumes) {
            total += item.totalSize;
            used += item.usedSize;
        }

        // The sector shows the free share; with 48 GB used of 64 GB it gets (16 * 100 / 64) = 25.
        progressView.setPercent((int) ((total - used) * 100 / (total * 1.0)));
        //setLevel 范围0-10000
        storageIcon.getDrawable().setLevel((int) (used * 10000 / (total * 1.0)));
        String usedStr = Formatter.formatFileSize(this, used);
        String totalStr = Formatter.formatFileSize(this, total);
        storageUsedText.setText(usedStr + "/" + totalStr);

        // Only above the stored threshold does the screen wait for a full ad; below it the overlay
        // simply hides after 2000 ms.
        if (SystemInfo.getCurrentCount() > SettingsStore.getFullAdThreshold(getApplicationContext())) {

            if (!AdAppHelper.getInstance(getApplicationContext()).isFullAdLoaded(0)) {
                AdUtil.loadFullAd(0, 0);
            }
            // Starts the poll handled by the Handler above; loading is requested first so the ad
            // may be ready when the poll begins.
            handler.sendEmptyMessageDelayed(1000, 1000);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingLayout.setVisibility(View.GONE);
                    stopLoadingAnimation();
                }
            }, 2000);
        }
        // Showing the overlay after scheduling is fine, since the scheduled work runs later on
        // this same thread.
        loadingLayout.setVisibility(View.VISIBLE);
        startLoadingAnimation();
    }

    private void initViews() {
        progressView = (SectorProgressView) findViewById(R.id.spv_junk_progress);
        junkIcon = (ImageView) findViewById(R.id.iv_junk_in);
        boostIcon = (ImageView) findViewById(R.id.iv_boost_in);
        storageIcon = (ImageView) findViewById(R.id.iv_storage);
        storageUsedText = (TextView) findViewById(R.id.tv_storage_used);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        loadingIcon = (ImageView) findViewById(R.id.iv_loading);
        adView = (FrameLayout) findViewById(R.id.ad_view);
        adIcon = (ImageView) findViewById(R.id.iv_ad);
    }


    /**
     * 开始动画
     */
    private void startLoadingAnimation() {
        // A second call reuses the existing animation, cancelling it before it is set up and
        // started again.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        } else {
            // The pivot is half of loading_height on both axes, so the icon spins about the centre
            // of a square of that size.
            rotateAnimation = new RotateAnimation(0f, 360.0f, getResources()
                    .getDimension(R.dimen.loading_height) / 2, getResources()
                    .getDimension(R.dimen.loading_height) / 2);
        }
        // One full turn every 400 ms, repeated forever at a constant speed until
        // stopLoadingAnimation cancels it.
        rotateAnimation.setDuration(400);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingIcon.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    /**
     * 停止动画
     */
    private void stopLoadingAnimation() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow, enabled in initData, closes this screen; other items are left
        // unhandled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        // Junk and boost do not navigate here; navigation waits for the bounce in showAnimator to
        // finish.
        switch (v.getId()) {
            case R.id.iv_junk_in:// 点击APP垃圾
            case R.id.iv_boost_in:// 点击内存垃圾

                showAnimator(v);
                break;
            case R.id.iv_ad:
                // The target package comes from a remote control value, with the given package as
                // the default.
                String packageName = AdAppHelper.getInstance(this).getCustomCtrlValue("recommend_package", "com.nick.translate");
                if (AppLauncher.isInstalled(this, packageName)) {
                    AppLauncher.launch(this, packageName);
                } else {
                    // If the first store-page attempt returns false, the fallback is tried with
                    // the same package and label.
                    if (!AppLauncher.openStorePage(this, packageName, "flashlight35")) {
                        AppLauncher.openStorePageFallback(this, packageName, "flashlight35");
                    }
                }
                break;
        }

    }

    /**
     * The bounce in progress, kept so that a new tap can stop it before starting another.
     */
    private YoYo.YoYoString bounceAnimator;
    public void showAnimator(final View view) {

        if (bounceAnimator != null) {
            // Stopping the old bounce fires its listener's cancel callback, so the older tap opens
            // nothing.
            bounceAnimator.stop(true);
        }
        // RubberBand plays for 500 ms with an accelerating interpolator on the tapped view.
        bounceAnimator = YoYo.with(Techniques.RubberBand)
                .duration(500)
                .withListener(new AnimatorListenerAdapter() {
                    // Each bounce gets its own listener, so this flag belongs only to the
                    // animation it was created with.
                    private boolean cancelled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // A bounce stopped by a newer tap opens nothing.
                        if (cancelled) {
                            return;
                        }

                        // The tapped view's id picks the screen, matching the two cases in onClick
                        // that call this method.
                        switch (view.getId()) {
                            case R.id.iv_junk_in:// 点击APP垃圾
                                openJunkActivity();
                                break;
                            case R.id.iv_boost_in:// 点击内存垃圾
                                openBoostActivity();
                                break;
                        }
                    }
                })
                .interpolate(new AccelerateInterpolator())
                .playOn(view);
    }


    /**
     * Opens the junk screen on top of this one; this screen stays in the back stack.
     */
    public void openJunkActivity() {
        startActivity(new Intent(CleanActivity.this, JunkActivity.class));
    }

    /**
     * Opens the boost screen the same way, leaving this screen open underneath.
     */
    public void openBoostActivity() {
        startActivity(new Intent(CleanActivity.this, BoostActivity.class));
    }
}
