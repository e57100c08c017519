/*
 * Lets the user pick a date up to a year ahead, an hour and a minute with three number pickers,
 * and converts between those values and a Calendar. Date values are local day numbers: local
 * wall-clock millis since the epoch divided by the length of a day. getSelectedDateTime builds
 * local wall time from the three values and removes the zone offset to get an instant.
 * setSelectedDateTime goes the other way. Any change in any picker sends the recomputed date to
 * the listener, if one is set.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lanneria.android.client.R;
import com.lanneria.android.client.util.MindCalendar;

import java.text.Format;
import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

public class DateTimePicker extends LinearLayout {

    private static final int MILLIS_IN_MINUTE = 1000 * 60;
    private static final int MILLIS_IN_HOUR = MILLIS_IN_MINUTE * 60;
    /**
     * Day numbers are local wall-clock millis divided by this, so they count local days.
     */
    private static final int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;

    private OnDateChangeListener listener;

    private final NumberPicker datePicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    private final MyValueChangeListener valueChangedListener = new MyValueChangeListener();

    public DateTimePicker(Context context) {
        this(context, null, 0);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_date_time_picker, this);

        datePicker = createDatePicker();
        hourPicker = createHourPicker();
        minutePicker = createMinutePicker();
    }

    private NumberPicker createDatePicker() {

        final NumberPicker picker = (NumberPicker) findViewById(R.id.pickerDate);
        final Calendar calendar = Calendar.getInstance();
        // Today's local day number is the lowest value, so past days cannot be picked.
        final long nowMillis = calendar.getTimeInMillis();
        // Adding the offset makes the number follow the local calendar date. For example, at 23:30
        // UTC with a +02:00 offset, local time is 01:30 the next day, so the next day's number is
        // the result.
        final int todayDay = (int) ((nowMillis + calendar.getTimeZone().getOffset(nowMillis)) / MILLIS_IN_DAY);
        picker.setMinValue(todayDay);
        // There are 366 selectable days: today and the 365 after it.
        picker.setMaxValue(todayDay + 365);
        picker.setFormatter(new DatePickerFormatter(getContext(), todayDay));
        // No wrapping, so scrolling past the last day does not jump back to today.
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(valueChangedListener);

        return picker;
    }

    private NumberPicker createHourPicker() {
        NumberPicker picker = (NumberPicker) findViewById(R.id.pickerHour);
        picker.setMinValue(0);
        picker.setMaxValue(23);
        picker.setFormatter(new HourPickerFormatter());
        // Hours and minutes wrap, so 23 scrolls on to 0.
        picker.setWrapSelectorWheel(true);
        picker.setOnValueChangedListener(valueChangedListener);

        return picker;
    }

    private NumberPicker createMinutePicker() {
        NumberPicker picker = (NumberPicker) findViewById(R.id.pickerMinute);
        picker.setMinValue(0);
        picker.setMaxValue(59);
        picker.setFormatter(new MinutePickerFormatter());
        picker.setWrapSelectorWheel(true);
        picker.setOnValueChangedListener(valueChangedListener);

        return picker;
    }

    public DateTimePicker.OnDateChangeListener getListener() {
        return listener;
    }

    public void setListener(DateTimePicker.OnDateChangeListener listener) {
        this.listener = listener;
    }

    public MindCalendar getSelectedDateTime() {
        // This stays in int range: at most 59*60000 + 23*3600000 = 86,340,000 ms.
        final long timeOfDay = minutePicker.getValue() * MILLIS_IN_MINUTE +
                hourPicker.getValue() * MILLIS_IN_HOUR;
        // Casting to long before the multiply is needed, because a day number times 86,400,000
        // overflows int.
        final long time = datePicker.getValue() * (long) MILLIS_IN_DAY + timeOfDay;

        final MindCalendar calendar = MindCalendar.now();
        // picked values are local wall time; shift by the zone offset in effect at that time
        final int offset = calendar.getTimeZone().getOffset(time - calendar.getTimeZone().getRawOffset());
        // Subtracting the raw offset first gives roughly the UTC instant, so getOffset sees that
        // date's daylight-saving state. For example, 10:00 local with raw +01:00 and DST in force
        // gives an offset of 2h and 08:00 UTC.
        calendar.setTimeInMillis(time - offset);
        return calendar;
    }

    /**
     * The day comes from the local day number, matching the local hour and minute fields.
     */
    public void setSelectedDateTime(Calendar calendar) {
        final long millis = calendar.getTimeInMillis();
        datePicker.setValue((int) ((millis + calendar.getTimeZone().getOffset(millis)) / MILLIS_IN_DAY));
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
    }

    /**
     * One instance is shared by all three pickers. Each change rebuilds the whole date from all
     * three values.
     */
    private class MyValueChangeListener implements NumberPicker.OnValueChangeListener {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            if (listener != null) {
                listener.onDateChanged(getSelectedDateTime());
            }
        }
    }

    private class DatePickerFormatter implements NumberPicker.Formatter {

        /**
         * A single Calendar is reused and overwritten on every format call.
         */
        private Calendar calendar = Calendar.getInstance();

        private final int todayDayNumber;
        private final String todayString;

        private Format format;

        private DatePickerFormatter(Context context, int todayDayNumber) {
            this.todayDayNumber = todayDayNumber;
            this.todayString = context.getResources().getString(R.string.today);

            format = DateFormat.getDateFormat(context);
        }

        @Override
        public String format(int value) {
            final String result;
            // Today's number shows the localized "today" string instead of a date.
            if (value == todayDayNumber) {
                result = todayString;
            } else {
                final long ms = value * (long) MILLIS_IN_DAY;
                // value*day is local midnight as wall time, and subtracting the offset gives its
                // instant. For example, with +02:00 this is 22:00 UTC the day before, which the
                // local date format renders as the intended date.
                calendar.setTimeInMillis(ms - calendar.getTimeZone().getOffset(ms));

                result = format.format(calendar.getTime());
            }
            return result;
        }
    }

    private class HourPickerFormatter implements NumberPicker.Formatter {
        @Override
        public String format(int value) {
            // Zero-padded to two digits, so 7 becomes "07".
            return String.format("%02d", value);
        }
    }

    private class MinutePickerFormatter implements NumberPicker.Formatter {
        @Override
        public String format(int value) {
            return String.format("%02d", value);
        }
    }

    public interface OnDateChangeListener {
        void onDateChanged(Calendar calendar);
    }
}
