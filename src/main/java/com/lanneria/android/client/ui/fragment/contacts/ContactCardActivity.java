/*
 * Hosts the card of one contact. Each start sets the people icon on the card. The first fragment
 * is built from the three extras that ContactEntryClickListener writes under ContactCardFragment's
 * keys.
 */
package com.lanneria.android.client.ui.fragment.contacts;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.analytics.AnalyticsScreen;
import com.lanneria.android.client.ui.CardActivity;

/**
 * Card host of one contact, opened from the contact lists with ContactCardFragment's keys as
 * extras.
 */
@AnalyticsScreen("contactCard")
public class ContactCardActivity extends CardActivity {

    @Override
    protected void onStart() {
        super.onStart();
        setIcon(R.drawable.ic_people_header_fg);
    }

    @Override
    protected Fragment onCreateInitialFragment() {
        Intent intent = getIntent();
        // A missing local flag reads as false, so the card then treats the contact as one that is
        // not local.
        return ContactCardFragment.newInstance(intent.getStringExtra(ContactCardFragment.EXTRA_CONTACT_ID),
                intent.getBooleanExtra(ContactCardFragment.EXTRA_IS_LOCAL, false),
                intent.getStringExtra(ContactCardFragment.EXTRA_LOCAL_CONTACT_ID));
    }
}
