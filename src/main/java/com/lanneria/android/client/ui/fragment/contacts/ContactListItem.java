/*
 * A list row for one contact, of item type 1, belonging to a Section. createView reuses a recycled
 * ContactItemView when one is offered, fills it with the contact and hides the divider when this
 * row is marked as the last in its section.
 */
package com.lanneria.android.client.ui.fragment.contacts;

import android.view.View;
import android.view.ViewGroup;

import com.lanneria.android.client.ui.view.ContactItemView;
import com.lanneria.android.client.util.image.AvatarImageLoader;

import java.util.concurrent.atomic.AtomicBoolean;

//=================================================================================================
// Contact
//=================================================================================================

class ContactListItem extends ListItem {

    private final MobileContactDtoWrapper contact;
    /**
     * Starts false; setLastItemInSection sets it once and nothing in this class clears it.
     */
    private final AtomicBoolean isLastItemInSection;

    /**
     * Type 1 tells the adapter that this row uses contact views, not header views.
     */
    ContactListItem(Section section, MobileContactDtoWrapper contact) {
        // type 1: contact item
        super(1, section);

        this.contact = contact;
        this.isLastItemInSection = new AtomicBoolean(false);
    }

    void setLastItemInSection() {
        this.isLastItemInSection.set(true);
    }

    @Override
    public View createView(View convertView, ViewGroup parent, AvatarImageLoader avatarImageLoader) {
        ContactItemView contactItemView;
        // Only a recycled ContactItemView is reused; any other convertView is ignored and a new
        // view is built.
        if (convertView instanceof ContactItemView) {
            contactItemView = (ContactItemView) convertView;
        } else {
            contactItemView = new ContactItemView(parent.getContext(), avatarImageLoader);
        }

        contactItemView.setData(contact);
        // The last row of a section has no divider, so the next section header follows with no
        // line.
        contactItemView.setDividerVisible(!isLastItemInSection.get());

        return contactItemView;
    }

    @Override
    public boolean isTouchable() {
        // Contact rows respond to taps, unlike group headers.
        return true;
    }

    public MobileContactDtoWrapper getDto() {
        return contact;
    }
}
