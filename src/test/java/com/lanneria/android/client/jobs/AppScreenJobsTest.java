/*
 * Checks screens reached from the main screen's menu after a login: settings that survive a
 * restart, the feedback form, the about card, the debug console's comet stop and injected error,
 * lines logged under the Crashlytics and Analytics tags, and confirming an SMS the server holds.
 * Each test gets a fresh server seeded with one account, kept in anna so the store's records can
 * be compared against it. Server state is read from server.store() under that object's lock,
 * because the app's calls reach the server in the background. Waits poll through app.waitFor until
 * a condition holds or AppRunner.TIMEOUT runs out.
 */
package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanneria.android.client.AppRunner;
import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.AboutCardActivity;
import com.lanneria.android.client.ui.MainActivity;
import com.lanneria.android.client.ui.SendFeedbackCardActivity;
import com.lanneria.android.client.ui.SettingsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Seed;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Settings kept across a restart, feedback to support, the about card, the debug
 * console, analytics and crash telemetry, and the confirmation of an SMS the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppScreenJobsTest {

    private final AppRunner app = new AppRunner();
    private StandInServer server;
    /**
     * The seeded account; the feedback test compares it with the mail's sender and the telemetry
     * test with the session's account.
     */
    private Store.Account anna;

    @Before
    public void startServer() throws Exception {
        Seed seed = new Seed("Example");
        anna = seed.account("anna@example.org", "secret", "Anna Smith");
        server = AppRunner.server(seed, 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void settingsAreKeptAcrossARestart() {
        signIn();
        open(R.id.navSettings, SettingsActivity.class);
        // The order of the ids fixes the order of the booleans in the string from checked: camera,
        // mic, confirm leaving, auto-login.
        int[] boxes = {R.id.checkboxEnableCameraAtEnter, R.id.checkboxEnableMicAtEnter,
                R.id.checkboxConfirmEventLeaving, R.id.checkboxEnableAutoLogin};
        // Defaults: the first three are on and auto-login is off; clicking each box once then
        // flips all four.
        assertEquals("[true, true, true, false]", checked(boxes));
        for (int box : boxes) {
            app.click(box);
        }
        // Leaving by the home button must bring back the main screen before the restart reads the
        // saved values.
        app.clickMenu(android.R.id.home);
        app.waitFor(MainActivity.class);

        app.restart();
        app.pass(Duration.ofSeconds(2));
        // auto-login on: the next start signs in by itself and opens the main screen
        app.waitFor(MainActivity.class);
        open(R.id.navSettings, SettingsActivity.class);
        // Every value is flipped, so all four were kept; auto-login being true is also what let
        // the restart reach the main screen without the form.
        assertEquals("[false, false, false, true]", checked(boxes));
        // the main screen opens at once; the sign-in goes on in the background
        assertTrue(app.waitFor(() -> {
            synchronized (server.store()) {
                return server.store().sessions.size() == 2;
            }
        }, AppRunner.TIMEOUT));
        synchronized (server.store()) {
            assertEquals(2, server.store().sessions.size());
        }
    }

    @Test
    public void feedbackReachesSupport() {
        signIn();
        open(R.id.navFeedback, SendFeedbackCardActivity.class);
        assertEquals("anna@example.org", ((TextView) app.view(R.id.textFrom)).getText().toString());
        app.type(R.id.textSubject, "Echo");
        app.type(R.id.textMessage, "I hear myself twice.");
        // Send is a menu item, so it is clicked through clickMenu rather than as a view.
        app.clickMenu(R.id.buttonPositive);

        app.waitFor(MainActivity.class);
        assertEquals(app.current().getString(R.string.feedbackSent), ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            assertEquals(1, server.store().supportMails.size());
            Store.SupportMail mail = server.store().supportMails.get(0);
            assertEquals(anna, mail.sender);
            assertEquals("Example", mail.domain);
            // The three fields are joined into one string so that a mismatch shows all of them in
            // the failure message.
            assertEquals("anna@example.org Echo I hear myself twice.", mail.fromEmail + " " + mail.subject + " " + mail.body);
            // The context is given as the failure message, so it is printed in full when it lacks
            // the primary email line.
            assertTrue(mail.context, mail.context.contains("Primary email: anna@example.org"));
        }
    }

    @Test
    public void anEmptyFeedbackMessageIsRefusedByTheForm() {
        signIn();
        open(R.id.navFeedback, SendFeedbackCardActivity.class);
        app.type(R.id.textSubject, "Echo");
        app.type(R.id.textMessage, "   ");
        // Send stays disabled while the message is blank, and comes on with the first character
        assertFalse(app.menuItem(R.id.buttonPositive).isEnabled());
        app.type(R.id.textMessage, "x");
        assertTrue(app.menuItem(R.id.buttonPositive).isEnabled());
        app.type(R.id.textMessage, "");
        assertFalse(app.menuItem(R.id.buttonPositive).isEnabled());
        assertTrue(app.current() instanceof SendFeedbackCardActivity);
        synchronized (server.store()) {
            assertTrue(server.store().supportMails.isEmpty());
        }
    }

    @Test
    public void aboutShowsTheVersionAndSendsRateAndTellAFriendOutOfTheApp() {
        // the phone has a messaging app, no mail app
        ComponentName sms = new ComponentName("org.example.sms", "org.example.sms.Compose");
        // The filter takes ACTION_VIEW with the default category and the sms scheme, so the
        // tell-a-friend intent resolves to this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("sms");
        // The activity is registered before a filter is attached to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sms, filter);

        signIn();
        open(R.id.navAbout, AboutCardActivity.class);
        // The screen text is the failure message, so a wrong version string shows what was there
        // instead.
        assertTrue(app.screen(), app.screen().contains("4.9.0 (11075)"));
        app.click(R.id.buttonRateApp);
        app.click(R.id.buttonTellFriend);

        List<String> out = new ArrayList<>();
        // outside() yields the intents that left the app; only the ACTION_VIEW ones are kept, each
        // written as its data URI and its sms_body extra.
        for (Intent intent : app.outside()) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                out.add(intent.getDataString() + " " + intent.getStringExtra("sms_body"));
            }
        }
        assertEquals(2, out.size());
        // The rate intent carries no sms_body, so the extra prints as null.
        assertEquals("market://details?id=com.lanneria.android.client null", out.get(0));
        assertTrue(out.get(1), out.get(1).startsWith("sms: "));
        // The friend message must end with a newline and the store link; what comes before them is
        // not checked.
        assertTrue(out.get(1), out.get(1).endsWith("\nhttp://play.google.com/store/apps/details?id=com.lanneria.android.client"));
        assertTrue(app.current() instanceof AboutCardActivity);
    }

    @Test
    public void theDebugConsoleStopsCometSoServerEventsNoLongerArrive() {
        signIn();
        // comet is live: a held SMS is announced
        Store.DelayedSms first = holdSms();
        assertTrue(app.waitFor(() -> app.texts().contains("Send 1 SMS?"), AppRunner.TIMEOUT));
        // Answering no here is what leaves first.confirmed FALSE at the end of the test.
        app.clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // the dialog closes at once; the answer reaches the stand-in in the background
        assertTrue(app.waitFor(() -> {
            synchronized (server.store()) {
                return first.confirmed != null;
            }
        }, AppRunner.TIMEOUT));

        app.clickMenu(R.id.action_debug_console);
        app.click(R.id.buttonStopComet);
        app.back();
        // Half a second lets the stop run before the wait for comet-thread to end.
        app.pass(Duration.ofMillis(500));
        // the stop closes the stream on a thread of its own; a pack read before that still counts
        assertTrue(app.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().equals("comet-thread")), AppRunner.TIMEOUT));
        Store.DelayedSms second = holdSms();
        // This wait is expected to run out: it gives a second SMS announcement two seconds to
        // appear, and none must.
        app.waitFor(() -> app.dialog() != null, Duration.ofSeconds(2));
        assertNull(app.screen(), app.dialog());
        synchronized (server.store()) {
            assertEquals(Boolean.FALSE, first.confirmed);
            // The second SMS was never answered, so its confirmed stays null.
            assertNull(second.confirmed);
        }
    }

    @Test
    public void anInjectedApiErrorShowsTheAppsErrorDialog() {
        signIn();
        app.clickMenu(R.id.action_debug_console);
        app.click(R.id.buttonSendErrorUU);
        assertTrue(app.screen(), app.texts().contains(app.current().getString(R.string.unknownErrorOccurred)));
        // The neutral button closes the error dialog; the session count then stays at one, so the
        // injected error caused no new login.
        app.clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(app.texts().contains(app.current().getString(R.string.unknownErrorOccurred)));
        synchronized (server.store()) {
            assertEquals(1, server.store().sessions.size());
        }
    }

    @Test
    public void screenHitsEventsAndCrashBreadcrumbsReachTheirStandIns() {
        signIn();
        List<String> crashLog = log("Crashlytics");
        // Crashlytics and Analytics output is read back from ShadowLog, which keeps each log call
        // by its tag.
        assertTrue(crashLog.toString(), crashLog.contains("Trying to log in... Credentials type: REGISTERED_USER"));
        assertTrue(crashLog.toString(), crashLog.contains("Logged in"));
        // the app's screen hit and event, in whatever form the tracker writes them
        assertTrue(log("Analytics").toString(), logged("Analytics", "android.phone.eventsList"));

        open(R.id.navAbout, AboutCardActivity.class);
        app.click(R.id.buttonAppSite);
        // The action and the category must both appear in the same line.
        assertTrue(log("Analytics").toString(), logged("Analytics", "goToSite", "android.phone.navigation"));
        synchronized (server.store()) {
            assertEquals(anna, server.store().sessions.values().iterator().next().account);
        }
    }

    @Test
    public void anSmsTheServerHoldsIsSentOnceTheUserConfirmsIt() {
        signIn();
        Store.DelayedSms sms;
        synchronized (server.store()) {
            // The text is 42 characters of invitation plus 150 x, 192 in all, and it is offered as
            // 2 SMS, where the short text from holdSms is offered as 1.
            sms = server.store().holdSms(anna, "+4930123456", "Anna Smith invites you to Weekly meeting. " + "x".repeat(150));
        }
        assertTrue(app.waitFor(() -> app.texts().contains("Send 2 SMS?"), AppRunner.TIMEOUT));
        app.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The positive answer closes the dialog at once; confirmed turns TRUE only once the answer
        // reaches the server, so it is polled.
        assertNull(app.dialog());
        assertTrue(app.waitFor(() -> {
            synchronized (server.store()) {
                return sms.confirmed != null;
            }
        }, AppRunner.TIMEOUT));
        assertEquals(Boolean.TRUE, sms.confirmed);
    }

    // ------------------------------------------------------------------------

    private void signIn() {
        app.logIn("anna@example.org", "secret", server);
    }

    /** Opens the screen from the sliding menu. */
    private void open(int item, Class<? extends Activity> screen) {
        // The home button opens the sliding menu; scrolling brings an item low in the list into
        // view before the click.
        app.clickMenu(android.R.id.home);
        app.scrollTo(item);
        app.click(item);
        app.waitFor(screen);
    }

    /**
     * Returns the boxes' states as a list string in the order given, for example "[true, true,
     * true, false]".
     */
    private String checked(int[] boxes) {
        List<Boolean> checked = new ArrayList<>();
        for (int box : boxes) {
            checked.add(((CheckBox) app.view(box)).isChecked());
        }
        return checked.toString();
    }

    private Store.DelayedSms holdSms() {
        synchronized (server.store()) {
            // Each call adds another held SMS for anna to the same number; the app learns of it
            // over comet, as the debug console test relies on.
            return server.store().holdSms(anna, "+4930123456", "Join us");
        }
    }

    /** Whether one line of the tag's log holds all the parts. */
    private static boolean logged(String tag, String... parts) {
        // A line matches only when it contains every part; with no parts any line matches, and an
        // empty log never does.
        return log(tag).stream().anyMatch(line -> Arrays.stream(parts).allMatch(line::contains));
    }

    /**
     * Only the message text of each entry is kept, not its level or throwable.
     */
    private static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
