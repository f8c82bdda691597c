/*
 * Shows a low-storage alert with a close icon and a clean button. Each outcome is logged through
 * AnalyticsHelper under one event category with its own action label. Close only dismisses the
 * alert, while clean opens JunkActivity and then dismisses it.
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

public class StorageAlertActivity extends Activity {
    /**
     * Package-private so the generated binder can assign it when ButterKnife.bind runs.
     */
    @Bind(R.id.bt_clean)
    Button mBtClean;
    @Bind(R.id.iv_close)
    ImageView mIvClose;
    @Bind(R.id.activity_delete_app)
    LinearLayout mActivityDeleteApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_storage);
        // This must come after setContentView, since the binder searches the inflated layout; the
        // listeners below need these fields to be non-null.
        ButterKnife.bind(this);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.getInstance(StorageAlertActivity.this).logEvent("存储不足弹窗", "取消");
                finish();
            }
        });
        mBtClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StorageAlertActivity.this, JunkActivity.class);
                startActivity(intent);
                AnalyticsHelper.getInstance(StorageAlertActivity.this).logEvent("存储不足弹窗", "确定");
                // Finishing means going back from the junk screen skips this alert.
                finish();
            }
        });
        // This is logged on every onCreate, so a recreated activity logs the display again.
        AnalyticsHelper.getInstance(StorageAlertActivity.this).logEvent("存储不足弹窗","显示");
    }


}
