/*
 * Runs the app as a manual start, not a check: it seeds a server with one account, a noted contact
 * and a conference, launches the app, waits until it has left the launcher and splash screens, and
 * prints the screen it settles on. When start.user is set, it also gets past the tour if it shows,
 * fills the login form from the start.* properties and prints the screen that follows the login.
 * The server is stopped in the finally block whatever happens in between.
 */
package com.lanneria.android.client;

import android.app.AlertDialog;

import com.lanneria.android.client.ui.QuickTourActivity;
import com.lanneria.android.client.ui.RootActivity;
import com.lanneria.android.client.ui.SplashScreenActivity;

import java.time.Duration;
import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Seed;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The start command (README): starts the server stand-in with a small seed, launches the app from
 * its launcher and prints the screen it comes to; given a user and password, logs in through the
 * login form and prints the screen after it. Not a test: surefire runs it only when named,
 * {@code mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * [-Dstart.user=anna@example.org -Dstart.password=secret [-Dstart.server=...]] [-Dstart.port=8443]};
 * an empty start.server keeps the server the form suggests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Seed seed = new Seed("Example");
        Store.Account anna = seed.account("anna@example.org", "secret", "Anna Smith");
        seed.noteContact(anna, "Ben Jones", "ben@example.org", "+15550100");
        seed.conference(anna, "Weekly meeting", Instant.now().plus(Duration.ofHours(1)), Duration.ofHours(1));
        // Integer.getInteger gives 0 when start.port is missing or not a number; the value goes to
        // AppRunner.server as the port.
        StandInServer server = AppRunner.server(seed, Integer.getInteger("start.port", 0));
        try {
            System.out.println("Server stand-in: " + AppRunner.address(server) + ", user anna@example.org, password secret");
            AppRunner app = new AppRunner();
            app.launch();
            // Two seconds cover the splash time; the wait that follows ends on the first screen
            // that is neither RootActivity nor the splash screen, for example the tour or the
            // login screen.
            app.pass(Duration.ofSeconds(2));
            app.waitFor(() -> !(app.current() instanceof RootActivity || app.current() instanceof SplashScreenActivity),
                    AppRunner.TIMEOUT);
            // The result of settle is printed as the account of the screen the app came to.
            System.out.println(app.settle());

            String user = System.getProperty("start.user");
            // Without start.user the run ends after the first screen.
            if (user != null) {
                if (app.current() instanceof QuickTourActivity) {
                    // closing the tour asks whether to show it again
                    app.back();
                    app.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
                }
                // Waiting for the organizer button makes sure the login choice is on screen before
                // it is clicked.
                app.waitForView(R.id.buttonLoginAsOrganizer);
                app.click(R.id.buttonLoginAsOrganizer);
                app.type(R.id.editTextLogin, user);
                // A missing start.password is typed as an empty string.
                app.type(R.id.editTextPassword, System.getProperty("start.password", ""));
                // When start.server is unset, this server's address is typed; when it is set but
                // empty, nothing is typed.
                String typed = System.getProperty("start.server", AppRunner.address(server));
                if (!typed.isEmpty()) {
                    // empty: the server the form suggests stays (the last one used, or the default)
                    app.type(R.id.suggestionsServer, typed);
                }
                app.click(R.id.buttonLogin);
                // The login counts as done when a dialog appears or the current screen's class
                // name no longer ends in LoginActivity, whichever comes first within the timeout.
                app.waitFor(() -> app.dialog() != null || !app.current().getClass().getSimpleName().endsWith("LoginActivity"),
                        AppRunner.TIMEOUT);
                System.out.println(app.settle());
            }
        } finally {
            server.stop();
        }
    }
}
