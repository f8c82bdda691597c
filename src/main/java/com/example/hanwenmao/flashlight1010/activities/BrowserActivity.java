/*
 * Opens the link passed in the extra.url string as a Custom Tab when the activity starts, binding
 * the custom tabs service first, building the intent from the opener's session and passing a
 * CustomTabsFallback to openCustomTab.
 */
package com.example.hanwenmao.flashlight1010.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.customtabs.CustomTabOpener;
import com.example.hanwenmao.flashlight1010.customtabs.CustomTabsFallback;

public class BrowserActivity extends AppCompatActivity implements CustomTabOpener.SessionCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browser);

        openCustomTab();
    }

    private void openCustomTab() {

        CustomTabOpener customTabOpener = new CustomTabOpener();
        customTabOpener.bindCustomTabsService(this);
        Intent intent = this.getIntent();
        if (intent != null) {
            String urlStr = intent.getStringExtra("extra.url");

            // A missing or empty extra opens nothing, and the activity stays on its own layout.
            if (!TextUtils.isEmpty(urlStr)) {

                Uri link = Uri.parse(urlStr);

                CustomTabOpener.openCustomTab(this, new CustomTabsIntent.Builder(customTabOpener.getSession()).build(), link, new CustomTabsFallback());

            }
        }
    }
}
