/*
 * Opens the about card as the single first card of a CardActivity stack, titled with
 * R.string.about; navigation and buttons all come from CardActivity.
 */
package com.lanneria.android.client.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.fragment.AboutCardFragment;

/**
 * About card, opened from the navigation menu.
 */
public class AboutCardActivity extends CardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.about);
    }

    @Override
    protected Fragment onCreateInitialFragment() {
        return new AboutCardFragment();
    }
}
