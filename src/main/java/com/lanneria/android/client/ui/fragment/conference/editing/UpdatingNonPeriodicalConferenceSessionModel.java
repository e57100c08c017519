/*
 * Conference model for editing one existing non-periodical conference session, identified by the
 * session id passed in. onLoad fetches the editable conference from the mobile app service, and
 * setDto copies its fields into the shared ConferenceModel state while keeping the server's update
 * date. commit builds an update request from the current model state, including that update date,
 * and sends it through the same service. The template is read-only here, and the schedule allows
 * only a start date and a duration.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.content.Context;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.newMobileApp.dto.AbstractParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceId;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.GetNonPeriodicalConferenceForEdit;
import com.lanneria.android.client.soap.newMobileApp.dto.GetNonPeriodicalConferenceForEditResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileNonPeriodicalConferenceForEditDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileNonPeriodicalConferenceForUpdateDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.SubscriptionDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.UpdateNonPeriodicalConference;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.SoapMapper;

import java.util.ArrayList;
import java.util.List;

class UpdatingNonPeriodicalConferenceSessionModel extends ConferenceModel {
    /**
     * Session id used both for loading and as the id of the update request; this same instance is
     * placed in the outgoing DTO.
     */
    private final ConferenceSessionId conferenceSessionId = new ConferenceSessionId();
    /**
     * Update date from the last loaded DTO, sent back unchanged in the update request; it stays
     * null until setDto runs.
     */
    private String updateDate;

    public UpdatingNonPeriodicalConferenceSessionModel(String sessionId) {
        conferenceSessionId.mId = sessionId;
    }

    @Override
    protected void onLoad() throws InterruptedException, ApiException {
        GetNonPeriodicalConferenceForEdit request = new GetNonPeriodicalConferenceForEdit(conferenceSessionId);
        GetNonPeriodicalConferenceForEditResponse response = Locator.locate(Api.class)
            .getNewMobileAppService().getNonPeriodicalConferenceForEdit(request);
        setDto(response.mReturn);
    }

    @Override
    public String getNameStringResourceId(Context context) {
        return context.getString(R.string.changingEventParameters);
    }

    public void setDto(MobileNonPeriodicalConferenceForEditDTO dto) {
        setPeriodical(false);
        setRoom(dto.mRoom != null && dto.mRoom); // a missing value means not a room

        // A new ConferenceId is created and given the DTO's id string, so the model does not hold
        // the DTO's id object.
        setId(new ConferenceId());
        getId().mId = dto.mId.mId;
        setName(dto.mName);
        setDescription(dto.mDescription);
        setStartDate(dto.mStartDate);
        setDuration(dto.mDuration);

        // Participants are copied into a new ArrayList of AbstractParticipantDTO, so the list
        // handed to the model is not the DTO's own list.
        ArrayList<AbstractParticipantDTO> abstractParticipants = new ArrayList<>();
        abstractParticipants.addAll(dto.mParticipants);

        setConferenceParticipants(abstractParticipants);
        setConferenceTemplate(dto.mConferenceTemplate);
        setOwnerId(dto.mOwner.mId);
        setSubscription(dto.mSubscription);
        updateDate = dto.mUpdateDate;
    }

    @Override
    public boolean isSubscriptionReadOnly() {
        return false;
    }

    @Override
    public boolean isTemplateReadOnly() {
        return  true;
    }

    @Override
    public void commit() throws InterruptedException, ApiException {
        Api api = Locator.locate(Api.class);
        UpdateNonPeriodicalConference updateRequest = makeUpdateRequest();
        api.getNewMobileAppService().updateNonPeriodicalConference(updateRequest);
    }

    private UpdateNonPeriodicalConference makeUpdateRequest() {
        MobileNonPeriodicalConferenceForUpdateDTO dto = new MobileNonPeriodicalConferenceForUpdateDTO();
        dto.mId = conferenceSessionId;
        dto.mConferenceName = getName();
        dto.mConferenceDescription = getDescription();
        dto.mConferenceTemplate = getFinalConferenceTemplate();
        dto.mStartDate = getStartDate();
        dto.mDuration = getDuration();
        // The invitation text is always sent empty.
        dto.mInvitationText = "";
        dto.mQuestionnaire = getQuestionnaireDTO();
        dto.mUpdateDate = updateDate;
        // Only the subscription id is sent, wrapped in a new SubscriptionDTO.
        dto.mSubscription = new SubscriptionDTO();
        dto.mSubscription.mId = getSubscriptionId();
        dto.mParticipants = mapParticipantsList(getConferenceParticipants());

        // For rooms, start date and duration are cleared after being filled above, so the request
        // carries neither.
        if (isRoom()) {
            dto.mStartDate = null;
            dto.mDuration = null;
        }

        return new UpdateNonPeriodicalConference(dto);
    }

    /**
     * Participants that are already ConferenceSessionParticipantDTO are passed through as the same
     * objects. Any other kind becomes a new session participant filled by SoapMapper. The order of
     * the input list is kept.
     */
    private List<ConferenceSessionParticipantDTO> mapParticipantsList(List<? extends AbstractParticipantDTO> list) {
        ArrayList<ConferenceSessionParticipantDTO> newList = new ArrayList<>();
        for (AbstractParticipantDTO dto : list) {
            if (dto instanceof ConferenceSessionParticipantDTO) {
                newList.add((ConferenceSessionParticipantDTO) dto);
            } else {
                newList.add(createSessionParticipant(dto));
            }
        }
        return newList;
    }

    protected ConferenceSessionId getConferenceSessionId() {
        return conferenceSessionId;
    }

    private ConferenceSessionParticipantDTO createSessionParticipant(AbstractParticipantDTO src) {
        ConferenceSessionParticipantDTO dst = new ConferenceSessionParticipantDTO();
        SoapMapper.map(src, dst);
        return dst;
    }

    @Override
    public ScheduleType getScheduleType() {
        return ScheduleType.ENABLED_START_DATE_AND_DURATION_ONLY;
    }
}
