/*
 * A mutable start and end pair of MindCalendar values used to compare the visible, prefetch and
 * loaded ranges. The constructor stores the given objects as they are, while the setters store
 * copies.
 */
package com.lanneria.android.client.controller.conferenceList;

import com.lanneria.android.client.util.MindCalendar;

import java.util.Calendar;

class TimeWindow {

	MindCalendar startTime;
	MindCalendar endTime;

	TimeWindow(MindCalendar startTime, MindCalendar endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public void setStartTime(MindCalendar startTime) {
		this.startTime = startTime.copy();
	}

	public void setEndTime(MindCalendar endTime) {
		this.endTime = endTime.copy();
	}

	public MindCalendar getStartTime() {
		return startTime;
	}

	public MindCalendar getEndTime() {
		return endTime;
	}

	/**
	 * Inclusive on both ends, so a window equal to the other counts as inside it.
	 */
	public boolean isInsideOf(TimeWindow otherWindow) {
		return startTime.equalsOrAfter(otherWindow.getStartTime()) && endTime.equalsOrBefore(otherWindow.getEndTime());
	}

	/**
	 * True when either end of the other window falls within this one, or this one lies inside the other, inclusive.
	 */
	public boolean isIntersectsWith(TimeWindow otherWindow) {
		return otherWindow.getStartTime().betweenInclusive(startTime, endTime)
			|| otherWindow.getEndTime().betweenInclusive(startTime, endTime)
			|| isInsideOf(otherWindow);
	}

	/**
	 * Start inclusive, end exclusive: for 10 March 00:00 to 11 March 00:00, 10 March 00:00 is
	 * contained and 11 March 00:00 is not.
	 */
	public boolean isContains(MindCalendar time) {
		return (time.equals(startTime) || time.after(startTime)) && time.before(endTime);
	}

	@SuppressWarnings({"UnusedDeclaration"})
	private MindCalendar min(MindCalendar one, MindCalendar two) {
		return one.before(two) ? one : two;
	}

	@SuppressWarnings({"UnusedDeclaration"})
	private MindCalendar max(MindCalendar one, MindCalendar two) {
		return one.after(two) ? one : two;
	}

	private MindCalendar getPastBorder(int minimumWindowSize) {
		return startTime.copy().shift(Calendar.DAY_OF_YEAR, -minimumWindowSize);
	}

	/**
	 * The end is stripped from HOUR_OF_DAY before shifting forward, while the past border keeps
	 * the start's time of day.
	 */
	private MindCalendar getFutureBorder(int minimumWindowSize) {
		return endTime.copy().strip(Calendar.HOUR_OF_DAY).shift(Calendar.DAY_OF_YEAR, minimumWindowSize);
	}

	/**
	 * Widens by the given number of days on each side and returns a new window, leaving this one
	 * unchanged; a start of 10 March 09:00 with 1 gives a start of 9 March 09:00.
	 */
	public TimeWindow enlarge(int withMinimumSize) {
		return new TimeWindow(getPastBorder(withMinimumSize), getFutureBorder(withMinimumSize));
	}

	/**
	 * Copies both ends, so shifting or stripping either window leaves the other alone.
	 */
	public TimeWindow copy() {
		return new TimeWindow(startTime.copy(), endTime.copy());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;

		TimeWindow that = (TimeWindow) obj;

		return endTime.equals(that.endTime) && startTime.equals(that.startTime);
	}

	@Override
	public int hashCode() {
		int result = startTime.hashCode();
		result = 31 * result + endTime.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return startTime + " - " + endTime;
	}
}
