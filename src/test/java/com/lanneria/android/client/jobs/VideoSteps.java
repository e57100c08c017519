/*
 * Shared setup for the session job tests: the seed holds anna's "Weekly meeting", running from
 * now, with ben invited and given a phone number, while the app, accounts and subscription come
 * from InSession. The server is started lazily by server(), so a test can still change the seed
 * before first use; store and participant then read it under the store's lock. enter drives the
 * app into the meeting, connect joins other accounts from another device, and
 * chooseFromContextMenu picks an item from a row's long-press menu.
 */
package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.lanneria.android.client.AppRunner;

import java.time.Duration;
import java.time.Instant;
import java.util.function.Function;

import org.robolectric.shadows.ShadowDialog;

import standin.server.Seed;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * What the session job tests (jobs 46-58) share: a running "Weekly meeting" of Anna's with Ben
 * invited, the stand-in and the app; a user who logs in, enters the meeting from the events list
 * and is connected; others connected from elsewhere; clicks on texts in dialogs, menus and lists.
 */
final class VideoSteps {

    /** The shared steps: the app, the stand-in and the clicks on texts. */
    final InSession in = new InSession();
    /**
     * Aliases of InSession's members, so tests can reach them directly.
     */
    final AppRunner app = in.app;
    final Seed seed = in.seed;
    final Store.Account anna = in.anna;
    /**
     * Ben gets a phone number here, before the server is started from the seed.
     */
    final Store.Account ben = in.ben.phone("+15550101");
    final Store.Subscription basic = in.basic;
    /**
     * The meeting starts now and is already running, with ben invited.
     */
    final Store.Conference weekly = seed.conference(anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
            .invite(ben).started();

    /** The stand-in, started on first use with the seed as the test left it. */
    StandInServer server() throws Exception {
        // Creates the server on the first call only; later calls return the same one.
        if (in.server == null) {
            in.server = AppRunner.server(seed, 0);
        }
        return in.server;
    }

    /** Reads or changes the stand-in's store under its lock. */
    <T> T store(Function<Store, T> work) {
        // in.server must already exist, so server() has to run before the first store call.
        synchronized (in.server.store()) {
            return work.apply(in.server.store());
        }
    }

    /** The participant of the account in the meeting's session, as the stand-in has it. */
    <T> T participant(Store.Account account, Function<Store.Participant, T> read) {
        // The participant is read under the store's lock; it is null for an account that has not
        // joined, and read receives that null.
        return store(store -> read.apply(weekly.session().participant(account)));
    }

    /** Someone connected to the meeting from another device. */
    Store.Participant connect(Store.Account account) throws Exception {
        Store store = server().store();
        synchronized (store) {
            // Logs the account in on the store itself, not through the app, then joins that login
            // to the meeting's session.
            return store.join(store.logIn(account, AppRunner.address(in.server)), weekly.session());
        }
    }

    /** The account logs in, enters the running meeting from the events list and is connected. */
    void enter(String login) throws Exception {
        in.logIn(login);
        in.enterFromList(weekly);
    }

    /** The app ends, then the stand-in. */
    void stop() {
        in.stop();
    }

    View waitForText(String text) {
        return in.waitForText(text);
    }

    void clickText(String text) {
        in.clickText(text);
    }

    /**
     * Long-presses the list row showing the text and chooses the item of the context menu that
     * opens (a dialog of the window, not of the activity).
     */
    void chooseFromContextMenu(String row, String item) {
        View view = waitForText(row);
        // Climbs from the text's view to the row that is a direct child of the AdapterView.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        // The context menu opens as a dialog of the window, found below as the latest dialog.
        assertTrue(((AdapterView<?>) view.getParent()).showContextMenuForChild(view));
        app.idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        // A missing or closed dialog leaves choice null, and the assertion names the item.
        View choice = menu == null || !menu.isShowing() ? null : InSession.withText(menu.getWindow().getDecorView(), item);
        assertTrue("No menu item \"" + item + "\"", choice != null);
        while (!(choice.getParent() instanceof AdapterView)) {
            choice = (View) choice.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) choice.getParent();
        // The menu item's position in its list is used for the item click.
        int position = list.getPositionForView(choice);
        AppRunner.tap();
        list.performItemClick(choice, position, list.getItemIdAtPosition(position));
        app.idle();
    }

    View described(String description) {
        return in.byDescription(description);
    }
}
