/*
 * Adapts a ContactListAdapterPayload to a list view. The payload's rows are the items, and each
 * row builds its own view and says whether it can be touched. The payload's sections feed fast
 * scrolling. Until setPayload is called the adapter is empty, and each call replaces rows and
 * sections together before notifying the list.
 */
package com.lanneria.android.client.ui.fragment.contacts;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.lanneria.android.client.util.image.AvatarImageLoader;

import java.util.Collections;
import java.util.List;

/**
 * Sectioned contact list: group header rows and contact rows from a ContactListAdapterPayload,
 * with the sections offered to the list's fast scroller.
 */
public class ContactListAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Asked on every getView, so each row gets the loader the host offers at that moment.
     */
    private final AvatarLoaderSource avatarLoaderSource;
    private List<ListItem> items = Collections.emptyList();
    private Section[] sections = new Section[0];

    public ContactListAdapter(AvatarLoaderSource avatarLoaderSource) {
        this.avatarLoaderSource = avatarLoaderSource;
    }

    /**
     * Null empties the list.
     */
    public void setPayload(@Nullable ContactListAdapterPayload payload) {
        items = payload == null ? Collections.<ListItem>emptyList() : payload.getItems();
        sections = payload == null ? new Section[0] : payload.getSections();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids shift whenever the payload changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Each row's type value has to be 0 or 1 to fit these two view types.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes the list ask isEnabled row by row, which is how group rows stay untouchable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return items.get(position).isTouchable();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return items.get(position).createView(convertView, parent, avatarLoaderSource.getAvatarLoader());
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Indexes past the end clamp to the last section, and with no sections every index maps to
        // row 0. Example: asking three sections for index 5 returns the first row of the third
        // section.
        return sections.length == 0 ? 0 : sections[Math.min(sectionIndex, sections.length - 1)].indexInAllList;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions past the end clamp to the last row; an empty list answers section 0.
        return items.isEmpty() ? 0 : items.get(Math.min(position, items.size() - 1)).section.indexInSectionList;
    }

    /**
     * Gives the rows the avatar loader of the hosting screen.
     */
    public interface AvatarLoaderSource {
        AvatarImageLoader getAvatarLoader();
    }
}
