package com.lanneria.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.calendar.CalendarController;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.ui.view.CalendarView;
import com.lanneria.android.client.util.Locator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The calendar card as the conference list opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarCardActivityTest {

    @Test
    public void pickedDayGoesToTheListsAndTheCardCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarCardActivity.class);
        intent.putExtra("EXTRA_INITIAL_DATE", Utils.convertDateToString(new GregorianCalendar(2030, Calendar.MARCH, 15)));
        CalendarCardActivity activity = Robolectric.buildActivity(CalendarCardActivity.class, intent).setup().get();
        CardActivityTest.idle();

        CalendarView calendarView = (CalendarView) activity.findViewById(R.id.calendar);
        assertEquals(new GregorianCalendar(2030, Calendar.FEBRUARY, 25).getTime(), calendarView.getFirstShownDate().getTime());
        // Mondays first: 1 March 2030 is a Friday, so 20 March is cell 23 (week 3, day 2).
        TextView day = dayCell(calendarView, 23);
        assertEquals("20", day.getText().toString());
        day.performClick();
        CardActivityTest.idle();

        Calendar picked = Locator.locate(CalendarController.class).getLastDateSelected();
        assertEquals(new GregorianCalendar(2030, Calendar.MARCH, 20).getTime(), picked.getTime());
        assertTrue(activity.isFinishing());
    }

    private static TextView dayCell(CalendarView calendarView, int index) {
        ViewGroup root = (ViewGroup) calendarView.getChildAt(0);
        // Below the month name and the day names come the six week rows.
        ViewGroup week = (ViewGroup) root.getChildAt(2 + index / 7);
        return (TextView) week.getChildAt(index % 7);
    }
}
