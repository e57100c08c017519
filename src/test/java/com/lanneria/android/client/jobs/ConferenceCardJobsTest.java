/*
 * Tests the conference card screen through EventScreens, which holds the seed, the accounts, the
 * server and the app, and stops them after each test. Each test seeds its conferences first, then
 * signs in, opens the card from the main list with openCard, and acts through the card's menu or
 * the pop-up opened by clicking the description. Results are checked both on screen and in the
 * store, read through e.store. Deleting and hiding ask a question first, answered through confirm,
 * and return to the main screen, where the item must be gone.
 */
package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;

import com.lanneria.android.client.AppRunner;
import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.ConferenceCardActivity;
import com.lanneria.android.client.ui.MainActivity;

import java.time.Duration;
import java.time.Instant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Store;

/**
 * The card of a conference (participants, connection data to copy), deleting a
 * session, a planned occurrence or a whole conference, hiding a session or a conference.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceCardJobsTest {

    private final EventScreens e = new EventScreens();
    private final AppRunner app = e.app;

    @After
    public void stop() {
        e.stop();
    }

    @Test
    public void theCardShowsParticipantsAndConnectionDataToCopy() throws Exception {
        // The conference has a description, an audio room phone and ben invited, so the card shows
        // two participants and the copy actions checked below.
        Store.Conference weekly = e.seed.conference(e.anna, "Weekly meeting", in(90), Duration.ofHours(1))
                .description("Plans for the week").audioRoomPhone("+1 555 0100").invite(e.ben);
        e.signIn();
        openCard("Weekly meeting");
        // The guest link is built from the server address and the conference token; it must show
        // on screen and be what the copy action puts on the clipboard.
        String guestLink = "https://" + AppRunner.address(e.server) + "/#join:t" + weekly.token;
        // Clicking the description opens the copy actions; it is clicked again before each copy
        // because the pop-up closes after one.
        e.clickPart("Plans for the week");
        assertTrue(app.screen(), app.screen().contains(guestLink));

        e.clickText(e.string(R.string.copyGuestLink));
        assertEquals(guestLink, clipboard());
        e.clickPart("Plans for the week");
        e.clickText(e.string(R.string.copyPhoneNumber));
        assertEquals("+1 555 0100", clipboard());
        e.clickPart("Plans for the week");
        e.clickText(e.string(R.string.copyGid));
        // Non-digits are stripped from the clipboard so a formatted ID still compares with the
        // plain number; number is read under the store's lock.
        e.store(store -> assertEquals(String.valueOf(weekly.number), clipboard().replaceAll("\\D", "")));

        // Participants sit below the description in the list, so the list is scrolled first.
        e.scrollDown(R.id.listParticipantsAndDescription);
        e.shows("Anna Smith");
        e.shows("Ben Jones");
        e.store(store -> assertEquals(2, weekly.session().participants.size()));
    }

    /** The attendee's card of an audio conference whose ID moderators alone are shown: the SIP address to copy. */
    @Test
    public void anAttendeeCopiesTheSipAddressOfAnAudioConference() throws Exception {
        Store.Conference call = e.seed.conference(e.anna, "Phone call", in(90), Duration.ofHours(1)).phoneAudio().invite(e.ben);
        // This is set before the server is built from the seed on the next line, so the server
        // starts with this sharing level.
        call.sharingLevel = "ONLY_MODERATORS";
        e.server = AppRunner.server(e.seed, 0);
        // The assertion below expects the <GID> marker to be replaced by the conference number.
        e.store(store -> store.sipPhone = "sip:<GID>@sip.example.org");
        // Logs in as ben instead of through e.signIn, to see the card as an attendee.
        app.logIn("ben@example.org", "secret", e.server);
        openCard("Phone call");
        e.clickPart("@sip.example.org");
        e.clickText(e.string(R.string.copySipAddress));
        e.store(store -> assertEquals("sip:" + call.number + "@sip.example.org", clipboard()));
    }

    @Test
    public void aSessionAPlannedOccurrenceAndAWholeConferenceAreDeleted() throws Exception {
        Store.Conference budget = e.seed.conference(e.anna, "Budget review", in(180), Duration.ofHours(1));
        // weekly(3) gives the standup at least two sessions, so deleting one occurrence leaves
        // Session 2 in the list.
        Store.Conference standup = e.seed.conference(e.anna, "Standup", in(120), Duration.ofMinutes(30)).weekly(3);
        e.signIn();

        openCard("Budget review");
        app.clickMenu(R.id.action_remove);
        confirm(R.string.sessionDeletingMessage);
        app.waitFor(MainActivity.class);
        e.hidden("Budget review");
        // The single session's deleted flag is what the card's remove sets.
        e.store(store -> assertTrue(budget.sessions.get(0).deleted));

        openCard("Standup");
        app.clickMenu(R.id.action_remove_this_only);
        confirm(R.string.sessionDeletingMessage);
        app.waitFor(MainActivity.class);
        // Removing this occurrence only marks the first session deleted; the second session and
        // the conference itself stay.
        e.hidden("Session 1: Standup");
        e.shows("Session 2: Standup");
        e.store(store -> {
            assertTrue(standup.sessions.get(0).deleted);
            assertFalse(standup.sessions.get(1).deleted || standup.deleted);
        });

        openCard("Standup");
        // Remove all marks the whole conference deleted, and its list entry goes.
        app.clickMenu(R.id.action_remove_all);
        confirm(R.string.eventDeletingMessage);
        app.waitFor(MainActivity.class);
        e.hidden("Standup");
        e.store(store -> assertTrue(standup.deleted));
    }

    @Test
    public void deletingAllOfARecordedConferenceAsksFirstAboutItsRecordings() throws Exception {
        e.seed.recordDeletion(false);
        Store.Conference standup = e.seed.conference(e.anna, "Standup", Instant.now().minus(Duration.ofDays(7)), Duration.ofHours(1))
                .weekly(3);
        // The first session becomes a finished, recorded one a week back, so deleting all raises
        // the question about recordings.
        standup.sessions.get(0).state = "STOPPED";
        standup.sessions.get(0).actualStart = standup.sessions.get(0).start;
        standup.sessions.get(0).hasRecord = true;
        e.signIn();
        openCard("Standup");
        app.clickMenu(R.id.action_remove_all);
        e.shows(e.string(R.string.conferenceHasRecordsQuestion));
        // Saying no keeps the card open and deletes nothing.
        app.clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(app.current() instanceof ConferenceCardActivity);
        e.store(store -> assertFalse(standup.deleted || standup.sessions.get(1).deleted));
    }

    @Test
    public void aSessionAndAConferenceSheIsInvitedToAreHidden() throws Exception {
        Store.Conference talk = e.seed.conference(e.ben, "Ben's talk", in(90), Duration.ofHours(1)).invite(e.anna);
        Store.Conference course = e.seed.conference(e.ben, "Ben's course", in(150), Duration.ofHours(1)).weekly(3).invite(e.anna);
        e.signIn();

        openCard("Ben's talk");
        app.clickMenu(R.id.action_hide);
        confirm(R.string.hideSessionQuestion);
        app.waitFor(MainActivity.class);
        e.hidden("Ben's talk");
        e.store(store -> assertTrue(talk.sessions.get(0).hiddenFor.contains(e.anna)));

        openCard("Ben's course");
        app.clickMenu(R.id.action_hide_all);
        confirm(R.string.hideConferenceQuestion);
        app.waitFor(MainActivity.class);
        e.hidden("Ben's course");
        // Hiding all hides the course for anna only, not for its owner ben.
        e.store(store -> assertTrue(course.hiddenFor.contains(e.anna) && !course.hiddenFor.contains(e.ben)));
    }

    /** An attendee's card of a conference that also calls someone by phone (no profile): the moderator shows. */
    @Test
    public void anAttendeeOpensTheCardOfAConferenceThatCallsAPhone() throws Exception {
        // The plumber account has no email or password, only a name and a phone, so it joins as a
        // participant without a profile.
        Store.Account plumber = e.seed.account(null, null, "Paul Plumber").phone("+4930777");
        e.seed.conference(e.ben, "Ben's talk", in(90), Duration.ofHours(1)).invite(plumber).invite(e.anna);
        e.signIn();

        openCard("Ben's talk");
        e.scrollDown(R.id.listParticipantsAndDescription);
        // The card must load despite that participant and still list the moderator.
        e.shows("Ben Jones");
    }

    // ------------------------------------------------------------------------

    private static Instant in(int minutes) {
        // Start times are set relative to now, in minutes, so the seeded conferences lie in the
        // future.
        return Instant.now().plus(Duration.ofMinutes(minutes));
    }

    /** Opens the card of the (first) conference whose list item holds the name; it loads. */
    private void openCard(String name) {
        // The first list item holding the name is clicked; shows then confirms that the card has
        // loaded with that name.
        e.clickPart(name);
        app.waitFor(ConferenceCardActivity.class);
        e.shows(name);
    }

    /** The question asked shows; the user says yes. */
    private void confirm(int question) {
        e.shows(e.string(question));
        app.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.current().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item's text is read; if nothing was copied, getPrimaryClip gives null and
        // this line throws a NullPointerException.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
