/*
 * Lays out every adapter item at once as a child of a vertical LinearLayout, with no recycling or
 * scrolling, and with optional divider views between items. A data change rebuilds all children.
 * Invalidation instead passes each existing item view back to the adapter as convertView to rebind
 * it. Item clicks go to an AdapterView.OnItemClickListener with a null parent. Detaching from the
 * window drops the adapter and its observer.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.lanneria.android.client.R;

public class FixedSizeListView extends LinearLayout {

    /**
     * 0 means no dividers, and it also decides how children map to adapter positions.
     */
    private int dividerColor;

    private ListAdapter adapter;
    private InnerDataSetObserver observer = new InnerDataSetObserver();
    private AdapterView.OnItemClickListener onItemClickListener;

    public FixedSizeListView(Context context) {
        super(context);
        init();
    }

    public FixedSizeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixedSizeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * A full rebuild is needed because dividers are separate children.
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        resetAllViews();
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter's observer is removed first, so its changes stop rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(observer);
        }

        resetAllViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, the adapter is gone, so callers must set it again when the view is
        // reattached.
        setAdapter(null);
    }

    private class InnerDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            resetAllViews();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            invalidateAllViews();
        }
    }

    private void resetAllViews() {
        removeAllViews();
        if (adapter != null) {
            final int count = adapter.getCount();
            for (int i = 0; i < count; ++i) {
                final View view = adapter.getView(i, null, this);
                prepareView(view, i);
                addView(view, createLayoutParams());

                // Dividers go only between items, so n items give 2n-1 children; 0 items give
                // none.
                if (dividerColor != 0 && i < count - 1) {
                    final FrameLayout divider = new FrameLayout(getContext());
                    divider.setBackgroundColor(dividerColor);
                    addView(
                            divider,
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    getResources().getDimensionPixelSize(R.dimen.listDividerHeight)
                            )
                    );
                }
            }
        }
    }

    private LayoutParams createLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void invalidateAllViews() {
        // item views only; dividers sit between them
        final int count = dividerColor != 0 ? (getChildCount() + 1) / 2 : getChildCount();
        // With dividers, 3 items give 5 children, and (5+1)/2 = 3. The views getView returns are
        // ignored, so the adapter must rebind into the convertView it is given.
        for (int i = 0; i < count; ++i) {
            adapter.getView(i, getViewChild(i), this);
        }
    }

    private View getViewChild(int adapterIndex) {
        // With dividers, adapter item i sits at child 2i, because each item after the first
        // follows a divider.
        return dividerColor == 0
                ? getChildAt(adapterIndex)
                : getChildAt(adapterIndex * 2);
    }

    /**
     * Each item view becomes clickable and reports the position it had when it was built.
     */
    private void prepareView(View view, final int index) {
        view.setClickable(true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyListenersAboutClick(view, index);
            }
        });
    }

    private void notifyListenersAboutClick(View view, int index) {
        if (onItemClickListener != null) {
            // The parent is null because this is not an AdapterView. The id comes from the adapter
            // at the click.
            onItemClickListener.onItemClick(null, view, index, adapter.getItemId(index));
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
