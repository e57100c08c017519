/*
 * A FrameLayout that inflates the schedule selector layout into itself and forwards schedule
 * operations to a ScheduleProvidersSet built over that layout. Each public method other than the
 * constructors delegates to the provider set. This covers validation, reading and writing a
 * ScheduleDTO, the current day of month, enabling, and computing a shifted first date. init must
 * therefore run before any of these calls.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.newMobileApp.dto.ScheduleDTO;
import com.lanneria.android.client.ui.fragment.conference.editing.ScheduleProvidersSet;
import com.lanneria.android.client.util.MindCalendar;

public class ScheduleSelectionView extends FrameLayout {

	private ScheduleProvidersSet scheduleProvider;

	public ScheduleSelectionView(Context context) {
		super(context);

		init();
	}

	public ScheduleSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public ScheduleSelectionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	private void init() {
		// Attaches the inflated layout to this view, and the provider set is then built on this
		// view.
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_schedule_selector, this);

		scheduleProvider = new ScheduleProvidersSet(this);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Applies to this view first, then passes the same flag to the provider set.
		super.setEnabled(enabled);

		scheduleProvider.setEnabled(enabled);
	}

	public void setCurrentDayOfMonth(int dayOfMonth) {
		scheduleProvider.setDayOfMonth(dayOfMonth);
	}

	public String validate() {
		return scheduleProvider.validate();
	}

	public ScheduleDTO getSchedule() {
		return scheduleProvider.getSchedule();
	}

	public void setSchedule(ScheduleDTO schedule) {
		scheduleProvider.setSchedule(schedule);
	}

	public MindCalendar getShiftedStartDate(MindCalendar startDate,
			ScheduleDTO schedule) {
		// The provider set computes the shifted date from the start date and the given schedule;
		// this view only forwards the call.
		return scheduleProvider.calculateFirstDate(startDate, schedule);
	}

	public void setNonPeriodicalEnabled(boolean ennabled) {
		scheduleProvider.setNonPeriodicalEnabled(ennabled);
	}
}
