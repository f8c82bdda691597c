/*
 * Shows a single news pop-up built from a JSON "message" extra. The JSON is parsed into a
 * NewsItem, the title is swapped for a translation matching the device language, and the picture
 * is loaded asynchronously with Glide. The "full_ad_condition" extra then decides whether the news
 * is shown at once or after a one-second loading view followed by a full-screen ad. Tapping the
 * news opens its URL in a custom tab and closes the pop-up; the close control only closes it.
 */
package com.example.hanwenmao.flashlight1010.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.blue.froty.flashlight.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.hanwenmao.flashlight1010.model.NewsItem;
import com.example.hanwenmao.flashlight1010.model.Translation;
import com.example.hanwenmao.flashlight1010.customtabs.CustomTabOpener;
import com.example.hanwenmao.flashlight1010.customtabs.CustomTabsFallback;
import com.example.hanwenmao.flashlight1010.utils.AnalyticsHelper;
import com.example.hanwenmao.flashlight1010.utils.AdUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

public class WindowWordActivity extends Activity implements CustomTabOpener.SessionCallback {
    LinearLayout loadingView, adContainer;
    private LinearLayout newsLayout;
    private TextView newsTitle;
    private ImageView newsPicture;
    private TextView messageTitle;
    NewsItem newsItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_window_word);
        // Asks AdUtil to have a full-screen ad ready. handleAdCondition repeats this call before
        // every show and whenever no ad is loaded.
        AdUtil.ensureFullAd(0, 0);
        bindViews();
        Intent intent = getIntent();
        String msg = intent.getStringExtra("message");
        Gson gson = new Gson();

        // A null extra passes this test, and Gson returns null for null input, so newsItem stays
        // null. For null or empty input nothing is loaded and no ad logic runs.
        if (!"".equals(msg)) {
            newsItem = gson.fromJson(msg, NewsItem.class);
            if (newsItem != null) {
                // When this extra is missing, the null value matches no branch in
                // handleAdCondition, so newsLayout's visibility is left as the layout sets it.
                String fullAdCondition = intent.getStringExtra("full_ad_condition");
                loadNews();
                handleAdCondition(fullAdCondition, 1);
            }
        }

    }

    /**
     * Fills the title, message title and picture. The title defaults to the item's own title and
     * is replaced by a translation only when the translations JSON parses to a non-empty list that
     * contains the device language.
     */
    private void loadNews() {
        String language = Locale.getDefault().getLanguage();
        String title = newsItem.getTitle();
        String translationList = newsItem.getTranslations();
        if (!TextUtils.isEmpty(translationList)) {
            Type listType = new TypeToken<List<Translation>>() {
            }.getType();
            List<Translation> translations = new Gson().fromJson(translationList, listType);
            if (translations != null && translations.size() > 0) {
                title = findTranslation(translations, language, title);


            }
        }
        newsTitle.setText(title);
        messageTitle.setText(newsItem.getMessageTitle());
        // The bitmap arrives asynchronously and is placed in newsPicture only when Glide reports
        // it ready.
        Glide.with(this).load(newsItem.getImageUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation){
                newsPicture.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Returns the title of the first translation whose language equals the given code, ignoring
     * case, or the passed-in title if none matches or the language is empty. For example, language
     * "fr" with entries "de" and "FR" picks the "FR" title.
     */
    private String findTranslation(List<Translation> translations, String language, String title) {
        for (Translation translation : translations) {
            if (!TextUtils.isEmpty(language) && language.equalsIgnoreCase(translation.getLanguage())) {
                title = translation.getTitle();
                break;
            }
        }
        return title;
    }

    /**
     * Handles three recognised values. "all_full" shows a loading view for 1 s and then reveals
     * the news and shows the ad if one is loaded; otherwise it shows the news at once and requests
     * an ad. "condition_full" does the same only for zero-ad users and shows the news directly to
     * everyone else. "no_full" only shows the news. Any other value changes nothing.
     */
    private void handleAdCondition(String fullAdCondition, int condition) {
        if ("all_full".equals(fullAdCondition)) {
            if (AdAppHelper.getInstance(this).isFullAdLoaded(0)) {
                loadingView.setVisibility(View.VISIBLE);
                // After the 1 s loading pause the news is made visible first, so it is already
                // showing beneath the full-screen ad.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        newsLayout.setVisibility(View.VISIBLE);
                        AnalyticsHelper.getInstance(getApplication()).logEvent("云消息", "全屏广告", "显示");
                        AdUtil.ensureFullAd( 0, 0);
                        AdAppHelper.getInstance(WindowWordActivity.this).showFullAd("云消息");
                    }
                }, 1000);
            } else {
                this.newsLayout.setVisibility(View.VISIBLE);
                AdUtil.ensureFullAd(0, 0);
            }
        } else if ("condition_full".equals(fullAdCondition)) {
            if (!AdAppHelper.getInstance(this).isZeroAdUser()) {
                newsLayout.setVisibility(View.VISIBLE);
            } else {
                if (AdAppHelper.getInstance(this).isFullAdLoaded(0)) {
                    loadingView.setVisibility(View.VISIBLE);
                    // Unlike the "all_full" branch, this path also hides the ad container while
                    // the loading view is showing.
                    adContainer.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                            newsLayout.setVisibility(View.VISIBLE);
                            AnalyticsHelper.getInstance(getApplication()).logEvent("云消息", "全屏广告", "显示");
                            AdUtil.ensureFullAd(0, 0);
                            AdAppHelper.getInstance(WindowWordActivity.this).showFullAd("云消息");
                        }
                    }, 1000);
                } else {
                    this.newsLayout.setVisibility(View.VISIBLE);
                    AdUtil.ensureFullAd(0, 0);
                }
            }
        } else if ("no_full".equals(fullAdCondition)) {
            this.newsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews() {
        loadingView = (LinearLayout) this.findViewById(R.id.pb_loading);
        adContainer = (LinearLayout) this.findViewById(R.id.ll_window_ad);
        newsLayout = (LinearLayout) this.findViewById(R.id.native_window_study_news);
        newsTitle = (TextView) this.findViewById(R.id.tv_news_title);
        newsPicture = (ImageView) this.findViewById(R.id.iv_news_pic);
        messageTitle = (TextView) findViewById(R.id.tv_message_title);
        ((LinearLayout) findViewById(R.id.ll_new_window_close)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WindowWordActivity.this.finish();
                    }
                }
        );
        this.newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null URL passes this check, but openNewsUrl then opens nothing; finish still
                // runs, so the pop-up closes in either case.
                if (newsItem != null && !"".equals(newsItem.getUrl())) {
                    openNewsUrl(newsItem.getUrl());
                    AnalyticsHelper.getInstance(WindowWordActivity.this).logEvent("新闻弹窗", "点击新闻");
                    finish();
                }
            }
        });
    }
    /**
     * Builds a CustomTabsIntent bound to the opener's session and hands it, the parsed URI and a
     * CustomTabsFallback to CustomTabOpener.openCustomTab. Session events come back to this
     * activity.
     */
    private void openNewsUrl(String newsUrl){
        CustomTabOpener opener = new CustomTabOpener();  //Creating a new instance
        opener.setSessionCallback(this); //Setting the callback
        // A null or empty URL opens nothing.
        if (!TextUtils.isEmpty(newsUrl)) {
            Uri uri = Uri.parse(newsUrl);

            CustomTabsIntent tabIntent = new CustomTabsIntent.Builder(opener.getSession()).build();
            CustomTabsFallback fallback = new CustomTabsFallback();

            CustomTabOpener.openCustomTab(this, tabIntent, uri, fallback);
        }
    }
}
