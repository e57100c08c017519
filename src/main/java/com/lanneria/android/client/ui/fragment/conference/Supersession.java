/*
 * Groups sessions that overlap in time into one block and tracks the block's overall start and
 * end. addIntersectingSession accepts the first session unconditionally and later only sessions
 * that overlap the current range, widening the range to cover them. crop then clamps the range to
 * a day's bounds. The getters return copies of the bounds and a read-only view of the sessions.
 */
package com.lanneria.android.client.ui.fragment.conference;

import android.support.annotation.Nullable;

import com.lanneria.android.client.controller.conferenceList.SessionWrapper;
import com.lanneria.android.client.util.MindCalendar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Supersession {

    private List<SessionWrapper> sessions = new ArrayList<>();
    /**
     * startTime and endTime stay null until the first session is added.
     */
    private MindCalendar startTime;
    private MindCalendar endTime;

    public boolean isEmpty() {
        return sessions.isEmpty();
    }

    /**
     * @return true if was added
     */
    public boolean addIntersectingSession(SessionWrapper session) {
        boolean wasAdded = true;
        MindCalendar sessionStartTime = session.getStartTime();
        MindCalendar sessionEndTime = session.getEndTime();
        if (isEmpty()) {
            sessions.add(session);
            startTime = sessionStartTime;
            endTime = sessionEndTime;
        } else if (isTimeBetweenCurrent(sessionStartTime)
                || isTimeBetweenCurrent(sessionEndTime)
                || isTimeIntervalCompletelyOverlapsCurrent(sessionStartTime, sessionEndTime)) {
            // A session is accepted when its start or end lies strictly inside the range, or when
            // it covers the range entirely. For range 10:00–11:00, 09:00–10:30 is added and moves
            // the start to 09:00, while 11:00–12:00 only touches the end and is rejected.
            sessions.add(session);
            if (sessionStartTime.before(startTime)) {
                startTime = sessionStartTime;
            }
            if (sessionEndTime.after(endTime)) {
                endTime = sessionEndTime;
            }
        } else {
            wasAdded = false;
        }

        return wasAdded;
    }

    private boolean isTimeBetweenCurrent(MindCalendar sessionEndTime) {
        // The comparisons are strict, so a time equal to either bound does not count as inside.
        return sessionEndTime.after(startTime) && sessionEndTime.before(endTime);
    }

    private boolean isTimeIntervalCompletelyOverlapsCurrent(MindCalendar sessionStartTime, MindCalendar sessionEndTime) {
        return sessionStartTime.equalsOrBefore(startTime) && sessionEndTime.equalsOrAfter(endTime);
    }

    /**
     * Needs at least one added session, because the bounds are null until then. The clamped bounds
     * are copies of the day bounds.
     */
    public void crop(MindCalendar dayStartTime, MindCalendar dayEndTime){
        if (startTime.before(dayStartTime)) {
            startTime = dayStartTime.copy();
        }
        if (endTime.after(dayEndTime)) {
            endTime = dayEndTime.copy();
        }
    }

    @Nullable
    public MindCalendar getStartTime() {
        return startTime != null ? startTime.copy() : null;
    }

    @Nullable
    public MindCalendar getEndTime() {
        return endTime != null ? endTime.copy() : null;
    }

    public List<SessionWrapper> getSessions() {
        // Read-only view backed by the list, so sessions added later still show through it.
        return Collections.unmodifiableList(sessions);
    }
}
