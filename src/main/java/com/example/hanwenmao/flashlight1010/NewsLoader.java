package com.example.hanwenmao.flashlight1010;

import android.content.Context;
import android.util.Log;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.utils.SettingsStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Refreshes the update check, the news list and the word list from the app's content server, whose
 * base address is the string resource content_server_url. Each result is kept with SettingsStore;
 * a failed fetch keeps what was there. The calls block, so they run off the main thread.
 */
public class NewsLoader {
    private static final String TAG = "NewsLoader";
    private static final int TIMEOUT_MS = 15000;

    private static NewsLoader instance;

    private final Context context;

    private NewsLoader(Context context) {
        // Keeps the application context, since the singleton outlives any activity that asks for
        // it.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context fixes the instance; synchronized so two threads cannot create
     * two.
     */
    public static synchronized NewsLoader getInstance(Context context) {
        if (instance == null) {
            instance = new NewsLoader(context);
        }
        return instance;
    }

    public void checkUpdate() {
        String json = fetch("update.json");
        if (json != null) {
            SettingsStore.setUpdateInfo(context, json);
        }
    }

    public void loadNews() {
        String json = fetch("news.json");
        if (json != null) {
            SettingsStore.setNewsList(context, json);
        }
    }

    public void loadWords() {
        String json = fetch("words.json");
        if (json != null) {
            SettingsStore.setWordList(context, json);
        }
    }

    /** The body of the server's file at path, or null when the fetch fails. */
    private String fetch(String path) {
        HttpURLConnection connection = null;
        try {
            // The path is appended as is, so content_server_url must end with a slash.
            URL url = new URL(context.getString(R.string.content_server_url) + path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any code other than 200 is a failure and leaves the stored value untouched.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, url + ": HTTP " + code);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.w(TAG, path + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return for a bad status.
                connection.disconnect();
            }
        }
    }
}
