/*
 * Checks that ContactListAdapter orders contacts through ContactListAdapterPayload and puts a
 * letter section item before the first contact of each letter.
 */
package com.lanneria.android.client.ui.fragment.contacts;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The contact list is sorted by ContactComparator: by name, ignoring case and surrounding spaces.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactListAdapterTest {

    /**
     * Only the name is set; the constructor's other arguments are passed as false and null.
     */
    private static MobileContactDtoWrapper contact(String name) {
        MobileContactDtoWrapper contact = new MobileContactDtoWrapper(false, null);
        contact.mName = name;
        return contact;
    }

    @Test
    public void sortsByNameIgnoringCaseAndSurroundingSpaces() {
        ContactListAdapter adapter = new ContactListAdapter(null);
        adapter.setPayload(new ContactListAdapterPayload(Arrays.asList(
                contact("bob"), contact("Anna"), contact("alex"), contact("  carl")), null));

        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            ListItem item = (ListItem) adapter.getItem(i);
            // Section items print as [letter] and contacts as their trimmed names, so the order
            // can be compared as one string.
            shown.append(item instanceof GroupListItem ? "[" + item.section.name + "]" : ((ContactListItem) item).getDto().mName.trim()).append(' ');
        }
        // alex comes before Anna only because case is ignored.
        assertEquals("[A] alex Anna [B] bob [C] carl", shown.toString().trim());
    }
}
