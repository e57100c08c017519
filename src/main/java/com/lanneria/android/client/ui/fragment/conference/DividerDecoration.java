/*
 * Item decoration that reserves a one-pixel gap above every list item except the first. Subclasses
 * supply the drawing of a divider from its left, top and right coordinates.
 */
package com.lanneria.android.client.ui.fragment.conference;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

public abstract class DividerDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (itemPosition > 0) {
            outRect.set(0, 1, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
    }

    protected abstract void drawDivider(Canvas canvas, int left, int top, int right);
}
