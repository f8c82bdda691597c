/*
 * Supplies SettingsData, either loaded under a given cache behavior or as currently held.
 */
package app.ads;

import io.fabric.sdk.android.services.settings.SettingsCacheBehavior;

public interface SettingsSource {
    
    public SettingsData loadSettings(SettingsCacheBehavior cacheBehavior);

    public SettingsData getSettings();
}
