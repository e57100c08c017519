/*
 * Helpers the event job tests build on. The seed holds two accounts, a subscription and a
 * template. The sign-in starts the server and logs in through the form. View lookups wait for
 * shown texts, click them and check them, searching an open dialog before the activity and letting
 * animations run through frames() before a click. signIn must run before store, which reads the
 * running server; stop does nothing if the server was never started.
 */
package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanneria.android.client.AppRunner;
import com.lanneria.android.client.R;

import java.time.Duration;
import java.util.function.Consumer;

import standin.server.Seed;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * What the events and rooms job tests share: the stand-in seeded with Anna (who signs in), Ben,
 * a subscription and a template; the sign-in through the login form; waiting for, clicking and
 * checking texts; letting animations run.
 */
final class EventScreens {

    /** A tall phone, where the editor's rows all fit without scrolling. */
    static final String TALL_PHONE = "w411dp-h891dp";

    /** A landscape tablet: the sw600dp resources, wide enough for the calendar and the list. */
    static final String TABLET = "sw600dp-w1024dp-h768dp-land";

    final AppRunner app = new AppRunner();
    final Seed seed = new Seed("Example");
    final Store.Account anna = seed.account("anna@example.org", "secret", "Anna Smith");
    final Store.Account ben = seed.account("ben@example.org", "secret", "Ben Jones");
    final Store.Subscription basic = seed.subscription("Basic", 5);
    final Store.Template meeting = seed.template("Meeting");
    /**
     * Null until signIn starts it; store needs it set, and stop checks for it.
     */
    StandInServer server;

    /** Starts the stand-in; Anna logs in through the form and lands on the main screen. */
    void signIn() throws Exception {
        server = AppRunner.server(seed, 0);
        app.logIn("anna@example.org", "secret", server);
    }

    void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the check on the store, locked. */
    void store(Consumer<Store> check) {
        Store store = server.store();
        // Holds the store's monitor while the check runs, the same lock the tests here take
        // whenever they read the store.
        synchronized (store) {
            check.accept(store);
        }
    }

    /** Waits until the text shows (loading is done), else fails with the screen. */
    void shows(String text) {
        // The result of waitFor is not used, so the check is repeated to fail with the whole
        // screen.
        app.waitFor(() -> app.texts().contains(text), AppRunner.TIMEOUT);
        assertTrue("Expected " + text + ", showing:\n" + app.screen(), app.texts().contains(text));
    }

    /** Waits until no text shown holds the text, else fails with the screen. */
    void hidden(String text) {
        // Uses the screen dump rather than the list of texts, so any text holding the string
        // counts, not only an exact one.
        app.waitFor(() -> !app.screen().contains(text), AppRunner.TIMEOUT);
        assertFalse("Not expected " + text + ", showing:\n" + app.screen(), app.screen().contains(text));
    }

    String string(int id) {
        return app.current().getString(id);
    }

    /** Scrolls the list to its end, as a user swipes up. */
    void scrollDown(int listId) {
        ListView list = (ListView) app.view(listId);
        // Selecting the last row scrolls it into view; idle then runs the pending work.
        list.setSelection(list.getCount() - 1);
        app.idle();
    }

    /**
     * Clicks the view showing the text (in the dialog first): the clickable view holding it, or
     * the list row holding it.
     */
    void clickText(String text) {
        click(text, false);
    }

    /** Clicks the view whose text holds the part, as {@link #clickText}. */
    void clickPart(String part) {
        click(part, true);
    }

    private void click(String text, boolean part) {
        // Waits first, lets animations settle with frames(), then looks the view up again, so the
        // click hits what is shown after they ran.
        assertTrue("No \"" + text + "\", showing:\n" + app.screen(),
                app.waitFor(() -> withText(text, part) != null, AppRunner.TIMEOUT));
        frames();
        app.click(withText(text, part));
    }

    /** Chooses the menu item as {@link AppRunner#clickMenu} does, a user's pause after the last click. */
    void clickMenu(int id) {
        frames();
        app.clickMenu(id);
    }

    /** Ticks the check box of the person's row (a selectable contact) in a list. */
    void clickCheckBoxOf(String name) {
        shows(name);
        View row = withText(name, false);
        // Climbs from the name's view until an ancestor contains the check box container, the row,
        // and clicks that container.
        while (row.findViewById(R.id.containerCheckBox) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.containerCheckBox).performClick();
        app.idle();
    }

    private View withText(String text, boolean part) {
        Dialog dialog = app.dialog();
        // An open dialog is searched first; only when nothing in it matches is the activity's
        // window searched.
        View view = dialog == null ? null : withText(dialog.getWindow().getDecorView(), text, part);
        return view != null ? view : withText(app.current().getWindow().getDecorView(), text, part);
    }

    private static View withText(View view, String text, boolean part) {
        // shown, and not out of sight (as AppRunner sees it)
        if (!view.isShown() || view.getWidth() > 0 && !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view instanceof TextView) {
            // Trimmed so surrounding spaces don't break an exact match; part chooses contains over
            // equals.
            String shown = ((TextView) view).getText().toString().trim();
            if (part ? shown.contains(text) : shown.equals(text)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text, part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lets animations run for a second, drawing the screen each frame as Android does (pagers
     * scroll as they are drawn).
     */
    void frames() {
        // The bitmap is only a target to draw into.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // 60 frames of 17 ms make about 1020 ms, one second at 60 frames per second; drawing each
        // frame lets views that advance while drawn, such as pagers, move on.
        for (int i = 0; i < 60; i++) {
            app.pass(Duration.ofMillis(17));
            app.current().getWindow().getDecorView().draw(new Canvas(bitmap));
        }
    }
}
