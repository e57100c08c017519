/*
 * Reads address-book contacts on a background thread and turns each row into a
 * MobileContactDtoWrapper through LocalContactsHelper. The constructor fixes the feature flag and
 * keeps the context only weakly. loadInBackground then queries the contacts provider for id and
 * display name. It returns null when the feature is off, the context is gone, READ_CONTACTS is not
 * granted or the query gives no cursor, and otherwise a list that may be empty.
 */
package com.lanneria.android.client.ui.fragment.contacts;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.lanneria.android.client.R;
import com.lanneria.android.client.util.LocalContactsHelper;
import com.lanneria.android.client.util.NewThreadLoader;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads local (address book) contacts in background.
 *
 * @see LocalContactsHelper
 */
class LocalContactListLoader extends NewThreadLoader<List<MobileContactDtoWrapper>>
{
    /**
     * Only the row id and display name are fetched; each row's id and name go to
     * LocalContactsHelper together with the same resolver.
     */
    private static final String[] PROJECTION = { BaseColumns._ID, ContactsContract.Contacts.DISPLAY_NAME };

    /**
     * Weak so a pending load does not keep the context alive; it may be cleared by the time
     * loadInBackground runs, which checks for that.
     */
    private final WeakReference<Context> contextWeakReference;
    private final boolean enableAddressBookIntegration;

    LocalContactListLoader(Context context)
    {
        super(context);
        contextWeakReference = new WeakReference<>(context);
        // Read once at construction, so a later change of the resource value reaches only new
        // loader instances.
        enableAddressBookIntegration = context.getResources().getBoolean(R.bool.enableAddressBookIntegration);
    }

    @Override
    protected List<MobileContactDtoWrapper> loadInBackground(final int loadingId) throws InterruptedException
    {
        long time = System.currentTimeMillis();
        List<MobileContactDtoWrapper> contacts = null;
        final Context context = contextWeakReference.get();
        if (enableAddressBookIntegration && context != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                ContentResolver contentResolver = context.getContentResolver();
                Cursor contactCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                        PROJECTION, null, null, null);
                if (contactCursor != null) {
                    contacts = new LinkedList<>();

                    // Column indexes are resolved once before the loop rather than for every row.
                    final int idField = contactCursor.getColumnIndex(BaseColumns._ID);
                    final int nameField = contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

                    while (contactCursor.moveToNext()) {
                        final String id = contactCursor.getString(idField);
                        final String name = contactCursor.getString(nameField);
                        contacts.add(LocalContactsHelper.createMobileContactDtoWrapper(id, name, contentResolver));
                    }

                    contactCursor.close();
                }
            }
        }
        // Logged even when nothing was loaded, in which case the time covers only the flag and
        // permission checks.
        Log.d(LocalContactListLoader.class.getSimpleName(), "Contacts search took " + (System.currentTimeMillis() - time) + " ms");
        return contacts;
    }
}
