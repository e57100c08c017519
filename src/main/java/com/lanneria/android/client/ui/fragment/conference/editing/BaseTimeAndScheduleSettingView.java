/*
 * Builds the text that setting views use to describe schedules. It checks whether a schedule
 * covers the whole week, turns days into localized lowercase accusative names, and joins lists
 * with commas and a localized "and". It also picks grammatical-gender suffixes for resource
 * lookups. String resource names are built at runtime from enum names and suffixes, so each
 * derived name must exist as a string resource. A missing name resolves to id 0, which getString
 * rejects with an exception.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.newMobileApp.dto.DayOfWeek;
import com.lanneria.android.client.soap.newMobileApp.dto.ScheduleDTO;

import java.util.List;

public abstract class BaseTimeAndScheduleSettingView extends ConferenceSettingView {

  public BaseTimeAndScheduleSettingView(Context context, @LayoutRes int containerLayoutId, int nameStringId) {
    super(context, containerLayoutId, nameStringId);
  }

  public BaseTimeAndScheduleSettingView(Context context, AttributeSet attrs, @LayoutRes int containerLayoutId, int nameStringId) {
    super(context, attrs, containerLayoutId, nameStringId);
  }

  protected boolean isAllWeekDaysSelected(ScheduleDTO schedule) {
    // A null list means not every day is selected. Any list of seven or more entries counts as the
    // full week.
    return schedule.mDaysOfWeek != null && schedule.mDaysOfWeek.size() >= 7;
  }

  protected String[] collectDayNames(List<DayOfWeek> daysOfWeek) {
    String[] dayNamesGrammarAccusative = new String[daysOfWeek.size()];
    for (int i = 0; i < daysOfWeek.size(); i++) {
      // The resource name comes from the enum constant, so MONDAY looks up "monday_accusative".
      String dayGrammarAccusativeResourceName = getDayOfWeekResourceName(daysOfWeek.get(i)) + "_accusative";
      int dayNameResourceId = getResources().getIdentifier(dayGrammarAccusativeResourceName, "string", getContext().getPackageName());
      dayNamesGrammarAccusative[i] = getResources().getString(dayNameResourceId).toLowerCase();
    }
    return dayNamesGrammarAccusative;
  }

  protected String getDayOfWeekResourceName(DayOfWeek mDayOfWeek) {
    return mDayOfWeek.mValue.name().toLowerCase();
  }

  /**
   * Example: {"a", "b", "c"} gives "a, b and c", with "and" taken from resources. A single element
   * is returned as is, with no separator.
   */
  protected String joinWithAnd(String[] array) {
    String andString = getResources().getString(R.string.and);
    if (array.length == 0) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    sb.append(array[0]);

    for (int i = 1; i < array.length; i++) {
      // Only the gap before the last element gets the "and" word. Every earlier gap gets a comma.
      if (i == array.length - 1) {
        sb.append(" ").append(andString).append(" ");
      } else {
        sb.append(", ");
      }
      sb.append(array[i]);
    }

    return sb.toString();
  }

  protected String getStringWithSuffix(String resourceName, String suffix) {
    // Example: resourceName "x" and suffix "female" look up the string resource "x_female".
    String resourceNameWithSuffix = resourceName + "_" + suffix;
    int resourceId = getResources().getIdentifier(resourceNameWithSuffix, "string", getContext().getPackageName());
    return getContext().getString(resourceId);
  }

  /**
   * The returned suffix is meant as the suffix argument of getStringWithSuffix. It chooses the
   * gendered form of a word that agrees with the given day.
   */
  protected String getDayOfWeekGenderSuffix(DayOfWeek.Value dayOfWeek) {
    switch (dayOfWeek) {
      case SUNDAY:
        return "neuter";
      case MONDAY:
        return "male";
      case TUESDAY:
        return "male";
      case WEDNESDAY:
        return "female";
      case THURSDAY:
        return "male";
      case FRIDAY:
        return "female";
      case SATURDAY:
        return "female";
    }
    // This throw runs only for a value outside the seven cases in the switch.
    throw new RuntimeException("Should not reach here");
  }
}
