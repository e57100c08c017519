/*
 * Shows a conference's repeat schedule as one line of summary text in a settings row. onSetValue
 * reads the model's ScheduleDTO and picks a phrase by periodicity type. The weekly and monthly
 * phrases are built from localized string fragments by the inherited helpers getStringWithSuffix,
 * getDayOfWeekGenderSuffix, joinWithAnd, collectDayNames, isAllWeekDaysSelected and
 * getDayOfWeekResourceName. The row is reported as pressable in every case.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.content.Context;
import android.util.AttributeSet;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.newMobileApp.dto.DayOfWeek;
import com.lanneria.android.client.soap.newMobileApp.dto.ScheduleDTO;
import com.lanneria.android.client.util.Strings;

import java.util.List;

public class ScheduleTypeSettingView extends BaseTimeAndScheduleSettingView
{
	public ScheduleTypeSettingView(Context context)
	{
		super(context, R.layout.view_conference_create_setting_multiline, R.string.repeat);
	}

	public ScheduleTypeSettingView(Context context, AttributeSet attrs)
	{
		super(context, attrs, R.layout.view_conference_create_setting_multiline, R.string.repeat);
	}

	@Override
	public boolean onSetValue(ConferenceModel model)
	{
		ScheduleDTO schedule = model.getSchedule();

		// A null schedule means the conference does not repeat, so mPeriodicityType is never read
		// on this path.
		if (schedule == null)
		{
			setStateText(getResources().getString(R.string.dontRepeat));
		}
		else
		{
			// Only DAILY, WEEKLY and MONTHLY set text here; any other periodicity value leaves the
			// earlier state text unchanged.
			switch (schedule.mPeriodicityType.mValue)
			{
				case DAILY:
					setStateText(getResources().getString(R.string.daily));
					break;
				case WEEKLY:
					setStateText(Strings.capitaliseFirst(buildStringForWeeklySchedule(model)));
					break;
				case MONTHLY:
					setStateText(Strings.capitaliseFirst(buildStringForMonthlySchedule(model)));
					break;
			}
		}

		return PRESSABLE;
	}

	private String buildStringForWeeklySchedule(ConferenceModel model)
	{
		Context context = getContext();
		List<DayOfWeek> days = model.getSchedule().mDaysOfWeek;

		String result;

		// A week interval that is null, 0 or 1 counts as every week, so no interval number is
		// printed.
		if (model.getSchedule().mWeekNumber == null || model.getSchedule().mWeekNumber <= 1)
		{
			// The first selected day's gender suffix picks the grammatical form of "every" for the
			// whole joined day list. When not all week days are selected, the list must be
			// non-empty, because days.get(0) is read.
			result = isAllWeekDaysSelected(model.getSchedule()) ?
					getResources().getString(R.string.everyday) :
					String.format("%s %s ", getStringWithSuffix("every", getDayOfWeekGenderSuffix(days.get(0).mValue)),
							joinWithAnd(collectDayNames(days)));
		}
		else
		{
			// The all-days phrase is lowercased here because it follows the interval words instead
			// of starting the sentence.
			String daysStr = isAllWeekDaysSelected(model.getSchedule()) ?
					getResources().getString(R.string.everyday).toLowerCase() :
					(context.getString(R.string.on) + " " + joinWithAnd(collectDayNames(days)));

			// For mWeekNumber 2 this joins five parts: the every_female word, "2", the
			// th_female_accusative suffix, the week word, and then daysStr.
			result = String.format("%s %d%s %s %s",
					context.getString(R.string.every_female),
					model.getSchedule().mWeekNumber,
					context.getString(R.string.th_female_accusative),
					context.getString(R.string.week),
					daysStr);
		}


		return result;
	}

	private String buildStringForMonthlySchedule(ConferenceModel model)
	{
		Context context = getContext();
		StringBuilder builder = new StringBuilder();

		// A null or empty weekday list means a fixed day-of-month schedule built from mDayNumber.
		if (model.getSchedule().mDaysOfWeek == null || model.getSchedule().mDaysOfWeek.size() <= 0)
		{
			builder.append(String.format("%s %d%s ", context.getString(R.string.every_male),
					model.getSchedule().mDayNumber,
					context.getString(R.string.th_male)));

			// A month interval above 1 adds the day, ofEvery_male, the interval number with its
			// ordinal suffix, and month. Otherwise the single dayOfMonth phrase is used.
			if (model.getSchedule().mMonthNumber != null && model.getSchedule().mMonthNumber > 1)
			{
				builder.append(String.format("%s %s %d%s %s ",
						context.getString(R.string.day),
						context.getString(R.string.ofEvery_male),
						model.getSchedule().mMonthNumber,
						context.getString(R.string.th_male_accusative),
						context.getString(R.string.month)));
			}
			else
			{
				builder.append(context.getString(R.string.dayOfMonth)).append(" ");
			}
		}
		else
		{
			// Otherwise the schedule is the Nth weekday of the month. Only the first listed
			// weekday is used, and its gender suffix selects both the "every" form and the
			// ordinal-suffix resource, whose key is built from "th" and the suffix plus "_every".
			DayOfWeek dayOfWeek = model.getSchedule().mDaysOfWeek.get(0);
			String dayOfWeekGender = getDayOfWeekGenderSuffix(dayOfWeek.mValue);

			builder.append(getStringWithSuffix("every", dayOfWeekGender)).append(" ");
			builder.append(model.getSchedule().mWeekNumber).append(getStringWithSuffix("th", dayOfWeekGender + "_every")).append(" ");
			String dayOfWeekResourceName = getDayOfWeekResourceName(dayOfWeek) + "_accusative";

			// The accusative day name is looked up by resource name at run time. If no such string
			// exists, getIdentifier returns 0 and getString throws Resources.NotFoundException.
			int dayNameId = getResources().getIdentifier(dayOfWeekResourceName, "string", getContext().getPackageName());

			builder.append(getResources().getString(dayNameId).toLowerCase()).append(" ");

			builder.append(context.getString(R.string.ofEvery_male)).append(" ");

			if (model.getSchedule().mMonthNumber != null && model.getSchedule().mMonthNumber > 1)
			{
				builder.append(String.format("%d%s ", model.getSchedule().mMonthNumber, context.getString(R.string.th_male_accusative)));
			}

			builder.append(context.getString(R.string.month)).append(" ");
		}


		// Every appended fragment ends with a space, so the returned text keeps a trailing space.
		return Strings.capitaliseFirst(builder.toString());
	}
}
