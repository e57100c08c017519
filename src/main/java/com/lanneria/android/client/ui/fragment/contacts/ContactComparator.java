/*
 * Orders mobile contacts by name, ignoring case and surrounding spaces, after passing each name
 * through Strings.indemnify.
 */
package com.lanneria.android.client.ui.fragment.contacts;

import com.lanneria.android.client.util.Strings;

import java.util.Comparator;

public class ContactComparator implements Comparator<MobileContactDtoWrapper> {
    @Override
    public int compare(MobileContactDtoWrapper lhs, MobileContactDtoWrapper rhs) {
        String lName = Strings.indemnify(lhs.mName).trim().toLowerCase();
        String rName = Strings.indemnify(rhs.mName).trim().toLowerCase();
        return lName.compareTo(rName);
    }
}
