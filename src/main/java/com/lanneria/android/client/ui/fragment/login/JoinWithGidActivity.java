/*
 * Hosts the gid join card in a CardActivity and answers that fragment's callbacks: a bound ticket
 * replaces this activity with the session start screen, and the last conference number is kept in
 * a private preferences file.
 */
package com.lanneria.android.client.ui.fragment.login;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.lanneria.android.client.controller.crossroad.Crossroad;
import com.lanneria.android.client.ui.CardActivity;
import com.lanneria.android.client.ui.SessionStartActivity;
import com.lanneria.android.client.util.Locator;

public class JoinWithGidActivity extends CardActivity implements JoinWithGidCardFragment.Interface {

    public static final String JOIN_WITH_GID_PREFERENCES = "gid_preferences";

    @Override
    protected Fragment onCreateInitialFragment() {
        return new JoinWithGidCardFragment();
    }

    @Override
    public void onBindTicketSuccess(String conferenceSessionId, String sessionName) {
        // Finished first, so this activity leaves the back stack; the session start screen gets
        // the id and name as extras.
        finish();
        Locator.locate(Crossroad.class).from(this).toActivity(SessionStartActivity.class)
                .withExtra("conference_session_id", conferenceSessionId)
                .withExtra("conference_session_name", sessionName)
                .go();
    }

    @Override
    public void saveConferenceNumberToPreferences(Long conferenceNumber) {
        // conferenceNumber must not be null, because it is unboxed for putLong; apply writes the
        // change in the background.
        SharedPreferences pref = getSharedPreferences(JOIN_WITH_GID_PREFERENCES, MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong("gid", conferenceNumber);
        edit.apply();
    }

    @Override
    public Long loadConferenceNumberFromPreferences() {
        SharedPreferences pref = getSharedPreferences(JOIN_WITH_GID_PREFERENCES, MODE_PRIVATE);
        // Returns 0 when nothing is stored, the same value createConnectionParametersPack treats
        // as no gid.
        return pref.getLong("gid", 0);
    }

}
