/*
 * Shows a small shortcut screen whose image follows the boolean stored under CameraIsOpen in the
 * Flashlight40 preferences, and posts Event(13) on EventBus. onCreate starts OpenLightService,
 * then 100 ms later posts the event and shows the open or closed image, arming a 1.5 s timer to
 * finish when the value was false. onClick cancels that timer, picks the image from the stored
 * value read before posting, and posts the event again; when the value was true it finishes 1.5 s
 * later through a main-thread Handler.
 */
package com.example.hanwenmao.flashlight1010;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.event.Event;
import com.example.hanwenmao.flashlight1010.event.EventBus;
import com.example.hanwenmao.flashlight1010.services.OpenLightService;

import java.util.Timer;
import java.util.TimerTask;

public class ShortCutActivity extends Activity{
    private SurfaceView surfaceView;
    private ImageView shortcutImage;
    private SurfaceHolder surfaceHolder =null;
    private SharedPreferences prefs;
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
    private Camera camera = null;

    private static Handler sHandler = new Handler();
    private Timer timer;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_short_cut);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        shortcutImage = (ImageView) findViewById(R.id.shortcut_image);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The same file and key are read in the delayed runnable and in onClick; an absent key
        // counts as false.
        prefs = getSharedPreferences("Flashlight40", MODE_PRIVATE);

        startService(new Intent(this,OpenLightService.class));
        Log.e("log","startservice");

        timer = new Timer();
        // Runs 100 ms later on the main thread, after startService has been requested, so the
        // event and the preference read happen after that request.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        EventBus.post(new Event(13));

                        if(prefs.getBoolean("CameraIsOpen", false)){
                            shortcutImage.setImageResource(R.mipmap.shortcut_dialog_open);
                        }
                        else{
                            shortcutImage.setImageResource(R.mipmap.shortcut_dialog_close);
                            /*1.5秒后自动关闭*/
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1500);
                        }

                    }
                },100);
    }

    public void onClick(View view) {
        // Cancelling drops the pending auto-close; a cancelled Timer cannot schedule new tasks, so
        // this timer is not used again.
        timer.cancel();
        // The image follows the value read before the event is posted: false shows the open image
        // and stays, true shows the closed image and finishes after 1.5 s.
        boolean cameraOpen = prefs.getBoolean("CameraIsOpen", false);
        switch (view.getId()) {
            case R.id.shortcut_image:

                if(!cameraOpen){
                    shortcutImage.setImageResource(R.mipmap.shortcut_dialog_open);
                    Log.e("log","translationActivity onclick()  openimage "+ cameraOpen);
                }
                else{
                    shortcutImage.setImageResource(R.mipmap.shortcut_dialog_close);
                    Log.e("log","translationActivity onclick()   closeimage "+ cameraOpen);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finish();
                        }
                    },1500);


                }
                EventBus.post(new Event(13));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so a pending auto-close task is dropped when the activity is destroyed
        // some other way.
        timer.cancel();
        Log.e("log", "TranslationActivity  finash");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
