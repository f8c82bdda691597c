/*
 * Runs the camera torch as a long-lived service and refreshes app content on a timer. Light
 * commands arrive as EventBus events on the main thread: code 11 opens, 12 closes, and 13 and 14
 * toggle. The torch state is shared through the "CameraIsOpen" flag in SharedPreferences. A
 * HandlerThread runs the content loads one minute after creation and then every hour until the
 * service is destroyed.
 */
package com.example.hanwenmao.flashlight1010.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.example.hanwenmao.flashlight1010.event.Event;
import com.example.hanwenmao.flashlight1010.event.EventBus;
import com.example.hanwenmao.flashlight1010.NewsLoader;
import com.example.hanwenmao.flashlight1010.utils.AnalyticsHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The service also acts as the handler callback, so handleMessage runs on the background
 * HandlerThread, not on the main thread.
 */
public class OpenLightService extends Service implements Handler.Callback {
    private boolean torchOn = false;
    private Camera camera = null;
    private SurfaceTexture previewTexture;
    private SharedPreferences prefs;
    /**
     * Written in onCreate on the main thread and read from the handler thread when re-posting,
     * hence volatile.
     */
    private volatile Handler handler;
    private volatile Looper looper;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.register(this);
        prefs = getSharedPreferences("Flashlight40", MODE_PRIVATE);
        // A new service holds no camera, so a flag left on by a killed process is cleared.
        prefs.edit().putBoolean("CameraIsOpen", false).apply();

        Log.e("log", " service  onCreate()");

        HandlerThread handlerThread = new HandlerThread("VpnManageService");
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new Handler(looper, this);
        // Message 1 runs once; message 2 re-posts itself in handleMessage, so the hourly cycle
        // runs until onDestroy quits the looper.
        handler.sendEmptyMessageDelayed(1, TimeUnit.MINUTES
                .toMillis(1));
        handler.sendEmptyMessageDelayed(2, TimeUnit.HOURS
                .toMillis(1));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default Service result is START_STICKY, so the system may recreate the service after
        // killing it. The flag reset in onCreate covers that case.
        return super.onStartCommand(intent, flags, startId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(Event event) {
        // Codes other than 11–14 are ignored. Code 13 alone adds an analytics event in
        // toggleLight.
        if (event.getCode() == 11) {
            Log.e("log", "service  onEventReceive()  from MainActivity openlight ");
            openLight();
        } else if (event.getCode() == 12) {
            Log.e("log", "service  onEventReceive()  from MainActivity closelight ");
            closeLight();
        } else if (event.getCode() == 13) {
            Log.e("log", "service  onEventReceive()  from TranslationActivity handleIntent ");
            toggleLight(event.getCode());
        } else if (event.getCode() == 14) {
            toggleLight(event.getCode());
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new light events from reaching a camera that is about to be
        // released.
        EventBus.unregister(this);
        Log.e("log", "service destory ");
        if (camera != null) {
            camera.release();
            camera = null;
        }
        // Quitting the looper drops the pending hourly message, which ends the refresh cycle.
        looper.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void toggleLight(int action) {
        // The toggle reads the saved flag, which changes only after a successful open or close
        // and on creation, not the camera field.
        boolean isTurnOn = prefs.getBoolean("CameraIsOpen", false);
        if (isTurnOn) {
            closeLight();
            if (action == 13) {
                AnalyticsHelper.getInstance(getApplicationContext()).logEvent("快捷按钮", "关灯", "点击");
            }
        } else {
            openLight();
            if (action == 13) {
                AnalyticsHelper.getInstance(getApplicationContext()).logEvent("快捷按钮", "开灯", "点击");
            }
        }
    }


    public void openLight() {
        // Without a flash feature both open and close return early, so the saved flag keeps its
        // value.
        if (!hasFlash())
            return;
        // Tracked on every open attempt on a device with a flash, before knowing whether the torch
        // lights.
        Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN"));
        Log.e("log", "service openlight()");
        // A fresh texture is made on each open. closeLight releases the texture from the latest
        // open.
        previewTexture = new SurfaceTexture(0);
        previewTexture.setDefaultBufferSize(3386, 3379);
        if (camera == null) {
            try {
                Log.e("log", "openLight:    is   not lolltpop ");
                // The camera opened here stays held across closes and is released only in
                // onDestroy. The flag is set true only after the preview starts, so a failed open
                // leaves it false.
                camera = Camera.open();
                camera.setPreviewTexture(previewTexture);
                torchOn = true;
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.startPreview();
                prefs.edit().putBoolean("CameraIsOpen", true).apply();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            Log.e("log", "openLight:  camera  is not null ");
            try {
                Log.e("log", "closeLight:    is   not lolltpop ");
                camera.setPreviewTexture(previewTexture);
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.startPreview();
                prefs.edit().putBoolean("CameraIsOpen", true).apply();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void closeLight() {
        if (!hasFlash())
            return;
        Log.e("log", "service closelight()");

        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setPreviewTexture(previewTexture);
                camera.setParameters(parameters);
                // The camera is kept open after stopping the preview, so the next openLight takes
                // the reuse branch.
                camera.stopPreview();
                previewTexture.release();
                prefs.edit().putBoolean("CameraIsOpen", false).apply();
                torchOn = false;
                Log.e("log", "closeLight:    is   not lolltpop ");
                Log.e("log", "service closelight()m_Camera != null");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        } else {

            try {
                // With no camera held, for example in a new service instance, the camera is opened
                // just to switch the flash off. It then stays held in the field.
                camera = Camera.open();
                SurfaceTexture texture = new SurfaceTexture(1);
                try {
                    camera.setPreviewTexture(texture);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                camera.stopPreview();
                texture.release();
                prefs.edit().putBoolean("CameraIsOpen", false).apply();
                torchOn = false;
                Log.e("log", "service closelight()m_Camera = = null");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }

    public Boolean hasFlash() {
        return this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Messages 1 and 2 run the same three loads on the handler thread.
                NewsLoader.getInstance(this).checkUpdate();
                NewsLoader.getInstance(this).loadNews();
                NewsLoader.getInstance(this).loadWords();
                break;
            case 2:
                NewsLoader.getInstance(this).checkUpdate();
                NewsLoader.getInstance(this).loadNews();
                NewsLoader.getInstance(this).loadWords();
                // 每小时重复一次
                handler.sendEmptyMessageDelayed(2, TimeUnit.HOURS
                        .toMillis(1));
                break;
        }

        // Returning true marks every message as handled, including unknown codes, which do
        // nothing.
        return true;
    }
}
