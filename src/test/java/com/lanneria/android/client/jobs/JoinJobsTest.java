/*
 * Joining conference sessions end to end. Each test seeds a conference, drives the app through a
 * login or link flow, then checks the app and the server's store. In the app, VideoActivity must
 * be in front with both WebRTC connections running and the session controller ACTIVE. In the
 * store, the account must be a participant and online. The error tests check the dialog shown and
 * that nobody joined. InSession holds the seed, server and app. The server starts through
 * InSession's login, through start followed by the login form, or through linkServer for links.
 * Every store read holds the store's lock, and @After stops the app and the server.
 */
package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.widget.TextView;

import com.lanneria.android.client.AppRunner;
import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.webrtc.WebrtcController;
import com.lanneria.android.client.ui.ConferenceCardActivity;
import com.lanneria.android.client.ui.MainActivity;
import com.lanneria.android.client.ui.PollCardActivity;
import com.lanneria.android.client.ui.VideoActivity;
import com.lanneria.android.client.ui.fragment.login.DefaultLoginActivity;
import com.lanneria.android.client.ui.fragment.login.JoinWithGidActivity;
import com.lanneria.android.client.ui.fragment.login.JoinWithUriActivity;
import com.lanneria.android.client.util.Locator;

import java.time.Duration;
import java.time.Instant;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.selsalix.Connection;

import standin.server.Store;

/**
 * Joining a conference session, by ID, by link, from the lists, and through the
 * questionnaire a session requires.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinJobsTest {

    /**
     * JUnit makes a new test instance per test, so each test gets a fresh seed and InSession's
     * constructor runs again.
     */
    private final InSession s = new InSession();

    @After
    public void stopServer() {
        // Runs even when the test fails, so no server is left running.
        s.stop();
    }

    /** An active event in the list → SessionStartActivity → VideoActivity, connected. */
    @Test
    public void enteringAnActiveEventFromTheListConnectsTheVideo() throws Exception {
        // Starting now and marked started, the conference runs, so clicking it in the list enters
        // the session.
        Store.Conference weekly = s.seed.conference(s.anna, "Weekly meeting", Instant.now(), Duration.ofHours(1)).started();
        s.logIn("anna@example.org");
        s.clickText("Weekly meeting");
        assertJoined(weekly, s.anna);
    }

    /** A planned event's card → "Start": the moderator starts the session and is in it. */
    @Test
    public void startingAPlannedEventFromItsCardStartsTheSession() throws Exception {
        // Ten minutes ahead and not started, so clicking it opens its card rather than the
        // session.
        Store.Conference weekly = s.seed.conference(s.anna, "Weekly meeting", Instant.now().plus(Duration.ofMinutes(10)), Duration.ofHours(1));
        s.logIn("anna@example.org");
        s.clickText("Weekly meeting");
        s.app.waitFor(ConferenceCardActivity.class);
        // the card has loaded the event
        assertTrue(s.app.screen(), s.app.waitFor(() -> s.app.texts().contains("Weekly meeting"), AppRunner.TIMEOUT));
        // A planned event shows its moderator "Start"; starting it must leave the server's session
        // ACTIVE, as checked below.
        assertEquals("Start", ((TextView) s.app.view(R.id.buttonStartEvent)).getText().toString());
        s.app.click(R.id.buttonStartEvent);
        assertJoined(weekly, s.anna);
        synchronized (s.server.store()) {
            assertEquals("ACTIVE", weekly.session().state);
        }
    }

    /** Logged in, menu "Join by ID" → the number, then the passcode it asks for → the session. */
    @Test
    public void joiningByIdWhileLoggedInAsksThePasscodeAndJoins() throws Exception {
        // A number to find the event and a passcode, so the card asks for the passcode after the
        // number.
        Store.Conference weekly = s.seed.conference(s.anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
                .started().number(1234567).passcode("4321");
        // The other account, which does not own the conference.
        s.logIn("ben@example.org");
        s.app.clickMenu(R.id.action_join_with_gid);
        s.app.waitFor(JoinWithGidActivity.class);
        s.app.type(R.id.editTextGid, "1234567");
        // The card's positive action is a menu item, so clickMenu is used here, not click.
        s.app.clickMenu(R.id.buttonPositive);
        // The passcode field appears only after the number is accepted, so it is waited for.
        s.app.type(s.app.waitForView(R.id.editTextGidPasscode).getId(), "4321");
        s.app.clickMenu(R.id.buttonPositive);
        assertJoined(weekly, s.ben);
    }

    /** The login screen's "Join by ID" as a guest: server, number, name → the session. */
    @Test
    public void aGuestJoinsByIdFromTheLoginScreen() throws Exception {
        // No passcode, so a guest name and the server's address are enough.
        Store.Conference weekly = s.seed.conference(s.anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
                .started().number(1234567);
        // Permissions are granted but nobody logs in; start only opens the login form.
        s.grantPermissions();
        start();
        s.app.click(R.id.buttonLoginWithGid);
        s.app.type(R.id.editTextGid, "1234567");
        s.app.type(R.id.editTextGuestName, "Carl Guest");
        s.app.type(R.id.suggestionsServer, AppRunner.address(s.server));
        s.app.click(R.id.buttonLoginOrNext);
        assertGuestJoined(weekly, "Carl Guest");
    }

    /** The login screen's "Join by ID" as organizer: sign in, then the number → the session. */
    @Test
    public void anOrganizerSignsInAndJoinsByIdFromTheLoginScreen() throws Exception {
        Store.Conference weekly = s.seed.conference(s.anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
                .started().number(1234567);
        s.grantPermissions();
        start();
        s.app.click(R.id.buttonLoginWithGid);
        // Switching to organizer asks for an email and password instead of a guest name.
        s.app.click(R.id.radioJoinAsOrganizer);
        s.app.type(R.id.editTextOrganizerEmail, "ben@example.org");
        s.app.type(R.id.editTextOrganizerPassword, "secret");
        s.app.type(R.id.suggestionsServer, AppRunner.address(s.server));
        s.app.click(R.id.buttonLoginOrNext);
        // The number field appears only after the sign-in succeeds.
        s.app.type(s.app.waitForView(R.id.editTextGid).getId(), "1234567");
        s.app.click(R.id.buttonLoginOrNext);
        assertJoined(weekly, s.ben);
    }

    /** An invitation link → the event's name → "as guest": name, then passcode → the session. */
    @Test
    public void aGuestOpensAnInvitationLinkAndJoinsWithNameAndPasscode() throws Exception {
        // The passcode is asked after the guest name is chosen.
        Store.Conference weekly = s.seed.conference(s.anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
                .started().passcode("4321");
        s.grantPermissions();
        linkServer();
        // The link names a host only, with the conference's token after the join marker, so
        // linkServer must have put the server on the port the app assumes for such links.
        openInvitation("https://127.0.0.1/#join:t" + weekly.token);
        s.app.click(R.id.buttonLoginAsGuest);
        s.app.type(R.id.textGuestName, "Carl Guest");
        s.app.click(R.id.buttonLoginWithSelectedName);
        s.app.type(s.app.waitForView(R.id.textPasscode).getId(), "4321");
        s.app.click(R.id.buttonJoinWithPasscode);
        assertGuestJoined(weekly, "Carl Guest");
    }

    /** An invitation link → "Sign in" with an account → the session. */
    @Test
    public void aRegisteredUserOpensAnInvitationLinkSignsInAndJoins() throws Exception {
        // No passcode here: signing in is enough to join.
        Store.Conference weekly = s.seed.conference(s.anna, "Weekly meeting", Instant.now(), Duration.ofHours(1)).started();
        s.grantPermissions();
        linkServer();
        openInvitation("https://127.0.0.1/#join:t" + weekly.token);
        s.app.click(R.id.buttonLogin);
        s.app.type(R.id.editTextLogin, "ben@example.org");
        s.app.type(R.id.editTextPassword, "secret");
        s.app.click(R.id.buttonLogin);
        assertJoined(weekly, s.ben);
    }

    /** A link carrying the session of the user's web client → "Join" → the session. */
    @Test
    public void aLinkWithASessionTokenJoinsAsThatUser() throws Exception {
        // The other account is invited, so its web session may join.
        Store.Conference weekly = s.seed.conference(s.anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
                .started().invite(s.ben);
        s.grantPermissions();
        linkServer();
        String web;
        synchronized (s.server.store()) {
            // A user session made on the server side, as a web client has one; its token goes into
            // the link.
            web = s.server.store().logIn(s.ben, "127.0.0.1").token;
        }
        openInvitation("https://127.0.0.1/?sid=" + web + "#join:" + weekly.token);
        s.app.click(R.id.buttonJoinAsSid);
        assertJoined(weekly, s.ben);
        synchronized (s.server.store()) {
            // Both the web client's session and the one the app made from its token must be in the
            // store.
            assertEquals("the web session and the app's", 2, s.server.store().sessions.size());
        }
    }

    /** A demo room link, carrying the visitor's session the server made → straight into the room. */
    @Test
    public void aDemoRoomLinkEntersTheRoom() throws Exception {
        Store.Conference demo = s.seed.room(s.anna, "Demo room");
        s.grantPermissions();
        linkServer();
        String visitor;
        synchronized (s.server.store()) {
            // A guest account with no login or password; it is flagged guest and its session gets
            // the demo room as its ticket.
            Store.Account guest = s.server.store().register(null, null, "Visitor");
            guest.guest = true;
            Store.UserSession session = s.server.store().logIn(guest, "127.0.0.1");
            session.ticket = demo;
            visitor = session.token;
        }
        // The link names the room's session id; with no login or card in between, the app must go
        // straight to video.
        s.app.open("https://127.0.0.1/?userSessionId=" + visitor + "#conference:" + demo.session().id);
        assertConnected();
        synchronized (s.server.store()) {
            // The visitor must be the first one online, and the room's session ACTIVE.
            assertEquals("Visitor", demo.session().online().get(0).name);
            assertEquals("ACTIVE", demo.session().state);
        }
    }

    /** Entering a session with a questionnaire → "Answer" → the poll → "Finish" → the session. */
    @Test
    public void theQuestionnaireASessionRequiresIsAnsweredBeforeJoining() throws Exception {
        Store.Conference weekly = s.seed.conference(s.anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
                .started().invite(s.ben);
        Store.Poll poll = s.seed.questionnaire(weekly, "Have you read the agenda?", "Yes", "No");
        s.logIn("ben@example.org");
        s.clickText("Weekly meeting");
        // The dialog says the session needs the questionnaire; its positive button opens the poll.
        assertDialog(R.string.questionnaireAlertMessage);
        s.app.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        s.app.waitFor(PollCardActivity.class);
        s.clickText("Yes");
        // The poll's positive action is a menu item; it sends the answer and goes on to join.
        s.app.clickMenu(R.id.buttonPositive);
        assertJoined(weekly, s.ben);
        synchronized (s.server.store()) {
            // The server must hold the chosen answer for the account.
            assertEquals(List.of("Yes"), poll.answers.get(s.ben));
        }
    }

    // ------------------------------------------------------------------------
    // ERRORS
    // ------------------------------------------------------------------------

    /** A wrong passcode on the "Join by ID" card: its message, and nobody joins. */
    @Test
    public void aWrongPasscodeIsRefusedOnTheJoinByIdCard() throws Exception {
        Store.Conference weekly = s.seed.conference(s.anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
                .started().number(1234567).passcode("4321");
        s.logIn("ben@example.org");
        s.app.clickMenu(R.id.action_join_with_gid);
        s.app.type(s.app.waitForView(R.id.editTextGid).getId(), "1234567");
        s.app.clickMenu(R.id.buttonPositive);
        s.app.type(s.app.waitForView(R.id.editTextGidPasscode).getId(), "1111");
        s.app.clickMenu(R.id.buttonPositive);
        assertDialog(R.string.soapErrorTicketInvalidPasscode);
        // The card stays in front once the refusal shows.
        assertTrue(s.app.current() instanceof JoinWithGidActivity);
        synchronized (s.server.store()) {
            // null: the account is not a participant at all.
            assertEquals(null, weekly.session().participant(s.ben));
        }
    }

    /** An ID no event has, on the login screen's "Join by ID" form: its message, and no login. */
    @Test
    public void anUnknownIdIsRefusedOnTheLoginScreen() throws Exception {
        s.seed.conference(s.anna, "Weekly meeting", Instant.now(), Duration.ofHours(1)).started().number(1234567);
        s.grantPermissions();
        start();
        s.app.click(R.id.buttonLoginWithGid);
        // Not the seeded number, so no event has it.
        s.app.type(R.id.editTextGid, "7654321");
        s.app.type(R.id.editTextGuestName, "Carl Guest");
        s.app.type(R.id.suggestionsServer, AppRunner.address(s.server));
        s.app.click(R.id.buttonLoginOrNext);
        assertDialog(R.string.invalidGidMessage);
        assertTrue(s.app.current() instanceof DefaultLoginActivity);
        synchronized (s.server.store()) {
            // No user session was made on the server.
            assertTrue(s.server.store().sessions.isEmpty());
        }
    }

    /** The server refuses the join (the event is full): SessionStartActivity's message, back to the list. */
    @Test
    public void aRefusedJoinShowsWhyAndGoesBackToTheList() throws Exception {
        // Set before the conference is seeded: the subscription allows one participant per
        // conference.
        s.basic.maxUsersPerConference = 1;
        Store.Conference weekly = s.seed.conference(s.anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
                .started().invite(s.ben);
        s.logIn("ben@example.org");
        synchronized (s.server.store()) {
            // The owner joins on the server side and takes the only place before the invited
            // account tries.
            s.server.store().join(s.server.store().logIn(s.anna, "127.0.0.1"), weekly.session());
        }
        s.clickText("Weekly meeting");
        assertDialog(R.string.joinErrorSubscriptionRestrictionMaxConferenceParticipants);
        // The negative button leaves and returns to the list, and the session controller must be
        // IDLE again.
        s.app.clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        s.app.waitFor(MainActivity.class);
        assertEquals(SessionController.State.IDLE, Locator.locate(SessionController.class).getStateType());
        synchronized (s.server.store()) {
            // Only the owner is still online.
            assertEquals(List.of(weekly.session().participant(s.anna)), weekly.session().online());
        }
    }

    /** The camera not granted (refused once before): SessionStartActivity names it, and nothing is joined. */
    @Test
    public void aMissingPermissionIsNamedAndNothingIsJoined() throws Exception {
        Store.Conference weekly = s.seed.conference(s.anna, "Weekly meeting", Instant.now(), Duration.ofHours(1)).started();
        // Shows the rationale for the camera, that is, refused before. Nothing grants the
        // permissions, and the login calls app.logIn directly because InSession's logIn would
        // grant them.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        s.server = AppRunner.server(s.seed, 0);
        s.app.logIn("anna@example.org", "secret", s.server);
        s.clickText("Weekly meeting");
        assertTrue(s.app.screen(), s.app.waitFor(() -> s.app.dialog() != null, AppRunner.TIMEOUT));
        // The message names the camera permission through the permissionNeeded format.
        assertTrue(s.app.screen(), s.app.texts().contains(s.app.current().getString(R.string.permissionNeeded, Manifest.permission.CAMERA)));
        // The neutral button closes the dialog and returns to the list.
        s.app.clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
        s.app.waitFor(MainActivity.class);
        synchronized (s.server.store()) {
            assertTrue(weekly.session().online().isEmpty());
        }
    }

    // ------------------------------------------------------------------------

    /**
     * The stand-in on the standard HTTPS port: the app takes the server of a link from its host
     * alone, as the server's own links carry no port.
     */
    private void linkServer() throws Exception {
        // Port 443, so a link naming only the host reaches this server.
        s.server = AppRunner.server(s.seed, 443);
    }

    /** Opens the link, which shows the event it invites to ("Weekly meeting"). */
    private void openInvitation(String link) {
        s.app.open(link);
        s.app.waitFor(JoinWithUriActivity.class);
        assertTrue(s.app.screen(), s.app.waitFor(() -> s.app.texts().contains("Weekly meeting"), AppRunner.TIMEOUT));
    }

    private void start() throws Exception {
        s.server = AppRunner.server(s.seed, 0);
        // Opens the app's login form; the tests then type this server's address into it.
        s.app.toLoginForm();
    }

    /** The video activity shows the session, its publish and subscribe connections running. */
    private void assertConnected() {
        s.app.waitFor(VideoActivity.class);
        WebrtcController webrtc = Locator.locate(WebrtcController.class);
        // Both connections must run, not only the publishing one that InSession waits for.
        assertTrue(s.app.screen(), s.app.waitFor(() -> webrtc.getPublishConnection().getState() == Connection.State.RUNNING
                && webrtc.getSubscribeConnection().getState() == Connection.State.RUNNING, AppRunner.TIMEOUT));
        // Checked once without waiting, after the connections are already running.
        assertEquals(SessionController.State.ACTIVE, Locator.locate(SessionController.class).getStateType());
    }

    /** The account's user is in the conference's session: connected, and online on the server. */
    private void assertJoined(Store.Conference conference, Store.Account account) {
        assertConnected();
        synchronized (s.server.store()) {
            Store.Participant participant = conference.session().participant(account);
            // The account must be online, not merely listed as a participant.
            assertTrue(participant != null && participant.online);
        }
    }

    /** A guest of that name is the one online in the conference's session, and connected. */
    private void assertGuestJoined(Store.Conference conference, String name) {
        assertConnected();
        synchronized (s.server.store()) {
            // The first online participant is checked, so the guest must come first in the
            // session's online list.
            Store.Participant guest = conference.session().online().get(0);
            assertEquals(name, guest.name);
            assertTrue(guest.account.guest);
        }
    }

    /** A dialog shows the message. */
    private void assertDialog(int message) {
        // A dialog must be open and the message must be among the shown texts.
        assertTrue(s.app.screen(), s.app.waitFor(() -> s.app.dialog() != null
                && s.app.texts().contains(s.app.current().getString(message)), AppRunner.TIMEOUT));
    }
}
