/*
 * Turns a tap on a contact row into the start of ContactCardActivity, with the contact's server
 * id, local flag and local id as extras. Group rows, and taps that ClickTracker does not allow,
 * start nothing.
 */
package com.lanneria.android.client.ui.fragment.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanneria.android.client.util.ClickTracker;

/**
 * Opens the contact card of the tapped contact row; group rows are not clickable.
 */
public class ContactEntryClickListener implements AdapterView.OnItemClickListener {

    private final Activity activity;
    private final ContactListAdapter adapter;

    public ContactEntryClickListener(Activity activity, ContactListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position);
        // ClickTracker is asked only after the row is known to be a contact row.
        if (item instanceof ContactListItem && ClickTracker.isClickAllowed()) {
            MobileContactDtoWrapper contact = ((ContactListItem) item).getDto();
            Intent intent = new Intent(activity, ContactCardActivity.class);
            // A contact without a server id sends a null id extra.
            intent.putExtra(ContactCardFragment.EXTRA_CONTACT_ID, contact.mId == null ? null : contact.mId.mId);
            intent.putExtra(ContactCardFragment.EXTRA_IS_LOCAL, contact.isLocalContact);
            intent.putExtra(ContactCardFragment.EXTRA_LOCAL_CONTACT_ID, contact.localContactId);
            activity.startActivity(intent);
        }
    }
}
