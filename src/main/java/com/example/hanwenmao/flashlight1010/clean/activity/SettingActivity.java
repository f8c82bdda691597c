/*
 * Shows the settings screen: it inflates a layout, puts a new SettingsFragment into the
 * R.id.content container, and sets the action bar to show an up arrow with no icon. Tapping that
 * arrow closes the activity, and every other menu item goes to the default handling.
 */
package com.example.hanwenmao.flashlight1010.clean.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.clean.fragment.SettingsFragment;

public class SettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The theme must provide an action bar, because the result is used right away.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(null);
        android.app.FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SettingsFragment settingsFragment = new SettingsFragment();
        // Replace drops any fragment already in the container, including one restored after
        // recreation, so only one settings fragment is shown.
        fragmentTransaction.replace(R.id.content, settingsFragment);
        fragmentTransaction.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = false;
        // The up arrow enabled above reports this framework id.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handle = true;
        } else {
            handle = super.onOptionsItemSelected(item);
        }
        return handle;
    }
}
