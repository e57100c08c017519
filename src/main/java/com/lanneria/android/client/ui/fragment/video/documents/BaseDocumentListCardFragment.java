/*
 * Base card fragment that shows document entries in two forms, a preview grid and a row list,
 * toggled by a pair of radio buttons, with a progress overlay and an empty-state view. Subclasses
 * pass entries to setItems, drive the spinner with setProgress and receive taps through
 * setOnItemClickListener. setItems sorts a copy of the entries for each adapter and swaps between
 * the empty view and the lists. onDestroyView clears most view references, so the helpers check
 * for null and do nothing once the view is gone.
 */
package com.lanneria.android.client.ui.fragment.video.documents;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.lanneria.android.client.R;
import com.lanneria.android.client.model.documents.DocumentEntry;
import com.lanneria.android.client.ui.fragment.CardFragment;
import com.lanneria.android.client.ui.view.DocumentView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.BaseListAdapter;
import com.lanneria.android.client.util.image.LruDrawableCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseDocumentListCardFragment extends CardFragment {
    /**
     * Equals 104,857,600 bytes (100 MiB); the product fits in int before it is widened to long.
     */
    protected static final long MAX_FILE_UPLOAD_SIZE = 100 * 1024 * 1024;

    /**
     * Both adapters receive the same entries; the list uses row-style views and the grid uses
     * cell-style views.
     */
    protected final DocumentListAdapter listAdapter = new DocumentListAdapter(DocumentView.Style.ROW);
    protected final DocumentListAdapter gridAdapter = new DocumentListAdapter(DocumentView.Style.CELL);
    @Nullable
    protected GridView gridView;
    @Nullable
    protected ListView listView;
    @Nullable
    private View emptyListView, containerLists;
    @Nullable
    private ProgressContainerView progressContainerView;

    @Override
    public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_list, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(listAdapter);
        gridView = (GridView) view.findViewById(R.id.grid);
        gridView.setAdapter(gridAdapter);
        emptyListView = view.findViewById(R.id.emptyListContainer);
        progressContainerView = (ProgressContainerView) view.findViewById(R.id.containerProgress);
        // The card starts in the progress state until a subclass calls setProgress(false).
        progressContainerView.setProgress(true, false);
        containerLists = view.findViewById(R.id.listsContainer);

        RadioButton buttonPreview = (RadioButton) view.findViewById(R.id.radioPreview);
        RadioButton buttonList = (RadioButton) view.findViewById(R.id.radioList);

        // The grid preview is forced only on first creation; with saved state, no default is
        // applied here.
        if (savedInstanceState == null) {
            buttonPreview.setChecked(true);
            setPreviewMode(true);
        }
        // Each listener acts only when its own button becomes checked, so the button being
        // unchecked in the pair does not trigger a second switch.
        buttonPreview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    setPreviewMode(true);
                }
            }
        });
        buttonList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    setPreviewMode(false);
                }
            }
        });

        // Applies the empty or non-empty layout for whatever the list adapter already holds, for
        // example when the view is recreated with data already loaded.
        updateVisibility(listAdapter.getItems());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressContainerView = null;
        emptyListView = null;
        gridView = null;
        listView = null;
    }

    /**
     * Refreshes the document views currently shown in both lists.
     */
    protected void notifyItemsInvalidated() {
        // Only child views currently laid out are redrawn; the adapters' data is not rebound.
        if (listView != null && gridView != null) {
            updateViewsInList(gridView);
            updateViewsInList(listView);
        }
    }

    private void updateViewsInList(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            // Views in the lists that are not DocumentView are skipped.
            if (child instanceof DocumentView) {
                DocumentView view = (DocumentView) child;
                view.update();
            }
        }
    }

    protected void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (gridView != null) {
            gridView.setOnItemClickListener(listener);
        }
        if (listView != null) {
            listView.setOnItemClickListener(listener);
        }
    }

    private void setPreviewMode(boolean preview) {
        if (listView != null && gridView != null) {
            listView.setVisibility(preview ? View.GONE : View.VISIBLE);
            gridView.setVisibility(preview ? View.VISIBLE : View.GONE);
        }
    }

    protected void setProgress(boolean value) {
        if (progressContainerView != null) {
            progressContainerView.setProgress(value);
        }
    }

    protected void setItems(List<DocumentEntry> items) {
        // Visibility depends only on the count, so it is set before the adapters sort and store
        // their copies.
        updateVisibility(items);
        listAdapter.setItems(items);
        gridAdapter.setItems(items);
    }

    private void updateVisibility(List<DocumentEntry> documentEntries) {
        if (emptyListView != null && containerLists != null) {
            // INVISIBLE keeps the layout space. With 0 entries the empty view is VISIBLE and the
            // lists are INVISIBLE; with 3 entries it is the reverse.
            emptyListView.setVisibility(documentEntries.size() > 0 ? View.INVISIBLE : View.VISIBLE);
            containerLists.setVisibility(documentEntries.size() <= 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public boolean isModal() {
        return true;
    }

    /**
     * Each adapter owns its own drawable cache, and every view it creates shares that cache.
     */
    private class DocumentListAdapter extends BaseListAdapter<DocumentEntry> {
        private final DocumentView.Style style;
        private final LruDrawableCache cache = new LruDrawableCache();

        private DocumentListAdapter(DocumentView.Style style) {
            this.style = style;
        }

        @Override
        public void setItems(List<DocumentEntry> items) {
            // The entries are sorted in a copy, so the caller's list keeps its order; the sort
            // relies on DocumentEntry's natural ordering.
            ArrayList<DocumentEntry> sortedItems = new ArrayList<>();
            sortedItems.addAll(items);

            Collections.sort(sortedItems);

            super.setItems(sortedItems);
        }

        @Override
        protected View createView(View convertView, int position) {
            return new DocumentView(getContext(), style, cache);
        }

        @Override
        protected void updateView(DocumentEntry info, View view) {
            ((DocumentView) view).setEntry(info);
        }

        /**
         * Stable ids come from each entry's id, so rows keep their identity across setItems calls
         * that reorder or replace entries.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }
    }
}
