package com.example.hanwenmao.flashlight1010.customtabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a page in the app's own WebviewActivity when no Custom Tabs browser exists.
 */
public class CustomTabsFallback {

    public void openUri(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        // Sent as a String under EXTRA_URL, which WebviewActivity reads back with getStringExtra.
        intent.putExtra(WebviewActivity.EXTRA_URL, uri.toString());
        activity.startActivity(intent);
    }
}
