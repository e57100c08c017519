/*
 * Edits a whole periodical conference. onLoad fetches the conference from the mobile service and
 * copies its fields into the base model. It also keeps a copy of the loaded tickets and the
 * server's update date, which every update DTO built here reads. commit builds a conference update
 * DTO from the edited model values and sends it with updatePeriodicalConference. Added, removed
 * and kept tickets are sent as separate lists, each found by comparing the edited tickets with the
 * loaded copy. onLoad must complete before commit or the DTO builders.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.content.Context;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.newMobileApp.dto.AbstractParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceId;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.GetConferenceForEdit;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileConferenceEditDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileConferenceForUpdateDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileUpdatePeriodicalConferenceSessionForEditDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.SubscriptionDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.TicketDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.UpdatePeriodicalConference;
import com.lanneria.android.client.util.CollectionDifference;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.SoapMapper;

import java.util.ArrayList;
import java.util.List;

class UpdatingPeriodicalConferenceModel extends ConferenceModel {
	
	/**
	 * Created once and given its mId in the constructor. The same object is the load request
	 * argument and the mId of the update DTO.
	 */
	private final ConferenceId conferenceId = new ConferenceId();
	/**
	 * Read only by createSessionForUpdate, which puts it into the session-level DTO.
	 */
	private final ConferenceSessionId conferenceSessionId;
	/**
	 * The tickets as they were loaded, the baseline for the ticket diff. It stays null until
	 * onLoad has run.
	 */
	private List<TicketDTO> ticketsBeforeChange;
	/**
	 * Taken from the loaded DTO and sent back unchanged in each update DTO.
	 */
	private String updateDate;
	

	public UpdatingPeriodicalConferenceModel(String aConferenceId, String aConferenceSessionId) {
		this.conferenceId.mId = aConferenceId;		
		this.conferenceSessionId = new ConferenceSessionId();
		this.conferenceSessionId.mId = aConferenceSessionId;
	}


	@Override
	protected void onLoad() throws InterruptedException, ApiException {
		Api api = Locator.locate(Api.class);
		GetConferenceForEdit args = new GetConferenceForEdit(conferenceId);
		MobileConferenceEditDTO dto = api.getNewMobileAppService().getConferenceForEdit(args).mReturn;
		consumeConferenceForEditDto(dto);
	}

	@Override
	public String getNameStringResourceId(Context context) {
		return context.getString(R.string.changingEventParameters);
	}


	/**
	 * Copies every loaded field into the base model through its setters. setPeriodical(true) is
	 * set whatever the DTO holds. dto.mOwner is dereferenced, so a DTO with no owner throws
	 * NullPointerException here.
	 */
	private void consumeConferenceForEditDto(MobileConferenceEditDTO dto) {
		setName(dto.mName);
		setDescription(dto.mDescription);
		setConferenceTemplate(dto.mConferenceTemplate);
		setSchedule(dto.mSchedule);
		setStartDate(dto.mStartDate);
		setDuration(dto.mDuration);
		setId(dto.mId);
		setSubscription(dto.mSubscription);
		setInvitationText(dto.mInvitationText);
		setQuestionnaireDTO(dto.mQuestionnaireDTO);
		setConferenceParticipants(adaptParticipantList(dto.mParticipants));
		setPeriodical(true);
		setTickets(dto.mTickets);
		setOwnerId(dto.mOwner.mId);
		
		// A new list is made so the baseline does not share its list object with dto.mTickets. A
		// null ticket list throws here.
		this.ticketsBeforeChange = new ArrayList<TicketDTO>(dto.mTickets);
		this.updateDate = dto.mUpdateDate;
	}


	/**
	 * Only widens the element type. The elements are the same DTO objects, not copies, and their
	 * order is kept.
	 */
	private List<AbstractParticipantDTO> adaptParticipantList(List<ConferenceParticipantDTO> participants) {
		List<AbstractParticipantDTO> dtos = new ArrayList<AbstractParticipantDTO>(participants.size());
		dtos.addAll(participants);
		return dtos;
	}


	@Override
	public void commit() throws InterruptedException, ApiException {
		Api api = Locator.locate(Api.class);
		UpdatePeriodicalConference query = new UpdatePeriodicalConference(createConferenceForUpdate());
		api.getNewMobileAppService().updatePeriodicalConference(query);
	}


	/**
	 * Fills a fresh DTO from the current model values, not from the loaded DTO, so any field not
	 * set here is sent empty.
	 */
	private MobileConferenceForUpdateDTO createConferenceForUpdate() {
		MobileConferenceForUpdateDTO dto = new MobileConferenceForUpdateDTO();
		
		dto.mConferenceName = getName();
		dto.mConferenceDescription = getDescription();
		dto.mStartDate = getStartDate();
		dto.mDuration = getDuration();
		dto.mId = this.conferenceId;
		dto.mParticipants = getAdaptedForConferenceParticipants();
		dto.mConferenceTemplate = getFinalConferenceTemplate();
		dto.mSchedule = getSchedule();
		
		// Only the subscription id is carried, wrapped in a new SubscriptionDTO.
		dto.mSubscription = new SubscriptionDTO();
		dto.mSubscription.mId = getSubscriptionId();
		
		dto.mQuestionnaire = getQuestionnaireDTO();
		dto.mInvitationText = getInvitationText();
		dto.mUpdateDate = this.updateDate;
		
		// CollectionDifference compares the loaded snapshot with the edited tickets. Each of its
		// three results is copied into its own new ArrayList.
		CollectionDifference<TicketDTO> diff = CollectionDifference.between(ticketsBeforeChange, getTickets());
		dto.mAddedTickets = new ArrayList<TicketDTO>(diff.getNewItems());
		dto.mRemovedTickets = new ArrayList<TicketDTO>(diff.getDeletedItems());
		dto.mUpdatedTickets = new ArrayList<TicketDTO>(diff.getMutualItems());
		
		return dto;
	}
	
	/**
	 * Builds a fresh ConferenceParticipantDTO for each model participant through SoapMapper, in
	 * model order. The list therefore holds new objects, not the ones loaded in onLoad.
	 */
	private List<ConferenceParticipantDTO> getAdaptedForConferenceParticipants() {
		List<ConferenceParticipantDTO> result = new ArrayList<ConferenceParticipantDTO>(getConferenceParticipants().size());
		for (AbstractParticipantDTO abstractParticipant : getConferenceParticipants()) {
			ConferenceParticipantDTO curParticipant = adaptParticipantForConference(abstractParticipant);
			result.add(curParticipant);
		}
		return result;
	}


	private ConferenceParticipantDTO adaptParticipantForConference(
			AbstractParticipantDTO abstractParticipant) {
		ConferenceParticipantDTO result = new ConferenceParticipantDTO();
		SoapMapper.map(abstractParticipant, result);
		return result;
	}
	
	
	/**
	 * Builds the session-level variant of the update. It carries both the session id and the
	 * conference id, session participant DTOs, and the same three-way ticket diff as the
	 * conference DTO.
	 */
	private MobileUpdatePeriodicalConferenceSessionForEditDTO createSessionForUpdate() {
		MobileUpdatePeriodicalConferenceSessionForEditDTO res = new MobileUpdatePeriodicalConferenceSessionForEditDTO();
		res.mName = getName();
		res.mDescription = getDescription();
		res.mId = conferenceSessionId;
		res.mConferenceId = this.conferenceId;
		res.mParticipants = getAdaptedForSessionParticipants();
		res.mStartDate = getStartDate();
		res.mDuration = getDuration();
		res.mInvitationText = getInvitationText();
		res.mConferenceTemplate = getFinalConferenceTemplate();
		res.mUpdateDate = this.updateDate;

		CollectionDifference<TicketDTO> diff = CollectionDifference.between(ticketsBeforeChange, getTickets());
        res.mAddedTickets = new ArrayList<TicketDTO>(diff.getNewItems());
        res.mRemovedTickets = new ArrayList<TicketDTO>(diff.getDeletedItems());
        res.mUpdatedTickets = new ArrayList<TicketDTO>(diff.getMutualItems());
		
        return res;
	}


	/**
	 * Same conversion as getAdaptedForConferenceParticipants, but it produces
	 * ConferenceSessionParticipantDTO objects.
	 */
	public List<ConferenceSessionParticipantDTO> getAdaptedForSessionParticipants() {
		List<ConferenceSessionParticipantDTO> result = new ArrayList<ConferenceSessionParticipantDTO>(getConferenceParticipants().size());
		for (AbstractParticipantDTO abstractParticipant : getConferenceParticipants()) {
			ConferenceSessionParticipantDTO participantDTO = adaptParticipantForSession(abstractParticipant);			
			result.add(participantDTO);
		}
		return result;
	}


	private ConferenceSessionParticipantDTO adaptParticipantForSession(
			AbstractParticipantDTO abstractParticipant) {
		ConferenceSessionParticipantDTO result = new ConferenceSessionParticipantDTO();
		SoapMapper.map(abstractParticipant, result);		
		return result;
	}
	
	/**
	 * The template is locked, but the subscription stays editable in this model.
	 */
	@Override
	public boolean isTemplateReadOnly() {
		return true;
	}


	@Override
	public boolean isSubscriptionReadOnly() {
		return false;
	}


	/**
	 * Limits the schedule editor to start date, duration and periodicity type.
	 */
	@Override
	public ScheduleType getScheduleType() {
		return ScheduleType.ENABLED_START_DATE_AND_DURATION_AND_PERIODICAL_TYPES_ONLY;
	}	
	
}
