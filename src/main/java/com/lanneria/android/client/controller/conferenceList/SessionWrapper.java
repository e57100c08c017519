/*
 * Wraps a session DTO with its computed start and end times. Sorting is by start time while
 * equality and hashing use the DTO id, so a reloaded DTO matches the old wrapper in lists and
 * collections even if its time moved.
 */
package com.lanneria.android.client.controller.conferenceList;

import android.support.annotation.NonNull;

import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.Strings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SessionWrapper implements Comparable<SessionWrapper> {

	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	private static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

	private final MindCalendar startTime;
	private final MindCalendar endTime;
	private final MobileConferenceSessionInfoDTO dto;

	public SessionWrapper(MobileConferenceSessionInfoDTO dto) {
		// The actual start date is used when present, otherwise the scheduled one; the end is the
		// start shifted by mDuration milliseconds, so 5400000 gives an end 90 minutes later.
		startTime = MindCalendar.fromSoapTime(Strings.firstNotNull(dto.mActualStartDate, dto.mStartDate));
		endTime = startTime.copy().shift(Calendar.MILLISECOND, dto.mDuration.intValue());
		this.dto = dto;
	}

	/**
	 * Returns copies so callers cannot move the stored times.
	 */
	public MindCalendar getStartTime() {
		return startTime.copy();
	}

	public MindCalendar getEndTime() {
		return endTime.copy();
	}

	public MobileConferenceSessionInfoDTO getDto() {
		return dto;
	}

	@Override
	public int compareTo(@NonNull SessionWrapper another) {
		return startTime.compareTo(another.startTime);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SessionWrapper && ((SessionWrapper) obj).dto.mId.mId.equals(dto.mId.mId);
	}

	@Override
	public int hashCode() {
		return dto.mId.mId.hashCode();
	}

	@Override
	public String toString() {
		// The lock on DATE_FORMAT also guards TIME_FORMAT, since both are used only inside this
		// block.
		synchronized(DATE_FORMAT) {
			return "Session " + DATE_FORMAT.format(startTime.getTime()) + " "
					+ TIME_FORMAT.format(startTime.getTime()) + "-"
					+ TIME_FORMAT.format(endTime.getTime());
		}
	}
}
