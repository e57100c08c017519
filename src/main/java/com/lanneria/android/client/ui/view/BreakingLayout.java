/*
 * ViewGroup that places children left to right and wraps to a new row when the next child would
 * pass the available width. onMeasure measures every child, works out each row's x offset and
 * stores it in mLines. onLayout then walks the children again with the same wrapping test and uses
 * those offsets, so it needs a measure pass with the same children and width. The gravity
 * attribute aligns rows left or right, and children in a row line up on their text baselines.
 */
package com.lanneria.android.client.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lanneria.android.client.R;

import java.util.ArrayList;
import java.util.List;

public class BreakingLayout extends ViewGroup {

    private int mGravity = Gravity.LEFT;
    /**
     * Holds one x offset per row, rebuilt on every measure pass: 0 for left gravity, or the row's
     * free width for right gravity.
     */
    private List<Integer> mLines = new ArrayList<Integer>();

    public BreakingLayout(Context context) {
        this(context, null);
    }

    public BreakingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreakingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BreakingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs);
    }

    /**
     * An attribute value of 0 means left gravity; any other value means right.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BreakingLayout);
        try {
            mGravity = a.getInt(0, 0);
            if(mGravity == 0) {
                mGravity = Gravity.LEFT;
            } else {
                mGravity = Gravity.RIGHT;
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width always fills the given size; the height is the top padding plus the heights of
        // all rows.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int count = getChildCount();

        int widthUsed = getPaddingLeft();
        int heightUsed = getPaddingTop();
        int summWidth = 0;
        int lineMaxHeight = 0;
        mLines.clear();

        // With no children, the height is just the top padding.
        if (count == 0) {
            setMeasuredDimension(sizeWidth, heightUsed);
            return;
        }

        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            int wMode = MeasureSpec.AT_MOST;
            int hMode = modeHeight;
            // Each child may take up to the full width and keeps the parent's height mode.
            measureChild(v, MeasureSpec.makeMeasureSpec(sizeWidth, wMode), MeasureSpec.makeMeasureSpec(sizeHeight, hMode));

            int x = 0;
            // A child that would cross the right edge closes the current row; the row's offset is
            // stored and the child starts the next row. With width 300, right gravity and children
            // 100, 120 and 150 wide, the third child wraps, giving offsets 300-220=80 and
            // 300-150=150.
            if (((v.getMeasuredWidth() + widthUsed) > sizeWidth)) {
                widthUsed = getPaddingLeft();
                heightUsed += lineMaxHeight;

                if (mGravity == Gravity.LEFT) {
                    x = 0;
                } else {
                    x = sizeWidth - summWidth;
                }
                summWidth = 0;
                mLines.add(x);
                lineMaxHeight = v.getMeasuredHeight();
            }
            lineMaxHeight = Math.max(lineMaxHeight, v.getMeasuredHeight());
            summWidth += v.getMeasuredWidth();
            widthUsed += v.getMeasuredWidth();
        }
        // The last row is never closed inside the loop, so its offset is added here.
        int x = 0;
        if (mGravity == Gravity.LEFT) {
            x = 0;
        } else {
            x = sizeWidth - summWidth;
        }
        mLines.add(x);
        setMeasuredDimension(sizeWidth, lineMaxHeight + heightUsed);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int sizeWidth = r - l;
        int widthUsed = getPaddingLeft();
        int heightUsed = getPaddingTop();
        int lineMaxHeight = 0;
        int lineMaxBaseline = 0;
        int position = 0;
        int summY = 0;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            int widthView = v.getMeasuredWidth();
            int heightView = v.getMeasuredHeight();

            // Tracks the largest baseline seen so far in the current row; when a child wraps, it
            // restarts from that child's baseline.
            lineMaxBaseline = Math.max(lineMaxBaseline, v.getBaseline());

            if ((widthView + widthUsed) > sizeWidth) {
                widthUsed = getPaddingLeft();
                heightUsed += lineMaxHeight;
                lineMaxHeight = heightView;

                lineMaxBaseline = v.getBaseline();
                position++;
            }

            lineMaxHeight = Math.max(heightView, lineMaxHeight);
            // Shifts a child down by the gap between the row's baseline so far and its own; a
            // child whose getBaseline is not above 0 sits at the top of the row.
            if (v.getBaseline() > 0) {
                summY = lineMaxBaseline - v.getBaseline();
            } else {
                summY = 0;
            }
            // position counts rows the same way onMeasure does, so mLines.get(position) is this
            // row's offset, added to the running x.
            v.layout(mLines.get(position) + widthUsed, heightUsed + summY, mLines.get(position) + widthUsed + widthView, heightUsed + summY + heightView);
            widthUsed += widthView;
        }
    }
}
