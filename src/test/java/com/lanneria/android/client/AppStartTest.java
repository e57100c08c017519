/*
 * Drives the app under Robolectric through AppRunner, against a server built before each test from
 * a seed of one account with a conference an hour ahead, and stopped after it. One test follows a
 * first start from the launcher, through the splash screen and the tour, to the login screen. The
 * other logs in through the form, turns on auto-login in the settings and restarts, then checks
 * the main screen and the server's session count.
 */
package com.lanneria.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.lanneria.android.client.ui.MainActivity;
import com.lanneria.android.client.ui.QuickTourActivity;
import com.lanneria.android.client.ui.SettingsActivity;
import com.lanneria.android.client.ui.SplashScreenActivity;
import com.lanneria.android.client.ui.fragment.login.DefaultLoginActivity;

import java.time.Duration;
import java.time.Instant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Seed;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The start: launcher, splash screen, first-start tour, then the login screen; after a
 * login through the form, the next start goes straight to the main screen (auto-login).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Built anew by startServer for each test; logIn and the session count at the end both go
     * through it.
     */
    private StandInServer server;
    private final AppRunner app = new AppRunner();

    @Before
    public void startServer() throws Exception {
        Seed seed = new Seed("Example");
        Store.Account anna = seed.account("anna@example.org", "secret", "Anna Smith");
        // The conference starts an hour from now, so it is upcoming; the second test waits for its
        // title on the main screen after the restart.
        seed.conference(anna, "Weekly meeting", Instant.now().plus(Duration.ofHours(1)), Duration.ofHours(1));
        server = AppRunner.server(seed, 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherGoesThroughTheSplashAndTheTourToTheLoginScreen() {
        app.launch();
        assertTrue(app.current() instanceof SplashScreenActivity);
        // The splash screen is still up at 1900 ms and has moved on once another 100 ms have
        // passed, so the switch falls between 1900 and 2000 ms.
        app.pass(Duration.ofMillis(1900));
        assertTrue(app.current() instanceof SplashScreenActivity);

        app.pass(Duration.ofMillis(100));
        app.waitFor(QuickTourActivity.class);
        closeTour();

        app.waitFor(DefaultLoginActivity.class);
        assertTrue(app.texts().contains(app.current().getString(R.string.loginAsOrganizer)));
        assertTrue(app.find(R.id.buttonLoginWithGid) != null);
        // the launcher (noHistory) and the splash screen are gone: back leaves the app
        app.back();
        assertEquals(null, app.current());
    }

    @Test
    public void aLoginThroughTheFormIsKeptAndTheNextStartGoesStraightToTheMainScreen() {
        // logIn goes through the form against this server and creates the first of the two
        // sessions counted at the end.
        app.logIn("anna@example.org", "secret", server);
        // auto-login is off until the user turns it on in the settings
        app.clickMenu(android.R.id.home);
        app.click(R.id.navSettings);
        app.waitFor(SettingsActivity.class);
        app.click(R.id.checkboxEnableAutoLogin);
        app.back();
        app.waitFor(MainActivity.class);

        // The restart is followed by 2 seconds so the splash time runs out, as in the first test,
        // before the main screen is awaited.
        app.restart();
        app.pass(Duration.ofSeconds(2));
        app.waitFor(MainActivity.class);
        assertTrue(app.waitFor(() -> app.texts().contains("Weekly meeting"), AppRunner.TIMEOUT));
        // The store is read under its own lock, as every read of it in these tests is.
        synchronized (server.store()) {
            assertEquals("one login through the form, one at the next start", 2, server.store().sessions.size());
        }
    }

    private void closeTour() {
        app.back();
        app.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
    }
}
