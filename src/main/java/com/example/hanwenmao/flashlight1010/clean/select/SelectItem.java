package com.example.hanwenmao.flashlight1010.clean.select;

/**
 * One choice of the shortcut chooser: the key that is stored and the label that is shown.
 */
public class SelectItem {
    /**
     * Compared with equals against the slot's stored key to mark the current choice.
     */
    public final String key;
    public final String label;

    public SelectItem(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
