package com.example.hanwenmao.flashlight1010;

import android.content.Context;

/**
 * Refreshes the update check, the news list and the word list from the app's content server.
 */
public class NewsLoader {
    private static NewsLoader instance;

    private final Context context;

    private NewsLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NewsLoader getInstance(Context context) {
        if (instance == null) {
            instance = new NewsLoader(context);
        }
        return instance;
    }

    public void checkUpdate() {
    }

    public void loadNews() {
    }

    public void loadWords() {
    }
}
