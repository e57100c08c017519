package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanneria.android.client.AppRunner;
import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.webrtc.WebrtcController;
import com.lanneria.android.client.ui.MainActivity;
import com.lanneria.android.client.ui.QuickTourActivity;
import com.lanneria.android.client.ui.VideoActivity;
import com.lanneria.android.client.ui.fragment.login.DefaultLoginActivity;
import com.lanneria.android.client.util.Locator;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.function.Function;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.selsalix.Connection;

import standin.server.Seed;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * What the session job tests (jobs 46-58) share: a running "Weekly meeting" of Anna's with Ben
 * invited, the stand-in and the app; a user who logs in, enters the meeting from the events list
 * and is connected; others connected from elsewhere; clicks on texts in dialogs, menus and lists.
 */
final class VideoSteps {

    final AppRunner app = new AppRunner();
    final Seed seed = new Seed("Example");
    final Store.Account anna = seed.account("anna@example.org", "secret", "Anna Smith");
    final Store.Account ben = seed.account("ben@example.org", "secret", "Ben Jones").phone("+15550101");
    final Store.Subscription basic = seed.subscription("Basic", 10);
    final Store.Conference weekly = seed.conference(anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
            .invite(ben).started();
    StandInServer server;

    /** The stand-in, started on first use with the seed as the test left it. */
    StandInServer server() throws Exception {
        if (server == null) {
            server = AppRunner.server(seed, 0);
        }
        return server;
    }

    /** Reads or changes the stand-in's store under its lock. */
    <T> T store(Function<Store, T> work) {
        synchronized (server.store()) {
            return work.apply(server.store());
        }
    }

    /** The participant of the account in the meeting's session, as the stand-in has it. */
    <T> T participant(Store.Account account, Function<Store.Participant, T> read) {
        return store(store -> read.apply(weekly.session().participant(account)));
    }

    /** Someone connected to the meeting from another device. */
    Store.Participant connect(Store.Account account) throws Exception {
        Store store = server().store();
        synchronized (store) {
            return store.join(store.logIn(account, AppRunner.address(server)), weekly.session());
        }
    }

    /** The account logs in, enters the running meeting from the events list and is connected. */
    void enter(String login) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        server();
        app.launch();
        app.pass(Duration.ofSeconds(2));
        app.waitFor(QuickTourActivity.class);
        app.back();
        app.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        app.waitFor(DefaultLoginActivity.class);
        app.click(R.id.buttonLoginAsOrganizer);
        app.type(R.id.editTextLogin, login);
        app.type(R.id.editTextPassword, "secret");
        app.type(R.id.suggestionsServer, AppRunner.address(server));
        app.click(R.id.buttonLogin);
        app.waitFor(MainActivity.class);
        clickText(weekly.name);
        assertTrue(app.screen(), app.waitFor(() -> app.current() instanceof VideoActivity, AppRunner.TIMEOUT));
        WebrtcController webrtc = Locator.locate(WebrtcController.class);
        assertTrue(app.screen(), app.waitFor(() -> webrtc.getPublishConnection().getState() == Connection.State.RUNNING
                && Locator.locate(SessionController.class).getStateType() == SessionController.State.ACTIVE, AppRunner.TIMEOUT));
    }

    /** The app ends, then the stand-in. */
    void stop() {
        app.end();
        if (server != null) {
            server.stop();
        }
    }

    /** Waits until a view shows the text, in the dialog or on the screen. */
    View waitForText(String text) {
        assertTrue("No \"" + text + "\", showing:\n" + app.screen(), app.waitFor(() -> withText(text) != null, AppRunner.TIMEOUT));
        return withText(text);
    }

    /** Clicks the view showing the text: the clickable view holding it, or the list row holding it. */
    void clickText(String text) {
        View view = waitForText(text);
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

    /**
     * Long-presses the list row showing the text and chooses the item of the context menu that
     * opens (a dialog of the window, not of the activity).
     */
    void chooseFromContextMenu(String row, String item) {
        View view = waitForText(row);
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        assertTrue(((AdapterView<?>) view.getParent()).showContextMenuForChild(view));
        app.idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        View choice = menu == null || !menu.isShowing() ? null : withText(menu.getWindow().getDecorView(), item);
        assertTrue("No menu item \"" + item + "\"", choice != null);
        while (!(choice.getParent() instanceof AdapterView)) {
            choice = (View) choice.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) choice.getParent();
        int position = list.getPositionForView(choice);
        list.performItemClick(choice, position, list.getItemIdAtPosition(position));
        app.idle();
    }

    /** The view that shows, described by the text (an icon button). */
    View described(String description) {
        ArrayList<View> views = new ArrayList<>();
        app.current().getWindow().getDecorView().findViewsWithText(views, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        views.removeIf(view -> !view.isShown());
        assertTrue("No \"" + description + "\", showing:\n" + app.screen(), views.size() == 1);
        return views.get(0);
    }

    private View withText(String text) {
        Dialog dialog = app.dialog();
        View view = dialog == null ? null : withText(dialog.getWindow().getDecorView(), text);
        return view != null || app.current() == null ? view : withText(app.current().getWindow().getDecorView(), text);
    }

    private static View withText(View view, String text) {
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
