/*
 * Runs a junk scan, shows its progress, then cleans the checked items with a finishing animation.
 * onCreate builds four JunkCategory rows around one shared JunkScanner and starts the scan. The
 * scanner's listener callbacks post messages to the handler, which updates the path text, size
 * counter, category rows and wave level on the main thread. When the scan ends or is stopped,
 * onScanFinished either offers the clean button or, with nothing found, goes straight to the
 * finish header. Cleaning deletes on a background thread while the counter, wave and row
 * animations run, and the counter's end leads to the same finish header.
 */
package com.example.hanwenmao.flashlight1010.clean.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.blue.froty.flashlight.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.hanwenmao.flashlight1010.clean.FileSizeUtil;
import com.example.hanwenmao.flashlight1010.clean.JunkScanner;
import com.example.hanwenmao.flashlight1010.clean.junk.ApkJunkCategory;
import com.example.hanwenmao.flashlight1010.clean.junk.CacheJunkCategory;
import com.example.hanwenmao.flashlight1010.clean.junk.JunkCategory;
import com.example.hanwenmao.flashlight1010.clean.junk.MemoryJunkCategory;
import com.example.hanwenmao.flashlight1010.clean.junk.ResidualJunkCategory;
import com.example.hanwenmao.flashlight1010.clean.service.LightDetectService;
import com.example.hanwenmao.flashlight1010.clean.view.WaveHelper;
import com.example.hanwenmao.flashlight1010.clean.view.WaveView;
import com.example.hanwenmao.flashlight1010.clean.view.countview.CounterView;
import com.example.hanwenmao.flashlight1010.utils.AnalyticsHelper;
import com.example.hanwenmao.flashlight1010.utils.AdUtil;
import com.example.hanwenmao.flashlight1010.utils.AppLauncher;
import com.example.hanwenmao.flashlight1010.utils.SettingsStore;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class JunkActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout toolLayout;
    private RelativeLayout headerLayout;
    private WaveView waveView;
    private RelativeLayout cleanableSizeLayout;
    private CounterView sizeCounter;
    private TextView sizeTypeText;
    private TextView scanDirText;
    private FrameLayout junkContentPart;

    private ScrollView cleanItemScroll;
    private LinearLayout cleanItemContainer;

    private RelativeLayout buttonBgLayout;
    private Button cleanButton;
    private Button cleanCompleteButton;
    private Button stopScanButton;

    private LinearLayout junkFinishLayout;
    private LinearLayout contentLayout;
    private TextView junkSizeText;
    private TextView junkFinishText;
    private FrameLayout scanFinishLayout;
    private FrameLayout junkFinishFrame;
    private FrameLayout adViewContainer;
    private ImageView adImageView;

    private JunkScanner junkScanner;
    private List<JunkCategory> cleanItems;

    /**
     * Throttle flag for scan messages: onScanUpdate sets it and posts one MSG_SCANNING; while it
     * is set, neither listener callback posts anything, and the handler's onScanProgress clears it
     * again. It is volatile because listener callbacks and handler code both read and write it.
     */
    private volatile boolean scanCancelled = false;

    /**
     * Public static so other code can read the last measured display size without an instance;
     * readWindowMetrics fills these in onCreate.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;

    private final int MSG_SCANNING = 0;
    private final int MSG_SCAN_FINISH = 1;
    private final int MSG_CHANGE_WAVE_LEVEL = 2;

    /**
     * Junk size in bytes that the scan must pass before the wave rises again; it starts at 1 MiB
     * and triples on each rise (1, 3, 9, 27 MiB and so on).
     */
    private long nextSizeThreshold = 1024 * 1024;
    /**
     * Sum of the checked sizes, taken in onCleanClicked before deletion starts; while it is 0,
     * startHeaderAnimation hides the size line.
     */
    private long cleanedSize;
    private WaveHelper waveController;
    private DecimalFormat sizeFormat;

    /**
     * Built on the main thread with the no-argument constructor, so it runs on the main looper;
     * scanner callbacks post messages here instead of touching views themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SCANNING:
                    Log.e("JunkActivity", "case MSG_SCANNING");
                    onScanProgress();
                    break;
                case MSG_SCAN_FINISH:
                    Log.e("JunkActivity", "case MSG_SCAN_FINISH");
                    onScanFinished();
                    break;
                case MSG_CHANGE_WAVE_LEVEL:
                    Log.e("JunkActivity", "case MSG_CHANGE_WAVE_LEVEL");
                    updateWaveLevel(msg);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk);
        Log.e("JunkActivity", "onCreate");


        // Views must be bound and the scanner and categories created before the rows are added and
        // the scan starts, so these calls must keep this order.
        readWindowMetrics();
        bindViews();
        initScanItems();
        initListeners();
        initScanItemViews();

        startScan();

        AnalyticsHelper.getInstance(this).logEvent("垃圾文件清理界面", "显示");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        junkScanner.stopScan();

        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    /**
     * 扫描过程
     */
    private void onScanProgress() {
        Log.e("JunkActivity", "scanProcess");
        // Shows the path being scanned after the localized prefix, then refreshes every category
        // row and the size counter; clearing scanCancelled lets the listener post again.
        String scanPath = junkScanner.getCurrentScanPath();
        scanDirText.setText(getResources().getString(
                R.string.scanning_file)
                + scanPath);
        updateScanData();
        scanCancelled = false;
        updateScannedSize();
    }

    /**
     * 扫描完成后载入广告
     */
    private void onScanFinished() {
        Log.e("JunkActivity", "scanFinish");
        // Also reached from the stop button, so it must cope with a partial result.
        stopScanButton.setVisibility(View.GONE);
        scanDirText.setText(R.string.junk_scan_comp);
        // 让每个Header出现
        for (JunkCategory child : cleanItems) {
            child.showHeader();
        }
        updateScannedSize();
        // With nothing found there is nothing to clean: a native ad is requested if none is
        // loaded, the finish header plays at once, and the done button replaces the clean button.
        if (junkScanner.getTotalJunkSize() == 0) {
            if (!AdAppHelper.getInstance(getApplicationContext()).isNativeLoaded(0)) {
                AdAppHelper.getInstance(getApplicationContext()).loadNewNative(0);
            }
            startHeaderAnimation();
            cleanButton.setVisibility(View.GONE);
            cleanCompleteButton.setVisibility(View.VISIBLE);
        } else {
            cleanButton.setVisibility(View.VISIBLE);
            cleanButton.setBackgroundResource(R.drawable.clean_up_selector);
        }
    }

    /**
     * 清理完成时的头部动画
     */
    private void startHeaderAnimation() {
        Log.e("JunkActivity", "startHeaderAnima");
        // Fades the finish frame in over 300 ms; 2000 ms after that ends, the ad container
        // animates in and animateFinishOut slides the finish block up.
        junkFinishFrame.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeInUp).duration(300).interpolate(new AccelerateInterpolator()).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                junkFinishLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER);

                        AdUtil.animateIn(0, 300, adViewContainer);
                        animateFinishOut();
                    }
                }, 2000);
            }
        }).playOn(junkFinishFrame);
        toolLayout.setBackgroundColor(getResources().getColor(R.color.clean_bg));
        // cleanedSize is still 0 on the no-junk path and when nothing was checked, so the size
        // line is hidden and a plain message shown; otherwise the formatted size fills the
        // junk_clean_comp format string.
        if (cleanedSize == 0) {
            junkSizeText.setVisibility(View.GONE);
            junkFinishText.setText(R.string.phone_boost_second_in);
        } else {
            junkSizeText.setVisibility(View.VISIBLE);
            String sizeText = FileSizeUtil.formatSize(cleanedSize);
            String garbageText = String.format(
                    getApplicationContext().getResources().getString(
                            R.string.junk_clean_comp), sizeText);
            junkSizeText.setText(garbageText);
            junkFinishText.setText(R.string.cleaned);
        }
    }

    private void animateFinishOut() {
        Log.e("JunkActivity", "showNativeAd");
        AnimatorSet jumpInAnimSet = new AnimatorSet();
        // Over 500 ms the scan-finish layout fades out while the finish layout moves up by the
        // scan-finish layout's bottom edge. When the animation starts, the finish layout's height
        // becomes the display height plus that same distance: with a bottom of 600 px on a 1920 px
        // display it becomes 2520 px tall and ends at translationY -600.
        jumpInAnimSet.setDuration(500);
        ObjectAnimator objfadeAnim = ObjectAnimator.ofFloat(scanFinishLayout,
                "alpha", 1f, 0f);
        ObjectAnimator objJumpinAnim = ObjectAnimator.ofFloat(junkFinishLayout,
                "translationY", 0.0f, -scanFinishLayout.getBottom());
        jumpInAnimSet.playTogether(objfadeAnim, objJumpinAnim);
        jumpInAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                ViewGroup.LayoutParams params = junkFinishLayout
                        .getLayoutParams();
                params.height = getWindowManager().getDefaultDisplay()
                        .getHeight() + scanFinishLayout.getBottom();
                junkFinishLayout.setLayoutParams(params);
            }
        });
        jumpInAnimSet.start();
    }

    private void onCleanClicked() {
        Log.e("JunkActivity", "onBtnCleanClicked");
        // Disabled at once so a second tap cannot add the checked sizes to cleanedSize again or
        // start a second delete thread.
        cleanButton.setEnabled(false);
        cleanButton.setBackgroundResource(R.drawable.release_complete_bg);
        // Open detail lists are collapsed and their arrows reset before the rows slide out.
        for (JunkCategory categoryItem : cleanItems) {
            if (categoryItem.detailsLayout.isExpanded()) {
                categoryItem.detailsLayout.collapse();
                categoryItem.expandIcon
                        .setImageResource(R.drawable.junk_details_open);
            }
        }

        // Sizes are summed before the delete thread starts, so the total shown at the end uses
        // what was checked when the button was pressed.
        for (JunkCategory categoryItem : cleanItems) {
            cleanedSize += categoryItem.getCheckedSize();
        }
        // Deletion runs on its own thread so file work does not block the animations started
        // below, and nothing waits for it. The logged time comes from currentThreadTimeMillis,
        // which counts this thread's CPU time rather than elapsed time.
        new Thread() {
            @Override
            public void run() {
                super.run();
                long beforTime = SystemClock.currentThreadTimeMillis();
                Log.w("MyFotoLog", "开始删除文件");
                for (JunkCategory categoryItem : cleanItems) {
                    categoryItem.cleanJunk();
                }
                Log.w("MyFotoLog", "删除文件耗时"
                        + (SystemClock.currentThreadTimeMillis() - beforTime));
            }
        }.start();

        startCleanAnimation();
    }

    private void startCleanAnimation() {
        Log.e("JunkActivity", "startCleanAnima");
        // The three animations start together; only the counter's end leads on to the finish
        // header.
        startScoreAnimation();
        decreaseWaveLevel();
        animateCleanItems();
    }

    /***
     * 为每一项创建退出动画
     */
    private void animateCleanItems() {
        Log.e("JunkActivity", "startCleanItemAnima");
        // Walks from the last row to the first; the delay in animateItemOut makes the last row
        // leave first.
        for (int i = cleanItemContainer.getChildCount() - 1; i >= 0; i--) {
            animateItemOut(cleanItemContainer.getChildAt(i), i);
        }
    }

    private void animateItemOut(View target, int index) {
        Log.e("JunkActivity", "startItemAnima");
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX",
                0.0f, -target.getWidth());
        animator.setDuration(500);
        // The delay grows as index falls: with four rows, index 3 starts after 250 ms and index 0
        // after 1000 ms, and each row slides left by its own width over 500 ms.
        animator.setStartDelay((cleanItemContainer.getChildCount() - index) * 250);
        animator.start();
    }

    /**
     * 开始下降波浪
     */
    private void decreaseWaveLevel() {
        Log.e("JunkActivity", "declineWaveLevel");
        // The current level is set again as the starting point, then the wave drains to 0 over
        // 1250 ms and is hidden when done.
        float currentLevel = waveController.getWaveLevel();
        waveController.setWaveLevel(currentLevel);
        waveController.setTargetLevel(0);
        waveController.setDuration(1250);
        waveController.setWaveListener(new WaveHelper.WaveListener() {
            @Override
            public void onFinish() {
                waveView.setShowWave(false);
            }
        });
        waveController.start();
    }

    /**
     * 开始动画效果同一页面的第一阶段
     */
    private void startScoreAnimation() {
        Log.e("JunkActivity", "startScoreAnima");

        // The counter runs from the current size value down to 0; its end fades the header colour,
        // requests a native ad if none is loaded, and starts the finish header.
        long junkSize = junkScanner.getTotalJunkSize();
        sizeCounter.setAutoStart(false);
        sizeCounter.setOnTextFinishChange(new CounterView.OnTextFinishListener() {
            @Override
            public void onTextFinish() {
                // 动画结束时改变背景色
                ColorDrawable colorDrawable = new ColorDrawable(getResources()
                        .getColor(R.color.junk_clean_bg));
                changeBackground(headerLayout, colorDrawable);
                if (!AdAppHelper.getInstance(getApplicationContext()).isNativeLoaded(0)) {
                    AdAppHelper.getInstance(getApplicationContext()).loadNewNative(0);
                }
                startHeaderAnimation();
            }
        });
        float number = FileSizeUtil.getSizeValue(junkSize);

        sizeCounter.setStartValue(number);
        sizeCounter.setEndValue(0);
        // The step is one 27th of the start value, rounded half-up to two decimals: 12.5 gives
        // 0.46296…, so -0.46 is passed as the increment with a 50 ms interval.
        float step = new BigDecimal(number / 27.0f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        sizeCounter.setIncrement(-step);
        sizeCounter.setTimeInterval(50);
        sizeCounter.start();
    }

    /***
     * 背景渐变为新的颜色
     */
    private void changeBackground(View headerLayout, Drawable toColor) {
        Log.e("JunkActivity", "changeBackground");

        // 变色动画
        Drawable currentDrawable = headerLayout.getBackground();
        // With no current background there is nothing to fade from, so the header keeps its look;
        // otherwise a TransitionDrawable crossfades from the old background to the new one in 500
        // ms.
        if (currentDrawable != null) {
            TransitionDrawable transDrawable = new TransitionDrawable(new Drawable[]{
                    currentDrawable, toColor});

            headerLayout.setBackgroundDrawable(transDrawable);
            transDrawable.startTransition(500);
        }
    }

    private void updateWaveLevel(Message msg) {
        Log.e("JunkActivity", "changWaveLevel");
        float currentLevel = waveController.getWaveLevel();
        waveController.setWaveLevel(currentLevel);
        // arg1 carries a percentage: 30 becomes a target of 0.30, reached from the present level
        // in 1000 ms.
        waveController.setTargetLevel(msg.arg1 * 0.01f);
        waveController.setDuration(1000);
        waveController.start();
    }

    /**
     * 更新扫描内容
     */
    private void updateScanData() {
        Log.e("JunkActivity", "updateScanData");

        for (int i = 0; i < cleanItems.size(); i++) {
            cleanItems.get(i).refreshScanState();

        }
    }

    private void updateScannedSize() {
        Log.e("JunkActivity", "updateScannedSize");
        // Splits the formatted total into its letters, shown as the unit, and everything else,
        // shown by the counter: for a text such as "12.34MB" the unit is "MB" and the counter gets
        // "12.34".
        String sizeText = FileSizeUtil.formatSize(junkScanner.getTotalJunkSize());
        char[] sizeChar = sizeText.toCharArray();
        StringBuilder characterString = new StringBuilder();
        String textString = "";
        for (char ch : sizeChar) {
            boolean isChar = ('a' <= ch && ch <= 'z') || ('A' <= ch && ch <= 'Z');
            if (isChar) {
                characterString.append(ch);
            }
        }
        if (characterString != null) {
            textString = characterString.toString();
        }
        sizeTypeText.setText(textString);
        sizeText = sizeText.replaceAll("[a-zA-Z]", "");
        sizeCounter.setText(sizeText);
    }

    private void startScan() {
        Log.e("JunkActivity", "startScan");

        cleanItemScroll.setVisibility(View.VISIBLE);
        junkScanner.startScan();
        waveController = new WaveHelper(waveView);
        junkScanner.setScanListener(new JunkScanner.ScanListener() {
            @Override
            public void onScanProgress() {
                if (!scanCancelled) {
                    // 波浪等级控制
                    if (waveController.canUpdate) {
                        waveController.setCanUpdate(false);
                        long junkSize = junkScanner.getTotalJunkSize();
                        Message message = Message.obtain(handler,
                                MSG_CHANGE_WAVE_LEVEL);
                        if (junkSize > nextSizeThreshold) {
                            // The level follows the threshold just passed, in MiB, capped at 7:
                            // thresholds of 1 and 3 MiB give getMultiple = 1 and arg1 = 10, 9 MiB
                            // gives 2 and 20, 27 MiB gives 3 and 30, and any result above 7
                            // becomes 70.
                            int sizeMultiple = getMultiple(nextSizeThreshold / 1024 / 1024);
                            // 垃圾总大小限制
                            int limitMultiple = 7;
                            message.arg1 = sizeMultiple > limitMultiple ? limitMultiple * 10
                                    : sizeMultiple * 10;
                            // 每隔波浪等级增加的垃圾大小
                            nextSizeThreshold = nextSizeThreshold * 3;
                            message.sendToTarget();
                        } else {
                            waveController.setCanUpdate(true);
                        }
                    }
                    Message message = Message.obtain(handler, MSG_SCANNING);
                    message.sendToTarget();
                }
            }

            @Override
            public void onScanUpdate() {
                if (!scanCancelled) {
                    scanCancelled = true;
                    Message message = Message.obtain(handler, MSG_SCANNING);
                    message.sendToTarget();
                }
            }

            @Override
            public void onScanFinish() {
                // Drops queued progress and wave messages so that none of them runs after the
                // finish message.
                handler.removeCallbacksAndMessages(null);
                Message message = Message.obtain(handler, MSG_SCAN_FINISH);
                message.sendToTarget();
            }
        });
    }

    private void initScanItemViews() {
        Log.e("JunkActivity", "initScanData");
        // Adds each category's row in list order; animateCleanItems later walks the container's
        // children by index.
        for (int i = 0; i < cleanItems.size(); i++) {
            cleanItemContainer.addView(cleanItems.get(i).itemView);
        }
    }

    private void initListeners() {
        Log.e("JunkActivity", "initListener");

          cleanButton.setOnClickListener(this);
          cleanCompleteButton.setOnClickListener(this);
          stopScanButton.setOnClickListener(this);
         toolLayout.setOnClickListener(this);
         adImageView.setOnClickListener(this);
    }

    private void initScanItems() {
        Log.e("JunkActivity", "initData");
        /** 数据填入 */
        junkScanner = new JunkScanner(this);
        // All four categories share one scanner, and list order sets the on-screen order of their
        // rows.
        cleanItems = new ArrayList<JunkCategory>();
        cleanItems.add(new CacheJunkCategory(getBaseContext(), junkScanner));
        cleanItems.add(new ApkJunkCategory(getBaseContext(), junkScanner));
        cleanItems.add(new ResidualJunkCategory(getBaseContext(), junkScanner));
        cleanItems.add(new MemoryJunkCategory(getBaseContext(), junkScanner));

        sizeFormat = new DecimalFormat();
        sizeFormat.applyPattern("0.00");
    }

    private void bindViews() {
        Log.e("JunkActivity", "bindView");

        toolLayout = (RelativeLayout) findViewById(R.id.rl_tool);
        headerLayout = (RelativeLayout) findViewById(R.id.rlyt_clean_junk_header);
        waveView = (WaveView) findViewById(R.id.wv);
        cleanableSizeLayout = (RelativeLayout) findViewById(R.id.flyt_cleanable_size);
        sizeCounter = (CounterView) findViewById(R.id.tv_clean_size);
        sizeTypeText = (TextView) findViewById(R.id.tv_clean_size_type);
        scanDirText = (TextView) findViewById(R.id.tv_scan_dir);
        junkContentPart = (FrameLayout) findViewById(R.id.fl_junk_content_part);
        cleanItemScroll = (ScrollView) findViewById(R.id.sv_clean_item);
        cleanItemContainer = (LinearLayout) findViewById(R.id.llyt_clean_item);

        buttonBgLayout = (RelativeLayout) findViewById(R.id.rlBtnBg);
        cleanButton = (Button) findViewById(R.id.btn_junk_clean);
        cleanCompleteButton = (Button) findViewById(R.id.btn_junk_clean_comp);
        stopScanButton = (Button) findViewById(R.id.btn_junk_scan_stop);

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        junkFinishLayout = (LinearLayout) findViewById(R.id.ll_junk_finish);
        junkSizeText = (TextView) findViewById(R.id.tv_junk_size);
        junkFinishText = (TextView) findViewById(R.id.tv_junk_finish);
        scanFinishLayout = (FrameLayout) findViewById(R.id.scan_finish_layout);
        junkFinishFrame = (FrameLayout) findViewById(R.id.fl_junk_finish);
        adViewContainer = (FrameLayout) findViewById(R.id.ad_view);
        adImageView = (ImageView) findViewById(R.id.iv_ad);

    }

    /**
     * 获取屏幕宽高和密度
     */
    private void readWindowMetrics() {
        Log.e("JunkActivity", "getWindowWidthHeight");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        screenDensity = displayMetrics.density;
    }

    /**
     * 该方法返回一个值，参数size/n的商的大于1的个数
     */
    private int getMultiple(long size) {
        Log.e("JunkActivity", "getMultiple");

        // Counts how many times size can be divided by 3 while the quotient stays above 1, then
        // adds one: 0, 1 and 3 give 1, 9 gives 2 (9→3), and 27 gives 3 (27→9→3).
        int multiple = 0;
        while (size / 3 > 1) {
            size = size / 3;
            multiple++;
        }
        multiple += 1;
        return multiple;
    }

    private void onStopClicked() {
        Log.e("JunkActivity", "onBtnStopClicked");
        // Stops the scanner and runs the normal finish path on whatever has been found so far.
        junkScanner.stopScan();
        onScanFinished();
    }



    @Override
    public void onClick(View v) {
        Log.e("JunkActivity", "onClick");

        // Dispatches by view id; the back row and the done button both go through onBackPressed.
        switch (v.getId()) {
            case R.id.iv_close:
                AnalyticsHelper.getInstance(this).logEvent("垃圾文件清理界面", "小浮点框","关闭");
                finish();
                break;
            case R.id.rl_tool:
                AnalyticsHelper.getInstance(this).logEvent("垃圾文件清理界面", "返回");
                onBackPressed();
                break;
            case R.id.iv_ad:
                // The package comes from a remote control value with a built-in default. If it is
                // installed it is launched; otherwise the store page is tried, and if that returns
                // false a fallback store page is opened.
                String packageName = AdAppHelper.getInstance(this)
                        .getCustomCtrlValue("recommend_package",
                                "com.nick.translate");

                if (AppLauncher.isInstalled(JunkActivity.this, packageName)) {
                    AppLauncher.launch(JunkActivity.this, packageName);
                } else {
                    if (!AppLauncher.openStorePage(JunkActivity.this, packageName, "flashlight35")) {
                        AppLauncher.openStorePageFallback(JunkActivity.this,
                                packageName, "flashlight35");
                    }
                }

                break;
            case R.id.btn_junk_clean:
                onCleanClicked();
                AnalyticsHelper.getInstance(this).logEvent("垃圾文件清理界面", "清理");
                break;

            case R.id.btn_junk_clean_comp:
                onBackPressed();
                AnalyticsHelper.getInstance(this).logEvent("垃圾文件清理界面", "返回");
                break;

            case R.id.btn_junk_scan_stop:
                onStopClicked();
                AnalyticsHelper.getInstance(this).logEvent("垃圾文件清理界面", "停止扫描");
                break;
            case R.id.bt_turn_on:
                SettingsStore.setFloatWindowEnabled(this, true);
                LightDetectService.Starter.start(this);
                AnalyticsHelper.getInstance(this).logEvent("垃圾文件清理界面", "小浮点框", "开启");
                finish();
                break;
        }
    }

}
