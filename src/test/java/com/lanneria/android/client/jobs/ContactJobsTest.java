package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanneria.android.client.AppRunner;
import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.AddContactActivity;
import com.lanneria.android.client.ui.MainActivity;
import com.lanneria.android.client.ui.SessionStartActivity;
import com.lanneria.android.client.ui.fragment.contacts.ContactCardActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import standin.server.Seed;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The contact list (company contacts and the phone's address book) with search, the
 * contact card (call, edit, remove), an instant conference with one contact, adding a contact.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    /**
     * One runner per test instance; JUnit creates a new instance for each test, so screens and
     * recorded outgoing intents start empty.
     */
    private final AppRunner app = new AppRunner();
    private StandInServer server;
    private Store.Account anna;
    private Store.Account ben;
    /**
     * Anna's second contact besides Ben: a note contact with a name, e-mail and phone but no
     * account of its own.
     */
    private Store.Contact note;

    @Before
    public void startServer() throws Exception {
        // The seed is rebuilt before every test, so changes one test makes to the Store never
        // reach another.
        Seed seed = new Seed("Example");
        anna = seed.account("anna@example.org", "secret", "Anna Smith");
        // Ben is given a phone and a company, and the next line makes him Anna's contact; his name
        // is the row openContacts waits for.
        ben = seed.account("ben@example.org", "secret", "Ben Jones").phone("+4930123456").company("Acme");
        seed.account("dora@example.org", "secret", "Dora Miles");
        seed.contact(anna, ben);
        note = seed.noteContact(anna, "Nora Note", "nora@example.org", "+4930999");
        // The template's name is the one an instant conference gets, as the conference test checks
        // ("Meeting").
        seed.template("Meeting", seed.subscription("Basic", 5));
        server = AppRunner.server(seed, 0);
        // Registers AddressBook under ContactsContract.AUTHORITY, so the app's contacts queries
        // and addToAddressBook's batch both reach the in-memory tables.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theContactListShowsCompanyAndAddressBookContactsAndFiltersBySearch() throws Exception {
        // Added before signing in, so the list loads the address book entry together with the
        // company contacts.
        addToAddressBook("Carl Local", "+4940555", "carl@home.example");
        signIn();
        openContacts();
        List<String> texts = app.texts();
        // The server thread may change Anna's contact list, so it is read under the Store's lock.
        synchronized (server.store()) {
            for (Store.Contact contact : anna.contacts) {
                assertTrue(texts.toString(), texts.contains(contact.name()));
            }
        }
        assertTrue(texts.toString(), texts.contains("Carl Local"));

        // the search icon turns into a field (once the icons have faded out)
        actionIcon(0).performClick();
        // Lets 300 ms of scheduler time pass so the icons' fade finishes and the search field is
        // in place.
        app.pass(Duration.ofMillis(300));
        ((EditText) ((ViewGroup) actionBar().findViewById(R.id.container)).getChildAt(0)).setText("car");
        app.pass(Duration.ofSeconds(1));
        // "car" matches Carl Local but neither Ben Jones nor Nora Note, so Ben's row leaving the
        // list shows the filter has applied.
        assertTrue(app.waitFor(() -> !app.texts().contains("Ben Jones"), AppRunner.TIMEOUT));
        assertTrue(app.texts().contains("Carl Local"));
        assertFalse(app.texts().contains("Nora Note"));
    }

    @Test
    public void aContactCardCallsEditsAndRemovesTheContact() {
        // Without an activity for ACTION_DIAL with a tel: URI, the call button would have nothing
        // to start.
        installDialer();
        signIn();
        openContacts();
        // the menu shows before the contact has loaded: removing waits for the load
        synchronized (server.store()) {
            // The lock is held, so the server cannot answer the card's load; tapping remove now
            // must show no dialog yet.
            tapContact("Nora Note");
            app.waitFor(ContactCardActivity.class);
            app.clickMenu(R.id.action_remove);
            assertEquals(null, app.dialog());
        }
        // Once the lock is released the card loads, and the note's e-mail shows.
        assertTrue(app.screen(), app.waitFor(() -> app.texts().contains("nora@example.org"), AppRunner.TIMEOUT));

        app.click(R.id.buttonCall);
        // The last intent the app sent outside the app is the dial request.
        Intent dial = app.outside().get(app.outside().size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number comes from the note contact seeded with "+4930999".
        assertEquals("tel:+4930999", dial.getDataString());

        app.clickMenu(R.id.action_edit);
        app.type(R.id.formItemName, "Nora North");
        // The form's confirm button is a menu item, so it is clicked through the menu rather than
        // as a view.
        app.clickMenu(R.id.buttonPositive);
        // back on the card (which has the call button), reloaded
        assertTrue(app.screen(), app.waitFor(() -> app.find(R.id.buttonCall) != null
                && app.texts().contains("Nora North"), AppRunner.TIMEOUT));
        synchronized (server.store()) {
            // The edit must have reached the server's copy of the note, not just the screen.
            assertEquals("Nora North", note.name);
        }

        app.clickMenu(R.id.action_remove);
        // Confirms the removal dialog; the card then closes back to the main screen.
        app.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        app.waitFor(MainActivity.class);
        assertTrue(app.screen(), app.waitFor(() -> !app.texts().contains("Nora North"), AppRunner.TIMEOUT));
        assertTrue(app.texts().contains("Ben Jones"));
        synchronized (server.store()) {
            assertEquals(null, server.store().contact(anna, note.id));
            // Anna started with two contacts, Ben and Nora; after the removal only Ben is left.
            assertEquals(1, anna.contacts.size());
        }
    }

    @Test
    public void aConferenceStartedFromAContactCardInvitesTheContactAndGoesToTheSessionStart() {
        signIn();
        openContacts();
        tapContact("Ben Jones");
        app.waitFor(ContactCardActivity.class);
        assertTrue(app.screen(), app.waitFor(() -> app.texts().contains("ben@example.org"), AppRunner.TIMEOUT));

        // The center button starts an instant conference with the shown contact.
        app.click(R.id.buttonCenter);
        // the join screen takes over (it asks for the camera and microphone first)
        SessionStartActivity start = app.waitFor(SessionStartActivity.class);
        synchronized (server.store()) {
            // The conference just created is the last in the Store's list.
            Store.Conference conference = server.store().conferences.get(server.store().conferences.size() - 1);
            assertEquals(anna, conference.owner);
            assertEquals("Meeting", conference.name);
            assertTrue(conference.invited.containsKey(ben));
            // The join screen is told the new session's id and name through its intent extras.
            assertEquals(conference.session().id, start.getIntent().getStringExtra("conference_session_id"));
            assertEquals("Meeting", start.getIntent().getStringExtra("conference_session_name"));
        }
    }

    @Test
    public void leavingTheCardBeforeTheServerFindsNoSubscriptionShowsNothing() {
        synchronized (server.store()) {
            // With no subscriptions, starting a conference from the card finds none on the server.
            server.store().subscriptions.clear();
        }
        signIn();
        openContacts();
        tapContact("Ben Jones");
        app.waitFor(ContactCardActivity.class);
        assertTrue(app.screen(), app.waitFor(() -> app.texts().contains("ben@example.org"), AppRunner.TIMEOUT));
        synchronized (server.store()) {
            // Tapping and leaving while the Store is locked makes the server's answer arrive only
            // after the card has closed; the answer must then show nothing.
            app.click(R.id.buttonCenter);
            app.back();
        }
        app.settle();
        // Back on the main screen with no dialog means the late answer was dropped.
        assertTrue(app.screen(), app.current() instanceof MainActivity && app.dialog() == null);
    }

    @Test
    public void aContactIsAddedByInvitationOrAsANote() {
        signIn();
        openContacts();
        openAddContact();
        // Searching by Dora's login shows her account as a row she can be invited from.
        app.type(R.id.textQuery, "dora@example.org");
        checkRow("Dora Miles");
        app.clickMenu(R.id.buttonPositive);
        app.waitFor(MainActivity.class);
        // the card closes without waiting for the answer; the invitation reaches the stand-in meanwhile
        assertTrue(app.waitFor(() -> {
            synchronized (server.store()) {
                // The invitation is written on the server's thread, so the check takes the lock
                // too.
                return !server.store().invitations.isEmpty();
            }
        }, AppRunner.TIMEOUT));
        synchronized (server.store()) {
            assertEquals(1, server.store().invitations.size());
            assertEquals(anna, server.store().invitations.get(0).from);
            assertEquals("dora@example.org", server.store().invitations.get(0).to.login);
        }

        // a phone number nobody has becomes a note contact
        openAddContact();
        // A number no account has shows as a row labeled with the number itself.
        app.type(R.id.textQuery, "+4930777");
        checkRow("+4930777");
        app.clickMenu(R.id.buttonPositive);
        // Ticking an unknown number leads to a form that asks for the note contact's name.
        app.type(R.id.editTextName, "Paul Plumber");
        app.clickMenu(R.id.buttonPositive);
        app.waitFor(MainActivity.class);
        assertTrue(app.screen(), app.waitFor(() -> app.texts().contains("Paul Plumber"), AppRunner.TIMEOUT));
        synchronized (server.store()) {
            // The new note is appended, so it is the last of Anna's contacts.
            Store.Contact added = anna.contacts.get(anna.contacts.size() - 1);
            assertEquals("Paul Plumber", added.name);
            assertEquals("+4930777", added.phone);
            // A note contact is tied to no account, so it has no profile.
            assertEquals(null, added.profile);
        }
    }

    @Test
    public void invitingSomeoneAlreadyInvitedShowsTheMessage() {
        signIn();
        openContacts();
        // Two rounds of inviting Dora; the second must be refused by the server.
        for (int i = 0; i < 2; i++) {
            openAddContact();
            app.type(R.id.textQuery, "dora@example.org");
            checkRow("Dora Miles");
            // the answer comes once the card has closed and the main screen is back, as after a
            // round trip over the network (the stand-in, in this process, could answer sooner)
            synchronized (server.store()) {
                // The lock delays the server's answer until the card has closed and the main
                // screen is back.
                app.clickMenu(R.id.buttonPositive);
            }
        }
        // The refusal arrives as a dialog on the main screen.
        assertTrue(app.screen(), app.waitFor(() -> app.dialog() != null, AppRunner.TIMEOUT));
        assertTrue(app.screen(), app.texts().contains(app.current().getString(R.string.contactAlreadyInvited)));
        synchronized (server.store()) {
            // The refused second invitation left the Store with one.
            assertEquals(1, server.store().invitations.size());
        }
    }

    // ------------------------------------------------------------------------

    private void signIn() {
        // the user lets the app read the address book
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Logs in as the seeded Anna against this test's server.
        app.logIn("anna@example.org", "secret", server);
    }

    private void openContacts() {
        // The home button opens the navigation drawer, where the contacts entry is.
        app.clickMenu(android.R.id.home);
        app.click(R.id.navContacts);
        // Ben's row showing means the company contacts have loaded; settle then lets pending work
        // finish before the test taps anything.
        assertTrue(app.screen(), app.waitFor(() -> app.texts().contains("Ben Jones"), AppRunner.TIMEOUT));
        app.settle();
    }

    /**
     * Waits as a user does between taps: the list's taps are ignored within half a second of the
     * last one, on the wall clock.
     */
    private void userPause() {
        // The condition never holds, so this always waits the full 600 ms of wall time, just over
        // the half second the list ignores taps.
        app.waitFor(() -> false, Duration.ofMillis(600));
    }

    private void openAddContact() {
        userPause();
        // Icon 1 is the add icon; icon 0 is search.
        actionIcon(1).performClick();
        app.waitFor(AddContactActivity.class);
    }

    /** Taps the row of the contact list that shows the name. */
    private void tapContact(String name) {
        userPause();
        // Waits until the row is on screen before tapping it.
        View row = row(name);
        ListView list = (ListView) row.getParent();
        // Uses the list's own position for the row, so the item click handler receives the row
        // that was found; the id argument is 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
        // Runs the main looper's pending tasks so the tap's result starts before the caller waits
        // on it.
        app.idle();
    }

    /** Ticks the search result that shows the name. */
    private void checkRow(String name) {
        // Clicking the checkbox's container ticks the row.
        row(name).findViewById(R.id.containerCheckBox).performClick();
        app.idle();
    }

    /** Waits for the row of the list that shows the name. */
    private View row(String name) {
        // A one-element array lets the lambda hand the found row back out.
        View[] row = {null};
        boolean shown = app.waitFor(() -> {
            ListView list = (ListView) app.find(R.id.listContacts);
            // Only the list's current child views are scanned, so a row scrolled off screen is not
            // found; a missing list just means not shown yet.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.textName);
                if (text != null && name.equals(text.getText().toString())) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        }, AppRunner.TIMEOUT);
        if (!shown) {
            // The error carries the screen's contents to show what was there instead.
            throw new AssertionError("No row " + name + ", showing:\n" + app.screen());
        }
        return row[0];
    }

    /** The phone's dialer, which takes tel: numbers. */
    private static void installDialer() {
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
        ShadowPackageManager manager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registers the activity first, so the intent filter below has an activity to attach to.
        manager.addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        // The DEFAULT category is needed because startActivity adds it to implicit intents;
        // without it the dial intent would not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        manager.addIntentFilterForActivity(dialer, filter);
    }

    /** The action bar of the main screen on a phone: a search field and icons (search, add). */
    private ViewGroup actionBar() {
        // The main screen's action bar uses a custom view, which holds the search field and the
        // icons.
        return (ViewGroup) app.current().getActionBar().getCustomView();
    }

    private View actionIcon(int index) {
        return ((ViewGroup) actionBar().findViewById(R.id.containerIcons)).getChildAt(index);
    }

    /** Adds a contact to the phone's address book as the phone's contacts app does. */
    private static void addToAddressBook(String name, String phone, String email) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The raw contact has no account, as a contact stored only on the phone; its id is needed
        // by the data rows that follow.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        String[][] rows = {{StructuredName.CONTENT_ITEM_TYPE, name}, {Phone.CONTENT_ITEM_TYPE, phone},
                {Email.CONTENT_ITEM_TYPE, email}};
        for (String[] row : rows) {
            // The back reference to operation 0 puts the raw contact's new id into each data row's
            // RAW_CONTACT_ID.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, row[0])
                    .withValue(ContactsContract.Data.DATA1, row[1]).build());
        }
        // Runs the batch through the content resolver, so the inserts reach AddressBook.insert.
        RuntimeEnvironment.getApplication().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /**
     * The phone's contacts provider as far as apps see it: raw contacts with their data rows
     * (name, phones, e-mails), one contact per raw contact.
     */
    public static class AddressBook extends ContentProvider {
        private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
        /**
         * Codes UriMatcher returns for the five supported paths; any other URI matches NO_MATCH.
         */
        private static final int RAW = 1, DATA = 2, CONTACTS = 3, PHONES = 4, EMAILS = 5;

        static {
            URIS.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW);
            URIS.addURI(ContactsContract.AUTHORITY, "data", DATA);
            URIS.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
            // The paths ContactsContract uses for phone and e-mail data, so queries on those data
            // kinds' content URIs match.
            URIS.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
            URIS.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
        }

        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A database with no path is in memory and exists only as long as the provider does.
            db = SQLiteDatabase.create(null);
            // raw_contacts also serves as the contacts table, so each contact has the same _id as
            // its raw contact.
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
            // Only data1 is kept from each data row; it holds the name, number or address,
            // depending on the MIME type.
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            switch (URIS.match(uri)) {
                case CONTACTS:
                    // Contacts are the raw contacts, read with the caller's projection, selection
                    // and order.
                    return db.query("raw_contacts", projection, selection, args, null, null, order);
                case PHONES:
                    // The subquery renames raw_contact_id to contact_id and keeps only _id,
                    // contact_id and data1, so a projection asking for any other column fails.
                    return db.query(dataOf(Phone.CONTENT_ITEM_TYPE), projection, selection, args, null, null, order);
                case EMAILS:
                    return db.query(dataOf(Email.CONTENT_ITEM_TYPE), projection, selection, args, null, null, order);
                default:
                    // Any other URI returns no cursor.
                    return null;
            }
        }

        private static String dataOf(String mimeType) {
            // The MIME type is placed into the SQL text; callers pass only the Phone and Email
            // item-type constants.
            return "(SELECT _id, raw_contact_id AS contact_id, data1 FROM data WHERE mimetype = '" + mimeType + "')";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            switch (URIS.match(uri)) {
                case RAW:
                    // The raw contact row starts empty; the display_name hack lets SQLite insert a
                    // row with no values, and any values the caller sent are not stored.
                    return ContentUris.withAppendedId(uri, db.insert("raw_contacts", "display_name", new ContentValues()));
                case DATA:
                    // A name row also sets the raw contact's display_name, so a contacts query
                    // shows the name the batch gave.
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
                        ContentValues name = new ContentValues();
                        name.put("display_name", values.getAsString(ContactsContract.Data.DATA1));
                        db.update("raw_contacts", name, "_id = ?",
                                new String[]{values.getAsString(ContactsContract.Data.RAW_CONTACT_ID)});
                    }
                    // Every data row, the name included, is stored with the caller's values.
                    return ContentUris.withAppendedId(uri, db.insert("data", null, values));
                default:
                    // Only raw_contacts and data accept inserts; contacts, phones and e-mails are
                    // read-only views.
                    throw new IllegalArgumentException(uri.toString());
            }
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updating the address book throws, so any update from the app would fail a test.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deleting likewise throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
