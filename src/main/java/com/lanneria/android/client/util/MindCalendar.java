/*
 * A GregorianCalendar in the default zone with chainable day arithmetic, comparisons and day
 * numbering. Most methods change this calendar and return it, so calls chain. Methods that must
 * leave it alone, such as startOfDay and endOfADay, start from a copy. Day numbers count local
 * calendar days from the pagers' day 0, and isToday and getDaysAfterToday compare them. A shared
 * offset turns the local clock into server time, and SOAP strings convert through the soap
 * utilities.
 */
package com.lanneria.android.client.util;

import com.lanneria.android.client.soap.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Calendar in the default time zone with the day arithmetic the lists and pagers use, and the
 * conversion to and from SOAP time strings.
 */
public class MindCalendar extends GregorianCalendar {

    private static final long serialVersionUID = 1L;
    /**
     * A fixed 24-hour day is enough for day numbering, because the zone and daylight offsets are
     * added to the instant first.
     */
    private static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Local time minus server time, in milliseconds.
     */
    private static volatile int sServerTimeDelta;

    public MindCalendar() {
        super();
    }

    public MindCalendar(Calendar calendar) {
        // Only the zone and the instant carry over. Other settings, such as the first day of the
        // week, come from the default locale.
        super(calendar.getTimeZone());
        setTimeInMillis(calendar.getTimeInMillis());
    }

    public static MindCalendar now() {
        return new MindCalendar();
    }

    /**
     * Start of the current day.
     */
    public static MindCalendar today() {
        // strip changes the new calendar in place, so nothing shared is touched.
        return now().strip(HOUR_OF_DAY);
    }

    /**
     * The current time on the server clock, as measured at login.
     */
    public static MindCalendar serverTime() {
        // The delta is subtracted: with the local clock 5000 ms ahead, the delta is 5000 and the
        // result is 5 seconds earlier than now.
        return now().shift(MILLISECOND, -sServerTimeDelta);
    }

    public static void setServerTimeDelta(int delta) {
        // volatile makes a delta set on one thread visible to later serverTime calls on other
        // threads. As an int of milliseconds, it spans about 24 days either way.
        sServerTimeDelta = delta;
    }

    /**
     * Day 0 of the pagers: the Wednesday 1969-12-31, 00:00 local time. So day 5 is the first
     * Monday (week pages) and this day plus n months plus one day is the 1st of month n of 1970
     * (month pages).
     */
    public static MindCalendar unixEraStart() {
        MindCalendar result = new MindCalendar();
        // clear zeroes the time fields, so the result is local midnight in the default zone.
        result.clear();
        result.set(1969, DECEMBER, 31);
        return result;
    }

    public static MindCalendar fromSoapTime(String soapTime) {
        MindCalendar result = new MindCalendar();
        result.setTime(Utils.convertStringToDate(soapTime));
        return result;
    }

    /**
     * Turns a {@link Calendar#DAY_OF_WEEK} value into a 0-based index with Monday = 0.
     */
    public static int correctDayOfWeekIndex(int calendarDayOfWeek) {
        // In Calendar, SUNDAY is 1 and MONDAY is 2. So Monday gives (2 + 5) % 7 = 0 and Sunday
        // gives (1 + 5) % 7 = 6.
        return (calendarDayOfWeek + 5) % 7;
    }

    public MindCalendar copy() {
        return (MindCalendar) clone();
    }

    /**
     * Adds the amount to the field and returns this calendar, so calls chain.
     */
    public MindCalendar shift(int field, int amount) {
        add(field, amount);
        return this;
    }

    /**
     * Resets the given time-of-day field and every finer one to zero and returns this calendar;
     * a field coarser than an hour strips the whole time of day.
     */
    public MindCalendar strip(int field) {
        // The checks rely on Calendar's field numbers rising from HOUR_OF_DAY to MINUTE to SECOND,
        // with coarser fields such as DAY_OF_MONTH numbered below HOUR_OF_DAY. Example:
        // strip(MINUTE) keeps the hour and zeroes minutes, seconds and milliseconds. Milliseconds
        // are zeroed on every call.
        if (field <= HOUR_OF_DAY) {
            set(HOUR_OF_DAY, 0);
        }
        if (field <= MINUTE) {
            set(MINUTE, 0);
        }
        if (field <= SECOND) {
            set(SECOND, 0);
        }
        set(MILLISECOND, 0);
        return this;
    }

    /**
     * A new calendar at 00:00:00.000 of this day.
     */
    public MindCalendar startOfDay() {
        return copy().strip(HOUR_OF_DAY);
    }

    /**
     * A new calendar at 23:59:59.999 of this day.
     */
    public MindCalendar endOfADay() {
        // Adding a calendar day instead of 24 hours keeps the result right on days that a daylight
        // saving change makes 23 or 25 hours long.
        return startOfDay().shift(DAY_OF_YEAR, 1).shift(MILLISECOND, -1);
    }

    public boolean equalsOrAfter(MindCalendar other) {
        // compareTo orders calendars by instant only, so two calendars in different zones compare
        // by the moment they name.
        return compareTo(other) >= 0;
    }

    public boolean equalsOrBefore(MindCalendar other) {
        return compareTo(other) <= 0;
    }

    public boolean betweenInclusive(MindCalendar start, MindCalendar end) {
        return equalsOrAfter(start) && equalsOrBefore(end);
    }

    public boolean isToday() {
        return getDaysAfterToday() == 0;
    }

    /**
     * Calendar days from today to this day; negative for past days.
     */
    public int getDaysAfterToday() {
        // now() is taken on every call, so the answer changes at local midnight.
        return getDaysSinceUnixEraStart() - now().getDaysSinceUnixEraStart();
    }

    /**
     * Calendar days from {@link #unixEraStart()} to this day, counted on the local clock.
     */
    public int getDaysSinceUnixEraStart() {
        // Adding the zone and daylight offsets turns the instant into local wall-clock time before
        // dividing, so the day number changes at local midnight. floorDiv rounds times before the
        // epoch downward. The +1 makes day 0 the day before the epoch: local midnight at the start
        // of the epoch gives 0 + 1 = 1.
        long localMillis = getTimeInMillis() + get(ZONE_OFFSET) + get(DST_OFFSET);
        return (int) Math.floorDiv(localMillis, DAY_IN_MILLIS) + 1;
    }

    public String toSoapString() {
        return Utils.convertDateToString(this);
    }
}
