/*
 * Robolectric tests for the news popup that a push message opens, and for the screen that opens a
 * page in a Custom Tab. open builds the same intent the messaging service sends: a NewsItem as
 * JSON plus a full-ad condition, which sets whether a loading step comes before the news. The
 * tests check the shown titles and closing, and the delayed reveal under the full ad. They also
 * check that tapping the news opens its URL in a fallback web view when no Custom Tabs service is
 * installed, or in the registered browser's tab when one is.
 */
package com.example.hanwenmao.flashlight1010.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.customtabs.WebviewActivity;
import com.example.hanwenmao.flashlight1010.model.NewsItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WindowWordActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The intent MyFirebaseMessagingService.startWindowActivity sends. */
    private WindowWordActivity open(String condition) {
        NewsItem item = new NewsItem();
        item.setNewsTitle("Original title");
        // Carries a German title, yet the test expects the original title shown.
        item.setWordsTrans("[{\"language\":\"de\",\"title\":\"Titel\"}]");
        item.setMessageTitle("Morning news");
        item.setUrl("http://127.0.0.1/story");
        // The action must be message, and the item travels as a Gson JSON string under the key
        // message.
        Intent intent = new Intent(app, WindowWordActivity.class).setAction("message")
                .putExtra("message", new Gson().toJson(item)).putExtra("full_ad_condition", condition);
        return Robolectric.buildActivity(WindowWordActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheNewsAndCloses() {
        // With no_full the news shows at once, with no loading step.
        WindowWordActivity activity = open("no_full");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_window_study_news).getVisibility());
        assertEquals("Original title", ((TextView) activity.findViewById(R.id.tv_news_title)).getText().toString());
        assertEquals("Morning news", ((TextView) activity.findViewById(R.id.tv_message_title)).getText().toString());
        activity.findViewById(R.id.ll_new_window_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allFullShowsLoadingThenTheNewsUnderTheFullAd() {
        // With all_full a loading bar shows first and the news stays hidden.
        WindowWordActivity activity = open("all_full");
        View loading = activity.findViewById(R.id.pb_loading);
        View news = activity.findViewById(R.id.native_window_study_news);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, news.getVisibility());

        // One second on the main looper is enough to swap the loading bar for the news.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, news.getVisibility());
        // After that second, no full ad is reported loaded in slot 0.
        assertFalse("full ad shown", AdAppHelper.getInstance(app).isFullAdLoaded(0));
    }

    @Test
    public void tapOnTheNewsOpensItsUrlAndCloses() {
        WindowWordActivity activity = open("condition_full");

        activity.findViewById(R.id.native_window_study_news).performClick();
        // no Custom Tabs browser here: the fallback's WebviewActivity
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The URL is passed to the web view under the key extra.url.
        assertEquals("http://127.0.0.1/story", page.getStringExtra("extra.url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browserActivityOpensItsUrlInACustomTab() throws Exception {
        // Registers a service that answers the Custom Tabs service action, so a Custom Tabs
        // browser appears to be installed.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.TabsService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForService(browser,
                new IntentFilter("android.support.customtabs.action.CustomTabsService"));

        Robolectric.buildActivity(BrowserActivity.class,
                new Intent(app, BrowserActivity.class).putExtra("extra.url", "http://127.0.0.1/page")).setup();
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("http://127.0.0.1/page", tab.getDataString());
        // The view intent is tied to that browser's package, with the page URL as its data.
        assertEquals("org.example.browser", tab.getPackage());
    }
}
