/*
 * Shared setup for the session tests: a seed with two accounts and a subscription, a login through
 * the form, and entry into a running conference from the events list. Entry waits until the
 * publish connection runs and the session controller is ACTIVE. The server starts on the first
 * login and is reused after that, so another account's login and a server-side join share one
 * store. Text lookups search an open dialog before the activity. stop ends the app before stopping
 * the server.
 */
package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanneria.android.client.AppRunner;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.webrtc.WebrtcController;
import com.lanneria.android.client.controller.whiteboard.WhiteboardController;
import com.lanneria.android.client.ui.VideoActivity;
import com.lanneria.android.client.util.Locator;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

import org.selsalix.Connection;

import standin.server.Seed;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * What the session job tests share: the stand-in, the app, and a user who logs in, enters a
 * running conference from the events list and is connected; clicks on texts in dialogs and screens.
 */
final class InSession {

    final AppRunner app = new AppRunner();
    final Seed seed = new Seed("Example");
    final Store.Account anna = seed.account("anna@example.org", "secret", "Anna Smith");
    final Store.Account ben = seed.account("ben@example.org", "secret", "Ben Jones");
    final Store.Subscription basic = seed.subscription("Basic", 10);
    StandInServer server;

    InSession() {
        // A new process: the whiteboard's controller, which the app registers once it is first
        // opened, is not there yet (Robolectric keeps the registry's statics from test to test).
        Locator.unregister(WhiteboardController.class);
    }

    /** The store, locked while the check runs. */
    void store(Consumer<Store> check) {
        Store store = server.store();
        // Holds the store's monitor while the check runs, as every store read here does.
        synchronized (store) {
            check.accept(store);
        }
    }

    /** Anna logs in, enters the running conference from the list and is connected. */
    VideoActivity enter(Store.Conference conference) throws Exception {
        // Login has to finish before the events list can be clicked, so the two steps run in this
        // order.
        logIn();
        return enterFromList(conference);
    }

    /** Anna starts the app and logs in: the main screen shows the events. */
    void logIn() throws Exception {
        logIn("anna@example.org");
    }

    /** The account's user starts the app and logs in (the stand-in starts if it has not). */
    void logIn(String login) throws Exception {
        // Permissions are granted before the app starts, so the join does not halt on a permission
        // request. The server is created only once, so a later login reuses it and its store.
        grantPermissions();
        if (server == null) {
            server = AppRunner.server(seed, 0);
        }
        app.logIn(login, "secret", server);
    }

    /** The user lets the app use the camera, the microphone and the phone's state. */
    void grantPermissions() {
        // Granted through Robolectric's shadow of the application, without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    /** Anna enters the running conference from the events list and is connected. */
    VideoActivity enterFromList(Store.Conference conference) {
        // clickText waits for the name to show in the list before clicking it.
        clickText(conference.name);
        // a dialog may show on it (the connection limit's)
        assertTrue(app.screen(), app.waitFor(() -> app.current() instanceof VideoActivity, AppRunner.TIMEOUT));
        VideoActivity video = (VideoActivity) app.current();
        // Looked up once VideoActivity is in front, then polled until its publish connection runs
        // and the session controller is ACTIVE.
        WebrtcController webrtc = Locator.locate(WebrtcController.class);
        assertTrue(app.screen(), app.waitFor(() -> webrtc.getPublishConnection().getState() == Connection.State.RUNNING
                && Locator.locate(SessionController.class).getStateType() == SessionController.State.ACTIVE, AppRunner.TIMEOUT));
        return video;
    }

    /** Another user logs in (from another device) and is connected to the conference's session. */
    Store.Participant join(Store.Account account, Store.Conference conference) {
        Store store = server.store();
        synchronized (store) {
            // Under the store's lock, the server puts the account into the conference's session
            // directly, with the server's address, and returns the new participant; the app learns
            // of it only through the server.
            return store.enter(account, conference.session(), AppRunner.address(server));
        }
    }

    String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    void stop() {
        // The app is ended first, then the server, which may be null if no login ran.
        app.end();
        if (server != null) {
            server.stop();
        }
    }

    /** Waits until a view shows the text, in the dialog or on the screen. */
    View waitForText(String text) {
        // Asserts that the text appeared, then looks the view up again to return it.
        assertTrue("No \"" + text + "\", showing:\n" + app.screen(), app.waitFor(() -> withText(text) != null, AppRunner.TIMEOUT));
        return withText(text);
    }

    /** Clicks the view showing the text: the clickable view holding it, or the list row holding it. */
    void clickText(String text) {
        app.click(waitForText(text));
    }

    /** The view that shows, described by the text (an icon button). */
    View byDescription(String description) {
        ArrayList<View> views = new ArrayList<>();
        app.current().getWindow().getDecorView().findViewsWithText(views, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Hidden matches are dropped; exactly one shown view must remain, else the test fails with
        // the screen.
        views.removeIf(view -> !view.isShown());
        assertTrue("No \"" + description + "\", showing:\n" + app.screen(), views.size() == 1);
        return views.get(0);
    }

    private View withText(String text) {
        Dialog dialog = app.dialog();
        View view = dialog == null ? null : withText(dialog.getWindow().getDecorView(), text);
        // With no match in a dialog and no activity in front, null comes back instead of a
        // failure.
        return view != null || app.current() == null ? view : withText(app.current().getWindow().getDecorView(), text);
    }

    static View withText(View view, String text) {
        // Texts are compared whole and untrimmed, and isShown is the only visibility test.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
