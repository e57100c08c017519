/*
 * Builds the contact list rows once, in the constructor. Contacts are filtered by a trimmed,
 * lower-cased query and sorted with ContactComparator. They are then walked once: a new section
 * and group row open whenever the section name changes, and the last contact of every section is
 * marked. ContactListAdapter reads the result through getItems and getSections.
 */
package com.lanneria.android.client.ui.fragment.contacts;

import android.support.annotation.Nullable;

import com.lanneria.android.client.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the contact list for one set of contacts and one filter: the contacts whose name, email
 * or phone contain the filter, sorted by name and grouped into sections by the first letter of the
 * name, each section headed by a group row.
 */
public class ContactListAdapterPayload {

    /**
     * Section of names that do not start with a letter.
     */
    static final String OTHER_SECTION = "#";

    private final List<ListItem> items = new ArrayList<>();
    private final List<Section> sections = new ArrayList<>();

    public ContactListAdapterPayload(List<MobileContactDtoWrapper> contacts, @Nullable String filter) {
        // A null or blank filter becomes the empty query, which accepts every contact.
        String query = Strings.indemnify(filter).trim().toLowerCase(Locale.getDefault());
        List<MobileContactDtoWrapper> accepted = new ArrayList<>();
        for (MobileContactDtoWrapper contact : contacts) {
            if (query.isEmpty() || contains(contact.mName, query) || contains(contact.mEmail, query) || contains(contact.mPhone, query)) {
                accepted.add(contact);
            }
        }
        Collections.sort(accepted, new ContactComparator());

        Section section = null;
        ContactListItem last = null;
        for (MobileContactDtoWrapper contact : accepted) {
            String name = sectionName(contact);
            // A section opens only when the name differs from the one just before, so grouping
            // relies on the sort putting equal initials next to each other.
            if (section == null || !section.name.equals(name)) {
                if (last != null) {
                    last.setLastItemInSection();
                }
                // Example: a section A with two contacts followed by B puts A's group row at 0 and
                // its contacts at 1 and 2, so B's Section is built with 3 and 1.
                section = new Section(name, items.size(), sections.size());
                sections.add(section);
                items.add(new GroupListItem(section, name));
            }
            last = new ContactListItem(section, contact);
            items.add(last);
        }
        if (last != null) {
            last.setLastItemInSection();
        }
    }

    private static boolean contains(String value, String query) {
        return value != null && value.toLowerCase(Locale.getDefault()).contains(query);
    }

    private static String sectionName(MobileContactDtoWrapper contact) {
        String name = Strings.indemnify(contact.mName).trim();
        // Example: " émile" gives "É"; "42 Street" and an empty or null name give "#".
        return !name.isEmpty() && Character.isLetter(name.charAt(0))
                ? name.substring(0, 1).toUpperCase(Locale.getDefault()) : OTHER_SECTION;
    }

    List<ListItem> getItems() {
        return items;
    }

    Section[] getSections() {
        return sections.toArray(new Section[sections.size()]);
    }
}
