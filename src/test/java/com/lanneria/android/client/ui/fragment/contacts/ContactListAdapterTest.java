package com.lanneria.android.client.ui.fragment.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The contact list shows the contacts matching the query, sorted by name, under one header per
 * first letter, with the headers feeding the fast scroller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactListAdapterTest {

    private static MobileContactDtoWrapper contact(String name, String email, String phone) {
        MobileContactDtoWrapper contact = new MobileContactDtoWrapper(false, null);
        contact.mName = name;
        contact.mEmail = email;
        contact.mPhone = phone;
        return contact;
    }

    private final List<MobileContactDtoWrapper> contacts = Arrays.asList(
            contact("bob", "bob@example.org", null),
            contact("Anna", "anna@example.org", "+100"),
            contact("alex", "alex@example.org", null),
            contact("  carl", "carl@example.org", "+5550"),
            contact("123 Corp", null, "+200"));

    private static String describe(ContactListAdapter adapter) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            ListItem item = (ListItem) adapter.getItem(i);
            result.append(item instanceof GroupListItem ? "[" + item.section.name + "]" : ((ContactListItem) item).getDto().mName.trim()).append(' ');
        }
        return result.toString().trim();
    }

    @Test
    public void sortsAndGroupsByFirstLetter() {
        ContactListAdapter adapter = new ContactListAdapter(null);
        adapter.setPayload(new ContactListAdapterPayload(contacts, null));

        assertEquals("[#] 123 Corp [A] alex Anna [B] bob [C] carl", describe(adapter));
        assertEquals(2, adapter.getViewTypeCount());
        assertFalse(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(1));
        assertEquals(4, adapter.getSections().length);
        assertEquals("B", adapter.getSections()[2].toString());
        assertEquals(5, adapter.getPositionForSection(2));
        assertEquals(1, adapter.getSectionForPosition(4));

        adapter.setPayload(null);
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void filtersByNameEmailOrPhone() {
        ContactListAdapter adapter = new ContactListAdapter(null);
        adapter.setPayload(new ContactListAdapterPayload(contacts, " ANN "));
        assertEquals("[A] Anna", describe(adapter));

        adapter.setPayload(new ContactListAdapterPayload(contacts, "555"));
        assertEquals("[C] carl", describe(adapter));

        adapter.setPayload(new ContactListAdapterPayload(contacts, "bob@"));
        assertEquals("[B] bob", describe(adapter));
    }

    @Test
    public void tappingAContactOpensItsCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactListAdapter adapter = new ContactListAdapter(null);
        adapter.setPayload(new ContactListAdapterPayload(Arrays.asList(new MobileContactDtoWrapper(true, "42")), null));
        ContactEntryClickListener listener = new ContactEntryClickListener(activity, adapter);

        listener.onItemClick(null, null, 0, 0);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        listener.onItemClick(null, null, 1, 1);
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactCardActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(ContactCardFragment.EXTRA_IS_LOCAL, false));
        assertEquals("42", intent.getStringExtra(ContactCardFragment.EXTRA_LOCAL_CONTACT_ID));
    }
}
