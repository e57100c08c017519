package com.lanneria.android.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The day arithmetic the conference lists and day/week/month pagers rest on, the SOAP time
 * conversion, and the server clock.
 */
public class MindCalendarTest {

    private TimeZone mDefaultZone;

    @Before
    public void useZoneWithSummerTime() {
        mDefaultZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(mDefaultZone);
        MindCalendar.setServerTimeDelta(0);
    }

    private static MindCalendar at(int year, int month, int day, int hour, int minute) {
        MindCalendar result = new MindCalendar();
        result.clear();
        result.set(year, month, day, hour, minute);
        return result;
    }

    @Test
    public void dayBoundariesHoldOnTheSpringForwardDay() {
        // 2021-03-28 has 23 hours in Berlin.
        MindCalendar moment = at(2021, Calendar.MARCH, 28, 15, 30);
        moment.set(Calendar.MILLISECOND, 123);
        MindCalendar midnight = at(2021, Calendar.MARCH, 28, 0, 0);

        MindCalendar start = moment.startOfDay();
        assertEquals(midnight, start);
        assertNotSame(moment, start);
        assertEquals(15, moment.get(Calendar.HOUR_OF_DAY));

        MindCalendar end = moment.endOfADay();
        assertEquals(28, end.get(Calendar.DAY_OF_MONTH));
        assertEquals(23, end.get(Calendar.HOUR_OF_DAY));
        assertEquals(999, end.get(Calendar.MILLISECOND));
        assertEquals(at(2021, Calendar.MARCH, 29, 0, 0).getTimeInMillis() - 1, end.getTimeInMillis());

        // strip works in place and chains; the hour fields both strip to midnight
        MindCalendar copy = moment.copy();
        assertSame(copy, copy.strip(Calendar.HOUR_OF_DAY));
        assertEquals(midnight, copy);
        assertEquals(midnight, moment.copy().strip(Calendar.HOUR));
        assertEquals(at(2021, Calendar.MARCH, 28, 15, 30), moment.copy().strip(Calendar.SECOND));

        assertTrue(moment.betweenInclusive(start, end));
        assertTrue(start.betweenInclusive(start, end) && end.betweenInclusive(start, end));
        assertFalse(end.copy().shift(Calendar.MILLISECOND, 1).betweenInclusive(start, end));
    }

    @Test
    public void pagerDayNumbersMatchTheEraStart() {
        assertEquals(0, MindCalendar.unixEraStart().getDaysSinceUnixEraStart());

        // Day n of the pager is era start plus n days, also late in the evening and across summer time.
        for (int day : new int[]{1, 5, 18714, 18715, 18716, 18932}) {
            MindCalendar date = MindCalendar.unixEraStart().shift(Calendar.DAY_OF_YEAR, day);
            assertEquals(day, date.getDaysSinceUnixEraStart());
            MindCalendar lateEvening = date.copy();
            lateEvening.set(Calendar.HOUR_OF_DAY, 23);
            lateEvening.set(Calendar.MINUTE, 59);
            assertEquals(day, lateEvening.getDaysSinceUnixEraStart());
        }

        // Week pages start on day 5, which must be a Monday; month pages add one day to land on the 1st.
        MindCalendar firstWeek = MindCalendar.unixEraStart().shift(Calendar.DAY_OF_YEAR, 5);
        assertEquals(0, MindCalendar.correctDayOfWeekIndex(firstWeek.get(Calendar.DAY_OF_WEEK)));
        MindCalendar page14 = MindCalendar.unixEraStart().shift(Calendar.MONTH, 14).shift(Calendar.DAY_OF_YEAR, 1);
        assertEquals(at(1971, Calendar.MARCH, 1, 0, 0), page14);

        assertEquals(6, MindCalendar.correctDayOfWeekIndex(Calendar.SUNDAY));
        assertEquals(2, MindCalendar.correctDayOfWeekIndex(Calendar.WEDNESDAY));

        assertEquals(MindCalendar.today(), MindCalendar.now().strip(Calendar.HOUR_OF_DAY));
        assertTrue(MindCalendar.today().isToday());
        assertEquals(-1, MindCalendar.today().shift(Calendar.MILLISECOND, -1).getDaysAfterToday());
        assertEquals(2, MindCalendar.today().shift(Calendar.DAY_OF_YEAR, 2).getDaysAfterToday());
    }

    @Test
    public void soapTimeRoundTripsAndServerTimeFollowsTheDelta() {
        assertEquals(1577934245000L, MindCalendar.fromSoapTime("2020-01-02T03:04:05Z").getTimeInMillis());
        assertEquals(1577934245250L - 3 * 3600 * 1000,
                MindCalendar.fromSoapTime("2020-01-02T03:04:05.250+03:00").getTimeInMillis());

        MindCalendar now = MindCalendar.now();
        assertEquals(now.getTimeInMillis(), MindCalendar.fromSoapTime(now.toSoapString()).getTimeInMillis());

        // The delta is local minus server time: a server 60 s behind gives a server time 60 s earlier.
        MindCalendar.setServerTimeDelta(60000);
        long expected = System.currentTimeMillis() - 60000;
        assertEquals(expected, MindCalendar.serverTime().getTimeInMillis(), 1000);
    }
}
