/*
 * Horizontal strip of seven equally weighted DayView cells for one week. Each cell's tag holds its
 * index 0 to 6. setMondayDate labels the cells with consecutive day-of-month numbers from the
 * given date and marks the one equal to today. A click selects the tapped index and reports it to
 * the optional Listener.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lanneria.android.client.util.MindCalendar;

import java.util.Calendar;

public class WeekView extends LinearLayout implements View.OnClickListener {

    private DayView[] dayViews;

    @Nullable
    private Listener listener;

    public WeekView(Context context) {
        super(context);
        init();
    }
    
    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        
        // The position index stored as each tag is what onClick reads back, so cell order and
        // index must stay in step.
        dayViews = new DayView[7];

        for (int i = 0; i < dayViews.length; i++) {
            DayView dayView = new DayView(getContext());
            dayViews[i] = dayView;
            dayView.setTag(i);
            dayView.setOnClickListener(this);
            // Zero width with weight 1 splits the row width evenly among the seven cells.
            addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
    
    public void setMondayDate(MindCalendar date) {
        MindCalendar today = MindCalendar.today();

        // Works on a copy so shifting day by day leaves the caller's date unchanged.
        MindCalendar calendar = date.copy();

        for (DayView dayView : dayViews) {
            dayView.setMonthDay(calendar.get(Calendar.DATE));
            dayView.setToday(calendar.equals(today));
            calendar.shift(Calendar.DAY_OF_YEAR, 1);
        }
    }
    
    /**
     * The index is the cell position, where 0 is the date passed to setMondayDate; a value outside
     * 0 to 6 leaves every cell unselected.
     */
    public void setSelectedDayOfWeek(int dayOfWeek, boolean animate) {
        for (int i = 0; i < dayViews.length; i++) {
            DayView dayView = dayViews[i];
            dayView.setSelected(dayOfWeek == i, animate);
        }
    }
    
    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onClick(View v) {
        int dayOfWeek = (int) v.getTag();
        setSelectedDayOfWeek(dayOfWeek, true);
        if (listener != null) listener.onDayOfWeekSelected(dayOfWeek);
    }
    
    public interface Listener {
        void onDayOfWeekSelected(int dayOfWeek);
    }

}
