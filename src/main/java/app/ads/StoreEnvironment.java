/*
 * Process-wide helper that answers two questions about the device. Whether the package
 * com.android.vending is installed is checked once, when the instance is built. Whether the
 * default locale is China is computed on first use and cached.
 */
package app.ads;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.smartads.plugin.GameApplication;

import java.util.Locale;

public class StoreEnvironment {
    private boolean hasPlayStore;
    private String localeName = null;

    /**
     * The holder class creates the shared instance when getInstance first touches it, relying on
     * class initialization.
     */
    static class InstanceHolder {
        private static StoreEnvironment instance = new StoreEnvironment();

        InstanceHolder() {
        }
    }

    public static StoreEnvironment getInstance() {
        return InstanceHolder.instance;
    }

    public StoreEnvironment() {
        // GameApplication.getInstance() must be ready when the instance is first created; any
        // failure just records false.
        detectPlayStore();
    }

    public boolean isPlayStoreInstalled() {
        return this.hasPlayStore;
    }

    private String getLocaleName() {
        if (this.localeName == null) {
            // Cached on first use, so later locale changes are ignored. Language and country only,
            // so a script tag such as zh_CN_#Hans does not take part.
            this.localeName = (Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry()).toUpperCase();
        }
        return this.localeName;
    }

    public boolean isChina() {
        // Locale.CHINA prints as zh_CN, so this is true only for language zh with country CN.
        return getLocaleName().equalsIgnoreCase((Locale.CHINA + "").toUpperCase());
    }

    private void detectPlayStore() {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = GameApplication.getInstance().getPackageManager();
            packageInfo = packageManager.getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
        }
        this.hasPlayStore = packageInfo != null;
    }
}
