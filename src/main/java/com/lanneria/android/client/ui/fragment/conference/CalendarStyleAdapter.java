package com.lanneria.android.client.ui.fragment.conference;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.view.CalendarView;

import java.util.Calendar;
import java.util.Set;

/**
 * A concrete implementation of the {@link CalendarView.DateStyleAdapter} to style the calendar
 */
public class CalendarStyleAdapter implements CalendarView.DateStyleAdapter
{
	private final int mDimColor;
	private final int mRegularColor;
	private final int mSelectedDayColor;
	private final int mBrightColor;

	private Set<Calendar> mConferenceDays;

	/**
	 * Creates a new CalendarStyleAdapter that performs custom styling for calendar
	 * dates in which there are conferences.
	 * @param context  the context of the calling application
	 * @param conferenceDays  a set containing the calendars of each
	 *                        conference date. note that the calendar objects may contain
	 *                        times, but they will be ignored. this comparison is on the
	 *                        level of the day.
	 */
	public CalendarStyleAdapter(Context context, @NonNull Set<Calendar> conferenceDays)
	{
		Resources res = context.getResources();
		// Phones and tablets use different palettes for dimmed, regular and selected days; the
		// bright conference colour is shared.
		if (res.getBoolean(R.bool.isPhone)) {
			mDimColor = ContextCompat.getColor(context, R.color.mindColoredDimBg);
			mRegularColor = ContextCompat.getColor(context, R.color.mindColoredDimFg);
			mSelectedDayColor = ContextCompat.getColor(context, R.color.mindLightFg);
		} else {
			mDimColor = ContextCompat.getColor(context, R.color.mindDimFg);
			mRegularColor = ContextCompat.getColor(context, R.color.mindFormFg);
			mSelectedDayColor = ContextCompat.getColor(context, R.color.mindFormBg);
		}
		mBrightColor = ContextCompat.getColor(context, R.color.mindBrightFg);

		mConferenceDays = conferenceDays;
	}

	/**
	 * Null and -1 tell the calendar view to keep its own typeface and text size.
	 */
	@Override
	public Typeface getTypeface()
	{
		// just use default
		return null;
	}

	@Override
	public int getTextSize()
	{
		// just use default
		return -1;
	}

	/**
	 * Priority: selected day, then days outside the month, then conference days, then regular.
	 */
	@Override
	public int getColorForDay(Calendar currentDay, boolean isInCurrentMonth, boolean isSelectedDay)
	{
		// if this is the selected day for this month, display it differently
		if (isSelectedDay)
		{
			return mSelectedDayColor;
		}

		// if this is not a day in the current month, dim it out
		if (!isInCurrentMonth)
		{
			return mDimColor;
		}

		// iterate through all the dates in the set to see if this day is contained within
		for (Calendar date : mConferenceDays)
		{
			if ((date.get(Calendar.YEAR) == currentDay.get(Calendar.YEAR)) &&
				(date.get(Calendar.DAY_OF_YEAR) == currentDay.get(Calendar.DAY_OF_YEAR)))
			{
				// if there is a match, return the bright color
				return mBrightColor;
			}
		}

		// by default, return the regular color
		return mRegularColor;
	}

	@Override
	public void setConferenceDays(Set<Calendar> conferenceDays)
	{
		// The set is kept by reference, not copied; the colours change only when the calendar asks
		// again.
		mConferenceDays = conferenceDays;
	}
}
