/*
 * Daily repetition option inside a ScheduleProvidersSet. getSchedule emits a DTO carrying only the
 * DAILY periodicity. setSchedule checks the daily radio button in the parent set when a loaded
 * schedule is DAILY. calculateFirstDate hands back the start date as is.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.newMobileApp.dto.PeriodicityType;
import com.lanneria.android.client.soap.newMobileApp.dto.ScheduleDTO;
import com.lanneria.android.client.util.MindCalendar;

/**
 * Repeats every day. It has no settings of its own, so every day suits and the first date is the
 * start date unchanged.
 */
class DailyScheduleProvider extends ScheduleProvider {
  //--------------------------------------------------------------------------------
  protected DailyScheduleProvider(ScheduleProvidersSet baseProvider) {
    super(baseProvider);
  }
  //--------------------------------------------------------------------------------
  @Override
  public String validate() {
    // Nothing to check.
    return null;
  }
  //--------------------------------------------------------------------------------
  @Override
  public ScheduleDTO getSchedule() {
    // A fresh DTO is built on every call; fields other than the periodicity type keep their
    // defaults.
    ScheduleDTO dto = new ScheduleDTO();
    dto.mPeriodicityType = new PeriodicityType(PeriodicityType.Value.DAILY);
    return dto;
  }
  //--------------------------------------------------------------------------------
  @Override
  public void setSchedule(ScheduleDTO schedule) {
    // A null schedule, a null type or any other periodicity leaves the radio group untouched.
    if (schedule != null && schedule.mPeriodicityType != null && schedule.mPeriodicityType.mValue == PeriodicityType.Value.DAILY) {
      getBaseProvider().check(R.id.radioRepeatDaily);
    }
  }
  //--------------------------------------------------------------------------------
  @Override
  public MindCalendar calculateFirstDate(MindCalendar startDate, ScheduleDTO schedule) {
    // The same MindCalendar instance that was passed in is returned, so changing the result also
    // changes startDate.
    return startDate;
  }
  //--------------------------------------------------------------------------------
}
