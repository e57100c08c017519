/*
 * Loads the polls of one session from the conference service and holds them as Poll objects in
 * sorted order. The static load call does the service work; the controller calls it from a
 * background task.
 */
package com.lanneria.android.client.controller.session.polls;

import android.content.Context;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.conference.dto.GetConferencePollList;
import com.lanneria.android.client.soap.conference.dto.MobilePollDTO;
import com.lanneria.android.client.util.Locator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestionnaireModel {
    private final List<Poll> polls;

    private QuestionnaireModel(List<Poll> polls) {
        this.polls = polls;
    }

    public static QuestionnaireModel load(Context context, String sessionId) throws ApiException, InterruptedException {
        List<Poll> polls = new ArrayList<>();
        for (MobilePollDTO mobilePollDTO : fetchPoll(sessionId)) {
            polls.add(new Poll(context, mobilePollDTO));
        }
        // Sorts by Poll's own ordering, so the order of the server's list is not kept.
        Collections.sort(polls);
        return new QuestionnaireModel(polls);
    }

    private static List<MobilePollDTO> fetchPoll(String sessionId) throws ApiException, InterruptedException {
        Api api = Locator.locate(Api.class);
        ConferenceSessionId sessionIdDTO = new ConferenceSessionId();
        sessionIdDTO.mId = sessionId;
        // Wraps the raw id in the session DTO; ApiException and InterruptedException propagate to
        // the caller of load.
        return api.getConferenceService().getConferencePollList(new GetConferencePollList(sessionIdDTO)).mReturn;
    }

    public List<Poll> getPolls() {
        // Returns the internal list itself, so any change a caller makes shows up in the model.
        return polls;
    }
}
