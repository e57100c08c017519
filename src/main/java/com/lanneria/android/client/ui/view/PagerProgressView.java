/*
 * Draws one dot per page, centred in the view. The size is computed from the item count and the
 * radius. Redraws when the count or the selection changes. A selected index outside 0 to count - 1
 * leaves every dot dim.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lanneria.android.client.R;

/**
 * Row of dots, one per pager page, centred in the view; the dot of the selected page is drawn in
 * the bright colour.
 */
public class PagerProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final int mColor;
    private final int mSelectedColor;
    private int mItemsCount;
    private int mSelectedItem;

    public PagerProgressView(Context context) {
        this(context, null);
    }

    public PagerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4 dp radius converted to pixels.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mColor = ContextCompat.getColor(context, R.color.mindDimFg);
        mSelectedColor = ContextCompat.getColor(context, R.color.mindBrightFg);
    }

    public void setItemsCount(int itemsCount) {
        mItemsCount = itemsCount;
        // The count changes the measured width, so a new layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void selectItem(int item) {
        mSelectedItem = item;
        // Only a redraw, since the size does not depend on the selection.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 dots with an 8 px radius give 3 * 32 = 96 px plus padding; resolveSize lets
        // the parent's spec cap or fix it.
        int width = (int) (mItemsCount * 4 * mRadius) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Dots are 2 radii wide with 2 radii between them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float step = 4 * mRadius;
        // Each dot sits in the middle of its slot. Example: a 120 px wide view with 3 slots of 32
        // px gives (120 - 96) / 2 + 16 = 28, so the dots are at 28, 60 and 92.
        float x = (getWidth() - mItemsCount * step) / 2 + step / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < mItemsCount; i++) {
            mPaint.setColor(i == mSelectedItem ? mSelectedColor : mColor);
            canvas.drawCircle(x + i * step, y, mRadius, mPaint);
        }
    }
}
