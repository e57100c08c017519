/*
 * Shows a day-of-month number in two stacked text views that hold the same text. The active one is
 * shown, by alpha, only when the day is selected and is not today. The inactive one is put into
 * the view selected state when the day is today. The setters redraw only when a value actually
 * changes.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanneria.android.client.R;

public class DayView extends LinearLayout {

    /**
     * State
     */
    private boolean isSelected = false;
    private boolean isToday = false;

    private TextView textDayNumberActive;
    private TextView textDayNumberInactive;

    public DayView(Context context) {
        super(context);
        init();
    }

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_week_day, this);
        textDayNumberActive = (TextView) findViewById(R.id.textDayNumberActive);
        textDayNumberInactive = (TextView) findViewById(R.id.textDayNumberInactive);

        // The view starts at day 1 with the active number hidden.
        setMonthDay(1);
        update(false);
    }

    /**
     * The animate flag applies only to selection changes. setToday always redraws without
     * animation.
     */
    public void setSelected(boolean isSelected, boolean animate) {
        if (this.isSelected != isSelected) {
            this.isSelected = isSelected;
            update(animate);
        }
    }
    public void setToday(boolean isToday) {
        if (this.isToday != isToday) {
            this.isToday = isToday;
            update(false);
        }
    }

    private void update(boolean animate) {
        // Today takes precedence over selection: a selected today keeps the active number hidden
        // (true,false → shown; true,true → hidden; false,any → hidden).
        final boolean activeDayVisible = isSelected && !isToday;
        if (!animate) {
            textDayNumberActive.setAlpha(activeDayVisible ? 1f : 0f);
        } else {
            textDayNumberActive.animate().alpha(activeDayVisible ? 1f : 0f);
        }

        // Today is marked through the inactive text's selected state, whatever the selection.
        textDayNumberInactive.setSelected(isToday);
    }

    public void setMonthDay(int dayOfMonth) {
        final String text = String.valueOf(dayOfMonth);
        textDayNumberActive.setText(text);
        textDayNumberInactive.setText(text);
    }
}
