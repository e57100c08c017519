package com.lanneria.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lanneria.android.client.ui.fragment.conference.ConferenceCardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The conference card opened the way MainActivity.showRoomDetails/showEventDetails open it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceCardActivityTest {

    @Test
    public void cardGetsTheSessionOfTheIntentAndBackClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConferenceCardActivity.class);
        intent.putExtra("extra_session_id", "session-1");
        intent.putExtra("extra_session_number", 3);
        intent.putExtra("extra_room", true);
        ConferenceCardActivity activity = Robolectric.buildActivity(ConferenceCardActivity.class, intent).setup().get();
        CardActivityTest.idle();

        Fragment card = activity.getTopFragment();
        assertTrue(card instanceof ConferenceCardFragment);
        Bundle arguments = card.getArguments();
        assertEquals("session-1", arguments.getString(ConferenceCardFragment.EXTRA_CONFERENCE_SESSION_ID));
        assertEquals(3, arguments.getInt(ConferenceCardFragment.EXTRA_SESSION_NUMBER));
        // The phone card titles rooms apart from events.
        assertEquals("Room", activity.getTitle().toString());

        activity.onBackPressed();
        CardActivityTest.idle();
        assertTrue(activity.isFinishing());
    }
}
