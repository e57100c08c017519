/*
 * Hosts the user profile card and sets the header icon on start. Its first fragment is
 * UserProfileFragmentPhone when the R.bool.isPhone resource is true, otherwise
 * UserProfileFragment.
 */
package com.lanneria.android.client.ui.fragment.profile;

import android.support.v4.app.Fragment;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.analytics.AnalyticsScreen;
import com.lanneria.android.client.ui.CardActivity;

/**
 * User profile activity.
 */
@AnalyticsScreen("profile")
public class UserProfileActivity extends CardActivity {

    @Override
    protected void onStart() {
        super.onStart();
        setIcon(R.drawable.ic_people_header_fg);
    }

    @Override
    protected Fragment onCreateInitialFragment() {
        return getResources().getBoolean(R.bool.isPhone) ? new UserProfileFragmentPhone() : new UserProfileFragment();
    }

}
