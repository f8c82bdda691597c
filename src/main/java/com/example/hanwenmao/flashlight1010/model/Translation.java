package com.example.hanwenmao.flashlight1010.model;

/**
 * A news title in one language, an element of NewsItem's translations (read with Gson).
 */
public class Translation {
    /**
     * Gson fills these fields by name, so renaming one changes which JSON key is read.
     */
    private String language;
    private String title;

    /** Two-letter language code, e.g. "en". */
    public String getLanguage() {
        return language;
    }

    public String getTitle() {
        return title;
    }
}
