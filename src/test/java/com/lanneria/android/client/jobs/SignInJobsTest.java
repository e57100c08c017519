/*
 * Robolectric tests that drive the app through AppRunner against StandInServer instances built
 * from a Seed, then check both the screens and the server's Store. Each test calls start, which
 * records every server in servers so the @After method can stop them once the app has ended. The
 * Store is read and changed only inside synchronized blocks on it, because the server works on it
 * from its own threads while the test polls it. The tests combine the same steps: submitLogin
 * fills the form, logIn also waits for MainActivity, and logOut returns to a form that is ready
 * for the next submitLogin. network, deliverPushes and openedBy stand in for the platform's
 * broadcasts, push delivery and activity starts.
 */
package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanneria.android.client.AppRunner;
import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.MainActivity;
import com.lanneria.android.client.ui.QuickTourActivity;
import com.lanneria.android.client.ui.VideoActivity;
import com.lanneria.android.client.ui.fragment.login.DefaultLoginActivity;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Seed;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The quick tour, signing in on a server from the history, registering, recovering a
 * password, the update and licence/maintenance notices, logging out, recovering after the network
 * drops, live comet events, push registration and notifications, acting on invitations; and the
 * sign-in error paths. (AppStartTest covers the start and auto-login routing.)
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own runner, seed
     * and server list.
     */
    private final AppRunner app = new AppRunner();
    /**
     * The Robolectric application that broadcasts, services, permissions and shared preferences go
     * through.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /** Made after the Application, so after its ConnectionStateReceiver. */
    private final long appCreated = System.currentTimeMillis();
    /**
     * Tests add accounts and conferences to the seed before passing it to start.
     */
    private final Seed seed = new Seed("Example");
    /**
     * Both seeded accounts use the password "secret"; most tests sign in as anna.
     */
    private final Store.Account anna = seed.account("anna@example.org", "secret", "Anna Smith");
    private final Store.Account ben = seed.account("ben@example.org", "secret", "Ben Jones");
    /**
     * Every server start created, including the second one of the history test, so stopServers can
     * stop them all.
     */
    private final List<StandInServer> servers = new ArrayList<>();
    /**
     * The server the running test talks to; deviceToken and deliverPushes read it, so a test must
     * set it before calling them.
     */
    private StandInServer server;

    {
        // Instance initialiser, run for each test: every seed holds anna's "Weekly meeting" one
        // hour ahead, which assertShows looks for after a login.
        seed.conference(anna, "Weekly meeting", Instant.now().plus(Duration.ofHours(1)), Duration.ofHours(1));
    }

    @After
    public void stopServers() {
        // The app is ended before any server is stopped.
        app.end();
        for (StandInServer started : servers) {
            started.stop();
        }
    }

    /** The tour pages to its end; "hide from now on" keeps it away at the next start. */
    @Test
    public void theQuickTourPagesToItsEndAndStaysHiddenOnceDismissed() throws Exception {
        // With an empty history the first start shows the tour, not the login form.
        server = start(seed);
        app.launch();
        app.pass(Duration.ofSeconds(2));
        app.waitFor(QuickTourActivity.class);
        // Three taps on the right button reach the tour's last page, where the "do not show again"
        // question appears.
        for (int page = 0; page < 3; page++) {
            app.click(R.id.buttonRight);
            app.pass(Duration.ofSeconds(1));
        }
        assertTrue(app.screen(), app.texts().contains(app.current().getString(R.string.demoDoNotShowAgainText)));
        // The positive button answers "hide from now on", and the login form follows.
        app.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        app.waitFor(DefaultLoginActivity.class);

        // The second start must go straight to the login form; a tour shown again would make
        // waitFor fail.
        app.restart();
        app.pass(Duration.ofSeconds(2));
        app.waitFor(DefaultLoginActivity.class);
        // Neither start signed anyone in, so the server has no session.
        synchronized (server.store()) {
            assertTrue(server.store().sessions.isEmpty());
        }
    }

    /** The login form offers the servers used before; choosing one signs in there. */
    @Test
    public void signingInOnAServerChosenFromTheHistory() throws Exception {
        // The second server has the same e-mail with password "secret2", so each login succeeds
        // only on the server it was typed for.
        Seed otherSeed = new Seed("Other");
        Store.Account other = otherSeed.account("anna@example.org", "secret2", "Anna Smith");
        otherSeed.conference(other, "Board meeting", Instant.now().plus(Duration.ofHours(1)), Duration.ofHours(1));
        // The other server is started first; both addresses then end up in the app's history.
        StandInServer second = start(otherSeed);
        server = start(seed);
        app.toLoginForm();
        // First sign-in on the seed server, then on the other one, so the other one is the last
        // used.
        logIn("anna@example.org", "secret", AppRunner.address(server));
        assertShows("Weekly meeting");
        logOut();
        logIn("anna@example.org", "secret2", AppRunner.address(second));
        assertShows("Board meeting");
        logOut();
        // the last server used comes first, the e-mail of the last login is filled in
        assertEquals(AppRunner.address(second), text(R.id.suggestionsServer));
        assertEquals("anna@example.org", text(R.id.editTextLogin));
        app.click(R.id.buttonShowSuggestions);
        // Picks the first server from the suggestions list that buttonShowSuggestions opened; the
        // server field must then show its address.
        choose(R.id.listInternal, AppRunner.address(server));
        assertEquals(AppRunner.address(server), text(R.id.suggestionsServer));
        app.type(R.id.editTextPassword, "secret");
        app.click(R.id.buttonLogin);
        app.waitFor(MainActivity.class);
        assertShows("Weekly meeting");
        // Only the chosen server holds a session; the other one's session was ended by logOut.
        synchronized (server.store()) {
            assertEquals(1, server.store().sessions.size());
        }
        synchronized (second.store()) {
            assertTrue(second.store().sessions.isEmpty());
        }
    }

    /** Registering from the login form; the password the server mails signs the user in. */
    @Test
    public void registeringANewAccountAndSigningInWithTheMailedPassword() throws Exception {
        fillInCarlsRegistration();
        app.type(R.id.editTextCompany, "Acme");
        app.click(R.id.buttonRegister);
        // The server confirms the registration with a dialog; its neutral button closes it.
        assertDialog(R.string.registrationSuccess);
        app.clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
        String password;
        synchronized (server.store()) {
            // The account now exists with the name, phone and company typed in the form.
            Store.Account carl = server.store().account("carl@example.org");
            assertEquals("Carl Brown", carl.name);
            assertEquals("+4930555666", carl.phone);
            assertEquals("Acme", carl.company);
            // The server's mails map, keyed by e-mail, holds the password sent to the new user.
            password = server.store().mails.get("carl@example.org");
        }
        logIn("carl@example.org", password, AppRunner.address(server));
        synchronized (server.store()) {
            // The only session belongs to the new account, which proves the mailed password works.
            assertEquals("carl@example.org", server.store().sessions.values().iterator().next().account.login);
        }
    }

    /** The login form's "Register" for Carl: e-mail, name and phone typed, not yet sent. */
    private void fillInCarlsRegistration() throws Exception {
        // Starts the server itself, so callers must not start another one.
        server = start(seed);
        app.toLoginForm();
        // The organizer button opens the form with the server field that register and recovery
        // need.
        app.click(R.id.buttonLoginAsOrganizer);
        app.type(R.id.suggestionsServer, AppRunner.address(server));
        app.click(R.id.buttonRegister);
        app.type(R.id.editTextEmail, "carl@example.org");
        app.type(R.id.editTextName, "Carl Brown");
        app.type(R.id.editTextPhone, "+4930555666");
    }

    /** Leaving the form before the server confirms the registration. */
    @Test
    public void cancellingTheRegistrationFormBeforeTheServerAnswers() throws Exception {
        fillInCarlsRegistration();
        // Lets the form finish loading before the store is locked.
        app.settle();
        // The server answers only after the user has left the form.
        synchronized (server.store()) {
            // Register and Cancel are both clicked while the test holds the store's lock, which is
            // released only after the form has been left.
            app.click(R.id.buttonRegister);
            app.click(R.id.buttonCancel);
        }
        // The server does create the account afterwards; the test waits until it exists.
        assertTrue(app.waitFor(() -> {
            synchronized (server.store()) {
                return server.store().account("carl@example.org") != null;
            }
        }, AppRunner.TIMEOUT));
        app.settle();
        // The late answer must not bring the app back to the registration or to a result dialog.
        assertTrue(app.screen(), app.current() instanceof DefaultLoginActivity);
    }

    /** "Forgot password" mails recovery instructions to the e-mail typed in the form. */
    @Test
    public void recoveringAForgottenPasswordByEmail() throws Exception {
        server = start(seed);
        app.toLoginForm();
        app.click(R.id.buttonLoginAsOrganizer);
        app.type(R.id.editTextLogin, "anna@example.org");
        app.type(R.id.suggestionsServer, AppRunner.address(server));
        // The recovery form opens with the e-mail taken from the login field.
        app.click(R.id.buttonRecoverPassword);
        assertEquals("anna@example.org", text(R.id.editTextEmail));
        app.click(R.id.buttonSendInstructions);
        assertDialog(R.string.instructionsHasBeenSent);
        app.clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
        // After the dialog closes the login form is back, shown by its login button.
        assertTrue(app.screen(), app.find(R.id.buttonLogin) != null);
        synchronized (server.store()) {
            // The server recorded a mail for the address.
            assertNotNull(server.store().mails.get("anna@example.org"));
        }
    }

    /** A server that needs a newer app says so at login, and "Update" opens its download. */
    @Test
    public void aServerNeedingANewerAppOffersTheUpdateAtLogin() throws Exception {
        // A seed API version of "2.0" makes the server ask for a newer app.
        server = start(seed.apiVersion("2.0"));
        synchronized (server.store()) {
            // The download link the update dialog opens.
            server.store().appDownloadLink = "https://downloads.example.org/app.apk";
        }
        app.toLoginForm();
        // Only submits, as no main screen is expected.
        submitLogin("anna@example.org", "secret", AppRunner.address(server));
        assertDialog(R.string.clientIsTooOld);
        // the link opens in whatever claims it: here only the app's own link filter (any host)
        Intent download = openedBy(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://downloads.example.org/app.apk", download.getDataString());
        synchronized (server.store()) {
            // The refused login leaves no session behind.
            assertTrue(server.store().sessions.isEmpty());
        }
    }

    /**
     * The main screen tells of a newer app from the sixth login on (the first five pass
     * without it); "Update" opens the server's download link.
     */
    @Test
    public void theMainScreenTellsOfANewerAppVersion() throws Exception {
        server = start(seed);
        synchronized (server.store()) {
            // A store version of "5.0.0" counts as newer than the app.
            server.store().appVersion = "5.0.0";
            server.store().appDownloadLink = "https://downloads.example.org/app.apk";
        }
        app.toLoginForm();
        // Five full login and logout rounds pass without the update notice, so the sixth login is
        // the first that must show it.
        for (int login = 1; login <= 5; login++) {
            logIn("anna@example.org", "secret", AppRunner.address(server));
            logOut();
        }
        logIn("anna@example.org", "secret", AppRunner.address(server));
        assertDialog(R.string.appUpdateMessage);
        // Here the neutral button is "Update", and it opens the server's download link.
        assertEquals("https://downloads.example.org/app.apk", openedBy(AlertDialog.BUTTON_NEUTRAL).getDataString());
    }

    /**
     * The main screen announces a licence that runs out soon (with a mail to the
     * administrator); the maintenance notice waits for the next login, as the licence takes
     * precedence and is not repeated.
     */
    @Test
    public void theMainScreenShowsTheLicenceNoticeThenTheMaintenanceNotice() throws Exception {
        server = start(seed);
        // A licence that began 300 days ago and ends in 20 days counts as running out soon.
        Instant until = Instant.now().plus(Duration.ofDays(20));
        synchronized (server.store()) {
            server.store().licenceFrom = Instant.now().minus(Duration.ofDays(300));
            server.store().licenceUntil = until;
            server.store().noticeId = "maintenance-1";
            // The notice text holds an HTML link; only the plain text before the anchor is checked
            // later.
            server.store().notice.put("EN", "Maintenance on Sunday from 2:00.<a href=\"https://status.example.org\">Status</a>");
        }
        app.toLoginForm();
        logIn("anna@example.org", "secret", AppRunner.address(server));
        // The dialog shows the end date in the device's zone as day, month and year, so the test
        // formats it the same way.
        String date = DateTimeFormatter.ofPattern("dd.MM.yyyy").withZone(ZoneId.systemDefault()).format(until);
        assertDialog(app.current().getString(R.string.messageLicenseExpiringUser, date));
        // The positive button writes to the administrator: the first intent the app sent outside
        // itself is that mail.
        app.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent mail = app.outside().get(0);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@example.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        logOut();
        // The second login shows the maintenance notice, which the licence notice held back, and
        // does not repeat the licence.
        logIn("anna@example.org", "secret", AppRunner.address(server));
        assertDialog("Maintenance on Sunday from 2:00.");
        app.clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
        // After the notice no other dialog follows.
        assertNull(app.dialog());
        synchronized (server.store()) {
            // One session: logOut ended the first one.
            assertEquals(1, server.store().sessions.size());
        }
    }

    /** Logging out ends the session on the server and stops the pushes to this device. */
    @Test
    public void loggingOutEndsTheServerSessionAndThePushes() throws Exception {
        server = start(seed);
        app.toLoginForm();
        logIn("anna@example.org", "secret", AppRunner.address(server));
        // Waits until the push token has reached the server, so the check after logout shows that
        // pushes really stopped.
        assertTrue(app.waitFor(() -> deviceToken() != null, AppRunner.TIMEOUT));
        logOut();
        // The form keeps the e-mail but empties the password.
        assertEquals("anna@example.org", text(R.id.editTextLogin));
        assertEquals("", text(R.id.editTextPassword));
        // the logout request goes on its own thread: the login form does not wait for its answer
        assertTrue(app.waitFor(() -> {
            synchronized (server.store()) {
                return server.store().sessions.isEmpty();
            }
        }, AppRunner.TIMEOUT));
        synchronized (server.store()) {
            // A contact request after logout finds no session with a token, so no push is queued.
            server.store().inviteContact(ben, anna);
            assertTrue(server.store().pushes.isEmpty());
        }
    }

    /**
     * When the network drops the main screen offers Retry or Logout; Retry while it is
     * still down fails, and once it is back the app signs in again by itself.
     */
    @Test
    public void afterTheNetworkDropsTheAppSignsInAgainWhenItIsBack() throws Exception {
        server = start(seed);
        app.toLoginForm();
        logIn("anna@example.org", "secret", AppRunner.address(server));
        // The main screen must be fully up before the network drops.
        app.settle();
        // The server goes offline and the system reports no connectivity, as a real drop would
        // look.
        server.offline(true);
        network(false);
        assertDialog(R.string.networkConnectionLost);
        AlertDialog lost = (AlertDialog) app.dialog();
        assertEquals(context.getString(R.string.retry), lost.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertTrue(app.texts().contains(context.getString(R.string.logout)));
        // Retry while both are still down.
        app.clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
        // The failed retry shows a new connection-lost dialog; comparing with lost keeps the first
        // dialog from passing the wait.
        assertTrue(app.screen(), app.waitFor(() -> app.dialog() != null && app.dialog() != lost, AppRunner.TIMEOUT));
        assertTrue(app.texts().contains(context.getString(R.string.networkConnectionLost)));

        // Bringing server and network back should sign the app in again without any tap.
        server.offline(false);
        network(true);
        // The restored connection is announced by a toast, and the dialog is gone.
        assertTrue(app.screen(), app.waitFor(() -> context.getString(R.string.connectionRestored)
                .equals(ShadowToast.getTextOfLatestToast()), AppRunner.TIMEOUT));
        assertNull(app.dialog());
        assertShows("Weekly meeting");
        synchronized (server.store()) {
            // The server kept the session of the dropped connection next to the new one.
            assertEquals("the dropped session and the new one", 2, server.store().sessions.size());
        }
    }

    /** A conference someone invites the user to appears in the list by itself (comet). */
    @Test
    public void anInvitationOnTheServerShowsInTheListWithoutARefresh() throws Exception {
        // Ben's conference is seeded before the server starts, but anna is not invited yet, so the
        // list must not show it.
        Store.Conference review = seed.conference(ben, "Design review", Instant.now().plus(Duration.ofHours(2)),
                Duration.ofHours(1));
        server = start(seed);
        app.toLoginForm();
        logIn("anna@example.org", "secret", AppRunner.address(server));
        assertShows("Weekly meeting");
        assertFalse(app.texts().contains("Design review"));
        synchronized (server.store()) {
            // The invitation is made on the server only; the list must update without any action
            // in the app.
            server.store().inviteToSession(ben, anna, review.session());
        }
        assertShows("Design review");
        synchronized (server.store()) {
            // The server records anna as invited.
            assertTrue(review.invited.containsKey(anna));
        }
    }

    /**
     * After login the device's push token reaches the server; a contact request pushed
     * while the app is in the background shows as a system notification.
     */
    @Test
    public void aPushedContactRequestShowsAsANotification() throws Exception {
        // The notification's title and text are compared with the app's own strings, with Ben's
        // name filled in.
        Notification notification = pushedContactRequest();
        assertEquals(context.getString(R.string.authorizationRequest),
                String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(context.getString(R.string.contactInvitationText, "Ben Jones"),
                String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        synchronized (server.store()) {
            // The request stays pending on the server until it is answered.
            assertEquals(1, server.store().invitations.size());
        }
    }

    /** Tapping the contact request opens the app on the contacts; Accept links the two. */
    @Test
    public void acceptingAContactRequestFromItsNotification() throws Exception {
        // the contact list also shows the address book, which the user lets the app read
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS);
        Notification notification = pushedContactRequest();
        // Sending the content intent has the same effect as tapping the notification.
        notification.contentIntent.send();
        // Runs the main looper so that the activity the intent starts can show its dialog.
        app.idle();
        assertDialog(context.getString(R.string.contactInvitationText, "Ben Jones"));
        app.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // Accepting removes the pending invitation on the server.
        assertTrue(app.waitFor(() -> {
            synchronized (server.store()) {
                return server.store().invitations.isEmpty();
            }
        }, AppRunner.TIMEOUT));
        // The contact list then shows Ben.
        assertShows("Ben Jones");
        synchronized (server.store()) {
            // Each account lists the other as its first contact.
            assertEquals(ben, anna.contacts.get(0).profile);
            assertEquals(anna, ben.contacts.get(0).profile);
        }
    }

    /** An invitation into a running room pushed while the app shows; Enter joins it. */
    @Test
    public void enteringASessionFromAnInvitation() throws Exception {
        // A room of Ben's that is already running, so an invitation into it can be entered at
        // once.
        Store.Conference room = seed.room(ben, "Ben's room").started();
        // Entering a session needs the camera, microphone and phone state permissions, which are
        // granted up front.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        server = start(seed);
        app.toLoginForm();
        logIn("anna@example.org", "secret", AppRunner.address(server));
        // The token must be on the server before the invitation, so the push reaches this device.
        assertTrue(app.waitFor(() -> deviceToken() != null, AppRunner.TIMEOUT));
        synchronized (server.store()) {
            server.store().inviteToSession(ben, anna, room.session());
        }
        // The app is in the foreground here, so the push shows as a dialog, not a notification.
        deliverPushes();
        assertDialog(context.getString(R.string.conferenceInvitationText, "Ben Jones", "Ben's room"));
        app.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // Enter opens the video screen.
        app.waitFor(VideoActivity.class);
        // The server marks anna as an online participant of the room.
        assertTrue(app.waitFor(() -> {
            synchronized (server.store()) {
                Store.Participant participant = room.session().participant(anna);
                return participant != null && participant.online;
            }
        }, AppRunner.TIMEOUT));
    }

    // ------------------------------------------------------------------------
    // ERROR PATHS
    // ------------------------------------------------------------------------

    /** A wrong password shows the login error, and nobody is logged in. */
    @Test
    public void aWrongPasswordShowsTheLoginError() throws Exception {
        server = start(seed);
        app.toLoginForm();
        submitLogin("anna@example.org", "wrong", AppRunner.address(server));
        // The error dialog shows over the login form, which stays the current screen.
        assertDialog(R.string.wrongEmailOrPassword);
        assertTrue(app.current() instanceof DefaultLoginActivity);
        synchronized (server.store()) {
            assertTrue(server.store().sessions.isEmpty());
        }
    }

    /** With the e-mail left empty the form keeps its login button locked. */
    @Test
    public void anEmptyEmailIsRefusedByTheForm() throws Exception {
        server = start(seed);
        app.toLoginForm();
        app.click(R.id.buttonLoginAsOrganizer);
        // The e-mail stays empty while password and server are filled in.
        app.type(R.id.editTextLogin, "");
        app.type(R.id.editTextPassword, "secret");
        app.type(R.id.suggestionsServer, AppRunner.address(server));
        // Without an e-mail the button stays disabled; typing one enables it.
        assertFalse(app.view(R.id.buttonLogin).isEnabled());
        app.type(R.id.editTextLogin, "anna@example.org");
        assertTrue(app.view(R.id.buttonLogin).isEnabled());
        // The button is never clicked, so no session can exist.
        synchronized (server.store()) {
            assertTrue(server.store().sessions.isEmpty());
        }
    }

    /** Recovery for an e-mail nobody registered shows its error and mails nothing. */
    @Test
    public void recoveryForAnUnknownEmailShowsItsError() throws Exception {
        server = start(seed);
        app.toLoginForm();
        app.click(R.id.buttonLoginAsOrganizer);
        app.type(R.id.suggestionsServer, AppRunner.address(server));
        app.click(R.id.buttonRecoverPassword);
        // An address no account uses.
        app.type(R.id.editTextEmail, "nobody@example.org");
        app.click(R.id.buttonSendInstructions);
        assertDialog(R.string.userWithThisEmailIsNotRegistered);
        synchronized (server.store()) {
            // No mail is sent for it.
            assertTrue(server.store().mails.isEmpty());
        }
    }

    /** A server whose API is older than the app's shows the notice and does not stay signed in. */
    @Test
    public void aServerTooOldForTheAppShowsItsNotice() throws Exception {
        // A seed API version of "0.9" is older than the app supports.
        server = start(seed.apiVersion("0.9"));
        app.toLoginForm();
        submitLogin("anna@example.org", "secret", AppRunner.address(server));
        assertDialog(R.string.serverIsTooOld);
        // The app stays on the login form and holds no session.
        assertTrue(app.current() instanceof DefaultLoginActivity);
        synchronized (server.store()) {
            assertTrue(server.store().sessions.isEmpty());
        }
    }

    // ------------------------------------------------------------------------

    private StandInServer start(Seed from) throws Exception {
        // Every server goes into servers, so stopServers stops it even when the test fails.
        StandInServer started = AppRunner.server(from, 0);
        servers.add(started);
        return started;
    }

    private void submitLogin(String login, String password, String address) {
        // The organizer button is clicked only when it is shown, so this works both on a fresh
        // form and on one that logOut has already switched.
        if (app.find(R.id.buttonLoginAsOrganizer) != null) {
            app.click(R.id.buttonLoginAsOrganizer);
        }
        app.type(R.id.editTextLogin, login);
        app.type(R.id.editTextPassword, password);
        app.type(R.id.suggestionsServer, address);
        app.click(R.id.buttonLogin);
    }

    /** Signs in through the form; the main screen may open with a notice over it. */
    private void logIn(String login, String password, String address) {
        submitLogin(login, password, address);
        // Waits only for MainActivity; a notice dialog may still be open on top of it.
        assertTrue(app.screen(), app.waitFor(() -> app.current() instanceof MainActivity, AppRunner.TIMEOUT));
    }

    private void logOut() {
        // a user taps once the screen has loaded
        app.settle();
        // The home button opens the navigation menu.
        app.clickMenu(android.R.id.home);
        // the menu's last item is below the fold: the user scrolls to it
        View logout = app.current().findViewById(R.id.navLogout);
        // Scrolls the logout item into view, as a user would, before clicking it.
        logout.requestRectangleOnScreen(new Rect(0, 0, logout.getWidth(), logout.getHeight()), true);
        // Lets the scroll finish so the click lands on the item.
        app.idle();
        app.click(R.id.navLogout);
        // Logout returns to the login form.
        app.waitFor(DefaultLoginActivity.class);
        // Opens the organizer form, so the next submitLogin finds the fields at once.
        app.click(R.id.buttonLoginAsOrganizer);
    }

    /** The system's broadcast that the device's network is gone or back. */
    private void network(boolean connected) {
        // the app's receiver takes no broadcast in the first second of its life, nor does a user lose the network so soon
        app.waitFor(() -> System.currentTimeMillis() - appCreated > 1000, AppRunner.TIMEOUT);
        // EXTRA_NO_CONNECTIVITY is the negation of connected: false means the network is back.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
        // Runs the receiver before returning.
        app.idle();
    }

    /** The push token the app registered for the logged-in user, once the server has it. */
    private String deviceToken() {
        // Searches the server's sessions for anna's session that has a token; null until the app
        // has registered one.
        synchronized (server.store()) {
            for (Store.UserSession user : server.store().sessions.values()) {
                if (user.account == anna && user.deviceToken != null) {
                    return user.deviceToken;
                }
            }
            return null;
        }
    }

    /** Delivers the server's pushes to the app, as the platform does: a RECEIVE to its listener. */
    private void deliverPushes() {
        // Copies the pushes and clears them under the lock, so a push is delivered once and none
        // arriving meanwhile is lost.
        List<Store.Push> pushes;
        synchronized (server.store()) {
            pushes = new ArrayList<>(server.store().pushes);
            server.store().pushes.clear();
        }
        // Each push becomes a RECEIVE intent for this package, with the app's sender id as its
        // sender and the push's event as payload.
        for (Store.Push push : pushes) {
            context.startService(new Intent("com.google.android.c2dm.intent.RECEIVE")
                    .setPackage(context.getPackageName())
                    .putExtra("from", context.getString(R.string.gcm_defaultSenderId))
                    .putExtra("event", push.event));
        }
        // Runs the service and whatever it shows before returning.
        app.idle();
    }

    /**
     * Signs in (the app registers its push token), leaves the app, and lets Ben send a contact
     * request; returns the notification its push brings.
     */
    private Notification pushedContactRequest() throws Exception {
        server = start(seed);
        app.toLoginForm();
        logIn("anna@example.org", "secret", AppRunner.address(server));
        assertTrue(app.waitFor(() -> deviceToken() != null, AppRunner.TIMEOUT));
        // The token is the first value the app stored in its "instance_id" preferences, and it
        // must match the one the server holds.
        String token = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE).getAll().values()
                .iterator().next().toString();
        assertEquals(token, deviceToken());
        // The screen must be settled before the back press.
        app.settle();
        // Back leaves the main screen; no current activity means the app runs in the background.
        app.back();
        assertNull(app.current());
        synchronized (server.store()) {
            // Ben's request queues one push, addressed to this device's token.
            server.store().inviteContact(ben, anna);
            assertEquals(token, server.store().pushes.get(0).deviceToken);
        }
        deliverPushes();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for the system notification and returns the first one.
        assertTrue(app.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty(), AppRunner.TIMEOUT));
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private void assertShows(String text) {
        // Polls the visible texts until the text shows up or the timeout ends; the screen dump is
        // the failure message.
        assertTrue(app.screen(), app.waitFor(() -> app.texts().contains(text), AppRunner.TIMEOUT));
    }

    private void assertDialog(int message) {
        // Looks up the resource string and waits for it as text.
        assertDialog(context.getString(message));
    }

    /** Waits for a dialog showing the text. */
    private void assertDialog(String message) {
        // Passes only while a dialog is open and the text is somewhere on screen.
        assertTrue(app.screen(), app.waitFor(() -> app.dialog() != null && app.texts().contains(message),
                AppRunner.TIMEOUT));
    }

    /** The text of the field with the id (or of the text field inside it). */
    private String text(int id) {
        // A compound field such as the server box is not a TextView itself, so its inner view with
        // the id editText is read instead.
        View view = app.view(id);
        TextView field = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(R.id.editText);
        return field.getText().toString();
    }

    /** Clicks the item of the list showing the text. */
    private void choose(int listId, String text) {
        ListView list = (ListView) app.view(listId);
        // Compares the string form of each adapter item with the text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // The child index is the adapter position minus the first visible position; for
                // example, item 5 with item 3 first on screen is child 2.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                app.idle();
                return;
            }
        }
        // The failure lists the whole screen.
        throw new AssertionError("No item " + text + " in\n" + app.screen());
    }

    /** Taps the dialog's button; the intent of the activity it opens. */
    private Intent openedBy(int button) {
        // The callback is registered before the click, so it sees the activity the button opens.
        List<Intent> opened = new ArrayList<>();
        context.registerActivityLifecycleCallbacks(new Opened(opened));
        app.clickDialogButton(button);
        // Returns the intent of the first activity created after the click.
        assertTrue(app.waitFor(() -> !opened.isEmpty(), AppRunner.TIMEOUT));
        return opened.get(0);
    }

    /** Notes the intent of each activity created. */
    private static final class Opened implements Application.ActivityLifecycleCallbacks {
        /**
         * The list passed in by openedBy, which it then reads.
         */
        private final List<Intent> mIntents;

        Opened(List<Intent> intents) {
            mIntents = intents;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Records the intent only on creation; the other callbacks do nothing.
            mIntents.add(activity.getIntent());
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
