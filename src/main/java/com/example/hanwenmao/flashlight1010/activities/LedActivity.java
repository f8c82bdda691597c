package com.example.hanwenmao.flashlight1010.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.blue.froty.flashlight.R;

/**
 * The LED screen: the whole screen as a white light at full brightness, kept on while shown.
 * Back, or the back button, closes it.
 */
public class LedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep-screen-on and full brightness apply to this window only.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 1.0 is full brightness; the default, a negative value, follows the user's setting.
        params.screenBrightness = 1.0f;
        getWindow().setAttributes(params);

        setContentView(R.layout.led_screen);
    }

    /**
     * Finishing is all it does, as with the system back button.
     */
    public void Back(View view) {
        finish();
    }
}
