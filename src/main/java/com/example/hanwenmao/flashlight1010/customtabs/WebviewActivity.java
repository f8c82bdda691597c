/*
 * Loads the URL passed in the EXTRA_URL string extra into the layout's WebView. With no extra, the
 * view stays blank.
 */
package com.example.hanwenmao.flashlight1010.customtabs;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blue.froty.flashlight.R;

/**
 * Shows the page of the "extra.url" extra in a WebView; links stay in it.
 */
public class WebviewActivity extends Activity {
    public static final String EXTRA_URL = "extra.url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebView webView = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
