/*
 * Drives the app through Robolectric against a StandInServer seeded with one account, and checks
 * the own-profile screen, its editor, the avatar pick-and-crop flow and the password change. Each
 * test signs in and opens the profile through openProfile. It then acts through AppRunner and
 * checks both the screen and the account object in the server's Store. The tests read or write
 * that account only while holding the store's lock, so each one sees a whole write. A fresh server
 * is started before each test and stopped after it, so no test sees another's edits.
 */
package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lanneria.android.client.AppRunner;
import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.MainActivity;
import com.lanneria.android.client.ui.fragment.profile.UserProfileActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import standin.server.Seed;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * One's own profile (view and edit), its photo, the password.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own runner and its own view
     * of the app.
     */
    private final AppRunner app = new AppRunner();
    private StandInServer server;
    /**
     * The seeded account. Tests read its fields after an action to see what reached the server,
     * and one test changes its password directly.
     */
    private Store.Account anna;

    @Before
    public void startServer() throws Exception {
        Seed seed = new Seed("Example");
        // The phone number is seeded so that the first test can see it shown and then cleared
        // through the editor.
        anna = seed.account("anna@example.org", "secret", "Anna Smith").phone("+4930111");
        server = AppRunner.server(seed, 0);
    }

    @After
    public void stopServer() {
        // Stopping after every test means the next test's server starts from nothing but its own
        // seed.
        server.stop();
    }

    @Test
    public void theProfileShowsTheUserAndSavesWhatIsEdited() {
        openProfile();
        assertTrue(app.texts().contains("anna@example.org"));
        assertTrue(app.texts().contains("+4930111"));

        app.clickMenu(R.id.action_edit);
        app.type(R.id.editTextName, "Anna Green");
        // Typing an empty string clears the phone field. The store check below expects this to
        // arrive as no phone at all (null), not as an empty string.
        app.type(R.id.editTextPhone, "");
        app.type(R.id.editTextExtra, "Head of design");
        app.type(R.id.editTextAbout, "Designer");
        // Saving closes the editor. The wait therefore requires editTextName to be gone and the
        // new values to be on the profile screen.
        app.clickMenu(R.id.buttonPositive);
        assertTrue(app.screen(), app.waitFor(() -> app.find(R.id.editTextName) == null
                && app.texts().contains("Anna Green") && app.texts().contains("Designer"), AppRunner.TIMEOUT));
        // reopened, the profile is the server's
        app.back();
        // Going back to the main screen and reopening the profile from the drawer makes the screen
        // show what the server returns, not what the editor left behind.
        app.waitFor(MainActivity.class);
        app.clickMenu(android.R.id.home);
        app.click(R.id.navProfile);
        app.waitFor(UserProfileActivity.class);
        assertTrue(app.screen(), app.waitFor(() -> app.texts().contains("Head of design"), AppRunner.TIMEOUT));
        // The cleared phone must be gone after reloading, not merely hidden by the editor.
        assertFalse(app.texts().contains("+4930111"));
        // The account is read under the store's lock, the same lock the tests hold whenever they
        // touch the store.
        synchronized (server.store()) {
            assertEquals("Anna Green", anna.name);
            assertNull(anna.phone);
            // The "About" field is stored as the account's note. The "Extra" text is only checked
            // on screen, above.
            assertEquals("Designer", anna.note);
        }
    }

    @Test
    public void theProfileEditorRefusesAnEmptyName() {
        openProfile();
        app.clickMenu(R.id.action_edit);
        // Both an empty and a whitespace-only name disable the save button, so only trimmed
        // non-empty names can be sent.
        app.type(R.id.editTextName, "");
        assertFalse(app.menuItem(R.id.buttonPositive).isEnabled());
        app.type(R.id.editTextName, "   ");
        assertFalse(app.menuItem(R.id.buttonPositive).isEnabled());
        synchronized (server.store()) {
            // Nothing was saved, so the seeded name is still on the server.
            assertEquals("Anna Smith", anna.name);
        }
    }

    @Test
    public void aPickedPhotoIsCroppedAndUploadedAsTheAvatar() throws Exception {
        // The picking flow reads external storage, so the permission is granted before the test
        // starts it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openProfile();
        // The no-photo drawable is kept so that the last check can compare by identity and see
        // that it has been replaced.
        Drawable noPhoto = ((ImageView) app.view(R.id.imageAvatar)).getDrawable();
        app.click(R.id.buttonChangePhoto);
        // Item 1 of the photo popup is the choice that leads to the ACTION_GET_CONTENT chooser
        // checked below.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        // Running the looper lets the app send its chooser intent before the test reads the
        // outgoing intents.
        app.idle();

        // the gallery gives the picked image
        Intent chooser = app.outside().get(app.outside().size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        byte[] photo = redSquare();
        // The picture is written into the public Pictures folder, where Gallery.openFile looks it
        // up by its last path segment.
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), photo);
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
        // The result carries only a content URI with no file path, so the app has to read the
        // picture through the provider.
        app.answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://" + Gallery.AUTHORITY + "/me.png")));

        // the app copies the picture for the crop app, which writes its square where it is told
        assertTrue(app.waitFor(() -> "com.android.camera.action.CROP".equals(
                app.outside().get(app.outside().size() - 1).getAction()), AppRunner.TIMEOUT));
        Intent crop = app.outside().get(app.outside().size() - 1);
        // The file the app hands to the crop app must hold exactly the picked bytes.
        assertArrayEquals(photo, Files.readAllBytes(new File(crop.getData().getPath()).toPath()));
        // EXTRA_OUTPUT is where the app expects the crop app to write the square.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the crop app by writing the photo unchanged, so the uploaded bytes must
        // equal the original PNG.
        Files.write(new File(cropped.getPath()).toPath(), photo);
        app.answer(Activity.RESULT_OK, new Intent().setData(cropped));

        // The upload happens after the crop result is returned, so the test polls until the server
        // has set an avatar id.
        assertTrue(app.waitFor(() -> {
            synchronized (server.store()) {
                return anna.avatarId != null;
            }
        }, AppRunner.TIMEOUT));
        synchronized (server.store()) {
            // The stored resource is compared byte for byte with the PNG from redSquare, so any
            // re-encoding on the way would fail this check.
            assertArrayEquals(photo, server.store().resources.get(anna.avatarId).data);
        }
        // the profile shows the photo in place of the no-photo picture
        assertTrue(app.waitFor(() -> ((ImageView) app.view(R.id.imageAvatar)).getDrawable() != noPhoto, AppRunner.TIMEOUT));
    }

    @Test
    public void thePasswordIsChanged() {
        openProfile();
        app.click(R.id.buttonChangePassword);
        app.type(R.id.textOldPassword, "secret");
        app.type(R.id.textNewPassword1, "better-secret");
        app.type(R.id.textNewPassword2, "better-secret");
        // Submitting a matching old password returns to MainActivity and shows a toast with the
        // success string.
        app.clickMenu(R.id.buttonPositive);
        app.waitFor(MainActivity.class);
        assertEquals(app.current().getString(R.string.passwordSuccessfullyChanged), ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            assertEquals("better-secret", anna.password);
        }
    }

    @Test
    public void aWrongCurrentPasswordIsRefused() {
        openProfile();
        app.click(R.id.buttonChangePassword);
        app.type(R.id.textOldPassword, "guess");
        app.type(R.id.textNewPassword1, "better-secret");
        app.type(R.id.textNewPassword2, "better-secret");
        app.clickMenu(R.id.buttonPositive);
        // The dialog is checked at once, with no wait. In the next test the refusal comes from the
        // server, and there the dialog is waited for.
        assertNotNull(app.dialog());
        assertTrue(app.screen(), app.texts().contains(app.current().getString(R.string.invalidOldPassword)));
        // The neutral button closes the dialog and leaves the user on the profile screen.
        app.clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(app.current() instanceof UserProfileActivity);
        synchronized (server.store()) {
            // The refused change left the server's password untouched.
            assertEquals("secret", anna.password);
        }
    }

    /** The password was changed elsewhere since login: the server refuses the old one and the card says so. */
    @Test
    public void aCurrentPasswordTheServerRefusesIsReported() {
        openProfile();
        // The password is changed on the server after login. The typed old password still matches
        // the one used to sign in, so the refusal has to come from the server.
        synchronized (server.store()) {
            anna.password = "changed-elsewhere";
        }
        app.click(R.id.buttonChangePassword);
        app.type(R.id.textOldPassword, "secret");
        app.type(R.id.textNewPassword1, "better-secret");
        app.type(R.id.textNewPassword2, "better-secret");
        app.clickMenu(R.id.buttonPositive);
        // The refusal arrives only after the server answers, so this waits for the dialog.
        assertTrue(app.screen(), app.waitFor(() -> app.dialog() != null, AppRunner.TIMEOUT));
        assertTrue(app.screen(), app.texts().contains(app.current().getString(R.string.invalidOldPassword)));
        synchronized (server.store()) {
            // The server keeps the password set here and ignores the requested new one.
            assertEquals("changed-elsewhere", anna.password);
        }
    }

    // ------------------------------------------------------------------------

    /** A gallery app's provider: the pictures of the shared Pictures folder by name, with no file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Must match both the authority registered in the photo test and the one in the content
         * URI it returns.
         */
        static final String AUTHORITY = "org.example.gallery";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Only the last path segment of the URI is used, as a file name inside Pictures, and
            // the file is opened read-only.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG, whatever it names.
            return "image/png";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // query returns no cursor, and insert, delete and update change nothing. The provider
            // only serves files by name.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Returns a 64×64 image filled with red, compressed as a PNG. The photo test compares these
     * bytes with what the server stores.
     */
    private static byte[] redSquare() {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Signs in through the form and opens the profile from the menu. */
    private void openProfile() {
        // Signs in through the form, then opens the drawer with the home button and chooses the
        // profile item.
        app.logIn("anna@example.org", "secret", server);
        app.clickMenu(android.R.id.home);
        app.click(R.id.navProfile);
        app.waitFor(UserProfileActivity.class);
        // The activity can appear before its data, so this waits until the seeded name is shown
        // before the test goes on.
        assertTrue(app.screen(), app.waitFor(() -> app.texts().contains("Anna Smith"), AppRunner.TIMEOUT));
    }
}
