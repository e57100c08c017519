/*
 * Hosts the add-contact card and acts on its two callbacks. onAddContacts turns contacts that have
 * a profile id into InviteContact requests and sends them one by one in a background task.
 * onAddNoteContact creates one note contact in the background and closes the card at once.
 * Failures in both are only logged, so the user is never told of them.
 */
package com.lanneria.android.client.ui;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.contact.dto.CreateNoteContact;
import com.lanneria.android.client.soap.contact.dto.InviteContact;
import com.lanneria.android.client.soap.contact.dto.MobileContactDTO;
import com.lanneria.android.client.ui.fragment.AddContactCardFragment;
import com.lanneria.android.client.ui.fragment.NoteContactCreateFragment;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

import java.util.ArrayList;
import java.util.List;

/**
 * Card for finding people and adding them to the contact list: users get a contact invitation, a
 * single address without a profile becomes a note contact.
 */
public class AddContactActivity extends CardActivity implements AddContactCardFragment.Interface, NoteContactCreateFragment.Interface {

    @Override
    protected Fragment onCreateInitialFragment() {
        return new AddContactCardFragment();
    }

    /**
     * Contacts without a profile cannot be invited and are skipped. The requests run off the main
     * thread; the card closes meanwhile.
     */
    @Override
    public void onAddContacts(@NonNull Iterable<MobileContactDTO> contactsToAdd) {
        // Built on the calling thread, so the background task reads only this finished list and
        // never the caller's Iterable.
        final List<InviteContact> invitations = new ArrayList<>();
        for (MobileContactDTO contact : contactsToAdd) {
            if (contact.mProfileId != null) {
                invitations.add(new InviteContact(contact.mProfileId));
            }
        }
        // Example: three contacts, one without a profile id, give two requests; if the first fails
        // with ApiException, the second is still sent.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (InviteContact invitation : invitations) {
                    try {
                        Locator.locate(Api.class).getContactService().inviteContact(invitation);
                    } catch (ApiException e) {
                        Debug.log(AddContactActivity.class, "Invitation failed: " + e);
                    } catch (InterruptedException e) {
                        // Interruption stops the remaining invitations; those already sent stay
                        // sent.
                        break;
                    }
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void onAddNoteContact(final MobileContactDTO contact) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Locator.locate(Api.class).getContactService().createNoteContact(new CreateNoteContact(contact));
                } catch (ApiException | InterruptedException e) {
                    // Server errors and interruption end the same way: logged, with no retry.
                    Debug.log(AddContactActivity.class, "Note contact not created: " + e);
                }
                return null;
            }
        }.execute();
        // Called right after the task starts, so the card closes without waiting for the server.
        finish();
    }
}
