// Stand-in for net.simonvt.numberpicker.NumberPicker (the backport of Android's NumberPicker by
// Simon Vig Therkildsen, which no registry serves): a small three-row picker instead of the
// scrolling wheel.
package net.simonvt.numberpicker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Picks an int between a minimum and a maximum. Three rows show the previous, the current and the
 * next value; tapping the previous or next row moves to it. A value is shown through the displayed
 * values if set, else through the formatter if set, else as a number. With wrapping on, moving past
 * one end goes on from the other.
 */
public class NumberPicker extends LinearLayout {

    /**
     * Like the wheel, wrapping needs more values than the three rows show.
     */
    private static final int SHOWN_VALUES = 3;

    private final TextView mPreviousView;
    private final TextView mValueView;
    private final TextView mNextView;

    private int mMinValue;
    private int mMaxValue;
    private int mValue;
    private boolean mWrapSelectorWheel;
    private String[] mDisplayedValues;
    private Formatter mFormatter;
    private OnValueChangeListener mOnValueChangeListener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPreviousView = addRow(context, -1);
        mValueView = addRow(context, 0);
        mNextView = addRow(context, 1);
        mValueView.setTypeface(Typeface.DEFAULT_BOLD);
        updateViews();
    }

    private TextView addRow(Context context, final int step) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, step == 0 ? 20 : 16);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        if (step != 0) {
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeValueBy(step);
                }
            });
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setMinValue(int minValue) {
        if (minValue < 0) {
            throw new IllegalArgumentException("minValue must be >= 0");
        }
        mMinValue = minValue;
        // Raising the maximum to a larger minimum is this stub's own step; the platform picker
        // leaves the maximum as it was and only lifts the value.
        if (mMaxValue < mMinValue) {
            mMaxValue = mMinValue;
        }
        mWrapSelectorWheel = mMaxValue - mMinValue > SHOWN_VALUES;
        mValue = Math.max(mMinValue, Math.min(mMaxValue, mValue));
        updateViews();
    }

    public void setMaxValue(int maxValue) {
        if (maxValue < 0) {
            throw new IllegalArgumentException("maxValue must be >= 0");
        }
        mMaxValue = maxValue;
        // Likewise the platform picker does not lower the minimum here; it only lowers the value
        // to the new maximum.
        if (mMinValue > mMaxValue) {
            mMinValue = mMaxValue;
        }
        mWrapSelectorWheel = mMaxValue - mMinValue > SHOWN_VALUES;
        mValue = Math.max(mMinValue, Math.min(mMaxValue, mValue));
        updateViews();
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Sets the value without telling the listener.
     */
    public void setValue(int value) {
        setValueInternal(value, false);
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        mWrapSelectorWheel = wrapSelectorWheel && mMaxValue - mMinValue >= SHOWN_VALUES;
        updateViews();
    }

    /**
     * The text for each value, from the minimum up; null shows the values themselves.
     */
    public void setDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues;
        updateViews();
    }

    public void setFormatter(Formatter formatter) {
        mFormatter = formatter;
        updateViews();
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
        mOnValueChangeListener = onValueChangedListener;
    }

    private void changeValueBy(int step) {
        setValueInternal(mValue + step, true);
    }

    private void setValueInternal(int value, boolean notifyChange) {
        int newValue = mWrapSelectorWheel ? wrap(value) : Math.max(mMinValue, Math.min(mMaxValue, value));
        int oldValue = mValue;
        mValue = newValue;
        updateViews();
        if (notifyChange && oldValue != newValue && mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChange(this, oldValue, newValue);
        }
    }

    private int wrap(int value) {
        int count = mMaxValue - mMinValue + 1;
        return mMinValue + ((value - mMinValue) % count + count) % count;
    }

    private void updateViews() {
        mValueView.setText(format(mValue));
        boolean hasPrevious = mWrapSelectorWheel || mValue > mMinValue;
        boolean hasNext = mWrapSelectorWheel || mValue < mMaxValue;
        mPreviousView.setText(hasPrevious ? format(mWrapSelectorWheel ? wrap(mValue - 1) : mValue - 1) : "");
        mNextView.setText(hasNext ? format(mWrapSelectorWheel ? wrap(mValue + 1) : mValue + 1) : "");
        mPreviousView.setEnabled(hasPrevious);
        mNextView.setEnabled(hasNext);
    }

    private String format(int value) {
        // Values past the end of a short array fall back to the formatter or the number here; the
        // platform picker indexes the array unchecked and throws.
        if (mDisplayedValues != null && value - mMinValue < mDisplayedValues.length) {
            return mDisplayedValues[value - mMinValue];
        }
        return mFormatter != null ? mFormatter.format(value) : String.valueOf(value);
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public interface Formatter {
        String format(int value);
    }
}
