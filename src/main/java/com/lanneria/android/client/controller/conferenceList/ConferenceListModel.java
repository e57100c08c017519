/*
 * Holds conference sessions grouped by day. Days are kept both in a TreeMap for lookup by day time
 * and in a list re-sorted on every addDay for ordered iteration, and each Day keeps its sessions
 * sorted by start time.
 */
package com.lanneria.android.client.controller.conferenceList;

import android.support.annotation.Nullable;

import com.lanneria.android.client.util.MindCalendar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ConferenceListModel {

	/**
	 * SimpleDateFormat is not thread-safe, so Day.toString formats under a lock on it.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	private Map<MindCalendar, Day> daysMap = new TreeMap<MindCalendar, Day>();
	private List<MindCalendar> daysList = new ArrayList<MindCalendar>();

	public void addDay(Day day) {
		MindCalendar time = day.getTime();
		daysMap.put(time, day);
		daysList.add(time);
		Collections.sort(daysList);
	}

	public List<MindCalendar> getDayTimes() {
		return Collections.unmodifiableList(daysList);
	}

	@Nullable
	public Day findDay(MindCalendar time) {
		return daysMap.get(time);
	}

	/**
	 * Returns the removed day, or null when no day had that time.
	 */
	public Day removeDay(MindCalendar dayTime) {
		Day dayInfo = findDay(dayTime);
		daysMap.remove(dayTime);
		daysList.remove(dayTime);
		return dayInfo;
	}

	/**
	 * Builds the ordered list of days holding at least one session; empty days stay in the model
	 * but are left out here.
	 */
	public List<Day> createDaysList() {
		List<Day> result = new ArrayList<Day>(daysList.size());
		for (MindCalendar dayTime : daysList) {
			Day day = findDay(dayTime);
			if (day != null && !day.isEmpty()) {
				result.add(day);
			}
		}
		return result;
	}

	public boolean isEmpty() {
		return daysList.isEmpty();
	}

	public static class Day {

		private final MindCalendar time;
		private ArrayList<SessionWrapper> sessions = new ArrayList<SessionWrapper>();

		Day(MindCalendar time) {
			this.time = time;
		}

		/**
		 * Returns the live list, not a copy, so callers editing it change the day.
		 */
		public List<SessionWrapper> getSessions() {
			return sessions;
		}

		public int getSessionsCount() {
			return sessions.size();
		}

		public MindCalendar getTime() {
			return time.copy();
		}

		/**
		 * Removal uses SessionWrapper.equals, which compares DTO ids, so a reloaded session
		 * replaces the old entry; returns true only when nothing with that id was present. The
		 * list is re-sorted by start time after each add.
		 */
		boolean addSession(SessionWrapper session) {
			boolean isNew = !sessions.remove(session);
			sessions.add(session);
			Collections.sort(sessions);
			return isNew;
		}

		public boolean isEmpty() {
			return sessions.isEmpty();
		}

		@Override
		public int hashCode() {
			return time.hashCode() * 1379731;
		}

		@Override
		public String toString() {
			synchronized (DATE_FORMAT) {
				return "Day " + DATE_FORMAT.format(time.getTime());
			}
		}
	}
}
