/*
 * Connects the weekly-repeat controls to a ScheduleDTO both ways. The controls are seven weekday
 * checkboxes and a week-interval field. The constructor finds those views only when a container is
 * given, and getSchedule, validate and isAnyWeekDaySelected read them. Checkbox indexes 0 to 6 are
 * turned into day values through mapIntToDayOfWeek and mapDayOfWeekToInt. calculateFirstDate finds
 * the first selected weekday on or after a start date.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.newMobileApp.dto.DayOfWeek;
import com.lanneria.android.client.soap.newMobileApp.dto.PeriodicityType;
import com.lanneria.android.client.soap.newMobileApp.dto.ScheduleDTO;
import com.lanneria.android.client.util.MindCalendar;

import java.util.ArrayList;
import java.util.Calendar;

class WeeklyScheduleProvider extends ScheduleProvider {

	/**
	 * Slot i holds the view whose id name is "checkBoxWeek" + i. All slots stay null when the
	 * constructor gets no container.
	 */
	private CheckBox[] weekDays = new CheckBox[7];	
	private EditText everyWeekNumberText;

	
	
	public WeeklyScheduleProvider(ScheduleProvidersSet baseProvider, @Nullable View container) {
		super(baseProvider, container);
				
		if (container != null) {
			for (int i = 0; i < 7; i++) {
				int id = getResources().getIdentifier("checkBoxWeek" + i, "id", getContext().getPackageName());
				weekDays[i] = container.findViewById(id); 
			}
			
			everyWeekNumberText = container.findViewById(R.id.textEveryWeek);
		}
		
	}

	
	@Override
	public ScheduleDTO getSchedule() {
		// Adds a day for each checked box, in index order. The interval field is read through
		// getIntFromEditText.
		ScheduleDTO dto = new ScheduleDTO();
		dto.mPeriodicityType = new PeriodicityType(PeriodicityType.Value.WEEKLY);
		dto.mDaysOfWeek = new ArrayList<DayOfWeek>(7);		
		for (int i = 0; i < weekDays.length; i++) {
			if (weekDays[i].isChecked()) {
				dto.mDaysOfWeek .add(new DayOfWeek(mapIntToDayOfWeek(i)));
			}
		}
		dto.mWeekNumber = getIntFromEditText(everyWeekNumberText);
		return dto;
	}

	
	
	@Override
	public void setSchedule(ScheduleDTO schedule) {
		// Schedules that are null, have no type or are not weekly are ignored. For weekly ones the
		// weekly radio is selected even when there is no container. Boxes are only ever checked
		// here, so boxes that were already checked stay checked.
		if (schedule == null || schedule.mPeriodicityType == null || schedule.mPeriodicityType.mValue != PeriodicityType.Value.WEEKLY) {
			return;
		}
		
		getBaseProvider().check(R.id.radioRepeatWeekly);

		if (getBaseProvider().getContainer() == null) {
			return;
		}
		
		if (schedule.mDaysOfWeek != null) {
			for (DayOfWeek day : schedule.mDaysOfWeek) {
				if (day.mValue != null) {
					weekDays[mapDayOfWeekToInt(day.mValue)].setChecked(true);
				}
			}								
		}
		
		if (schedule.mWeekNumber != null) {
			everyWeekNumberText.setText(String.valueOf(schedule.mWeekNumber));
		}					
	}

	
	@Override
	public MindCalendar calculateFirstDate(MindCalendar startDate, ScheduleDTO schedule) {
		// Copies startDate and moves it forward one day at a time, at most seven times, stopping
		// on the first day whose flag is set. The flags are in Monday-to-Sunday order and are
		// indexed by mapDayOfWeekToInt of the calendar weekday. If the start day is not selected
		// and the next selected day is two days later, two days are added. If no day is selected,
		// all seven steps run and the result is one week after the start.
		MindCalendar res = new MindCalendar(startDate);
		res.setFirstDayOfWeek(Calendar.MONDAY);
		boolean[] daysOwWeek = {
			schedule.mDaysOfWeek.contains(new DayOfWeek(DayOfWeek.Value.MONDAY)),
			schedule.mDaysOfWeek.contains(new DayOfWeek(DayOfWeek.Value.TUESDAY)),
			schedule.mDaysOfWeek.contains(new DayOfWeek(DayOfWeek.Value.WEDNESDAY)),
			schedule.mDaysOfWeek.contains(new DayOfWeek(DayOfWeek.Value.THURSDAY)),
			schedule.mDaysOfWeek.contains(new DayOfWeek(DayOfWeek.Value.FRIDAY)),
			schedule.mDaysOfWeek.contains(new DayOfWeek(DayOfWeek.Value.SATURDAY)),
			schedule.mDaysOfWeek.contains(new DayOfWeek(DayOfWeek.Value.SUNDAY)),
		};
		
		for(int i=0;i<7;i++) {
			if (daysOwWeek[mapDayOfWeekToInt(res.get(Calendar.DAY_OF_WEEK))]) {
				break;
			}
			res.add(Calendar.DAY_OF_YEAR, 1);			
		}

		return res;
	}


	@Override
	public String validate() {
		/*
		 * Validation rules
         * If the week period is not set => error
         * If the week period is not in the range 1..9 => error
         * If no week day is selected => error
         */
		
		try {
			// Checks run in order: a non-number gives the not-set message, then 0 or 10 gives the
			// range message, then no checked day gives the day message. For example, "3" with no
			// box checked returns the day message, and null means the form is valid.
			int period = Integer.parseInt(everyWeekNumberText.getText().toString());
			if (period < 1 || period > 9) {
				return getResources().getString(R.string.weekNumberMustBeGreaterThan1AndLessThan10);
			}
		} catch (NumberFormatException e) {
			return getResources().getString(R.string.eventPeriodicityIsNotSet);
		}

		if (!isAnyWeekDaySelected()) {
			return getResources().getString(R.string.dayOfWeekIsNotSet);
		}
		
		return null;
	}


	/**
	 * Stops at the first checked box. A box that was never found leaves a null slot, which this
	 * loop dereferences.
	 */
	private boolean isAnyWeekDaySelected() {
		boolean anySelected = false;
		for (CheckBox checkBox : weekDays) {
			if (checkBox.isChecked()) {
				anySelected = true;
				break;
			}
		}
		return anySelected;
	}

}
