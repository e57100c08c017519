/*
 * Lays out up to three children side by side in fixed slots: index 0 on the left, 1 in the centre
 * and 2 on the right. Both side slots get the same width, based on the wider side child's natural
 * width, which keeps the centre child centred; the centre width is capped by the maxCenterWidth
 * attribute. Natural sizes come from an unconstrained measure, and onLayout re-measures each child
 * at its exact slot size before placing it. Children past index 2 are neither measured nor placed.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanneria.android.client.R;

public class PanelLayout extends ViewGroup {

    private static final int CHILD_LEFT = 0;
    private static final int CHILD_CENTER = 1;
    private static final int CHILD_RIGHT = 2;

    /**
     * Shared zero size returned for a slot that has no child.
     */
    private static final Size NULL_SIZE = new Size(0, 0);

    private final Rect tempRect = new Rect();

    private int maxCenterWidth;

    public PanelLayout(Context context) {
        this(context, null);
    }

    public PanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PanelLayout);
        maxCenterWidth = typedArray.getDimensionPixelSize(
                R.styleable.PanelLayout_maxCenterWidth, Integer.MAX_VALUE);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure children.
        Size leftSize = measureChildMinimum(CHILD_LEFT);
        // Each child is measured without limits to learn its natural size.
        Size centerSize = measureChildMinimum(CHILD_CENTER);
        Size rightSize = measureChildMinimum(CHILD_RIGHT);

        // The parent is at least wide enough for two of the widest side child.
        int measuredWidth;
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                // With sides of 100 and 60 and a centre of 200, the width is 100 * 2 + 200 = 400.
                measuredWidth = Math.max(leftSize.x, rightSize.x) * 2 + centerSize.x;
                break;

            default:
                // For AT_MOST and EXACTLY the given size is used, raised to twice the wider side
                // if that is larger; with a spec of 300 and sides of 100 and 60 the result is
                // max(300, 200) = 300, and the centre is not counted here.
                measuredWidth = Math.max(
                        MeasureSpec.getSize(widthMeasureSpec),
                        Math.max(leftSize.x, rightSize.x) * 2
                );
                break;
        }

        // The height is the tallest of the three children.
        setMeasuredDimension(
                measuredWidth,
                Math.max(Math.max(leftSize.y, rightSize.y), centerSize.y)
        );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Measure children again.
        Size leftSize = measureChildMinimum(CHILD_LEFT);
        Size rightSize = measureChildMinimum(CHILD_RIGHT);

        tempRect.set(l, t, r, b);
        int sideWidth = Math.max(leftSize.x, rightSize.x);
        // With a width of 500, a side of 100 and a cap of 250, centreWidth is min(300, 250) = 250
        // and each side gets (500 - 250) / 2 = 125; without the cap they would be 300 and 100.
        int centerWidth = Math.min(tempRect.width() - sideWidth * 2, maxCenterWidth);
        int leftRightWidth = (tempRect.width() - centerWidth) / 2;

        if (getChildCount() > CHILD_LEFT) {
            getChildAt(CHILD_LEFT).measure(
                    makeExact(leftRightWidth),
                    makeExact(tempRect.height())
            );
            // Child coordinates are relative to this view, so they start at 0, and tempRect is
            // used only for its width and height.
            getChildAt(CHILD_LEFT).layout(
                    0,
                    0,
                    leftRightWidth,
                    tempRect.height()
            );
        }

        if (getChildCount() > CHILD_CENTER) {
            getChildAt(CHILD_CENTER).measure(
                    makeExact(centerWidth),
                    makeExact(tempRect.height())
            );
            getChildAt(CHILD_CENTER).layout(
                    leftRightWidth,
                    0,
                    leftRightWidth + centerWidth,
                    tempRect.height()
            );
        }

        if (getChildCount() > CHILD_RIGHT) {
            getChildAt(CHILD_RIGHT).measure(
                    makeExact(leftRightWidth),
                    makeExact(tempRect.height())
            );
            // The right slot runs to the full width, so the odd pixel lost in the division goes to
            // it; with a width of 501 and a centre of 250 it spans 375 to 501, which is 126
            // pixels.
            getChildAt(CHILD_RIGHT).layout(
                    leftRightWidth + centerWidth,
                    0,
                    tempRect.width(),
                    tempRect.height()
            );
        }
    }

    private int makeExact(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    private Size measureChildMinimum(int index) {
        // A size of 0 with UNSPECIFIED lets the child report its own preferred size.
        int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (getChildCount() > index) {
            View child = getChildAt(index);
            measureChild(child, measureSpec, measureSpec);
            return new Size(child.getMeasuredWidth(), child.getMeasuredHeight());
        } else {
            return NULL_SIZE;
        }
    }

    private static class Size extends Point {
        private Size(int x, int y) {
            super(x, y);
        }
    }
}
