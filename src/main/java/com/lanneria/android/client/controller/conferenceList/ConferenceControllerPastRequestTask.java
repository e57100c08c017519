/*
 * Fetches sessions from startTime to endTime, the mirror of the future request task. If fewer than
 * 20 come back, a second query tops the list up from up to 365 days before startTime. The list is
 * sorted ascending, and sureStartTime records how far back the loaded data is known to be
 * complete. The hooks do nothing, so callers invoke doTask directly and then read
 * getSureStartTime.
 */
package com.lanneria.android.client.controller.conferenceList;

import android.support.annotation.Nullable;
import android.util.Pair;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.conference.ConferenceWebServiceSoapBinding;
import com.lanneria.android.client.soap.conference.dto.FindConferenceSession;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MindCalendar;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

class ConferenceControllerPastRequestTask
    extends ConferenceControllerAsyncTask<List<SessionWrapper>>
{
    private final MindCalendar startTime;
    private final MindCalendar endTime;
    /**
     * Atomic because doTask may run on a worker thread while another thread reads the value; null
     * until doTask succeeds.
     */
    private final AtomicReference<MindCalendar> sureStartTime =
        new AtomicReference<>();

    //region Constructor
    public ConferenceControllerPastRequestTask(ConferenceListControllerImpl controller,
                                               MindCalendar startTime,
                                               MindCalendar endTime)
    {
        super(controller);
        this.startTime = startTime;
        this.endTime = endTime;
    }
    //endregion

    //region Initializing
    @Override
    protected void onPreExecute() {
        //...do nothing...
    }

    @Override
    protected void onPostExecute(Pair<List<SessionWrapper>, Throwable> result) {
        //...do nothing...
    }

    @Override
    protected List<SessionWrapper> doTask() throws ApiException, InterruptedException {
        Debug.log(
            ConferenceListController.class,
            String.format("Fetching sessions from %s to %s", startTime, endTime));
        ConferenceWebServiceSoapBinding binding =
            Locator.locate(Api.class).getConferenceService();

        FindConferenceSession showConferenceSessions = getController().buildRequest();

        showConferenceSessions.mStart = this.startTime.toSoapString();
        showConferenceSessions.mEnd = this.endTime.toSoapString();
        showConferenceSessions.mStartIndex = 0;
        showConferenceSessions.mEndIndex = 1000;
        // The order flag is false here, the reverse of the future task; the list is still sorted
        // ascending at the end.
        showConferenceSessions.mIsAsc = false;

        List<SessionWrapper> sessions = ConferenceListControllerImpl.convertDtosIntoSessions(
            binding.findConferenceSession(showConferenceSessions).mReturn);
        // Example: 5 sessions in the window gives moreSessions = 15, so the look-back query asks
        // for indices 0 to 15.
        int moreSessions = 20 - sessions.size();
        if (moreSessions > 0) {
            Debug.log(
                ConferenceListController.class,
                String.format("Not enough sessions from %s to %s, " +
                    "fetching %d more from past", startTime, endTime, moreSessions));
            FindConferenceSession req = getController().buildRequest();
            // Looks back by shift(Calendar.DAY_OF_YEAR, -365) before the window start and ends where
            // the first query began.
            req.mStart = this.startTime.copy().shift(Calendar.DAY_OF_YEAR, -365).toSoapString();
            req.mEnd = showConferenceSessions.mStart;
            req.mStartIndex = 0;
            req.mEndIndex = moreSessions;
            req.mIsAsc = false;
            sessions.addAll(ConferenceListControllerImpl.convertDtosIntoSessions(
                binding.findConferenceSession(req).mReturn));
        }
        // After sorting, index 0 holds the earliest session.
        Collections.sort(sessions);
        if (sessions.size() >= 20) {
            // Example: 5 sessions from the window plus 15 from the look-back gives 20. The
            // look-back was capped, so older sessions may exist, and only the earliest loaded
            // start is vouched for.
            this.sureStartTime.set(sessions.get(0).getStartTime());
        } else {
            // Fewer than 20 even after the look-back means every session back to 365 days before
            // startTime has been seen.
            this.sureStartTime.set(this.startTime.copy().shift(Calendar.DAY_OF_YEAR, -365));
        }
        return sessions;
    }
    //endregion

    @Nullable
    public MindCalendar getSureStartTime() {
        // Null until doTask has completed, and it stays null if doTask threw.
        return this.sureStartTime.get();
    }

    @Override
    public ConferenceControllerAsyncTask copy() {
        // Same controller and bounds, with a fresh sureStartTime.
        return new ConferenceControllerPastRequestTask(getController(), startTime, endTime);
    }
}
