/*
 * Robolectric tests that drive the app through a signed-in session and then check the server's
 * Store to see who is still online or what state the session reached. JUnit builds a new instance
 * for each test, so every test gets its own server and its own started conference, which ben is
 * invited to. Reads of the Store always take the store's own lock. Steps that come after a network
 * answer wait with a timeout rather than assume it has arrived. The @After method shuts the server
 * down even when a test fails.
 */
package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanneria.android.client.AppRunner;
import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.ui.MainActivity;
import com.lanneria.android.client.ui.SettingsActivity;
import com.lanneria.android.client.ui.VideoActivity;
import com.lanneria.android.client.util.Locator;

import java.time.Duration;
import java.time.Instant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

/**
 * Leaving the session, ending it for everyone, and getting back into it after the
 * network dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class LeavingJobsTest {

    private final InSession s = new InSession();
    private final Store.Conference weekly = s.seed.conference(s.anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
            .invite(s.ben).started();
    /**
     * Taken when the field is set, before any test step runs; network() measures the app's
     * one-second quiet window from this time.
     */
    private final long appCreated = System.currentTimeMillis();

    @After
    public void stopServer() {
        s.stop();
    }

    /**
     * With "confirm before leaving" turned off in the settings, "Leave" leaves at once and
     * the events list is back.
     */
    @Test
    public void leavingGoesBackToTheLists() throws Exception {
        s.logIn();
        // Confirmation starts on, so one click on the checkbox turns it off; the home key then
        // leaves settings before the session is entered.
        s.app.clickMenu(android.R.id.home);
        s.app.scrollTo(R.id.navSettings);
        s.app.click(R.id.navSettings);
        s.app.waitFor(SettingsActivity.class);
        s.app.click(R.id.checkboxConfirmEventLeaving);
        s.app.clickMenu(android.R.id.home);
        s.app.waitFor(MainActivity.class);
        s.app.settle();
        s.enterFromList(weekly);

        s.app.click(R.id.leaveEventButton);
        s.app.waitFor(MainActivity.class);
        // online() returns null when the account has no participant, and null never equals FALSE,
        // so the leave must be seen on a listed participant.
        assertTrue(s.app.waitFor(() -> online(s.anna) == Boolean.FALSE, AppRunner.TIMEOUT));
        // the stand-in has the leave before the app has its answer
        s.app.waitFor(() -> Locator.locate(SessionController.class).getStateType() == SessionController.State.IDLE, AppRunner.TIMEOUT);
        // The wait above does not fail by itself, so this assert is what reports the state if the
        // controller never reached IDLE.
        assertEquals(SessionController.State.IDLE, Locator.locate(SessionController.class).getStateType());
    }

    /**
     * With "confirm before leaving" on (as it starts), the back key asks first: "No" stays
     * in the session, "Yes" leaves it.
     */
    @Test
    public void leavingAsksFirstWhenConfirmationIsOn() throws Exception {
        s.enter(weekly);
        s.app.back();
        s.waitForText(s.text(R.string.leaveSessionConfirmText));
        // The negative button must leave the user in VideoActivity and still online.
        s.app.clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(s.app.current() instanceof VideoActivity);
        assertEquals(Boolean.TRUE, online(s.anna));

        s.app.back();
        // The second back key shows the same dialog, and this time it is confirmed.
        s.app.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        s.app.waitFor(MainActivity.class);
        assertTrue(s.app.waitFor(() -> online(s.anna) == Boolean.FALSE, AppRunner.TIMEOUT));
    }

    /**
     * More options → End session → Yes: the session ends for everyone (Ben is out too) and
     * the lists are back with "The event has ended."
     */
    @Test
    public void endingTheSessionForEveryone() throws Exception {
        s.enter(weekly);
        // A second participant is joined so the test can check that ending the session takes
        // everyone out, not just the presenter's own account.
        s.join(s.ben, weekly);
        s.app.click(R.id.buttonShowMoreOptions);
        s.clickText(s.text(R.string.sessionStopping));
        s.waitForText(s.text(R.string.sessionStoppingMsg));
        s.app.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        s.app.waitFor(MainActivity.class);
        assertEquals(s.text(R.string.eventStopped), ShadowToast.getTextOfLatestToast());
        assertTrue(s.app.waitFor(() -> {
            synchronized (s.server.store()) {
                // The conference has one session, so get(0) is the one that was ended.
                return "STOPPED".equals(weekly.sessions.get(0).state);
            }
        }, AppRunner.TIMEOUT));
        assertEquals(Boolean.FALSE, online(s.anna));
        assertEquals(Boolean.FALSE, online(s.ben));
    }

    /**
     * The network drops: the session waits for it, saying so; once it is back, "Retry"
     * joins the session again.
     */
    @Test
    public void gettingBackIntoTheSessionAfterTheNetworkDropped() throws Exception {
        s.enter(weekly);
        network(false);
        s.waitForText(s.text(R.string.networkConnectionLost));
        SessionController session = Locator.locate(SessionController.class);
        assertEquals(SessionController.State.RECOVERING_NO_INTERNETS, session.getStateType());

        network(true);
        // a moment later, the app has signed in again
        Api api = Locator.locate(Api.class);
        // Retry is clicked only after the Api is logged in again; clicking it earlier would try to
        // rejoin without a session to the server.
        assertTrue(s.app.waitFor(() -> api.getState() == Api.StateType.LOGGED_IN, AppRunner.TIMEOUT));
        // The neutral button of the "connection lost" dialog is Retry.
        s.app.clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(s.app.screen(), s.app.waitFor(() -> session.getStateType() == SessionController.State.ACTIVE, AppRunner.TIMEOUT));
        // After the rejoin no dialog may remain; screen() is passed as the failure message so a
        // failure shows what was on screen.
        assertFalse(s.app.screen(), s.app.dialog() != null);
        assertTrue(s.app.current() instanceof VideoActivity);
        assertEquals(Boolean.TRUE, online(s.anna));
    }

    // ------------------------------------------------------------------------

    /** Whether the account's participant in the session is connected. */
    private Boolean online(Store.Account account) {
        synchronized (s.server.store()) {
            // Looks only at the first session, the one the tests enter.
            Store.Participant participant = weekly.sessions.get(0).participant(account);
            return participant == null ? null : participant.online;
        }
    }

    /** The system tells the app that the network went or came back. */
    private void network(boolean connected) {
        // the app's ConnectionStateReceiver ignores every broadcast in the first second of its own life
        s.app.waitFor(() -> System.currentTimeMillis() - appCreated > 1000, AppRunner.TIMEOUT);
        // EXTRA_NO_CONNECTIVITY is the opposite of connected: connected=false sends true, which
        // means the network is gone.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
        // Lets the app handle the broadcast before the caller checks its state.
        s.app.idle();
    }
}
