/*
 * Builds the one-line summary of a conference's start, repetition and duration for the time
 * settings row. onSetValue parses the start date and picks a builder by schedule periodicity:
 * none, daily, weekly or monthly. Each builder appends its phrase to one shared StringBuilder,
 * then the duration is appended and the case of the whole text is normalized. With no start date,
 * only the not-set text is shown and no duration is added.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.soap.newMobileApp.dto.DayOfWeek;

import java.util.Calendar;
import java.util.List;

@SuppressLint("ViewConstructor")
class TimeSettingView extends BaseTimeAndScheduleSettingView {
    public TimeSettingView(Context context, int layoutResId) {
        super(context, layoutResId, R.string.time);
    }

    @Override
    public boolean onSetValue(ConferenceModel dto) {
        StringBuilder stringBuilder = new StringBuilder();
        if (dto.getStartDate() == null) {
            stringBuilder.append(getResources().getString(R.string.notSet));
        } else {
            Context context = getContext();
            Calendar startDate = Utils.convertStringToCalendar(dto.getStartDate());

            if (dto.getSchedule() == null) {
                buildStringForNonPeriodical(context, startDate, stringBuilder);
            } else {
                // If the periodicity matches none of these cases, no schedule phrase is added and
                // only the duration part follows.
                switch (dto.getSchedule().mPeriodicityType.mValue) {
                    case DAILY:
                        buildStringForDailySchedule(context, startDate, stringBuilder);
                        break;

                    case WEEKLY:
                        buildStringForWeeklySchedule(dto, context, startDate, stringBuilder);
                        break;

                    case MONTHLY:
                        buildStringForMonthlySchedule(dto, context, startDate, stringBuilder);
                        break;
                }
            }
            buildDuration(dto, stringBuilder);
        }

        // Upper-cases the first character and lower-cases everything after it, so mixed-case
        // pieces from resources and date formatting read as one sentence.
        stringBuilder.setCharAt(0, Character.toUpperCase(stringBuilder.charAt(0)));
        String finalString = stringBuilder.toString();
        finalString = finalString.substring(0, 1) + finalString.substring(1).toLowerCase();
        setStateText(finalString);
        return PRESSABLE;
    }

    /**
     * Splits the duration in milliseconds into whole hours and leftover minutes. For example,
     * 5,400,000 ms gives 1 hour and 30 minutes, written as ", <duration> 01:30". Seconds are
     * dropped, and hours are not wrapped at 24.
     */
    private void buildDuration(ConferenceModel dto, StringBuilder stringBuilder) {
        long hours = dto.getDuration() / (1000 * 60 * 60);
        long minutes = (dto.getDuration() / (1000 * 60)) % 60;
        stringBuilder.append(String.format(", %s %02d:%02d", getResources().getString(R.string.duration), hours, minutes));
    }

    /**
     * One-off conference: relative date, the "at" word, then the time.
     */
    private void buildStringForNonPeriodical(Context context, Calendar startDate, StringBuilder stringBuilder) {
        stringBuilder.append(String.format("%s %s %s", Utils.convertDateToStringWithRelatives(context, startDate), getResources().getString(R.string.at), Utils.formatTimeFromCalendar(context, startDate)));
    }

    private void buildStringForDailySchedule(Context context, Calendar startDate, StringBuilder stringBuilder) {
        stringBuilder.append(String.format("%s %s %s %s %s", getResources().getString(R.string.everyday), getResources().getString(R.string.at), Utils.formatTimeFromCalendar(context, startDate), getResources().getString(R.string.starting), Utils.formatDateFromCalendar(context, startDate)));
    }

    private void buildStringForWeeklySchedule(ConferenceModel dto, Context context, Calendar startDate, StringBuilder stringBuilder) {
        List<DayOfWeek> days = dto.getSchedule().mDaysOfWeek;
        // A missing or empty day list is rejected because the phrasing below reads the first day
        // and joins the day names.
        if (days == null || days.size() <= 0) {
            throw new IllegalArgumentException("No days of week in weekly schedule");
        }
        // When getResources() returns null, nothing at all is appended for the weekly rule.
        if (getResources() != null) {
            // A week interval above 1 gives "every Nth week" followed by either the all-days text
            // or "on" plus the joined day names. Otherwise the text is the all-days word, or
            // "every" with the suffix from getDayOfWeekGenderSuffix for the first day followed by
            // the day names.
            if ((dto.getSchedule().mWeekNumber != null) && dto.getSchedule().mWeekNumber > 1) {
                final String dayNamesString = isAllWeekDaysSelected(dto.getSchedule()) ?
                        getResources().getString(R.string.everyday).toLowerCase() :
                        context.getString(R.string.on) + " " + joinWithAnd(collectDayNames(days));
                stringBuilder.append(String.format("%s %d%s %s %s ",
                        context.getString(R.string.every_female),
                        dto.getSchedule().mWeekNumber,
                        context.getString(R.string.th_female_accusative),
                        context.getString(R.string.week),
                        dayNamesString
                ));
            } else {
                if (isAllWeekDaysSelected(dto.getSchedule())) {
                    stringBuilder.append(getResources().getString(R.string.everyday).toLowerCase()).append(" ");
                } else {
                    stringBuilder.append(
                            String.format(
                                    "%s %s ", getStringWithSuffix("every", getDayOfWeekGenderSuffix(days.get(0).mValue)),
                                    joinWithAnd(collectDayNames(days))));
                }
            }

            // Both weekly forms end with the time and the start date.
            stringBuilder.append(
                    String.format("%s %s, %s %s", context.getString(R.string.at),
                            Utils.formatTimeFromCalendar(context, startDate),
                            getResources().getString(R.string.starting),
                            Utils.formatDateFromCalendar(context, startDate)
                    )
            );
        }
    }

    /**
     * With days of week, the rule reads as the Nth weekday of every month, using only the first
     * listed day and mWeekNumber as N. Without them, it reads as the Nth day of the month, using
     * mDayNumber. In both cases a month interval is written only when mMonthNumber is above 1.
     */
    private void buildStringForMonthlySchedule(ConferenceModel dto, Context context, Calendar startDate, StringBuilder stringBuilder) {
        if (dto.getSchedule().mDaysOfWeek != null && dto.getSchedule().mDaysOfWeek.size() > 0) {
            DayOfWeek dayOfWeek = dto.getSchedule().mDaysOfWeek.get(0);
            String dayOfWeekGender = getDayOfWeekGenderSuffix(dayOfWeek.mValue);
            stringBuilder.append(getStringWithSuffix("every", dayOfWeekGender)).append(" ");
            stringBuilder.append(dto.getSchedule().mWeekNumber).append(getStringWithSuffix("th", dayOfWeekGender + "_every")).append(" ");
            String resName = getDayOfWeekResourceName(dayOfWeek) + "_accusative";
            // The accusative day name is looked up by resource name at runtime, built from
            // getDayOfWeekResourceName plus "_accusative".
            int resId = getResources().getIdentifier(resName, "string", getContext().getPackageName());
            stringBuilder.append(getResources().getString(resId).toLowerCase()).append(" ");
            stringBuilder.append(context.getString(R.string.ofEvery_male)).append(" ");

            if ((dto.getSchedule().mMonthNumber != null) && (dto.getSchedule().mMonthNumber > 1)) {
                stringBuilder.append(String.format("%d%s ", dto.getSchedule().mMonthNumber, context.getString(R.string.th_male_accusative)));
            }

            stringBuilder.append(context.getString(R.string.month)).append(" ");
        } else {
            stringBuilder.append(String.format("%s %d%s ", context.getString(R.string.every_male), dto.getSchedule().mDayNumber, context.getString(R.string.th_male)));
            if (dto.getSchedule().mMonthNumber != null && dto.getSchedule().mMonthNumber > 1) {
                stringBuilder.append(String.format("%s %s %d%s %s ", context.getString(R.string.day), context.getString(R.string.ofEvery_male), dto.getSchedule().mMonthNumber, context.getString(R.string.th_male_accusative), context.getString(R.string.month)));
            } else {
                stringBuilder.append(context.getString(R.string.dayOfMonth)).append(" ");
            }
        }
        // Both monthly forms end with the time and the start date.
        stringBuilder.append(String.format("%s %s %s %s", context.getString(R.string.at), Utils.formatTimeFromCalendar(context, startDate), getResources().getString(R.string.starting), Utils.formatDateFromCalendar(context, startDate)));
    }
}
