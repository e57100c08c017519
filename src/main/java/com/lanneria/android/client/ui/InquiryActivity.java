/*
 * Shows the poll list card, passing the intent's whole extras bundle on as
 * InquiryListCardFragment's arguments so the polls reach it unchanged.
 */
package com.lanneria.android.client.ui;

import android.support.v4.app.Fragment;

import com.lanneria.android.client.ui.fragment.video.polls.InquiryListCardFragment;

/**
 * Card listing the session's polls; the intent carries them under
 * InquiryListCardFragment.EXTRA_INQUIRY_ARRAY.
 */
public class InquiryActivity extends CardActivity {

    @Override
    protected Fragment onCreateInitialFragment() {
        Fragment fragment = new InquiryListCardFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
