package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanneria.android.client.AppRunner;
import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.webrtc.WebrtcController;
import com.lanneria.android.client.ui.ConferenceCardActivity;
import com.lanneria.android.client.ui.MainActivity;
import com.lanneria.android.client.ui.PollCardActivity;
import com.lanneria.android.client.ui.QuickTourActivity;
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

import standin.server.Seed;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Jobs 12-19: joining a conference session, by ID, by link, from the lists, and through the
 * questionnaire a session requires.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinJobsTest {

    private final AppRunner app = new AppRunner();
    private final Seed seed = new Seed("Example");
    private final Store.Account anna = seed.account("anna@example.org", "secret", "Anna Smith");
    private final Store.Subscription basic = seed.subscription("Basic", 10);
    private StandInServer server;

    @After
    public void stopServer() {
        app.end();
        if (server != null) {
            server.stop();
        }
    }

    /** Job 18: an active event in the list → SessionStartActivity → VideoActivity, connected. */
    @Test
    public void enteringAnActiveEventFromTheListConnectsTheVideo() throws Exception {
        Store.Conference weekly = seed.conference(anna, "Weekly meeting", Instant.now(), Duration.ofHours(1)).started();
        grantPermissions();
        logIn("anna@example.org", "secret");
        clickText("Weekly meeting");
        app.waitFor(VideoActivity.class);
        assertConnected();
        synchronized (server.store()) {
            Store.Participant participant = weekly.session().participant(anna);
            assertTrue(participant != null && participant.online);
        }
    }

    /** Job 18: a planned event's card → "Start": the moderator starts the session and is in it. */
    @Test
    public void startingAPlannedEventFromItsCardStartsTheSession() throws Exception {
        Store.Conference weekly = seed.conference(anna, "Weekly meeting", Instant.now().plus(Duration.ofMinutes(10)), Duration.ofHours(1));
        grantPermissions();
        logIn("anna@example.org", "secret");
        clickText("Weekly meeting");
        app.waitFor(ConferenceCardActivity.class);
        // the card has loaded the event
        assertTrue(app.screen(), app.waitFor(() -> app.texts().contains("Weekly meeting"), AppRunner.TIMEOUT));
        assertEquals("Start", ((TextView) app.view(R.id.buttonStartEvent)).getText().toString());
        app.click(R.id.buttonStartEvent);
        app.waitFor(VideoActivity.class);
        assertConnected();
        synchronized (server.store()) {
            assertEquals("ACTIVE", weekly.session().state);
            assertTrue(weekly.session().participant(anna).online);
        }
    }

    /** Job 14: logged in, menu "Join by ID" → the number, then the passcode it asks for → the session. */
    @Test
    public void joiningByIdWhileLoggedInAsksThePasscodeAndJoins() throws Exception {
        Store.Account ben = seed.account("ben@example.org", "secret", "Ben Jones");
        Store.Conference weekly = seed.conference(anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
                .started().number(1234567).passcode("4321");
        grantPermissions();
        logIn("ben@example.org", "secret");
        app.clickMenu(R.id.action_join_with_gid);
        app.waitFor(JoinWithGidActivity.class);
        app.type(R.id.editTextGid, "1234567");
        app.clickMenu(R.id.buttonPositive);
        app.type(app.waitForView(R.id.editTextGidPasscode).getId(), "4321");
        app.clickMenu(R.id.buttonPositive);
        app.waitFor(VideoActivity.class);
        assertConnected();
        synchronized (server.store()) {
            assertTrue(weekly.session().participant(ben).online);
        }
    }

    /** Job 12: the login screen's "Join by ID" as a guest: server, number, name → the session. */
    @Test
    public void aGuestJoinsByIdFromTheLoginScreen() throws Exception {
        Store.Conference weekly = seed.conference(anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
                .started().number(1234567);
        grantPermissions();
        start();
        app.click(R.id.buttonLoginWithGid);
        app.type(R.id.editTextGid, "1234567");
        app.type(R.id.editTextGuestName, "Carl Guest");
        app.type(R.id.suggestionsServer, AppRunner.address(server));
        app.click(R.id.buttonLoginOrNext);
        app.waitFor(VideoActivity.class);
        assertConnected();
        synchronized (server.store()) {
            Store.Participant guest = weekly.session().online().get(0);
            assertEquals("Carl Guest", guest.name);
            assertTrue(guest.account.guest);
        }
    }

    /** Job 13: the login screen's "Join by ID" as organizer: sign in, then the number → the session. */
    @Test
    public void anOrganizerSignsInAndJoinsByIdFromTheLoginScreen() throws Exception {
        Store.Account ben = seed.account("ben@example.org", "secret", "Ben Jones");
        Store.Conference weekly = seed.conference(anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
                .started().number(1234567);
        grantPermissions();
        start();
        app.click(R.id.buttonLoginWithGid);
        app.click(R.id.radioJoinAsOrganizer);
        app.type(R.id.editTextOrganizerEmail, "ben@example.org");
        app.type(R.id.editTextOrganizerPassword, "secret");
        app.type(R.id.suggestionsServer, AppRunner.address(server));
        app.click(R.id.buttonLoginOrNext);
        app.type(app.waitForView(R.id.editTextGid).getId(), "1234567");
        app.click(R.id.buttonLoginOrNext);
        app.waitFor(VideoActivity.class);
        assertConnected();
        synchronized (server.store()) {
            assertTrue(weekly.session().participant(ben).online);
        }
    }

    /** Job 15: an invitation link → the event's name → "as guest": name, then passcode → the session. */
    @Test
    public void aGuestOpensAnInvitationLinkAndJoinsWithNameAndPasscode() throws Exception {
        Store.Conference weekly = seed.conference(anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
                .started().passcode("4321");
        grantPermissions();
        linkServer();
        openInvitation("https://127.0.0.1/#join:t" + weekly.token);
        app.click(R.id.buttonLoginAsGuest);
        app.type(R.id.textGuestName, "Carl Guest");
        app.click(R.id.buttonLoginWithSelectedName);
        app.type(app.waitForView(R.id.textPasscode).getId(), "4321");
        app.click(R.id.buttonJoinWithPasscode);
        app.waitFor(VideoActivity.class);
        assertConnected();
        synchronized (server.store()) {
            Store.Participant guest = weekly.session().online().get(0);
            assertEquals("Carl Guest", guest.name);
            assertTrue(guest.account.guest);
        }
    }

    /** Job 16: an invitation link → "Sign in" with an account → the session. */
    @Test
    public void aRegisteredUserOpensAnInvitationLinkSignsInAndJoins() throws Exception {
        Store.Account ben = seed.account("ben@example.org", "secret", "Ben Jones");
        Store.Conference weekly = seed.conference(anna, "Weekly meeting", Instant.now(), Duration.ofHours(1)).started();
        grantPermissions();
        linkServer();
        openInvitation("https://127.0.0.1/#join:t" + weekly.token);
        app.click(R.id.buttonLogin);
        app.type(R.id.editTextLogin, "ben@example.org");
        app.type(R.id.editTextPassword, "secret");
        app.click(R.id.buttonLogin);
        app.waitFor(VideoActivity.class);
        assertConnected();
        synchronized (server.store()) {
            assertTrue(weekly.session().participant(ben).online);
        }
    }

    /** Job 16a: a link carrying the session of the user's web client → "Join" → the session. */
    @Test
    public void aLinkWithASessionTokenJoinsAsThatUser() throws Exception {
        Store.Account ben = seed.account("ben@example.org", "secret", "Ben Jones");
        Store.Conference weekly = seed.conference(anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
                .started().invite(ben);
        grantPermissions();
        linkServer();
        String web;
        synchronized (server.store()) {
            web = server.store().logIn(ben, "127.0.0.1").token;
        }
        openInvitation("https://127.0.0.1/?sid=" + web + "#join:" + weekly.token);
        app.click(R.id.buttonJoinAsSid);
        app.waitFor(VideoActivity.class);
        assertConnected();
        synchronized (server.store()) {
            assertTrue(weekly.session().participant(ben).online);
            assertEquals("the web session and the app's", 2, server.store().sessions.size());
        }
    }

    /** Job 17: a demo room link, carrying the visitor's session the server made → straight into the room. */
    @Test
    public void aDemoRoomLinkEntersTheRoom() throws Exception {
        Store.Conference demo = seed.room(anna, "Demo room");
        grantPermissions();
        linkServer();
        String visitor;
        synchronized (server.store()) {
            Store.Account guest = server.store().register(null, null, "Visitor");
            guest.guest = true;
            Store.UserSession session = server.store().logIn(guest, "127.0.0.1");
            session.ticket = demo;
            visitor = session.token;
        }
        app.open("https://127.0.0.1/?userSessionId=" + visitor + "#conference:" + demo.session().id);
        app.waitFor(VideoActivity.class);
        assertConnected();
        synchronized (server.store()) {
            assertEquals("Visitor", demo.session().online().get(0).name);
            assertEquals("ACTIVE", demo.session().state);
        }
    }

    /** Job 19: entering a session with a questionnaire → "Answer" → the poll → "Finish" → the session. */
    @Test
    public void theQuestionnaireASessionRequiresIsAnsweredBeforeJoining() throws Exception {
        Store.Account ben = seed.account("ben@example.org", "secret", "Ben Jones");
        Store.Conference weekly = seed.conference(anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
                .started().invite(ben);
        Store.Poll poll = seed.questionnaire(weekly, "Have you read the agenda?", "Yes", "No");
        grantPermissions();
        logIn("ben@example.org", "secret");
        clickText("Weekly meeting");
        assertDialog(R.string.questionnaireAlertMessage);
        app.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        app.waitFor(PollCardActivity.class);
        clickText("Yes");
        app.clickMenu(R.id.buttonPositive);
        app.waitFor(VideoActivity.class);
        assertConnected();
        synchronized (server.store()) {
            assertEquals(List.of("Yes"), poll.answers.get(ben));
            assertTrue(weekly.session().participant(ben).online);
        }
    }

    // ------------------------------------------------------------------------
    // ERRORS
    // ------------------------------------------------------------------------

    /** A wrong passcode on the "Join by ID" card: its message, and nobody joins. */
    @Test
    public void aWrongPasscodeIsRefusedOnTheJoinByIdCard() throws Exception {
        Store.Account ben = seed.account("ben@example.org", "secret", "Ben Jones");
        Store.Conference weekly = seed.conference(anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
                .started().number(1234567).passcode("4321");
        grantPermissions();
        logIn("ben@example.org", "secret");
        app.clickMenu(R.id.action_join_with_gid);
        app.type(app.waitForView(R.id.editTextGid).getId(), "1234567");
        app.clickMenu(R.id.buttonPositive);
        app.type(app.waitForView(R.id.editTextGidPasscode).getId(), "1111");
        app.clickMenu(R.id.buttonPositive);
        assertDialog(R.string.soapErrorTicketInvalidPasscode);
        assertTrue(app.current() instanceof JoinWithGidActivity);
        synchronized (server.store()) {
            assertEquals(null, weekly.session().participant(ben));
        }
    }

    /** An ID no event has, on the login screen's "Join by ID" form: its message, and no login. */
    @Test
    public void anUnknownIdIsRefusedOnTheLoginScreen() throws Exception {
        seed.conference(anna, "Weekly meeting", Instant.now(), Duration.ofHours(1)).started().number(1234567);
        grantPermissions();
        start();
        app.click(R.id.buttonLoginWithGid);
        app.type(R.id.editTextGid, "7654321");
        app.type(R.id.editTextGuestName, "Carl Guest");
        app.type(R.id.suggestionsServer, AppRunner.address(server));
        app.click(R.id.buttonLoginOrNext);
        assertDialog(R.string.invalidGidMessage);
        assertTrue(app.current() instanceof DefaultLoginActivity);
        synchronized (server.store()) {
            assertTrue(server.store().sessions.isEmpty());
        }
    }

    /** The server refuses the join (the event is full): SessionStartActivity's message, back to the list. */
    @Test
    public void aRefusedJoinShowsWhyAndGoesBackToTheList() throws Exception {
        Store.Account ben = seed.account("ben@example.org", "secret", "Ben Jones");
        basic.maxUsersPerConference = 1;
        Store.Conference weekly = seed.conference(anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
                .started().invite(ben);
        grantPermissions();
        logIn("ben@example.org", "secret");
        synchronized (server.store()) {
            server.store().join(server.store().logIn(anna, "127.0.0.1"), weekly.session());
        }
        clickText("Weekly meeting");
        assertDialog(R.string.joinErrorSubscriptionRestrictionMaxConferenceParticipants);
        app.clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        app.waitFor(MainActivity.class);
        assertEquals(SessionController.State.IDLE, Locator.locate(SessionController.class).getStateType());
        synchronized (server.store()) {
            assertEquals(List.of(weekly.session().participant(anna)), weekly.session().online());
        }
    }

    /** The camera not granted (refused once before): SessionStartActivity names it, and nothing is joined. */
    @Test
    public void aMissingPermissionIsNamedAndNothingIsJoined() throws Exception {
        Store.Conference weekly = seed.conference(anna, "Weekly meeting", Instant.now(), Duration.ofHours(1)).started();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        logIn("anna@example.org", "secret");
        clickText("Weekly meeting");
        assertTrue(app.screen(), app.waitFor(() -> app.dialog() != null, AppRunner.TIMEOUT));
        assertTrue(app.screen(), app.texts().contains(app.current().getString(R.string.permissionNeeded, Manifest.permission.CAMERA)));
        app.clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
        app.waitFor(MainActivity.class);
        synchronized (server.store()) {
            assertTrue(weekly.session().online().isEmpty());
        }
    }

    // ------------------------------------------------------------------------

    private void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * The stand-in on the standard HTTPS port: the app takes the server of a link from its host
     * alone, as the server's own links carry no port.
     */
    private void linkServer() throws Exception {
        server = AppRunner.server(seed, 443);
    }

    /** Opens the link, which shows the event it invites to ("Weekly meeting"). */
    private void openInvitation(String link) {
        app.open(link);
        app.waitFor(JoinWithUriActivity.class);
        assertTrue(app.screen(), app.waitFor(() -> app.texts().contains("Weekly meeting"), AppRunner.TIMEOUT));
    }

    private void start() throws Exception {
        server = AppRunner.server(seed, 0);
        app.launch();
        app.pass(Duration.ofSeconds(2));
        app.waitFor(QuickTourActivity.class);
        app.back();
        app.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        app.waitFor(DefaultLoginActivity.class);
    }

    private void logIn(String login, String password) throws Exception {
        start();
        app.click(R.id.buttonLoginAsOrganizer);
        app.type(R.id.editTextLogin, login);
        app.type(R.id.editTextPassword, password);
        app.type(R.id.suggestionsServer, AppRunner.address(server));
        app.click(R.id.buttonLogin);
        app.waitFor(MainActivity.class);
    }

    /** The video activity shows the session, its publish and subscribe connections running. */
    private void assertConnected() {
        WebrtcController webrtc = Locator.locate(WebrtcController.class);
        assertTrue(app.screen(), app.waitFor(() -> webrtc.getPublishConnection().getState() == Connection.State.RUNNING
                && webrtc.getSubscribeConnection().getState() == Connection.State.RUNNING, AppRunner.TIMEOUT));
        assertEquals(SessionController.State.ACTIVE, Locator.locate(SessionController.class).getStateType());
    }

    /** A dialog shows the message. */
    private void assertDialog(int message) {
        assertTrue(app.screen(), app.waitFor(() -> app.dialog() != null
                && app.texts().contains(app.current().getString(message)), AppRunner.TIMEOUT));
    }

    /** Clicks the view showing the text (or the clickable view holding it). */
    private void clickText(String text) {
        assertTrue(app.screen(), app.waitFor(() -> viewWithText(app.current().getWindow().getDecorView(), text) != null,
                AppRunner.TIMEOUT));
        View view = viewWithText(app.current().getWindow().getDecorView(), text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                app.idle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        app.idle();
    }

    private static View viewWithText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
