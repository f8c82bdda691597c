/*
 * Drives the flashlight's main screen and ties it to a background service, analytics, ads and
 * sound. Light on/off requests go out as Event objects on EventBus. The gear control sets a level;
 * nonzero levels start a self-rescheduling blinkTask on a shared static Handler. A rewarded video
 * extends an ad-free deadline kept in SharedPreferences. That deadline decides whether the native
 * ad is shown and whether turning the light off may show a full-screen ad. Back presses and the
 * "other" menu open dialogs that are built on first use and reused afterwards.
 */
package com.example.hanwenmao.flashlight1010;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bestgo.adsplugin.ads.listener.RewardedListener;
import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.activities.AlarmActivity;
import com.example.hanwenmao.flashlight1010.activities.BallroomActivity;
import com.example.hanwenmao.flashlight1010.activities.HelpActivity;
import com.example.hanwenmao.flashlight1010.activities.LedActivity;
import com.example.hanwenmao.flashlight1010.activities.LoveActivity;
import com.example.hanwenmao.flashlight1010.clean.activity.CleanActivity;
import com.example.hanwenmao.flashlight1010.event.Event;
import com.example.hanwenmao.flashlight1010.event.EventBus;
import com.example.hanwenmao.flashlight1010.services.OpenLightService;
import com.example.hanwenmao.flashlight1010.utils.AnalyticsHelper;
import com.example.hanwenmao.flashlight1010.utils.AdUtil;
import com.example.hanwenmao.flashlight1010.utils.ShortcutUtil;
import com.example.hanwenmao.flashlight1010.utils.SystemInfo;
import com.example.hanwenmao.flashlight1010.view.GearView2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives clicks both through the View.OnClickListener onClick and through the separate public
 * OnClick, each switching on the view id. It also forwards runtime permission results to
 * EasyPermissions.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Each dialog field starts null and is built by its show method on first use, then reused;
     * code that dismisses one assumes that show method has already run.
     */
    private Dialog pendingDialog = null;
    private Dialog exitDialog = null;
    private Dialog freeDialog = null;
    private Dialog videoDialog;
    private AlertDialog.Builder dialogBuilder = null;

    private TextView
            toastText,
            freeAdsText;

    /**
     * Static, so one Handler is shared by every instance of this activity; blinkTask is posted to
     * it and must be removed before the activity goes away.
     */
    private static Handler handler = new Handler();
    private static boolean flashOn = true;
    private static boolean volumeOn = true;

    private Intent serviceIntent;
    public static String logTag = "MainActivity";
    private GearView2 gearView;
    /**
     * Delays in milliseconds for the patterned blink; patternIndex walks this array and wraps with
     * a modulo of its length, 9.
     */
    private int[] blinkPattern = {500, 500, 500, 1000, 1000, 1000, 500, 500, 500};
    private int patternIndex = 0;
    private int level = 0;
    private long lastShown = 0;

    private ImageButton onOffButton, volumeButton;
    private ImageView
            numberView,
            seeAdsView,
            cleanView,
            otherBg;

    private SoundPool soundPool;
    private int clickSoundId, gearSoundId;

    private SharedPreferences prefs;
    private long adsEndTime;
    /**
     * 72 h × 60 × 60 × 1000 = 259,200,000 ms, which fits in an int. It is added to the ad-free end
     * time on each completed rewarded video.
     */
    private int freeDuration = 72 * 60 * 60 * 1000; //shi jian duan
    private FrameLayout nativeAdLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: initViews must run before loadAds and initState, since both read
        // views that initViews looks up, such as nativeAdLayout, freeAdsText and onOffButton.
        super.onCreate(savedInstanceState);

        //全屏的 代码
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature must be requested before setContentView, or the window rejects it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main3);


        // open light when the user opens the app
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.postSticky(new Event(11));//11是开启，12是关闭
            }
        }, 1000);

        //sharedpre
        prefs = getSharedPreferences("Flashlight40", Context.MODE_PRIVATE);

        // 开启后台服务
        serviceIntent = new Intent();
        // The service is started only when the device reports a camera flash. onDestroy repeats
        // the same check before stopping it.
        if (isFlashAvailable()) {
            serviceIntent.setClass(this, OpenLightService.class);
            startService(serviceIntent);
        } else {
            showNoFlashDialog();
        }

        initViews();
        loadAds();
        initState();

        // init is called before start on the same StartupHelper instance.
        StartupHelper.getInstance(this).init();
        StartupHelper.getInstance(this).start();
    }

    private void initViews() {
        gearView = (GearView2) findViewById(R.id.gearview);
        freeAdsText = (TextView) findViewById(R.id.freeads_textview);
        seeAdsView = (ImageView) findViewById(R.id.mainseeads);
        cleanView = (ImageView) findViewById(R.id.iv_am_clean);
        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//进入clean
                AnalyticsHelper.getInstance(MainActivity.this).logEvent("主页", "点击clean");
                startActivity(new Intent(MainActivity.this, CleanActivity.class));
            }
        });
        onOffButton = (ImageButton) findViewById(R.id.on_off);
        volumeButton = (ImageButton) findViewById(R.id.volume);
        // One stream at most, so a new click or gear sound replaces one still playing. The load
        // calls return ids that play() uses later.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        clickSoundId = soundPool.load(this, R.raw.btnclick, 1);
        gearSoundId = soundPool.load(this, R.raw.gear, 1);
        numberView = (ImageView) findViewById(R.id.number);

        //信息流广告
        nativeAdLayout = (FrameLayout) findViewById(R.id.ads_mainact_native);

        //other按键
        findViewById(R.id.other).setOnClickListener(this);
        otherBg = (ImageView) findViewById(R.id.other_bg);
    }

    /**
     * Hooks the gear to levelListener and builds the digit icon list before any level change can
     * index it. The launcher shortcut is added only if one with this name and launch intent is not
     * already present.
     */
    private void initState() {
        gearView.setLevelChanageListener(levelListener);
        fillNumberIcons();
        String short_name = getString(R.string.shortcut_name);
        if (!ShortcutUtil.hasShortcut(this, short_name, ShortcutUtil.getLaunchIntent(this))) {
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                    R.mipmap.shortcut_open);
            ShortcutUtil.addShortcut(this, short_name, ShortcutUtil.getLaunchIntent(
                            getApplicationContext()), bitmap,
                    false);
        }
        // Both toggles start selected, so the light is treated as on and sounds are enabled. This
        // matches the delayed sticky on-event posted in onCreate.
        onOffButton.setSelected(true);//初始的时候，使开关是启动的
        volumeButton.setSelected(true);
    }

    /**
     * Click handler for the power, volume and ad-free buttons, dispatched by view id; ids not
     * listed fall through with no effect.
     */
    public void OnClick(View view) {
        //主页的灯的开关
        switch (view.getId()) {
            case R.id.on_off:
                // The new selection state decides the light event. resumeBlink then starts or
                // stops blinking to match it, so toggling off while blinking also cancels the
                // pending blinkTask.
                onOffButton.setSelected(!onOffButton.isSelected());
                onFlashToggled(onOffButton.isSelected());
                resumeBlink();
                this.playClickSound();
                break;
            case R.id.volume:
                volumeButton.setSelected(!volumeButton.isSelected());
                // Only the button's selected state gates sounds. playClickSound and playGearSound
                // both check it directly.
                if (volumeButton.isSelected()) {//开声音go
                    volumeOn = true;
                    AnalyticsHelper.getInstance(getApplicationContext()).logEvent("声音开关", "开");
                } else {//声音off go
                    AnalyticsHelper.getInstance(getApplicationContext()).logEvent("声音开关", "关");
                }
                break;
            case R.id.mainseeads: //免广告按钮
                AnalyticsHelper.getInstance(getApplicationContext()).logEvent("主页免视频按钮", "点击");
                showSeeAdsDialog(); //弹出框
                break;
        }
    }


    //计算，随机出广告的时候和概率
    private boolean randomChance() {
        // Math.random() * 11 truncates to 0 through 10. Values 5 to 10 pass, so this returns true
        // with a probability of 6 in 11, about 55%.
        int tempLevel = (int) (Math.random() * 11);//0-10
        Log.d(logTag, "getRandom: " + tempLevel);
        return tempLevel >= 5;
    }


    //数字的图标
    ArrayList<Integer> numberIcons = new ArrayList<>();

    /**
     * Index i holds the icon for digit i. The level listener relies on this when it calls
     * numberIcons.get(currentLevel) for levels 0 to 9.
     */
    public void fillNumberIcons() {
        numberIcons.add(R.mipmap.num_0);
        numberIcons.add(R.mipmap.num_1);
        numberIcons.add(R.mipmap.num_2);
        numberIcons.add(R.mipmap.num_3);
        numberIcons.add(R.mipmap.num_4);
        numberIcons.add(R.mipmap.num_5);
        numberIcons.add(R.mipmap.num_6);
        numberIcons.add(R.mipmap.num_7);
        numberIcons.add(R.mipmap.num_8);
        numberIcons.add(R.mipmap.num_9);
    }

    /**
     * Every reported level is logged to analytics, but only 0 to 9 are applied. Other values leave
     * level, the digit icon and the blink schedule unchanged.
     */
    GearView2.LevelChangeListener levelListener = new GearView2.LevelChangeListener() {
        @Override
        public void onLevelChanged(int currentLevel) {
            Log.d(logTag, "levelChanage: " + currentLevel);
            AnalyticsHelper.getInstance(MainActivity.this.getApplicationContext()).logEvent("滚轮值", String.valueOf(currentLevel));
            if (currentLevel >= 0 && currentLevel <= 9) {
                applyLevel(currentLevel);
                playGearSound();
                numberView.setImageResource(numberIcons.get(currentLevel));
                // level is stored after applyLevel runs. blinkTask and resumeBlink later reuse
                // this stored value to reschedule.
                level = currentLevel;
            }
        }
    };

    /**
     * Runs from both onCreate and onResume, so the ad-free check is repeated each time the screen
     * returns. It first requests a fresh rewarded video and native ad.
     */
    private void loadAds() {
        AdAppHelper.getInstance(getApplicationContext()).loadNewRewardedVideoAd();

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        //default;里面有了默认
        lp.gravity = Gravity.BOTTOM;

//        此处加载原生广告
        AdAppHelper.getInstance(getApplicationContext()).loadNewNative();
        AdUtil.loadNewNative(0, 0);

        //1.计算是否拥有时长
        Log.e("log", "当前时间" + new Date(System.currentTimeMillis()).getTime());
        Log.e("log", "当前时间 jie zhi shi jian " + getAdsEndTime());
        // When no reward has ever been earned the stored end time is 0, so any current time is
        // later and the native ad is shown.
        if (new Date(System.currentTimeMillis()).getTime() > getAdsEndTime()) {
            nativeAdLayout.setVisibility(View.VISIBLE);
            AdUtil.showNativeAdDp(0, 80, nativeAdLayout);
//            　　2.展示对应的ui和广告,第一步原生就展示，下面不需要做了
            if (!AdAppHelper.getInstance(getApplicationContext()).isNativeLoaded()) {
                Log.e("log", "native is not loaded");
            }
            Log.e("log", "showantive");

        } else { //没有可用时长的时候，就不出现广告了；
            // While ad-free time remains, the native slot is hidden and the remaining time is
            // written into freeAdsText instead.
            nativeAdLayout.setVisibility(View.GONE);
            updateFreeText();
        }

    }

    /**
     * Schedules the next blinkTask run for the given level, or steadies the light. Delay example:
     * level 3 gives 1200 − 300 = 900 ms, and level 9 gives 300 ms.
     */
    private void applyLevel(int currentLevel) {

        // Clearing first keeps at most one blinkTask pending, however often the level or switch
        // changes, and none once the level is 0.
        handler.removeCallbacks(blinkTask);
        // Level 0 with the switch on means a steady light, so an on-event is posted and nothing is
        // scheduled. With the switch off nothing is posted at all.
        if (currentLevel == 0 || !onOffButton.isSelected()) {
            if (currentLevel == 0 && onOffButton.isSelected()) {
                //turn light on if off
                EventBus.post(new Event(11));
            }
            return;
        }
        if (onOffButton.isSelected()) {
            if (currentLevel == 13) {
                // In this branch the delay comes from blinkPattern at the current patternIndex
                // rather than from the level formula.
                handler.postDelayed(blinkTask, blinkPattern[patternIndex]);
            } else {
                handler.postDelayed(blinkTask, 1200 - currentLevel * 100);
            }
        }
    }

    /**
     * The listener is set before showing, so a reward from this video runs the code below. If no
     * video is ready, a toast is shown and a new load is requested for the next try.
     */
    private void showRewardVideo() {
        AnalyticsHelper.getInstance(getApplicationContext()).logEvent("观看视频广告", "次数");
        AdAppHelper.getInstance(getApplicationContext()).setRewardedListener(new RewardedListener() {
            @Override
            public void onReward() {
                Log.e("log", "观看视频广告结束");
                // Order matters here. markFirstTime seeds the stored times only on the very first
                // reward, and computeAdsEnd then extends or restarts the deadline from them.
                markFirstTime();
                computeAdsEnd();
                AnalyticsHelper.getInstance(getApplicationContext()).logEvent("观看视频广告完毕", "次数");
                nativeAdLayout.setVisibility(View.GONE);
                updateFreeText();
                // showFreeDialog creates toastText the first time it builds the dialog, so it must
                // run before toastText.setText below.
                showFreeDialog();
                toastText.setText(getString(R.string.freeAds_toast) + " " + getFreeAdsTotal());

            }
        });

        if (AdAppHelper.getInstance(getApplicationContext()).isVideoReady()) {
            Log.i("log", "showAdsVideo (): true");
            AdAppHelper.getInstance(getApplicationContext()).showVideoAd();

        } else {
            Log.i("log", "showAdsVideo (): false");
            Toast.makeText(this.getWindow().getContext(), getString(R.string.video_notload), Toast.LENGTH_LONG).show();
            AdAppHelper.getInstance(getApplicationContext()).loadNewRewardedVideoAd();
        }

    }

    /**
     * 如果是第一次,点击了dialog确定按钮
     */
    private void markFirstTime() {
        // On the first reward both stored times are set to now. computeAdsEnd then yields about
        // now + 72 h whichever of its branches it takes.
        boolean firsttime = prefs.getBoolean("firstTime", true);
        Log.e("log", "firsttime" + firsttime);
        if (firsttime) {
            java.util.Date d = new Date(System.currentTimeMillis());
            long T2Find = d.getTime();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("seeAdsTimeT1", d.getTime());
            editor.putBoolean("firstTime", false);
            editor.putLong("seeAdsTimeT1Z", T2Find);
            editor.commit();
            Log.e("log", "AdsTimeT1" + d.getTime());
        }
    }

    /**
     * A back key-down is consumed here, so the default back handling does not run. Leaving the app
     * goes through the exit dialog instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //<!--退出的处理  -->
        //<!--根据广告是不是准备好了来区分统计；-->
        boolean result = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            handleExit();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;

    }

    /**
     * Logs whether the first full-screen ad slot is loaded at exit, then asks AdUtil to show the
     * exit ad before showing the confirmation dialog.
     */
    private void handleExit() {
        if (AdAppHelper.getInstance(getApplicationContext()).isFullAdLoaded(0)) {
            AnalyticsHelper.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "主页面退出时的全屏");
        } else {
            AnalyticsHelper.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "主页面退出时的全屏");
        }
        AdUtil.showExitAd(0, 0);
        showExitDialog();


    }

    /**
     * A new dialog is built on every back press. Confirm finishes the activity, and cancel only
     * dismisses the dialog.
     */
    private void showExitDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.exit_app);
        builder.setMessage(R.string.exit_app_tip);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }
    /**
     * Sized to the full default display and not cancellable by back or by touching outside. The
     * free_ok button, through dialogClickListener, is the only way to close it.
     */
    private void showFreeDialog() {//sure 按钮的toast
        if (freeDialog != null) {
            freeDialog.show();
        } else {
            freeDialog = new Dialog(MainActivity.this, R.style.dialog);
            View root = LayoutInflater.from(MainActivity.this).inflate(R.layout.seeads_video_freedialog, null);
            root.findViewById(R.id.free_ok).setOnClickListener(dialogClickListener);
            root.findViewById(R.id.Toast).setOnClickListener(dialogClickListener);
            toastText = (TextView) root.findViewById(R.id.Toast);
            freeDialog.setContentView(root);
            freeDialog.setCancelable(false);
            freeDialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = freeDialog.getWindow();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = windowManager.getDefaultDisplay().getWidth();
            int height = windowManager.getDefaultDisplay().getHeight();
            dialogWindow.setLayout(width, height);
            dialogWindow.setWindowAnimations(R.style.dialog_anim);
            freeDialog.show();
        }
    }
    /**
     * Shared by the buttons of several dialogs. Each case dismisses the dialog that owns that
     * button, so that dialog must already exist when the click arrives.
     */
    View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    videoDialog.dismiss();
                    break;
                // The confirm path closes the offer dialog and starts the rewarded video flow. A
                // completed video extends the ad-free time.
                case R.id.sure://之前的弹出框时，确定按钮；
                    AnalyticsHelper.getInstance(getApplicationContext()).logEvent("主页弹框", "确定按钮", "点击");
                    videoDialog.dismiss();
                    showRewardVideo(); //视频广告
                    break;
                case R.id.cancle:
                    AnalyticsHelper.getInstance(getApplicationContext()).logEvent("主页弹框", "取消按钮", "点击");
                    videoDialog.dismiss();
                    break;
                // On the exit dialog's cancel path the activity is finished after logging, not
                // kept open.
                case R.id.cancle_dialog://退出时的取消 按钮
                    exitDialog.dismiss();
                    AnalyticsHelper.getInstance(getApplicationContext()).logEvent("退出弹框", "取消按钮", "点击");
                    finish();
                    break;
                case R.id.ok_dialog: // 退出时的领取 按钮
                    exitDialog.dismiss();
                    AnalyticsHelper.getInstance(getApplicationContext()).logEvent("退出弹框", "确定按钮", "点击");
                    showRewardVideo(); //视频广告
                    break;
                case R.id.free_ok:
                    freeDialog.dismiss();
                    break;
            }
        }
    };

    //按钮闪烁，then to mutiple color
    Runnable blinkTask = new Runnable() {

        // Each run posts an event and then calls applyLevel with the stored level, which schedules
        // the next run. The loop continues until applyLevel sees level 0 or the switch off, or
        // until callbacks are removed.
        @Override
        public void run() {
            if (onOffButton.isSelected() && level == 11) {
                // With 9 entries, patternIndex cycles through 0 to 8 and wraps back to 0.
                patternIndex = (patternIndex + 1) % (blinkPattern.length);
            }
            EventBus.post(new Event(14));
            applyLevel(level);
        }
    };

    /**
     * When the switch is off, pending blink runs are cancelled. When it is on and the level is
     * nonzero, blinking is rescheduled from the stored level. When it is on at level 0, nothing
     * changes.
     */
    private void resumeBlink() {
        if (!onOffButton.isSelected()) {
            handler.removeCallbacks(blinkTask);
        } else {
            if (!onOffButton.isSelected() || level == 0) {
                return;
            } else {
                applyLevel(level);
            }
        }

    }

    /**
     * Offers a rewarded video in exchange for ad-free time. It can be dismissed with back but not
     * by touching outside; its three buttons route through dialogClickListener.
     */
    private void showSeeAdsDialog() {//免视频dialog
        if (videoDialog != null) {
            videoDialog.show();
        } else {
            videoDialog = new Dialog(MainActivity.this, R.style.dialog);
            View root = LayoutInflater.from(MainActivity.this).inflate(R.layout.seeads_video, null);
            root.findViewById(R.id.sure).setOnClickListener(dialogClickListener);
            root.findViewById(R.id.cancle).setOnClickListener(dialogClickListener);
            root.findViewById(R.id.close).setOnClickListener(dialogClickListener);
            videoDialog.setContentView(root);
            videoDialog.setCancelable(true);
            videoDialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = videoDialog.getWindow();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = windowManager.getDefaultDisplay().getWidth();
            int height = windowManager.getDefaultDisplay().getHeight();
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialogWindow.setLayout(width, height);
            dialogWindow.setWindowAnimations(R.style.dialog_anim);
            videoDialog.show();
        }
    }

    //声音开关
    /********************************************************************************************
     *声音
     * *
     *******************************************************************************************
     * 播放声音的位置
     */
    private boolean playSound = true;

    /**
     * Sound plays only while the volume toggle is selected, at full volume on both channels, with
     * no loop and at normal rate.
     */
    public void playClickSound() {
        if (volumeButton.isSelected()) {
            playSound = true;
            soundPool.play(clickSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }

    }

    /**
     * Computes the new ad-free end time and saves it. If the stored end is still in the future the
     * rewards stack; otherwise a fresh 72 h window starts from now.
     */
    private long computeAdsEnd() {
        java.util.Date t2 = new Date(System.currentTimeMillis());
        long t2_find = t2.getTime();
        Long t1 = prefs.getLong("seeAdsTimeT1", 0);
        adsEndTime = prefs.getLong("seeAdsTimeT1Z", 0);

        // Example of stacking: with 10 h left, the end moves to now + 82 h, and seeAdsTimeT1 is
        // left unchanged.
        if (t2_find - adsEndTime <= 0) {//如果剩余免广告时间不为0 连续领取
            adsEndTime += freeDuration;
            prefs.edit().putLong("seeAdsTimeT1Z", adsEndTime).apply();
            Log.e("log", "连续的");
        } else {//剩余免广告时间为0，不连续
            // An expired or absent end, including the default 0, restarts the window. seeAdsTimeT1
            // is reset to now and the end becomes now + 72 h.
            adsEndTime = t2_find + freeDuration;
            prefs.edit().putLong("seeAdsTimeT1", t2.getTime()).apply();
            prefs.edit().putLong("seeAdsTimeT1Z", adsEndTime).apply();
        }
        Log.e("log", "t2 的当前时间:" + t2);
        Log.e("log", "免广告的截至时间: " + adsEndTime);
        return adsEndTime;

    }

    /**
     * 更新文案
     */
    private void updateFreeText() {
        // Builds the label text followed by a space and the remaining time, and colors the time
        // orange.
        String free = getString(R.string.freeAds_textview);
        String freeAdsTotal = getFreeAdsTotal();
        String text = free + " " + freeAdsTotal;
        //排除 freeAds_textview + " "的位置
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.orange));
        // The span starts at free.length(), so it covers the space and the time string but not the
        // label.
        spannableString.setSpan(span, free.length(), text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        freeAdsText.setText(spannableString);
    }

    /**
     * The single key read for the deadline. Its default of 0 means no ad-free time, since every
     * real clock value is later.
     */
    private long getAdsEndTime() {
        return prefs.getLong("seeAdsTimeT1Z", 0);
    }

    /**
     * Passes the current time and the stored end time to SystemInfo.getDistanceTime and returns
     * its text unchanged.
     */
    private String getFreeAdsTotal() {//返回总的时间
        long adsEndTime = getAdsEndTime();
        java.util.Date t2 = new Date(System.currentTimeMillis());
        long t2_find = t2.getTime();
        String freeTotalTime = SystemInfo.getDistanceTime(t2_find, adsEndTime);
        Log.e("log", "freeAdsTotal :" + freeTotalTime);
        return freeTotalTime;
    }
    /*********************************************************************************************/


    private void playGearSound() {
        // Like the click sound, this plays only while the volume toggle is selected.
        if (volumeButton.isSelected()) {
            playSound = true;
            if (playSound)
                soundPool.play(gearSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }

    }

    @Override
    protected void onDestroy() {
        // The shared static Handler outlives this activity. Removing blinkTask stops it from
        // running against a destroyed instance.
        handler.removeCallbacks(blinkTask);
        try {
            // Send light off event in case user closed app while the light is on
            EventBus.postSticky(new Event(12));
            // The service intent has a class only where onCreate started the service.
            if (isFlashAvailable()) {
                stopService(serviceIntent);
            }
            // The sound pool is stopped and released inside the try, so a failure here is printed
            // without blocking super.onDestroy.
            soundPool.stop(clickSoundId);
            soundPool.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Forwards resume to the ad helper and Adjust, then reruns loadAds so that ad-free time which
     * has ended shows the native ad again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdAppHelper.getInstance(getApplicationContext()).onResume();
        Adjust.onResume();
        loadAds();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * Mirrors onResume by forwarding pause to the ad helper and Adjust.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AdAppHelper.getInstance(getApplicationContext()).onPause();
        Adjust.onPause();
    }

    /**
     * EasyPermissions calls methods annotated with request code 2 once every permission asked for
     * under that code is granted.
     */
    @AfterPermissionGranted(2)
    private void methodRequiresTwoPermission() {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Forwarding the result lets EasyPermissions dispatch to onPermissionsGranted,
     * onPermissionsDenied and any matching annotated method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Checks whether the device declares a camera flash. The result decides whether the light
     * service is started and later stopped.
     */
    public Boolean isFlashAvailable() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Before the state is saved, the light is turned off and the switch deselected. resumeBlink
     * then sees the switch off and removes pending blink runs.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Close the light if it has been on
        EventBus.post(new Event(12));
        onOffButton.setSelected(false);
        resumeBlink();
    }

    /**
     * Shown instead of starting the service when no flash exists. It cannot be cancelled, and its
     * OK button only clears dialogBuilder.
     */
    public void showNoFlashDialog() {
        new AlertDialog.Builder(this, AlertDialog.THEME_TRADITIONAL)
                .setMessage(R.string.camera_useing)
                .setTitle(R.string.dialog_title)
                .setCancelable(false)
                .setNegativeButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialogBuilder = null;
                            }

                            ;
                        }
                )
                .show();
    }


    /********************************************************************************************
     * Others dialog
     */
    private Dialog otherDialog = null;

    /**
     * otherBg is made visible on every show and hidden only by the cancel listener. The dialog's
     * buttons route back to this activity's onClick.
     */
    private void showOtherDialog() {
        otherBg.setVisibility(View.VISIBLE);

        if (otherDialog != null) {
            otherDialog.show();
        } else {
            otherDialog = new Dialog(MainActivity.this, R.style.dialog);

            final View root = LayoutInflater.from(MainActivity.this).inflate(R.layout.other_layout, null);
            root.findViewById(R.id.led2).setOnClickListener(this);
            root.findViewById(R.id.alarm).setOnClickListener(this);
            root.findViewById(R.id.aid).setOnClickListener(this);
            root.findViewById(R.id.help).setOnClickListener(this);
            root.findViewById(R.id.ballroom).setOnClickListener(this);
            root.findViewById(R.id.love).setOnClickListener(this);


            otherDialog.setContentView(root);
            otherDialog.setCancelable(true);
            otherDialog.setCanceledOnTouchOutside(false);

            // Back cancels the dialog and so hides otherBg. Touches outside are ignored.
            otherDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    otherBg.setVisibility(View.GONE);
                }
            });

            // The slide-in starts in onShow, when the content view has been laid out and getWidth
            // returns its real width.
            otherDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    View firstLayout = root.findViewById(R.id.content);

                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(firstLayout, "translationX",
                            -firstLayout.getWidth(), 0);
                    objectAnimator.setDuration(1200);
                    OvershootInterpolator interpolator = new OvershootInterpolator(1.2f);
                    objectAnimator.setInterpolator(interpolator);
                    // The later setDuration wins, so the slide lasts 1000 ms. The overshoot
                    // tension of 1.2 makes it pass 0 slightly before settling.
                    objectAnimator.setDuration(1000);
                    AnimatorSet animatorSet = new AnimatorSet();

                    animatorSet.play(objectAnimator);
                    // The view is moved off-screen to the left before starting, so it does not
                    // appear at its final position before the first animation frame.
                    firstLayout.setTranslationX(-firstLayout.getWidth());
                    animatorSet.start();
                }
            });

            Window dialogWindow = otherDialog.getWindow();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = windowManager.getDefaultDisplay().getWidth();
            int height = windowManager.getDefaultDisplay().getHeight();
            dialogWindow.setLayout(width, height);
            dialogWindow.setWindowAnimations(R.style.dialog_anim);
            otherDialog.show();
        }
    }

    /**
     * Handles the "other" button and the items inside the other dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.other:
                this.playClickSound();
                showOtherDialog();
                break;

            // Unlike the other menu items, this one leaves the switch state as it is before
            // opening the LED screen.
            case R.id.led2:
                this.playClickSound();
                onFlashToggled(onOffButton.isSelected());
                patternIndex = 0;
                startActivity(new Intent(MainActivity.this, LedActivity.class));
                break;

            // Each of these items turns the light off, stops blinking and resets patternIndex
            // before opening its screen.
            case R.id.alarm:
                onOffButton.setSelected(false);
                this.playClickSound();
                onFlashToggled(onOffButton.isSelected());
                resumeBlink();
                patternIndex = 0;
                // alarm and aid open the same AlarmActivity and differ only in the "style" extra,
                // 1 or 2.
                Intent intent = new Intent(MainActivity.this, AlarmActivity.class);
                intent.putExtra("style", 1);
                startActivity(intent);
                break;

            case R.id.aid:
                onOffButton.setSelected(false);
                this.playClickSound();
                onFlashToggled(onOffButton.isSelected());
                resumeBlink();
                patternIndex = 0;
                Intent aidIntent = new Intent(MainActivity.this, AlarmActivity.class);
                aidIntent.putExtra("style", 2);
                startActivity(aidIntent);
                break;

            case R.id.help:
                onOffButton.setSelected(false);
                this.playClickSound();
                onFlashToggled(onOffButton.isSelected());
                resumeBlink();
                patternIndex = 0;
                startActivity(new Intent(MainActivity.this, HelpActivity.class));
                break;
            case R.id.ballroom:
                onOffButton.setSelected(false);
                this.playClickSound();
                onFlashToggled(onOffButton.isSelected());
                resumeBlink();
                patternIndex = 0;
                startActivity(new Intent(MainActivity.this, BallroomActivity.class));
                break;
            case R.id.love:
                onOffButton.setSelected(false);
                this.playClickSound();
                onFlashToggled(onOffButton.isSelected());
                resumeBlink();
                patternIndex = 0;
                startActivity(new Intent(MainActivity.this, LoveActivity.class));
                break;


        }
    }

    /**
     * Posts the on or off event according to onOffButton's selected state and logs the action. On
     * the off path a full-screen ad may be shown.
     */
    public void onFlashToggled(boolean on) {

        if (this.onOffButton.isSelected()) {
            EventBus.post(new Event(11));//11是开启，12是关闭
            AnalyticsHelper.getInstance(getApplicationContext()).logEvent("主页开关", "开灯", "点击");
        } else {
            EventBus.post(new Event(12));
            AnalyticsHelper.getInstance(getApplicationContext()).logEvent("主页开关", "关灯", "点击");
            // The ad is allowed only once the stored ad-free end time has passed.
            boolean needShowAD = false;
            if (new Date(System.currentTimeMillis()).getTime() > getAdsEndTime()) {
                needShowAD = true;
            }
            // Even when allowed, the ad shows only when randomChance also passes, about 6 times in
            // 11.
            if (randomChance() && needShowAD) {
                AdAppHelper.getInstance(getApplicationContext()).showFullAd();
            }
        }
    }



}
