/*
 * Builds app contact objects from the device address book, by contact id. Each lookup is a
 * separate content query: one for the display name, one for the first phone number and one for the
 * first e-mail, all through the shared queryFirst helper. The photo is read as a stream. The id is
 * a contact row id held as a string, and the photo lookup needs it to be numeric.
 */
package com.lanneria.android.client.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lanneria.android.client.ui.fragment.contacts.MobileContactDtoWrapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads contacts from the device address book.
 */
public class LocalContactsHelper {

    /**
     * A local contact with its first phone number and first e-mail address; the name falls back
     * to the e-mail, then the phone.
     */
    public static MobileContactDtoWrapper createMobileContactDtoWrapper(String id, String name, ContentResolver contentResolver) {
        MobileContactDtoWrapper result = new MobileContactDtoWrapper(true, id);
        // Phone and e-mail rows are matched on their contact id. A contact with several numbers
        // gives whichever row the provider returns first.
        result.mPhone = queryFirst(contentResolver, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
        result.mEmail = queryFirst(contentResolver, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.CONTACT_ID, id);
        // The e-mail comes before the phone in the fallback, so a nameless contact with both is
        // shown by its address.
        result.mName = Strings.firstNotNull(name, result.mEmail, result.mPhone);
        return result;
    }

    public static String getName(String id, ContentResolver contentResolver) {
        return queryFirst(contentResolver, ContactsContract.Contacts.CONTENT_URI,
                ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID, id);
    }

    /**
     * The contact's photo, or null when it has none.
     */
    public static Bitmap getPhoto(String id, ContentResolver contentResolver) {
        // parseLong throws NumberFormatException for an id that is not a number.
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
        try (InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contactUri)) {
            // decodeStream also returns null when the bytes are not an image, so null covers both
            // a missing photo and an unreadable one.
            return stream == null ? null : BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            Debug.log(e);
            return null;
        }
    }

    /**
     * The column of the first row whose key column equals the value, or null.
     */
    private static String queryFirst(ContentResolver contentResolver, Uri uri, String column, String keyColumn, String value) {
        // The value is bound through the ? placeholder, not pasted into the selection. With no
        // sort order given, the first row is the first one in the provider's default order.
        try (Cursor cursor = contentResolver.query(uri, new String[]{column}, keyColumn + " = ?", new String[]{value}, null)) {
            // Column 0 is the only column in the projection. A null cursor or no match gives null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
