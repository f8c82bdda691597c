package com.example.hanwenmao.flashlight1010.clean.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.clean.service.LightDetectService;

/**
 * The clean part's settings: the notification_toolbar switch, kept in the default preferences.
 * A change tells LightDetectService to show or hide the toolbar.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.clean_settings);
        // findPreference gives null for a key missing from clean_settings, so this key must match
        // the XML.
        findPreference("notification_toolbar").setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // The broadcast is delivered on a later main-loop turn, after the new
                        // value is stored, and the receiver reads it from the preferences.
                        LightDetectService.SettingsChangeReceiver.sendToolbarChangeBroadcast(getActivity());
                        // Returning true lets the new value be stored.
                        return true;
                    }
                });
    }
}
