/*
 * Builds the conference card screen from its launching intent. The session id, an optional
 * occurrence number and a room flag are read from the extras and passed to ConferenceCardFragment
 * as the first fragment, while the editing cards inherited from the create/edit screen can still
 * open on top.
 */
package com.lanneria.android.client.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lanneria.android.client.ui.fragment.conference.ConferenceCardFragment;
import com.lanneria.android.client.ui.fragment.conference.editing.ConferenceCreateOrEditActivity;

/**
 * Card of one planned event or room, opened from the lists. Its Edit opens the editor's cards on
 * top of it, so it hosts them as the create/edit screen does.
 */
public class ConferenceCardActivity extends ConferenceCreateOrEditActivity {

    public static final String EXTRA_SESSION_ID = "extra_session_id";
    public static final String EXTRA_SESSION_NUMBER = "extra_session_number";
    public static final String EXTRA_ROOM = "extra_room";

    /**
     * The session number is optional: without it the card shows the session itself rather than
     * one of its occurrences.
     */
    @Override
    protected Fragment onCreateInitialFragment() {
        Intent intent = getIntent();
        // hasExtra is checked first because getIntExtra cannot tell a missing number from its
        // default 0, so a missing extra becomes null while a sent 0 still arrives as 0.
        Integer sessionNumber = intent.hasExtra(EXTRA_SESSION_NUMBER) ? intent.getIntExtra(EXTRA_SESSION_NUMBER, 0) : null;
        return ConferenceCardFragment.newInstance(intent.getStringExtra(EXTRA_SESSION_ID), sessionNumber,
                intent.getBooleanExtra(EXTRA_ROOM, false));
    }
}
