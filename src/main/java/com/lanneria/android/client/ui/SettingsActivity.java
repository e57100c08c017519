/*
 * Settings screen: a card that hosts a new SettingsFragment, with the window title set to the
 * settings string after the base card has been created.
 */
package com.lanneria.android.client.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.fragment.SettingsFragment;

/**
 * Settings card, opened from the navigation menu.
 */
public class SettingsActivity extends CardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);
    }

    @Override
    protected Fragment onCreateInitialFragment() {
        return new SettingsFragment();
    }
}
