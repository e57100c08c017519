/*
 * Fetches one session's full info by id and converts it with the same helper the range queries
 * use. On the UI thread it merges the session into the model only when its mRoom flag is not
 * Boolean.TRUE and its time span lies within the controller's loaded window.
 */
package com.lanneria.android.client.controller.conferenceList;

import android.util.Pair;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.conference.ConferenceWebServiceSoapBinding;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoById;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.soap.conference.dto.MobileFullConferenceSessionInfoDTO;
import com.lanneria.android.client.util.Locator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class ConferenceControllerLoadSessionTask
    extends ConferenceControllerAsyncTask<SessionWrapper>
{
    private final String id;

    //region Constructor
    ConferenceControllerLoadSessionTask(ConferenceListControllerImpl controller, String id)
    {
        super(controller);
        this.id = id;
    }
    //endregion

    //region Initializing
    @Override
    protected SessionWrapper doTask() throws ApiException, InterruptedException {
        ConferenceSessionId sessionId = new ConferenceSessionId();
        sessionId.mId = this.id;
        GetConferenceSessionInfoById session = new GetConferenceSessionInfoById(sessionId);
        ConferenceWebServiceSoapBinding binding =
            Locator.locate(Api.class).getConferenceService();
        MobileFullConferenceSessionInfoDTO response =
            binding.getConferenceSessionInfoById(session).mReturn;
        // The full DTO is upcast and wrapped as a one-element list so the list-based converter can
        // be reused.
        List<MobileConferenceSessionInfoDTO> responseList
            = Arrays.asList((MobileConferenceSessionInfoDTO)response);
        List<SessionWrapper> sessions = ConferenceListControllerImpl
            .convertDtosIntoSessions(responseList);
        // Takes the single converted session.
        return sessions.get(0);
    }

    @Override
    protected void onPostExecute(Pair<SessionWrapper, Throwable> result) {
        if (result.first != null && !isDropped()) {
            TimeWindow sessionWindow = new TimeWindow(
                result.first.getStartTime(), result.first.getEndTime());
            // Null and false both pass this check; only a true mRoom flag skips the merge.
            if (result.first.getDto().mRoom != Boolean.TRUE &&
                sessionWindow.isInsideOf(getController().getLoadedWindow()))
            {
                // No sure bounds are passed, unlike the range loads, since this is a single
                // session.
                getController().consumeLoadedSessions(Collections.singletonList(result.first),
                    null, null);
            }
        }
        super.onPostExecute(result);
    }

    @Override
    public ConferenceControllerAsyncTask copy() {
        return new ConferenceControllerLoadSessionTask(getController(), this.id);
    }
    //endregion
}
