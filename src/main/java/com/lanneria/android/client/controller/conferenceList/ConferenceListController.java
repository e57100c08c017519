/*
 * Contract for the conference list controller. Views read the model and load State, set the
 * visible time span, selected day and search query, and trigger retries or reinitialisation.
 * Listeners hear about state changes, model changes delivered as a Transaction of new, changed and
 * deleted sessions, and selected-day changes. willLoadFromPast and willLoadFromFuture report
 * whether more data may still be fetched on each side.
 */
package com.lanneria.android.client.controller.conferenceList;

import android.support.annotation.Nullable;

import com.lanneria.android.client.util.MindCalendar;

import java.util.List;

public interface ConferenceListController {

    /**
     * IDLE when nothing is running, LOADING while work is in progress, ERROR after a failed load.
     */
    enum State {
        IDLE, LOADING, ERROR
    }
    
    public ConferenceListModel getModel();
    public State getState();
    public boolean isDayLoaded(final MindCalendar dayTime);

    public void addListener(Listener listener);
    public void removeListener(Listener listener);

    public void setVisibleDayTime(final MindCalendar visible, Object source);
    public void setVisibleTime(final MindCalendar startTime,
                               final MindCalendar endTime,
                               final Object source);
    public MindCalendar getSelectedDayTime();
    public void retryLoading();
    public void resetToIdle();
    public String getQuery();
    public void setQuery(@Nullable String query);
    public void reinit();
    public void recycle();

    /**
     * UpdateWindowTask checks these before querying a side; the implementation turns them off
     * through setWillNotLoadFromPast and setWillNotLoadFromFuture.
     */
    public boolean willLoadFromPast();
    public boolean willLoadFromFuture();

    public interface Listener {
        public void onConferenceListControllerStateChanged(ConferenceListController controller);
        public void onConferenceListControllerModelChanged(ConferenceListController controller,
                                                           Transaction transaction);
        public void onSelectedDayChanged(ConferenceListController controller, Object source);
    }

    /**
     * Describes one model change as separate lists of new, changed and deleted sessions.
     */
    public interface Transaction {
        public int getChangesCount();
        public List<SessionWrapper> getNewSessions();
        public List<SessionWrapper> getChangedSessions();
        public List<SessionWrapper> getDeletedSessions();
    }
}
