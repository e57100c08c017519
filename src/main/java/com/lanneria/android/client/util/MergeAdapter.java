/*
 * Joins several list adapters into one by mapping each merged position to an adapter and a local
 * position. indexOf finds the adapter by subtracting counts in order, and offsetOf sums the counts
 * of the adapters before it. Every per-item call uses that pair and forwards to the adapter. View
 * types are renumbered into one shared range. A single observer attached to every part turns any
 * change into a refresh of the merged list. Counts are summed on each call, so parts may grow or
 * shrink between calls.
 */
package com.lanneria.android.client.util;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Shows several list adapters one after another in a single list. Positions run through the
 * adapters in order; a change in any of them refreshes the whole list.
 */
public class MergeAdapter extends BaseAdapter {

    /**
     * The array passed in is kept, not copied, and its order sets the order of the parts.
     */
    private final ListAdapter[] mAdapters;

    public MergeAdapter(ListAdapter... adapters) {
        mAdapters = adapters;
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                // A change in one part moves the merged positions of everything after it, so the
                // whole list is refreshed.
                notifyDataSetChanged();
            }

            /**
             * One part's data going invalid leaves the others valid, so the list is refreshed
             * rather than emptied.
             */
            @Override
            public void onInvalidated() {
                notifyDataSetChanged();
            }
        };
        for (ListAdapter adapter : adapters) {
            // The same observer goes on every part and stays registered, since nothing here
            // unregisters it.
            adapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter adapter : mAdapters) {
            count += adapter.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int index = indexOf(position);
        // Example: parts with counts 3, 0 and 2. Merged position 3 falls in the third part, whose
        // offset is 3, so that part is asked for local position 0.
        return mAdapters[index].getItem(position - offsetOf(index));
    }

    @Override
    public long getItemId(int position) {
        int index = indexOf(position);
        return mAdapters[index].getItemId(position - offsetOf(index));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = indexOf(position);
        // The recycled view passed in came from a row of the same merged view type, and
        // getItemViewType keeps each type within one part.
        return mAdapters[index].getView(position - offsetOf(index), convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (ListAdapter adapter : mAdapters) {
            // Each part keeps its own range of types, so a part with several row layouts adds all
            // of them to the sum.
            count += adapter.getViewTypeCount();
        }
        return count;
    }

    /**
     * The adapter's own view type, moved past the types of the adapters before it, so views are
     * only recycled within the adapter that made them.
     */
    @Override
    public int getItemViewType(int position) {
        int index = indexOf(position);
        int type = mAdapters[index].getItemViewType(position - offsetOf(index));
        if (type == IGNORE_ITEM_VIEW_TYPE) {
            // IGNORE_ITEM_VIEW_TYPE must stay as it is, so the list still skips recycling for such
            // rows.
            return type;
        }
        for (int i = 0; i < index; i++) {
            // Example: the first part has 2 types and the second has 1. The second part's type 0
            // becomes 2, after the first part's 0 and 1.
            type += mAdapters[i].getViewTypeCount();
        }
        return type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        for (ListAdapter adapter : mAdapters) {
            // One part with a disabled row makes the merged list report that not all items are
            // enabled.
            if (!adapter.areAllItemsEnabled()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        int index = indexOf(position);
        return mAdapters[index].isEnabled(position - offsetOf(index));
    }

    /**
     * Index of the adapter that holds the merged position.
     */
    private int indexOf(int position) {
        for (int i = 0; i < mAdapters.length; i++) {
            // Empty parts subtract nothing and are passed over. The first part that takes the
            // position below zero is the one that holds it.
            position -= mAdapters[i].getCount();
            if (position < 0) {
                return i;
            }
        }
        // Reached when the position is at or past the merged count.
        throw new IndexOutOfBoundsException("No item at position " + position);
    }

    /**
     * Merged position of the adapter's first item.
     */
    private int offsetOf(int index) {
        int offset = 0;
        for (int i = 0; i < index; i++) {
            offset += mAdapters[i].getCount();
        }
        return offset;
    }
}
