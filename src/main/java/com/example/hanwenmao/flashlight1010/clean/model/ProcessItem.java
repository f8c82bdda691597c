/*
 * Holds one running app for the boost list: a fixed icon, label, package name and memory size,
 * plus a checked flag that the list can change.
 */
package com.example.hanwenmao.flashlight1010.clean.model;

import android.graphics.drawable.Drawable;

/**
 * A running app as the boost list shows it: icon, label, package and memory in bytes.
 */
public class ProcessItem {

    private final Drawable icon;
    private final String name;
    private final String packageName;
    /**
     * Memory in bytes as the caller gives it; nothing here converts or checks the value.
     */
    private final long memorySize;
    /**
     * Starts true, so each new item counts as selected until setChecked(false) is called.
     */
    private boolean checked = true;

    public ProcessItem(Drawable icon, String name, String packageName, long memorySize) {
        this.icon = icon;
        this.name = name;
        this.packageName = packageName;
        this.memorySize = memorySize;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getMemorySize() {
        return memorySize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
