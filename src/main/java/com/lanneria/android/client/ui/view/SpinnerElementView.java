/*
 * TextView whose padding the caller switches between none and the spinnerTextViewPadding dimension
 * on all four sides.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.lanneria.android.client.R;

/**
 * Text row of a spinner: without paddings in the closed spinner, padded in its drop-down list.
 */
public class SpinnerElementView extends TextView {

    public SpinnerElementView(Context context) {
        super(context);
    }

    public void disablePaddings() {
        setPadding(0, 0, 0, 0);
    }

    public void enablePaddings() {
        // The same pixel offset from the dimension resource on every side.
        int padding = getResources().getDimensionPixelOffset(R.dimen.spinnerTextViewPadding);
        setPadding(padding, padding, padding, padding);
    }
}
