/*
 * Shows a memory-boost screen: it reads free and total memory, animates the used percentage and a
 * wave level, and scans running processes on a background thread. The scan results are sorted by
 * memory size, largest first, and shown in a checkable list. Pressing clean-up kills the
 * background processes of the checked items, runs the number, wave and list exit animations, then
 * shows a result panel with an ad slide-in. The fields processes and cleanableMemory are shared by
 * the adapter, updateCleanButton, killSelectedProcesses and showResult. onCreate must run
 * findViews before setupViews and loadData, because both dereference the view fields.
 */
package com.example.hanwenmao.flashlight1010.clean.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.blue.froty.flashlight.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.hanwenmao.flashlight1010.clean.CleanSizeUtils;
import com.example.hanwenmao.flashlight1010.clean.FileSizeUtil;
import com.example.hanwenmao.flashlight1010.clean.ProcessScanner;
import com.example.hanwenmao.flashlight1010.clean.model.ProcessItem;
import com.example.hanwenmao.flashlight1010.clean.service.LightDetectService;
import com.example.hanwenmao.flashlight1010.clean.view.RiseNumberTextView;
import com.example.hanwenmao.flashlight1010.clean.view.WaveHelper;
import com.example.hanwenmao.flashlight1010.clean.view.WaveView;
import com.example.hanwenmao.flashlight1010.utils.AnalyticsHelper;
import com.example.hanwenmao.flashlight1010.utils.AdUtil;
import com.example.hanwenmao.flashlight1010.utils.AppLauncher;
import com.example.hanwenmao.flashlight1010.utils.SettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BoostActivity extends AppCompatActivity implements View.OnClickListener {

    // Lollipop是21
    private static boolean supportsLollipop;
    /**
     * Stays null until the background scan posts back to the UI thread, which is why startCleaning
     * checks it before invalidating.
     */
    private ProcessAdapter processAdapter;
    /**
     * Free, total and used memory are in bytes, with usedMemory always set to totalMemory minus
     * freeMemory.
     */
    private long freeMemory;
    private long totalMemory;
    private long usedMemory;
    /**
     * Sum of the sizes of the currently checked items, recomputed by updateCleanButton. showResult
     * uses it to choose between the "already fast" and "cleaned N" messages.
     */
    private long cleanableMemory;
    /**
     * Whole percent from 0 to 100. It drives both the number animation and the wave target level.
     */
    private int usedPercent;
    /**
     * Written on the scan thread and read on the UI thread only after runOnUiThread posts back.
     * The adapter reads this list directly.
     */
    private List<ProcessItem> processes;
    /**
     * Set to true once killSelectedProcesses runs.
     */
    private boolean hasCleaned = false;

    /**
     * Static, so it outlives this screen. It is reset and re-summed from killedProcesses on each
     * kill pass that has a process list.
     */
    public static long releasedBytes;

    static {
        // Decides once per class load which ProcessScanner method loadData calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportsLollipop = true;
        } else {
            supportsLollipop = false;
        }
    }

    /**
     * Replaced by a new list on every call to killSelectedProcesses, holding only the items that
     * were checked at that moment.
     */
    public static List<ProcessItem> killedProcesses;

    private WaveHelper waveHelper;
    private RelativeLayout toolLayout;
    private ImageView backButton;
    private RelativeLayout boostHeadLayout;
    private WaveView waveView;
    private RiseNumberTextView memoryNumberText;
    private TextView memoryMessageText;
    private ListView processList;
    private RelativeLayout processLoadingLayout;

    private RelativeLayout cleanLayout;
    private TextView cleanUpButton;

    private TextView boostSizeText;
    private TextView boostFinishText;
    private FrameLayout scanFinishLayout;
    private LinearLayout boostFinishLayout;
    private FrameLayout boostFinishFrame;

    private FrameLayout adViewLayout;
    private ImageView adImage;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_boost);
        findViews();
        setupViews();
        // loadData needs memoryNumberText, cleanUpButton and the wave helper, so it must come
        // after findViews and setupViews.
        loadData();
        AnalyticsHelper.getInstance(this).logEvent("内存清理界面", "显示");
    }

    private void loadData() {

        freeMemory = CleanSizeUtils.getAvailableMemory(this);
        totalMemory = CleanSizeUtils.getTotalMemory(this);
        usedMemory = totalMemory - freeMemory;

        // The multiplication by 100 is done in long before dividing, so integer division still
        // yields a percent. For example, total 4 GiB and free 1 GiB give 3 GiB used, and 3*100/4 =
        // 75.
        usedPercent = ((int) (usedMemory * 100L / totalMemory));

        // 数字动态展示过程
        animateNumber(memoryNumberText, usedPercent, 3500);
        // Clean-up stays disabled until the scan finishes and the adapter exists, so
        // killSelectedProcesses cannot run against a half-filled list.
        cleanUpButton.setEnabled(false);

        // Shows used over total as human-readable sizes, for example "3.00 GB/4.00 GB".
        memoryMessageText.setText(Formatter.formatFileSize(this, usedMemory) + "/" + Formatter.formatFileSize(this, totalMemory));


        // 单独线程加载进程信息
        new Thread() {
            @Override
            public void run() {
                if (supportsLollipop) {
                    processes = ProcessScanner.scanProcessesLollipop(BoostActivity.this);
                } else {
                    processes = ProcessScanner.scanProcesses(BoostActivity.this);
                }
                // Sorts largest memory first. compareItems returns -1 when the first item is
                // bigger, 1 when it is smaller, and 0 when they are equal, so equal sizes keep no
                // particular order.
                Collections.sort(processes, new Comparator() {
                    @Override
                    public int compare(Object first, Object second) {
                        return compareItems((ProcessItem) first, (ProcessItem) second);
                    }

                    public int compareItems(ProcessItem item1, ProcessItem item2) {
                        int result = 0;
                        if (item1.getMemorySize() - item2.getMemorySize() > 0) {
                            result = -1;
                        } else if (item1.getMemorySize() - item2.getMemorySize() < 0){
                            result = 1;
                        }
                        return result;
                    }
                });

                // 在UI线程更新
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sums whatever items the scanner already marked as checked, so the button
                        // label shows a size before the user touches anything.
                        updateCleanButton();
                        // Raises the wave from its current level to the used percentage. At 75
                        // percent or more, the header also fades to orange.
                        animateWaveLevel(usedPercent, 1500);
                        processLoadingLayout.setVisibility(View.GONE);
                        processList.setEnabled(true);
                        cleanUpButton.setEnabled(true);
                        processAdapter = new ProcessAdapter();
                        processList.setAdapter(processAdapter);
                        // With no processes there is nothing to clean, so after 500 ms the clean
                        // panel is hidden and the result appears directly. Because cleanableMemory
                        // is 0 here, the result shows the "already fast" text.
                        if (processes != null && processes.size() == 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cleanLayout.setVisibility(View.GONE);
                                    // Requests a new native ad for slot 0 only when none is loaded
                                    // yet, before the result panel appears.
                                    if (!AdAppHelper.getInstance(getApplicationContext()).isNativeLoaded(0)){
                                        AdAppHelper.getInstance(getApplicationContext()).loadNewNative(0);
                                    }
                                    showResult();
                                }
                            }, 500);
                        }
                    }
                });
            }
        }.start();
    }

    private void animateWaveLevel(float usedPercent, int time) {
        // The current level is read, the running animation is cancelled, and that level is set
        // back before starting. This makes the new animation continue from where the wave visibly
        // is instead of jumping. The percent is scaled to a fraction, so 75 becomes 0.75.
        if (waveHelper != null) {
            float level = waveHelper.getWaveLevel();
            waveHelper.cancel();
            waveHelper.setWaveLevel(level);
            waveHelper.setTargetLevel(1.0F * usedPercent * 0.01F);
            waveHelper.setDuration(time);
            waveHelper.start();
            ColorDrawable headBackgroudColor = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
            ColorDrawable toColor;
            // Only at 75 percent or more does the header turn orange. Otherwise it fades back to
            // the primary color, which is what happens when cleaning drives the level to 0.
            if (usedPercent >= 75) {
                toColor = new ColorDrawable(getResources().getColor(R.color.orange));
            } else {
                toColor = headBackgroudColor;
            }
            transitionBackground(boostHeadLayout, toColor, time);
        }
    }

    /**
     * Counts the text up or down to number over time milliseconds. Unlike
     * animateNumberThenShowResult, it sets no end action.
     */
    public void animateNumber(RiseNumberTextView riseNumberTextView, int number, long time) {
        riseNumberTextView.withNumber(number);
        riseNumberTextView.setDuration(time);
        riseNumberTextView.start();
    }

    private void setupViews(){
        backButton.setOnClickListener(this);
        adImage.setOnClickListener(this);
        cleanUpButton.setEnabled(false);
        // The enter animation plays when the adapter is first attached after the scan.
        processList.setLayoutAnimation(createEnterAnimation());
        cleanUpButton.setOnClickListener(this);
        // Two translucent white layers are drawn over the header color.
        waveView.setWaveColor(Color.parseColor("#1affffff"), Color.parseColor("#0fffffff"));
        waveHelper = new WaveHelper(waveView);
        cleanLayout.setVisibility(View.VISIBLE);
    }

    private void findViews() {
        toolLayout = (RelativeLayout) findViewById(R.id.rl_tool);
        backButton = (ImageView) findViewById(R.id.iv_back);
        boostHeadLayout = (RelativeLayout) findViewById(R.id.rl_boost_head);
        waveView = (WaveView) findViewById(R.id.wv);
        memoryNumberText = (RiseNumberTextView) findViewById(R.id.tv_memory);
        memoryMessageText = (TextView) findViewById(R.id.tv_memory_message);
        processList = (ListView) findViewById(R.id.lv_process);
        processLoadingLayout = (RelativeLayout) findViewById(R.id.rl_process_loading);
        cleanUpButton = (TextView) findViewById(R.id.tv_clean_up);
        waveHelper = new WaveHelper(waveView);
        cleanLayout = (RelativeLayout) findViewById(R.id.rl_clean);
        boostSizeText = (TextView) findViewById(R.id.tv_boost_size);
        boostFinishText = (TextView) findViewById(R.id.tv_boost_finish);
        scanFinishLayout = (FrameLayout) findViewById(R.id.scan_finish_layout);
        boostFinishLayout = (LinearLayout) findViewById(R.id.ll_boost_finish);
        boostFinishFrame = (FrameLayout) findViewById(R.id.fl_boost_finish);

        adViewLayout = (FrameLayout) findViewById(R.id.ad_view);
        adImage = (ImageView) findViewById(R.id.iv_ad);
    }

    /**
     * Cross-fades the view from its current background to toColor. If the view has no background,
     * nothing changes. Each call wraps the previous background, including an earlier
     * TransitionDrawable, as the first layer.
     */
    private void transitionBackground(View view, Drawable toColor, int time) {
        Drawable drawable = view.getBackground();
        if (drawable != null) {
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{drawable, toColor});
            view.setBackgroundDrawable(transitionDrawable);
            transitionDrawable.startTransition(time);
        }
    }


    /**
     * Rows fade in over 300 ms while sliding in from one full row width to the right over 500 ms.
     * The 0.5 delay is a fraction of the set's longest child duration, so each row starts about
     * 250 ms after the one before it.
     */
    private LayoutAnimationController createEnterAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        // 生成animation 是ListView显示透明的内容
        Animation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(300);
        animationSet.addAnimation(fadeInAnimation);

        Animation slideRightAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        slideRightAnimation.setDuration(500);
        animationSet.addAnimation(slideRightAnimation);
        return new LayoutAnimationController(animationSet, 0.5f);
    }

    /**
     * Rows fade out over 700 ms and slide seven widths to the left over 2000 ms. The order is
     * reversed, so the bottom row leaves first. The 0.17 delay staggers rows by about 340 ms, that
     * is 0.17 of 2000.
     */
    private LayoutAnimationController createExitAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(700);
        animationSet.addAnimation(animation);
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -7,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(2000);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        final LayoutAnimationController layoutAnimationController = new LayoutAnimationController(animationSet, 0.17f);
        layoutAnimationController.setOrder(LayoutAnimationController.ORDER_REVERSE);
        return layoutAnimationController;
    }

    /**
     * Routes clicks by view id. Only the back button, the ad image and the clean-up button get
     * this listener in setupViews.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                AnalyticsHelper.getInstance(this).logEvent("垃圾文件清理界面", "小浮点框", "关闭");
                finish();
                return;
            case R.id.iv_back:
                onBackPressed();
                AnalyticsHelper.getInstance(this).logEvent("内存清理界面", "返回");
                return;
            case R.id.tv_clean_up:
                onCleanUp();
                AnalyticsHelper.getInstance(this).logEvent("内存清理界面", "清理");
                return;
            case R.id.iv_ad:

                // Reads the remotely controlled "recommend_package" value, with a built-in
                // default. It launches that app when it is installed, otherwise it opens its store
                // page and uses the fallback opener when the first attempt returns false.
                String packageName = AdAppHelper.getInstance(this).getCustomCtrlValue("recommend_package","com.nick.translate");
                if (AppLauncher.isInstalled(this, packageName)) {
                    AppLauncher.launch(this, packageName);
                }else {
                    if (!AppLauncher.openStorePage(this, packageName, "flashlight35")){
                        AppLauncher.openStorePageFallback(this, packageName,"flashlight35");
                    }
                }
                return;
            case R.id.bt_turn_on:
                SettingsStore.setFloatWindowEnabled(this, true);
                LightDetectService.SettingsChangeReceiver.sendAssistiveTouchBroadcast(this);
                AnalyticsHelper.getInstance(this).logEvent("垃圾文件清理界面", "小浮点框", "开启");
                finish();
                return;
            default:
                return;
        }
    }

    public void onCleanUp() {
        startCleaning();
    }

    public void startCleaning() {
        // The list and button are disabled first so check states cannot change while killing and
        // animating.
        processList.setEnabled(false);
        cleanUpButton.setEnabled(false);

        // Stores the boost time in milliseconds since the epoch.
        SettingsStore.setLastBoostTime(this, System.currentTimeMillis());

        // The percentage counts down to 0 as the wave drops. The result screen appears only from
        // the end callback set below.
        animateNumberThenShowResult(memoryNumberText, 0, 1500);
        animateWaveLevel(0, 1500);
        // The exit animation is installed before invalidating, because notifyDataSetInvalidated
        // makes the ListView rebuild its rows, which starts the newly set layout animation.
        processList.setLayoutAnimation(createExitAnimation());
        if (processAdapter != null) {
            processAdapter.notifyDataSetInvalidated();
        }
        // Killing runs last, on the UI thread, using the check states frozen by disabling the
        // list.
        killSelectedProcesses();
    }

    /**
     * Same as animateNumber, but it also attaches an end listener that preloads the slot-0 native
     * ad if needed and then calls showResult. It is the only place the result appears after a
     * clean-up.
     */
    public void animateNumberThenShowResult(RiseNumberTextView riseNumberTextView, int number, long time) {
        riseNumberTextView.withNumber(number);
        riseNumberTextView.setDuration(time);
        riseNumberTextView.start();
        riseNumberTextView.setOnEnd(new RiseNumberTextView.OnEndListener() {
            @Override
            public void onEnd() {
                if (!AdAppHelper.getInstance(getApplicationContext()).isNativeLoaded(0)){
                    AdAppHelper.getInstance(getApplicationContext()).loadNewNative(0);
                }
                showResult();
            }
        });
    }

    /**
     * Caches one row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        CheckBox checkBox;
    }

    /**
     * Binds the processes list to rows of icon, name, formatted size and checkbox. It is created
     * only after the scan, so processes is set by then.
     */
    private class ProcessAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return processes.size();
        }
        @Override
        public Object getItem(int i) {
            return processes.get(i);
        }
        @Override
        public long getItemId(int i) {
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ProcessItem processItem = (ProcessItem) getItem(position);
            final ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder as a tag from an earlier inflate
            // below.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getApplicationContext(), R.layout.item_process_freeable, null);

                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_process_icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.tv_item_process_name);
                viewHolder.size = (TextView) convertView.findViewById(R.id.tv_item_process_size);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_process);
                convertView.setTag(viewHolder);
            }
            viewHolder.icon.setImageDrawable(processItem.getIcon());
            String appName = processItem.getName();
            // Names longer than 16 characters are cut to their first 16, so a 20-character name
            // shows only its first 16.
            if (appName.length() > 16) {
                appName = processItem.getName().substring(0, 16);
            }
            viewHolder.name.setText(appName);
            viewHolder.size.setText("" + Formatter.formatFileSize(getApplicationContext(), processItem.getMemorySize()));
            // The checkbox state must be reset on every bind, because a recycled row may still
            // show the previous item's state.
            if (processItem.isChecked()) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            // A new listener is set on each bind so it refers to this row's current item. It flips
            // the item's checked flag and the box to match, then re-sums cleanableMemory to
            // refresh the button label.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (processItem.isChecked()) {
                        viewHolder.checkBox.setChecked(false);
                        processItem.setChecked(false);
                        updateCleanButton();
                    } else {
                        viewHolder.checkBox.setChecked(true);
                        processItem.setChecked(true);
                        updateCleanButton();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Makes the result frame visible and fades it up over 300 ms. When that ends, it waits 2000
     * ms, then slides the ad layout in and runs animateResultExit. The message below is set
     * immediately and does not wait for the animation.
     */
    private void showResult() {
        boostFinishFrame.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeInUp)
                .duration(300)
                .interpolate(new AccelerateInterpolator())
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        boostFinishLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        Gravity.CENTER);

                                AdUtil.animateIn(0,300,adViewLayout);
                                animateResultExit();
                            }
                        }, 2000);
                    }
                })
                .playOn(boostFinishFrame);
        toolLayout.setBackgroundColor(getResources().getColor(R.color.clean_bg));
        // A zero total means nothing was checked, or the list was empty, so the size line is
        // hidden and the "already fast" text is shown.
        if (cleanableMemory == 0) {
            boostSizeText.setVisibility(View.GONE);
            boostFinishText.setText(R.string.phone_boost_second_in);
        } else {
            boostSizeText.setVisibility(View.VISIBLE);
            // The size is inserted into the localized format string, producing text like "150 MB
            // cleaned" depending on the resource.
            String releaseSize = FileSizeUtil.formatSize(cleanableMemory);
            String releaseMessage = String.format(getApplicationContext().getResources().getString(R.string.clean_memory_success_clean), releaseSize);
            boostSizeText.setText(releaseMessage);
            boostFinishText.setText(R.string.cleaned);
        }
    }

    /**
     * Over 500 ms, the scan-finish area fades out while the finish layout moves up by the scan
     * area's bottom edge. At the start, the finish layout's height is set to the display height
     * plus the frame's bottom, so it still fills the screen after moving up.
     */
    private void animateResultExit() {
        final AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.playTogether(ObjectAnimator.ofFloat(scanFinishLayout, "alpha", 1, 0),
                ObjectAnimator.ofFloat(boostFinishLayout, "translationY", 0, -scanFinishLayout.getBottom()));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                final ViewGroup.LayoutParams lp = boostFinishLayout.getLayoutParams();
                lp.height = getWindowManager().getDefaultDisplay().getHeight() + boostFinishFrame.getBottom();
                boostFinishLayout.setLayoutParams(lp);
            }
        });
        set.start();
    }

    /**
     * For each checked item, the system is asked to kill background processes of its package name,
     * and the item is recorded in killedProcesses. releasedBytes then becomes the sum of their
     * sizes. If processes is null, killedProcesses stays empty and releasedBytes keeps its
     * previous value.
     */
    public void killSelectedProcesses() {
        hasCleaned = true;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        killedProcesses = new ArrayList<>();
        if (processes != null) {
            for (ProcessItem processItem : processes) {
                if (processItem.isChecked()) {
                    activityManager.killBackgroundProcesses(processItem.getPackageName());
                    killedProcesses.add(processItem);
                }
            }
            releasedBytes = 0;
            for (ProcessItem processItem : killedProcesses) {
                releasedBytes += processItem.getMemorySize();
            }

        }
    }

    /**
     * Recomputes cleanableMemory from the checked items and shows it on the button in whole
     * megabytes. Integer division by 1048576 turns 157286400 bytes into 150M and anything under 1
     * MB into 0M. A null or empty list gives the plain label, with cleanableMemory left at 0.
     */
    public void updateCleanButton() {
        cleanableMemory = 0;
        if (processes!= null && processes.size() > 0){
            for (ProcessItem processItem : processes) {
                if (processItem.isChecked()) {
                    cleanableMemory += processItem.getMemorySize();
                }
            }
            cleanUpButton.setText(getResources().getString(R.string.clean_memory_release_button) + " (" + cleanableMemory / (1024 * 1024) + "M)");
        } else {
            cleanUpButton.setText(getResources().getString(R.string.clean_memory_release_button));
        }
    }
}
