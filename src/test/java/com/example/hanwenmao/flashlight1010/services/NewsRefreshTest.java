/*
 * Tests that OpenLightService refreshes the news content through NewsLoader after one minute, and
 * that a failed fetch keeps what was stored. A local HTTP server answers on the port and path of
 * R.string.content_server_url with update.json, news.json and words.json. The service stores these
 * as update_info, news_list and word_list in the "settings" preferences. Removing a file makes the
 * server answer 500, and stopping the server makes fetches fail outright; in both cases the old
 * values must stay.
 */
package com.example.hanwenmao.flashlight1010.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.NewsLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewsRefreshTest {

    @Test
    public void serviceRefreshesTheContentAfterAMinuteAndAFailedFetchKeepsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the loader keeps the application it was first made with; an earlier test's may be gone
        ReflectionHelpers.setStaticField(NewsLoader.class, "instance", null);
        URL base = new URL(app.getString(R.string.content_server_url));
        final Map<String, String> files = new HashMap<>();
        files.put("update.json", "{\"version\":2}");
        files.put("news.json", "[{\"title\":\"Storm\"}]");
        files.put("words.json", "[\"light\"]");
        // Binds to the port from the content URL so the loader's requests reach this server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
        server.createContext(base.getPath(), exchange -> {
            // The path after the base path names the file. An unknown name gives null.
            String body = files.get(exchange.getRequestURI().getPath().substring(base.getPath().length()));
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A missing file gets status 500 with no body; -1 tells HttpExchange there is no body.
            // For example, after news.json is removed, a request for it gets 500.
            exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        SharedPreferences settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
        try {
            OpenLightService service = Robolectric.buildService(OpenLightService.class).create().get();
            // The refresh runs on the service's own looper, so that looper is the one idled.
            Looper refreshLooper = ReflectionHelpers.getField(service, "looper");
            shadowOf(refreshLooper).idleFor(Duration.ofSeconds(59));
            // At 59 seconds nothing has been fetched.
            assertEquals(null, settings.getString("news_list", null));
            // One more second reaches the minute, and all three files are stored.
            shadowOf(refreshLooper).idleFor(Duration.ofSeconds(1));
            assertEquals("{\"version\":2}", settings.getString("update_info", null));
            assertEquals("[{\"title\":\"Storm\"}]", settings.getString("news_list", null));
            assertEquals("[\"light\"]", settings.getString("word_list", null));

            files.remove("news.json");
            // The news list is checked right after the call. The 500 answer must leave the saved
            // list as it was.
            NewsLoader.getInstance(app).loadNews();
            assertEquals("[{\"title\":\"Storm\"}]", settings.getString("news_list", null));
        } finally {
            // The server stops even if an assertion fails, which frees the port.
            server.stop(0);
        }
        // With the server gone the words fetch fails, and the stored list stays.
        NewsLoader.getInstance(app).loadWords();
        assertEquals("[\"light\"]", settings.getString("word_list", null));
    }
}
