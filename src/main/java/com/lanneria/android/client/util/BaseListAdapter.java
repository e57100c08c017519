/*
 * Binds a list of items to list rows and reuses the row views the list hands back. A subclass
 * supplies two steps: building an empty row view and filling a row from its item. getView chains
 * these, building only when no recycled view is given.
 */
package com.lanneria.android.client.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items: subclasses create a row view and fill it from an item.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Starts as an empty list, so the count is 0 before setItems is called. Passing a null list to
     * setItems makes getCount throw.
     */
    private List<T> items = new ArrayList<>();

    public BaseListAdapter() {
        super();
    }

    /**
     * Keeps the list by reference and refreshes the views.
     */
    public void setItems(List<T> items) {
        // Changes made later to the caller's list show only after notifyDataSetChanged runs again.
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not follow its item when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view is reused as it is, so updateView must set every part of the row, not
        // just the parts that differ from a new row.
        if (view == null) {
            view = createView(parent, position);
        }
        updateView(getItem(position), view);
        return view;
    }

    /**
     * Creates a row view; {@link #updateView(Object, View)} fills it.
     */
    protected abstract View createView(View parent, int position);

    protected abstract void updateView(T item, View view);
}
