/*
 * Plain data holder for one push message, filled through setters and read through a smaller set of
 * getters. Gson reads and writes its private fields directly. Several getters expose a field under
 * another name: getTitle returns newsTitle, getContent returns wordsOri and getTranslations
 * returns wordsTrans. Both getImageUrl and getNewsImage return newsImage. Every value stays a
 * String, including numbers such as windowCtrl, so any number has to be parsed where it is used.
 */
package com.example.hanwenmao.flashlight1010.model;

/**
 * One push message, kept as JSON with Gson. Each field holds the push data key of the same name
 * (news_title in newsTitle, words_trans in wordsTrans, ...); date is the sent time as "HH:mm".
 */
public class NewsItem {
    /**
     * type, country, language, action, sentenceMode, allSentence, fullReadyCtrl and date have
     * setters but no getter in this class, so their values leave the object through the JSON that
     * Gson writes.
     */
    private String type;
    private String country;
    private String language;
    private String newsTitle;
    private String newsImage;
    private String wordsOri;
    private String wordsTrans;
    private String action;
    private String url;
    private String fullCtrl;
    private String sentenceMode;
    private String allSentence;
    private String windowCtrl;
    private String messageId;
    private String fullReadyCtrl;
    private String messageTitle;
    private String date;

    public void setType(String type) {
        this.type = type;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }

    public void setWordsOri(String wordsOri) {
        this.wordsOri = wordsOri;
    }

    public void setWordsTrans(String wordsTrans) {
        this.wordsTrans = wordsTrans;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFullCtrl(String fullCtrl) {
        this.fullCtrl = fullCtrl;
    }

    public void setSentenceMode(String sentenceMode) {
        this.sentenceMode = sentenceMode;
    }

    public void setAllSentence(String allSentence) {
        this.allSentence = allSentence;
    }

    public void setWindowCtrl(String windowCtrl) {
        this.windowCtrl = windowCtrl;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setFullReadyCtrl(String fullReadyCtrl) {
        this.fullReadyCtrl = fullReadyCtrl;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return newsTitle;
    }

    /** The titles in other languages: a JSON array of Translation. */
    public String getTranslations() {
        // Returned as raw JSON text; turning it into Translation objects is left to the caller.
        return wordsTrans;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getImageUrl() {
        return newsImage;
    }

    public String getNewsImage() {
        return newsImage;
    }

    public String getContent() {
        return wordsOri;
    }

    public String getUrl() {
        return url;
    }

    /** Seconds before the popup opens. */
    public String getWindowCtrl() {
        // Returned unparsed, so a null or non-numeric value has to be handled where it is turned
        // into seconds.
        return windowCtrl;
    }

    public String getFullCtrl() {
        return fullCtrl;
    }

    public String getMessageId() {
        return messageId;
    }
}
