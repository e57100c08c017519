/*
 * Backs a list view with exactly one row showing a single item, while subclasses supply createView
 * and applyItem. getView reuses a recycled view or creates one, then binds the current item.
 * setItem either invalidates the adapter so the list rebinds, or, in listen-yourself mode, calls
 * applyItem directly.
 */
package com.lanneria.android.client.util;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for a list view with a single view.
 */
public abstract class SingleViewAdapter<T> extends BaseAdapter {

    private T item;
    private boolean listenYourself;

    public void setItem(T item) {
        this.item = item;
        if (listenYourself) {
            // Here applyItem receives a null view, so subclasses that enable this mode must handle
            // null and update their own views.
            applyItem(null, item);
        } else {
            notifyDataSetInvalidated();
        }
    }

    public T getItem() {
        return item;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return item;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Nullable
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = createView(parent);
        }
        applyItem(view, item);
        return view;
    }

    protected abstract View createView(ViewGroup parent);
    protected abstract void applyItem(View view, T item);

    /**
     * Adapter may implement listener on internal field and self-update on each change.
     */
    public void setListenYourself(boolean listenYourself) {
        this.listenYourself = listenYourself;
    }
}
