/*
 * Handles the no-repeat choice: nothing to validate, no schedule to send, and the start date
 * itself as the first date.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.newMobileApp.dto.ScheduleDTO;
import com.lanneria.android.client.util.MindCalendar;

class NonPeriodicalScheduleProvider extends ScheduleProvider {
  //--------------------------------------------------------------------------------
  protected NonPeriodicalScheduleProvider(ScheduleProvidersSet baseProvider) {
    super(baseProvider);
  }
  //--------------------------------------------------------------------------------
  @Override
  public String validate() {
    // нечего проверять
    return null;
  }
  //--------------------------------------------------------------------------------
  @Override
  public ScheduleDTO getSchedule() {
    // Null stands for a one-off event with no recurrence.
    return null;
  }
  //--------------------------------------------------------------------------------
  @Override
  public void setSchedule(ScheduleDTO schedule) {
    // The no-repeat radio is checked only when the schedule has no periodicity at all; any
    // schedule with a periodicity value leaves the selection unchanged.
    if(schedule == null || schedule.mPeriodicityType == null || schedule.mPeriodicityType.mValue == null) {
      getBaseProvider().check(R.id.radioRepeatNot);
    }
  }
  //--------------------------------------------------------------------------------
  @Override
  public MindCalendar calculateFirstDate(MindCalendar startDate, ScheduleDTO schedule) {
    // A single event starts on the start date itself; the same object is returned, not a copy.
    return startDate;
  }
  //--------------------------------------------------------------------------------
}
