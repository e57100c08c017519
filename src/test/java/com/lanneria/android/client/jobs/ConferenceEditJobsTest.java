/*
 * Drives the conference editor end to end on a tall phone screen through one shared EventScreens
 * fixture. Its AppRunner taps views, types text and waits for screens, while its seed and store
 * hold the server-side data before and after. Each test signs in and opens the editor, either
 * through the action bar's add icon or from a conference card. It then changes settings through
 * dialogs and number pickers, confirms, waits for the next screen, and reads the saved conference
 * inside e.store, which hands the store to an assertion. The participants test also fills the
 * platform's contacts provider through ContactJobsTest's AddressBook, so the search can find
 * someone who exists only on the phone.
 */
package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lanneria.android.client.AppRunner;
import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.ConferenceCardActivity;
import com.lanneria.android.client.ui.MainActivity;
import com.lanneria.android.client.ui.SessionStartActivity;
import com.lanneria.android.client.ui.fragment.conference.editing.ConferenceCreateOrEditActivity;

import net.simonvt.numberpicker.NumberPicker;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.Store;

/**
 * Creating a conference in the editor (name, template, subscription, time and
 * duration, repeat, start type, ID visibility), starting one at once, editing one session, a
 * series or a room, and the participants of a planned conference.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = EventScreens.TALL_PHONE)
public class ConferenceEditJobsTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own fixture with its own
     * seed, accounts and app runner.
     */
    private final EventScreens e = new EventScreens();
    /**
     * Read once at construction, so both fields refer to the same runner for the whole test.
     */
    private final AppRunner app = e.app;

    @After
    public void stop() {
        // Runs after every test, whether it passed or failed, so nothing the fixture started
        // carries over into the next test.
        e.stop();
    }

    @Test
    public void aWeeklyConferenceIsPlannedWithItsTemplateSubscriptionTimeStartAndVisibility() throws Exception {
        // Seeded before sign-in so the editor's template and subscription lists already contain
        // them; the returned objects are later compared by equality with what the saved conference
        // references.
        Store.Template webinar = e.seed.template("Webinar").webinar();
        Store.Subscription premium = e.seed.subscription("Premium", 50);
        e.signIn();
        newEvent();
        // Planning is chosen here; the start-now test below skips this radio and ends on the
        // session start instead of the main list.
        app.click(R.id.radioPlanSchedule);
        app.type(R.id.textName, "Quarterly planning");
        e.clickText("Event template");
        e.clickText("Webinar");

        e.clickText("Time");
        app.click(R.id.settingStartType);
        app.click(R.id.radioStartAutomatically);
        app.click(R.id.settingScheduleType);
        app.click(R.id.radioRepeatWeekly);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // The weekday boxes are numbered from Monday: getDayOfWeek().getValue() runs from 1 to 7,
        // so subtracting one gives checkBoxWeek0 for Monday up to checkBoxWeek6 for Sunday, and
        // the id is looked up by name because it is built at run time.
        CheckBox day = (CheckBox) app.view(app.current().getResources().getIdentifier(
                "checkBoxWeek" + (tomorrow.getDayOfWeek().getValue() - 1), "id", app.current().getPackageName()));
        // Ticked only when unticked, because performClick toggles and would otherwise clear a day
        // that was already selected.
        if (!day.isChecked()) {
            day.performClick();
        }
        app.clickMenu(R.id.buttonPositive);
        app.click(R.id.settingStartTime);
        // Steps the date picker once from the date it shows; the check below expects the result to
        // be tomorrow.
        next(R.id.pickerDate);
        app.click(R.id.settingDuration);
        // Steps the duration picker once; the check below expects the result to be ninety minutes.
        next(R.id.pickerDuration);
        app.clickMenu(R.id.buttonPositive);

        e.clickText("Basic");
        e.clickPart("Premium");
        e.clickText(e.string(R.string.gidVisibilitySetting));
        app.click(R.id.radioVisibleOnlyForModerators);
        app.clickMenu(R.id.buttonPositive);
        // Ending on the main screen rather than on the session start shows the conference was
        // saved without being started.
        app.waitFor(MainActivity.class);
        e.shows("Session 1: Quarterly planning");
        e.store(store -> {
            // The newest conference is the last entry in the store's list, which every assertion
            // here treats as the one just created.
            Store.Conference planned = store.conferences.get(store.conferences.size() - 1);
            assertEquals("Quarterly planning", planned.name);
            assertEquals(webinar, planned.template);
            assertEquals(premium, planned.subscription);
            assertEquals("WEEKLY", planned.schedule.type);
            assertEquals("AUTO", planned.runType);
            assertEquals("ONLY_MODERATORS", planned.sharingLevel);
            // Session starts are instants; converting them in the default zone gives back the
            // calendar date the user picked.
            ZonedDateTime first = planned.sessions.get(0).start.atZone(ZoneId.systemDefault());
            assertEquals(tomorrow, first.toLocalDate());
            assertEquals(Duration.ofMinutes(90).toMillis(), planned.sessions.get(0).durationMs);
            // Seven days between the first two sessions proves the second session falls exactly
            // one week after the first.
            assertEquals(7, ChronoUnit.DAYS.between(first, planned.sessions.get(1).start.atZone(ZoneId.systemDefault())));
        });
    }

    @Test
    public void theStartIsSavedAsPickedWhileDaylightSavingTimeIsOn() throws Exception {
        // Chooses a zone whose daylight saving is in effect at run time: if the northern zone is
        // on winter time, the southern zone, whose seasons are reversed, is used instead, so the
        // save always runs under a shifted offset.
        TimeZone zone = TimeZone.getTimeZone("Europe/Berlin");
        if (!zone.inDaylightTime(new Date())) {
            zone = TimeZone.getTimeZone("Australia/Sydney");
        }
        // Changing the JVM default also changes ZoneId.systemDefault, which both the app and the
        // assertion use to turn the picked wall-clock time into an instant and back.
        TimeZone.setDefault(zone);
        try {
            e.signIn();
            newEvent();
            app.click(R.id.radioPlanSchedule);
            app.type(R.id.textName, "Summer planning");
            e.clickText("Time");
            app.click(R.id.settingStartTime);
            next(R.id.pickerDate);
            // Hour and minute are read back from the pickers after the date step, so the expected
            // value is whatever the dialog shows rather than a computed one.
            LocalTime picked = LocalTime.of(((NumberPicker) app.view(R.id.pickerHour)).getValue(),
                    ((NumberPicker) app.view(R.id.pickerMinute)).getValue());
            app.clickMenu(R.id.buttonPositive);
            app.clickMenu(R.id.buttonPositive);
            app.waitFor(MainActivity.class);
            // Comparing local times in the zone set above catches a start that was saved shifted
            // by the daylight saving hour.
            e.store(store -> assertEquals(picked, store.conferences.get(store.conferences.size() - 1)
                    .sessions.get(0).start.atZone(ZoneId.systemDefault()).toLocalTime()));
        } finally {
            // Passing null restores the JVM's original default zone, so later tests in the same
            // JVM do not run in the zone chosen here.
            TimeZone.setDefault(null);
        }
    }

    @Test
    public void anEmptyNameIsRefusedByTheEditor() throws Exception {
        e.signIn();
        newEvent();
        app.click(R.id.radioPlanSchedule);
        app.type(R.id.textName, "Quarterly planning");
        // The name is typed first and then cleared, so the disabled button reflects an emptied
        // field, not one that was never touched.
        app.type(R.id.textName, "");
        assertFalse("Create is refused without a name", app.find(R.id.buttonPositive).isEnabled());
        // List.of() equals any empty List, so this asserts that no conference was created at all.
        e.store(store -> assertEquals(List.of(), store.conferences));
    }

    @Test
    public void aConferenceStartedNowGoesToTheSessionStart() throws Exception {
        e.signIn();
        newEvent();
        app.type(R.id.textName, "Quick sync");
        // Without the plan radio, confirming starts the conference at once.
        app.clickMenu(R.id.buttonPositive);
        // waitFor returns the activity that came up, so its launching intent can be checked below.
        SessionStartActivity start = app.waitFor(SessionStartActivity.class);
        e.store(store -> {
            Store.Conference started = store.conferences.get(store.conferences.size() - 1);
            assertEquals("Quick sync", started.name);
            assertEquals(e.anna, started.owner);
            assertEquals("ACTIVE", started.session().state);
            // The session start screen receives the active session's id through this intent extra,
            // and that id must match the one in the store.
            assertEquals(started.session().id, start.getIntent().getStringExtra("conference_session_id"));
        });
    }

    @Test
    public void oneOccurrenceAndThenTheWholeSeriesAreEdited() throws Exception {
        // The first session starts two hours from now and lasts thirty minutes, and the conference
        // repeats weekly, so its card offers editing one occurrence or the whole series.
        Store.Conference standup = e.seed.conference(e.anna, "Standup", Instant.now().plus(Duration.ofHours(2)),
                Duration.ofMinutes(30)).weekly(3);
        e.signIn();
        e.clickPart("Standup");
        app.waitFor(ConferenceCardActivity.class);
        e.shows("Standup");
        e.clickMenu(R.id.action_edit_this_only);
        e.frames();
        e.shows("Standup");
        e.clickText(e.string(R.string.time));
        app.click(R.id.settingDuration);
        // Steps the duration picker once from thirty minutes; the check below expects one hour.
        next(R.id.pickerDuration);
        app.clickMenu(R.id.buttonPositive);
        app.clickMenu(R.id.buttonPositive);
        savedCard();
        e.shows("Standup");
        // taken: the update names no owner nor conference number, which the stand-in refuses
        e.store(store -> {
            // Only the first session changes; the second keeping thirty minutes proves the edit
            // stayed within one occurrence.
            assertEquals(Duration.ofHours(1).toMillis(), standup.sessions.get(0).durationMs);
            assertEquals(Duration.ofMinutes(30).toMillis(), standup.sessions.get(1).durationMs);
        });

        // Editing the whole series renames the conference itself, which all of its sessions share.
        e.clickMenu(R.id.action_edit_all);
        e.frames();
        e.shows("Standup");
        app.type(R.id.textName, "Team standup");
        app.clickMenu(R.id.buttonPositive);
        savedCard();
        e.shows("Team standup");
        // Goes back from the card to the main list, where the renamed conference must appear.
        app.back();
        app.waitFor(MainActivity.class);
        e.shows("Session 2: Team standup");
        e.store(store -> assertEquals("Team standup", standup.name));
    }

    @Test
    public void participantsComeFromContactsDirectoryAndAddressBookAndGetRolesRemovalAndPermissions() throws Exception {
        // One account becomes a company contact of the signed-in user, the other exists only in
        // the company directory, and a third person is added only to the phone's address book, so
        // each source of the participant search is exercised.
        Store.Account carol = e.seed.account("carol@example.org", "secret", "Carol White");
        Store.Account dora = e.seed.account("dora@example.org", "secret", "Dora Diaz");
        e.seed.contact(e.anna, carol);
        Store.Conference weekly = e.seed.conference(e.anna, "Weekly meeting", Instant.now().plus(Duration.ofHours(2)),
                Duration.ofHours(1)).invite(e.ben);
        // Granted before sign-in, because the participant search needs this permission to read the
        // phone's address book.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers the in-memory AddressBook provider under the contacts authority, so both the
        // insert below and the app's own queries reach it.
        Robolectric.setupContentProvider(ContactJobsTest.AddressBook.class, ContactsContract.AUTHORITY);
        addToAddressBook("Carl Local", "carl@home.example");
        e.signIn();
        e.clickText("Weekly meeting");
        app.waitFor(ConferenceCardActivity.class);
        e.shows("Weekly meeting");
        e.clickMenu(R.id.action_edit);
        e.frames();
        e.shows("Weekly meeting");
        e.clickText(e.string(R.string.participants) + ":");
        e.shows("Ben Jones");

        invite("carol", "Carol White");
        invite("dora", "Dora Diaz");
        invite("carl", "Carl Local");
        // an attendee has the template's audio and video: turning her mic off keeps her camera on
        e.clickText("Carol White");
        app.click(R.id.checkMicOn);
        assertTrue(((CompoundButton) app.view(R.id.checkVideoOn)).isChecked());
        app.back();
        e.clickText("Ben Jones");
        // Turns the already invited participant into a moderator, which the store check expects as
        // the MODERATOR role.
        app.click(R.id.checkModerator);
        app.back();
        e.clickText("Carl Local");
        // Removal asks for confirmation; the positive dialog button confirms it, and the row must
        // then disappear.
        app.clickMenu(R.id.action_remove);
        app.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        e.hidden("Carl Local");
        // The conference settings hold a rule for attendees; the store check below expects
        // BOARD_DRAWING to be absent after this toggle.
        app.clickMenu(R.id.action_settings);
        e.clickText(e.string(R.string.fineTuningBoardDrawingLabel));
        app.clickMenu(R.id.buttonPositive);
        app.back();
        // This confirm sends the participant changes and the settings to the server together; the
        // card then reloads.
        app.clickMenu(R.id.buttonPositive);
        savedCard();
        e.store(store -> {
            assertEquals(Set.of(Store.MODERATOR), weekly.invited.get(e.ben));
            assertEquals(Set.of(Store.ATTENDEE), weekly.invited.get(carol));
            assertEquals(Set.of(Store.ATTENDEE), weekly.invited.get(dora));
            // Pins the size of the whole invitation map, so any extra entry, such as the removed
            // address-book person, fails the test.
            assertEquals(4, weekly.invited.size());
            assertFalse(weekly.attendeeRules.contains("BOARD_DRAWING"));
        });
    }

    // ------------------------------------------------------------------------

    /** Adds the person found by the query to the participants through the search card. */
    private void invite(String query, String name) {
        // Each search opens a fresh card from the participant list's menu.
        app.clickMenu(R.id.action_add_participant);
        app.type(R.id.textQuery, query);
        e.shows(name);
        // Ticks the result's check box rather than tapping its row.
        e.clickCheckBoxOf(name);
        app.clickMenu(R.id.buttonPositive);
        // After confirming, the name must appear on the participant list that the card returned
        // to.
        e.shows(name);
    }

    /** Adds a person to the phone's address book, as its contacts app does. */
    private static void addToAddressBook(String name, String email) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Operation 0 creates the raw contact; the data rows below refer back to its result.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).build());
        for (String[] row : new String[][]{{StructuredName.CONTENT_ITEM_TYPE, name}, {Email.CONTENT_ITEM_TYPE, email}}) {
            // withValueBackReference with index 0 fills RAW_CONTACT_ID from operation 0's returned
            // URI: if that insert returns raw_contacts/1, both the name row and the e-mail row get
            // raw_contact_id 1.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, row[0])
                    .withValue(ContactsContract.Data.DATA1, row[1]).build());
        }
        // applyBatch runs the operations in order, which the back references depend on.
        RuntimeEnvironment.getApplication().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /** The phone's "+" (the third icon of the action bar): the editor opens and loads. */
    private void newEvent() {
        // The main screen's action bar is a custom view; its icon container holds the add icon at
        // index 2.
        ViewGroup bar = (ViewGroup) app.current().getActionBar().getCustomView();
        AppRunner.tap();
        ((ViewGroup) bar.findViewById(R.id.containerIcons)).getChildAt(2).performClick();
        // Lets the main looper run the work triggered by the click before waiting for the editor.
        app.idle();
        app.waitFor(ConferenceCreateOrEditActivity.class);
        e.shows("Meeting");
    }

    /** Waits until the editor, saved, has given way to the card again (not in place as it saves). */
    private void savedCard() {
        app.waitForView(R.id.textEventName);
    }

    /** Taps the row below the value of a number picker, moving it one step on. */
    private void next(int pickerId) {
        ((ViewGroup) app.view(pickerId)).getChildAt(2).performClick();
        // Runs pending main-looper work so the picker's new value is in place before the next tap
        // or read.
        app.idle();
    }
}
