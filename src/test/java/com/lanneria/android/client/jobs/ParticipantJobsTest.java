/*
 * Robolectric tests of the participants screen during a running session, built on the VideoSteps
 * helper, which owns the app runner, the seed data and the Store. A test seeds accounts and
 * connects them on the server before the app enters. It then works the participants activity and
 * waits until each change shows up in the Store, read through steps.store(...), or on screen. The
 * participants screen is always opened the same way, from the "Participants" control, and opening
 * it waits until ben is listed. The account carl gets a new Store record for every test; each test
 * decides whether he is invited, a contact, or not used.
 */
package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanneria.android.client.AppRunner;
import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.SessionParticipantsActivity;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Store;

/**
 * The participants of a running session, inviting and calling them, moderating one,
 * and the attendee rules of the session.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticipantJobsTest {

    private final VideoSteps steps = new VideoSteps();
    private final AppRunner app = steps.app;
    /**
     * Carl's phone number is what the SMS invitation must later carry.
     */
    private final Store.Account carl = steps.seed.account("carl@example.org", "secret", "Carl White").phone("+15550102");

    @After
    public void stop() {
        steps.stop();
    }

    /** Who is online, whose hand is up (on the button and in the list), and the filter. */
    @Test
    public void theParticipantsOfTheSession() throws Exception {
        steps.weekly.invite(carl);
        Store.Participant ben = steps.connect(steps.ben);
        // The hand goes up on the server before the app enters, so the app gets it in its first
        // load of the session and not as a later change.
        steps.store(store -> ben.hand = true);
        steps.enter("anna@example.org");
        View button = steps.described("Participants");
        // With only ben's hand up, the badge on the Participants control has to read 1.
        assertTrue(app.waitFor(() -> "1".equals(((TextView) button.findViewById(R.id.controllableCount)).getText().toString()),
                AppRunner.TIMEOUT));
        openParticipants();
        assertEquals("1", ((TextView) app.view(R.id.textCounter)).getText().toString());
        List<String> texts = app.texts();
        // The sublist runs from "Anna Smith" up to and including the first "Offline". For example,
        // if the names start at index 3, it holds indexes 3 to 8 and fixes both the order and each
        // person's status.
        assertEquals(List.of("Anna Smith", "Online", "Ben Jones", "Online", "Carl White", "Offline"),
                texts.subList(texts.indexOf("Anna Smith"), texts.indexOf("Offline") + 1));
        assertTrue(app.find(R.id.imageHandRaised) != null);
        // Only anna and ben are connected; carl is invited but not online, so the server counts 2.
        assertEquals(2, (int) steps.store(store -> steps.weekly.session().online().size()));
        app.type(R.id.textQuery, "car");
        // The filter is applied once ben is gone from the list; carl, who matches "car", has to
        // stay.
        assertTrue(app.waitFor(() -> !app.texts().contains("Ben Jones"), AppRunner.TIMEOUT));
        assertTrue(app.texts().contains("Carl White"));
    }

    /**
     * Carl, a contact, is invited into the running session by SMS; Ben is called on his
     * phone, and the call goes on when the participants reload.
     */
    @Test
    public void invitingAndCalling() throws Exception {
        // Outgoing calls and SMS notification are turned on for the server, and phone audio for
        // the conference; without them the call button and the SMS option would have nothing to
        // test.
        steps.seed.outgoingCalls().notificationBySms();
        steps.weekly.phoneAudio();
        // Carl is made one of anna's contacts so that the add-participant search can find him.
        steps.seed.contact(steps.anna, carl);
        steps.connect(steps.ben);
        steps.enter("anna@example.org");
        openParticipants();
        app.clickMenu(R.id.action_add_participant);
        app.type(R.id.textQuery, "Carl");
        steps.waitForText("Carl White");
        app.click(R.id.containerCheckBox);
        app.click(R.id.checkSmsNotification);
        app.clickMenu(R.id.buttonPositive);
        assertTrue(app.waitFor(() -> steps.store(store -> steps.weekly.session().participant(carl) != null), AppRunner.TIMEOUT));
        steps.waitForText("Carl White");
        // The invitation SMS is queued on the server with carl's phone number.
        assertEquals("+15550102", steps.store(store -> store.delayedSms.get(0).phone));

        steps.clickText("Ben Jones");
        app.click(R.id.buttonCall);
        assertTrue(app.waitFor(() -> steps.participant(steps.ben, p -> p.dialing), AppRunner.TIMEOUT));
        assertTrue(app.waitFor(() -> "Calling…".equals(((TextView) app.view(R.id.buttonCall)).getText().toString()), AppRunner.TIMEOUT));
        // Carl comes in from elsewhere: the app reloads the participants
        steps.store(store -> store.enter(carl, steps.weekly.session(), AppRunner.address(steps.in.server)));
        // Going back to the list reloads it, and carl must then show as Online.
        app.back();
        assertTrue(app.waitFor(() -> Collections.indexOfSubList(app.texts(), List.of("Carl White", "Online")) >= 0, AppRunner.TIMEOUT));
        steps.clickText("Ben Jones");
        // The call to ben started before the reload is still shown as in progress afterward.
        assertEquals("Calling…", ((TextView) app.view(R.id.buttonCall)).getText().toString());
    }

    /** Anna lowers Ben's hand, makes him a speaker, turns his mic and chat off, then removes him. */
    @Test
    public void moderatingAParticipant() throws Exception {
        Store.Participant ben = steps.connect(steps.ben);
        steps.store(store -> ben.hand = true);
        steps.enter("anna@example.org");
        openParticipants();
        steps.clickText("Ben Jones");
        // Each control is clicked only once the Store has the result of the one before, so every
        // change is checked on the server by itself.
        app.click(R.id.checkHandRaised);
        assertTrue(app.waitFor(() -> steps.store(store -> !ben.hand), AppRunner.TIMEOUT));
        app.click(R.id.checkSpeaker);
        assertTrue(app.waitFor(() -> steps.store(store -> ben.roles.contains(Store.SPEAKER)), AppRunner.TIMEOUT));
        app.click(R.id.checkMicOn);
        // After the mic is turned off, ben's allowed media state has to be VIDEO.
        assertTrue(app.waitFor(() -> steps.store(store -> "VIDEO".equals(ben.allowedMediaState())), AppRunner.TIMEOUT));
        app.scrollTo(R.id.checkSendToChatOn);
        app.click(R.id.checkSendToChatOn);
        assertTrue(app.waitFor(() -> steps.store(store -> Boolean.FALSE.equals(ben.customPermissions.get("PUBLISH_MESSAGES_IN_CHAT"))),
                AppRunner.TIMEOUT));
        // The chat change must not turn the mic switch back on from the data that was reloaded.
        assertFalse(((CompoundButton) app.view(R.id.checkMicOn)).isChecked());

        app.clickMenu(R.id.action_remove);
        app.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(app.waitFor(() -> steps.store(store -> steps.weekly.session().participant(steps.ben) == null), AppRunner.TIMEOUT));
        assertTrue(app.waitFor(() -> !app.texts().contains("Ben Jones"), AppRunner.TIMEOUT));
    }

    /** The moderator turns the attendees' cameras and chat off for the whole session. */
    @Test
    public void changingTheAttendeeRules() throws Exception {
        Store.Participant ben = steps.connect(steps.ben);
        steps.enter("anna@example.org");
        openParticipants();
        app.clickMenu(R.id.action_settings);
        steps.clickText("Camera");
        steps.clickText("Write in chat");
        assertTrue(app.waitFor(() -> steps.store(store -> "AUDIO".equals(steps.weekly.attendeeMediaState)
                && !steps.weekly.attendeeRules.contains("PUBLISH_MESSAGES_IN_CHAT")), AppRunner.TIMEOUT));
        // Ben's own allowed media follows the new attendee rule even though no one changed it for
        // him by hand.
        assertEquals("AUDIO", steps.store(store -> ben.allowedMediaState()));
    }

    // ------------------------------------------------------------------------

    private void openParticipants() {
        // Waiting for ben's name makes sure the list has loaded; every caller connects or invites
        // ben before calling this.
        steps.described("Participants").performClick();
        app.waitFor(SessionParticipantsActivity.class);
        steps.waitForText("Ben Jones");
    }
}
