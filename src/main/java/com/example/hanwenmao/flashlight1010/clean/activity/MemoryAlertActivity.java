/*
 * Shows a prompt screen with two actions: the close icon logs a cancel event and finishes, while
 * the clean button opens BoostActivity, logs a confirm event and finishes. A display event is
 * logged when the screen is created.
 */
package com.example.hanwenmao.flashlight1010.clean.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.utils.AnalyticsHelper;

public class MemoryAlertActivity extends Activity {


    @Bind(R.id.bt_clean)
    Button mBtClean;
    @Bind(R.id.iv_close)
    ImageView mIvClose;
    @Bind(R.id.activity_delete_app)
    LinearLayout mActivityDeleteApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_memory);
        // Must follow setContentView so the three @Bind views can be found; ButterKnife fills them
        // before the listeners below use them.
        ButterKnife.bind(this);

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.getInstance(MemoryAlertActivity.this).logEvent("内存不足弹窗", "取消");
                finish();
            }
        });
        mBtClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt finishes right after starting BoostActivity, so it does not stay
                // behind it in the back stack.
                Intent intent = new Intent(MemoryAlertActivity.this, BoostActivity.class);
                startActivity(intent);
                AnalyticsHelper.getInstance(MemoryAlertActivity.this).logEvent("内存不足弹窗", "确定");
                finish();
            }
        });
        AnalyticsHelper.getInstance(this).logEvent("内存不足弹窗", "显示");
    }
}
