/*
 * Draws a month grid of 42 day cells that init builds once and updateDays relabels after every
 * change. Two calendars drive it. mShownMonth, the first day of the displayed month, gives
 * getFirstShownDate the Monday that starts the grid. mSelectedDay marks the chosen day. Every
 * change goes through showMonth, which tells the listener only when the month really differs, and
 * then through updateDays. A cell maps to its date by its tag, a day offset from the first shown
 * date.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanneria.android.client.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;

/**
 * Month calendar: the month name, the weekday names and a grid of six weeks starting on Monday
 * (layout view_calendar). A tap selects a day; scrollUp and scrollDown show the previous and the
 * next month. Day colours come from a DateStyleAdapter when one is set.
 */
public class CalendarView extends FrameLayout implements View.OnClickListener {

    private static final int DAYS_IN_WEEK = 7;
    private static final int WEEKS_SHOWN = 6;
    /**
     * Alpha of days outside the shown month, used only when no style adapter is set.
     */
    private static final float OTHER_MONTH_ALPHA = 0.4f;

    /**
     * Monday first, matching the Monday start computed in getFirstShownDate.
     */
    private static final int[] DAY_NAMES = new int[] {R.string.week_mo, R.string.week_tu, R.string.week_we,
            R.string.week_th, R.string.week_fr, R.string.week_sa, R.string.week_su};

    /**
     * Row-major: index = week * 7 + day, the same number stored as each cell's tag.
     */
    private final TextView[] mDayViews = new TextView[DAYS_IN_WEEK * WEEKS_SHOWN];
    /**
     * "LLLL" is the stand-alone month name, formatted in the default locale.
     */
    private final SimpleDateFormat mMonthFormat = new SimpleDateFormat("LLLL yyyy");
    /** Start of the selected day. */
    private Calendar mSelectedDay;
    /** Start of the first day of the month shown. */
    private Calendar mShownMonth;
    private TextView mMonthName;
    private ColorStateList mDefaultTextColors;
    private Typeface mDefaultTypeface;
    private float mDefaultTextSize;
    private int mSelectedDayBackground;
    @Nullable
    private DateStyleAdapter mDateStyleAdapter;
    @Nullable
    private OnDateChangeListener mOnDateChangeListener;

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflated without attaching and then added, because inflating with attach returns this
        // frame, not the LinearLayout root.
        LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_calendar, this, false);
        addView(root);
        mMonthName = (TextView) root.findViewById(R.id.month_name);
        LinearLayout dayNames = (LinearLayout) root.findViewById(R.id.day_names);
        for (int dayName : DAY_NAMES) {
            TextView nameView = new TextView(getContext());
            nameView.setGravity(Gravity.CENTER);
            nameView.setText(dayName);
            // Zero width with weight 1 gives the seven names equal widths that line up with the
            // day cells below.
            dayNames.addView(nameView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        // An 8 dp vertical padding for each cell, converted to pixels.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int week = 0; week < WEEKS_SHOWN; week++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int day = 0; day < DAYS_IN_WEEK; day++) {
                TextView dayView = new TextView(getContext());
                dayView.setGravity(Gravity.CENTER);
                dayView.setPadding(0, padding, 0, padding);
                // The tag is the cell's offset in days from the first shown date, which onClick
                // reads back.
                dayView.setTag(week * DAYS_IN_WEEK + day);
                dayView.setOnClickListener(this);
                row.addView(dayView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                mDayViews[week * DAYS_IN_WEEK + day] = dayView;
            }
            // Week rows are appended after the month name and day names from the layout.
            root.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Read from an unstyled cell, so these restore the defaults when the adapter returns null
        // or -1, or is removed.
        mDefaultTextColors = mDayViews[0].getTextColors();
        mDefaultTypeface = mDayViews[0].getTypeface();
        mDefaultTextSize = mDayViews[0].getTextSize();
        mSelectedDayBackground = ContextCompat.getColor(getContext(), R.color.mindBrightFg);

        // Starts with today selected and its month shown. No listener is set yet, so nothing is
        // notified.
        mSelectedDay = startOfDay(Calendar.getInstance());
        mShownMonth = firstOfMonth(mSelectedDay);
        updateDays();
    }

    public void setDateStyleAdapter(@Nullable DateStyleAdapter dateStyleAdapter) {
        mDateStyleAdapter = dateStyleAdapter;
        // Restyles at once; null returns every cell to the default look.
        updateDays();
    }

    public void setOnDateChangeListener(@Nullable OnDateChangeListener listener) {
        mOnDateChangeListener = listener;
    }

    public void setDate(long date) {
        // With center true, the month of the date is always shown.
        setDate(date, false, true);
    }

    /**
     * Selects the day of the given time. With center the month of that day is shown; otherwise
     * the grid moves to it only when the day is not shown yet. Changes are not animated.
     */
    public void setDate(long date, boolean animate, boolean center) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(date);
        mSelectedDay = startOfDay(day);
        // Example: with June shown, the grid runs six weeks from the Monday on or before June 1. A
        // date in early July that the grid already holds keeps June shown when center is false.
        if (center || mSelectedDay.before(getFirstShownDate()) || mSelectedDay.after(getLastShownDate())) {
            showMonth(mSelectedDay);
        }
        updateDays();
    }

    /**
     * Start of the first day in the grid.
     */
    public Calendar getFirstShownDate() {
        Calendar first = (Calendar) mShownMonth.clone();
        // Example: a month starting on Wednesday has DAY_OF_WEEK 4 and MONDAY 2, giving (4 - 2 +
        // 7) % 7 = 2, so the grid starts two days earlier. A Sunday start gives 6. Adding 7 keeps
        // the remainder from going negative.
        int daysBeforeMonday = (first.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + DAYS_IN_WEEK) % DAYS_IN_WEEK;
        first.add(Calendar.DAY_OF_MONTH, -daysBeforeMonday);
        return first;
    }

    /**
     * End (the last millisecond) of the last day in the grid.
     */
    public Calendar getLastShownDate() {
        Calendar last = getFirstShownDate();
        // 42 days after the first shown date is the start of the day after the grid; one
        // millisecond back is the grid's last instant.
        last.add(Calendar.DAY_OF_MONTH, mDayViews.length);
        last.add(Calendar.MILLISECOND, -1);
        return last;
    }

    /**
     * Restyles every day, e.g. after the style adapter's conference days changed.
     */
    public void invalidateAllWeekViews() {
        updateDays();
    }

    public void scrollUp() {
        // Cloned so mShownMonth stays as it is until showMonth compares it and replaces it; the
        // selected day does not change.
        Calendar previous = (Calendar) mShownMonth.clone();
        previous.add(Calendar.MONTH, -1);
        showMonth(previous);
        updateDays();
    }

    public void scrollDown() {
        Calendar next = (Calendar) mShownMonth.clone();
        next.add(Calendar.MONTH, 1);
        showMonth(next);
        updateDays();
    }

    /**
     * A day of the next or the previous month is selected together with its month.
     */
    @Override
    public void onClick(View view) {
        Calendar day = getFirstShownDate();
        // The tag, 0 to 41, gives a date already at the start of its day, since the first shown
        // date is.
        day.add(Calendar.DAY_OF_MONTH, (Integer) view.getTag());
        mSelectedDay = day;
        // Tapping a dimmed day of a neighbouring month moves the grid to that month.
        showMonth(day);
        updateDays();
        if (mOnDateChangeListener != null) {
            // The listener hears any month change first, from showMonth, and then the selection.
            mOnDateChangeListener.onSelectedDayChange(this, day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                    day.get(Calendar.DAY_OF_MONTH));
        }
    }

    private void showMonth(Calendar date) {
        Calendar month = firstOfMonth(date);
        // Tapping a day of the month already shown does not report a month change.
        if (!month.equals(mShownMonth)) {
            mShownMonth = month;
            if (mOnDateChangeListener != null) {
                // A copy, so the listener cannot move the grid by changing the calendar it
                // receives.
                mOnDateChangeListener.onDisplayedMonthChanged((Calendar) month.clone());
            }
        }
    }

    private void updateDays() {
        mMonthName.setText(mMonthFormat.format(mShownMonth.getTime()));
        Calendar day = getFirstShownDate();
        for (TextView dayView : mDayViews) {
            // Comparing the month alone is enough, since 42 days never reach the same month in
            // another year.
            boolean isInMonth = day.get(Calendar.MONTH) == mShownMonth.get(Calendar.MONTH);
            // Matched by year and day of year, so the selected day is highlighted even in a cell
            // of a neighbouring month.
            boolean isSelected = day.get(Calendar.YEAR) == mSelectedDay.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == mSelectedDay.get(Calendar.DAY_OF_YEAR);
            dayView.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            dayView.setSelected(isSelected);
            dayView.setBackgroundColor(isSelected ? mSelectedDayBackground : Color.TRANSPARENT);
            if (mDateStyleAdapter != null) {
                // The adapter keeps the default typeface for null and the default size for -1.
                Typeface typeface = mDateStyleAdapter.getTypeface();
                int textSize = mDateStyleAdapter.getTextSize();
                dayView.setTypeface(typeface != null ? typeface : mDefaultTypeface);
                // The adapter's size is in pixels, hence COMPLEX_UNIT_PX; the saved default from
                // getTextSize is in pixels too.
                dayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize != -1 ? textSize : mDefaultTextSize);
                // A copy, so the adapter cannot shift the day this loop steps through.
                dayView.setTextColor(mDateStyleAdapter.getColorForDay((Calendar) day.clone(), isInMonth, isSelected));
                // With an adapter, any dimming of other months is left to its colours.
                dayView.setAlpha(1f);
            } else {
                dayView.setTextColor(mDefaultTextColors);
                dayView.setAlpha(isInMonth || isSelected ? 1f : OTHER_MONTH_ALPHA);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Works on a copy, so the caller's calendar is untouched; time fields are cleared in the
     * calendar's own time zone.
     */
    private static Calendar startOfDay(Calendar date) {
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static Calendar firstOfMonth(Calendar date) {
        Calendar month = startOfDay(date);
        month.set(Calendar.DAY_OF_MONTH, 1);
        return month;
    }

    /**
     * Styles the days of the calendar.
     */
    public interface DateStyleAdapter {

        /**
         * Null keeps the calendar's typeface.
         */
        Typeface getTypeface();

        /**
         * Text size in pixels; -1 keeps the calendar's size.
         */
        int getTextSize();

        /**
         * Returns a colour int that is passed straight to setTextColor.
         */
        int getColorForDay(Calendar day, boolean isInCurrentMonth, boolean isSelectedDay);

        void setConferenceDays(Set<Calendar> conferenceDays);
    }

    public interface OnDateChangeListener {

        /**
         * A day was tapped; the month is 0-based as in Calendar.
         */
        void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth);

        /**
         * The grid now shows another month, given by its first day.
         */
        void onDisplayedMonthChanged(Calendar month);
    }
}
