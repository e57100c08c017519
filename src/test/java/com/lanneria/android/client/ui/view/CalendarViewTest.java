package com.lanneria.android.client.ui.view;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The month grid of CalendarView: six weeks from the Monday on or before the 1st, one month per
 * scroll, and the shown range the conference list loads its meeting days for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalendarViewTest {

    @Test
    public void gridShowsSixWeeksFromMondayAndScrollsByMonth() {
        CalendarView calendarView = new CalendarView(RuntimeEnvironment.getApplication());
        final List<Calendar> shownMonths = new ArrayList<>();
        final List<String> pickedDays = new ArrayList<>();
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                pickedDays.add(year + "-" + month + "-" + dayOfMonth);
            }

            @Override
            public void onDisplayedMonthChanged(Calendar month) {
                shownMonths.add(month);
            }
        });
        calendarView.setDate(new GregorianCalendar(2030, Calendar.MARCH, 15).getTimeInMillis());

        calendarView.scrollDown();
        assertEquals(new GregorianCalendar(2030, Calendar.APRIL, 1).getTime(), shownMonths.get(shownMonths.size() - 1).getTime());
        // 1 April 2030 is a Monday, so the grid starts on it and ends 42 days later.
        assertEquals(new GregorianCalendar(2030, Calendar.APRIL, 1).getTime(), calendarView.getFirstShownDate().getTime());
        assertEquals(new GregorianCalendar(2030, Calendar.MAY, 13).getTimeInMillis() - 1,
                calendarView.getLastShownDate().getTimeInMillis());

        calendarView.scrollUp();
        calendarView.scrollUp();
        assertEquals(new GregorianCalendar(2030, Calendar.FEBRUARY, 1).getTime(), shownMonths.get(shownMonths.size() - 1).getTime());

        // The last cell of February's grid is 10 March: tapping it picks that day and shows March.
        ViewGroup root = (ViewGroup) calendarView.getChildAt(0);
        ViewGroup lastWeek = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        lastWeek.getChildAt(6).performClick();
        assertEquals("2030-2-10", pickedDays.get(0));
        assertEquals(new GregorianCalendar(2030, Calendar.MARCH, 1).getTime(), shownMonths.get(shownMonths.size() - 1).getTime());
    }
}
