/*
 * Half-hour duration picker. The constructor builds 48 labels and maps values 1 to 48 onto them.
 * The getters split the current value into hours and minutes.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import net.simonvt.numberpicker.NumberPicker;

import java.util.Locale;

/**
 * Picker of a conference duration in half-hour steps: value n stands for n * 30 minutes, from
 * 0:30 to 24:00, shown as "hh:mm".
 */
public class DurationPicker extends NumberPicker {

    private static final int MINUTES_IN_STEP = 30;
    private static final long MILLIS_IN_STEP = MINUTES_IN_STEP * 60 * 1000;
    private static final int MAX_STEPS = 48;

    public DurationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] labels = new String[MAX_STEPS];
        for (int i = 0; i < MAX_STEPS; i++) {
            int minutes = (i + 1) * MINUTES_IN_STEP;
            // Label i belongs to value i + 1; for i = 2 the minutes are 90, shown as "01:30".
            labels[i] = String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
        }
        setMinValue(1);
        setMaxValue(MAX_STEPS);
        setDisplayedValues(labels);
        // The wheel stops at 0:30 and 24:00 instead of wrapping around.
        setWrapSelectorWheel(false);
    }

    /**
     * Shows the duration in ms; a remainder under 30 minutes is dropped.
     */
    public void setTime(long durationMs) {
        // Example: 5,400,000 ms / 1,800,000 ms gives 3, shown as 01:30.
        setValue((int) (durationMs / MILLIS_IN_STEP));
    }

    public int getHours() {
        // Value 3 is 90 minutes: 1 here and 30 in getMinutes.
        return getValue() * MINUTES_IN_STEP / 60;
    }

    public int getMinutes() {
        return getValue() * MINUTES_IN_STEP % 60;
    }
}
