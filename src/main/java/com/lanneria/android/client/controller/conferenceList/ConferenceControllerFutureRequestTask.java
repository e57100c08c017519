/*
 * Fetches sessions from startTime to endTime in ascending order. If fewer than 20 come back, a
 * second query tops the list up from up to 365 days past endTime. The list is then sorted, and
 * sureEndTime records how far the loaded data is known to be complete. The pre and post hooks do
 * nothing, so running this through execute would tell the controller nothing. InitTask and
 * UpdateWindowTask call doTask directly and then read getSureEndTime.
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

class ConferenceControllerFutureRequestTask
    extends ConferenceControllerAsyncTask<List<SessionWrapper>>
{
    private final MindCalendar startTime;
    private final MindCalendar endTime;
    /**
     * Atomic because doTask may run on a worker thread created by InitTask while another thread
     * reads the value; it stays null until doTask succeeds.
     */
    private AtomicReference<MindCalendar> sureEndTime
        = new AtomicReference<>(null);

    //region Constructor
    public ConferenceControllerFutureRequestTask(ConferenceListControllerImpl controller,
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
        // Indices 0 to 1000 cap how many sessions the first query can return.
        showConferenceSessions.mEndIndex = 1000;
        showConferenceSessions.mIsAsc = true;

        List<SessionWrapper> sessions = ConferenceListControllerImpl.convertDtosIntoSessions(
            binding.findConferenceSession(showConferenceSessions).mReturn);
        // Example: 7 sessions in the window gives moreSessions = 13, so the second query asks for
        // indices 0 to 13. With 25 sessions the value is negative and no second query runs.
        int moreSessions = 20 - sessions.size();
        if (moreSessions > 0) {
            Debug.log(
                ConferenceListController.class,
                String.format("Not enough sessions from %s to %s, " +
                    "fetching %d more from future", startTime, endTime, moreSessions));
            FindConferenceSession req = getController().buildRequest();
            // The second range begins exactly where the first ended, so the two queries cover
            // adjoining spans.
            req.mStart = showConferenceSessions.mEnd;
            // Looks ahead by shift(Calendar.DAY_OF_YEAR, 365) past the window end.
            req.mEnd = this.endTime.copy().shift(Calendar.DAY_OF_YEAR, 365).toSoapString();
            req.mStartIndex = 0;
            req.mEndIndex = moreSessions;
            req.mIsAsc = true;
            sessions.addAll(ConferenceListControllerImpl.convertDtosIntoSessions(
                binding.findConferenceSession(req).mReturn));
        }
        // Natural ordering of SessionWrapper, so the two batches merge into one ordered list.
        Collections.sort(sessions);
        // With 20 or more sessions, the loaded range can only be vouched for up to the last
        // session's start. With fewer, everything up to the extended search limit has been seen.
        if (sessions.size() >= 20) {
            // Example: 7 sessions from the window plus 13 from the top-up gives 20. The top-up hit
            // its limit and may have skipped later sessions, so only the last start is vouched
            // for.
            this.sureEndTime.set(sessions.get(sessions.size() - 1).getStartTime());
        } else {
            this.sureEndTime.set(this.endTime.copy().shift(Calendar.DAY_OF_YEAR, 365));
        }
        return sessions;
    }
    //endregion

    @Nullable
    public MindCalendar getSureEndTime() {
        // Null until doTask has completed, and it stays null if doTask threw.
        return this.sureEndTime.get();
    }

    @Override
    public ConferenceControllerAsyncTask copy() {
        // Same controller and bounds, with a fresh sureEndTime.
        return new ConferenceControllerFutureRequestTask(getController(), startTime, endTime);
    }
}
