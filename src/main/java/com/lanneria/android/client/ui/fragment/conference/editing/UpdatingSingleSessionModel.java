/*
 * Edits one session of a periodical conference. The constructor's session number picks the load
 * call: with a number, the planned-session call is made with id and number; with -1, the
 * existing-session call is made with the id alone. Both return the same DTO type, which is kept as
 * originalDto and copied into the base model. commit writes the edited values back into that same
 * DTO object and rebuilds its participant list, reusing original participants matched by profile
 * id or email. It clears owner and conference number, then sends
 * updatePeriodicalConferenceSession. onLoad must run before commit.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.content.Context;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.newMobileApp.dto.AbstractParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.GetPeriodicalConferenceSessionForEdit;
import com.lanneria.android.client.soap.newMobileApp.dto.GetPeriodicalConferenceSessionForEditResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.GetPeriodicalPlannedConferenceSessionForEdit;
import com.lanneria.android.client.soap.newMobileApp.dto.GetPeriodicalPlannedConferenceSessionForEditResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileLoadPeriodicalConferenceSessionForEditDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileUpdatePeriodicalConferenceSessionForEditDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.PlannedConferenceSessionId;
import com.lanneria.android.client.soap.newMobileApp.dto.ProfileId;
import com.lanneria.android.client.soap.newMobileApp.dto.UpdatePeriodicalConferenceSession;
import com.lanneria.android.client.util.Locator;

import java.util.ArrayList;
import java.util.List;

class UpdatingSingleSessionModel extends ConferenceModel {
	
	/**
	 * mSessionNumber null or set is the only thing isPlanned checks.
	 */
	private final PlannedConferenceSessionId id = new PlannedConferenceSessionId();

	/**
	 * The loaded DTO. commit changes it in place and sends it. After a commit its mParticipants is
	 * the list that was sent, so a second commit matches participants against that list.
	 */
	private MobileLoadPeriodicalConferenceSessionForEditDTO originalDto;

	
	
	/**
	 * A sessionNumber of -1 is stored as null. For example, 3 becomes Integer 3 and isPlanned
	 * returns true, while -1 leaves isPlanned false.
	 */
	public UpdatingSingleSessionModel(String aConferenceSessionId, int sessionNumber) {
		this.id.mId = aConferenceSessionId;
		this.id.mSessionNumber = (sessionNumber == -1) ? null : Integer.valueOf(sessionNumber);
	}

	
	
	private boolean isPlanned() {
		return id.mSessionNumber != null;
	}
	
	
	@Override
	protected void onLoad() throws InterruptedException, ApiException {
		Api api = Locator.locate(Api.class);
		MobileLoadPeriodicalConferenceSessionForEditDTO dto = null;
		if (isPlanned()) {
			GetPeriodicalPlannedConferenceSessionForEdit args = new GetPeriodicalPlannedConferenceSessionForEdit(id);
			GetPeriodicalPlannedConferenceSessionForEditResponse response = api.getNewMobileAppService().getPeriodicalPlannedConferenceSessionForEdit(args);
			dto = response.mReturn;
		} else {
			// Only the id is copied; mSessionNumber is null on this path.
			ConferenceSessionId sessionId = new ConferenceSessionId();
			sessionId.mId = this.id.mId;
			GetPeriodicalConferenceSessionForEdit args = new GetPeriodicalConferenceSessionForEdit(sessionId);
			GetPeriodicalConferenceSessionForEditResponse response = api.getNewMobileAppService().getPeriodicalConferenceSessionForEdit(args);
			dto = response.mReturn;
		}
		consumeResponse(dto);	
	}
	

	@Override
	public String getNameStringResourceId(Context context) {
		return context.getString(R.string.changingEventParameters);
	}

		
	/**
	 * Keeps a reference to the DTO itself, not a copy. Fields not copied to setters here, such as
	 * the audio room password, still reach the server through originalDto. dto.mOwner must be
	 * non-null.
	 */
	private void consumeResponse(MobileLoadPeriodicalConferenceSessionForEditDTO dto) {
		originalDto = dto;
		
		setName(dto.mName);		
		setDescription(dto.mDescription);
		setConferenceTemplate(dto.mConferenceTemplate);		
		setStartDate(dto.mStartDate);
		setDuration(dto.mDuration);
		setId(dto.mConferenceId);
		setInvitationText(dto.mInvitationText);
		setAudioRoomPassword(dto.mAudioRoomPassword);
		
		setConferenceParticipants(adaptParticipantList(dto.mParticipants));
		setPeriodical(true);
		setTickets(dto.mTickets);
		setOwnerId(dto.mOwner.mId);
	}


	/**
	 * Widens the element type only; the elements are the same objects as in dto.mParticipants.
	 */
	private List<AbstractParticipantDTO> adaptParticipantList(List<ConferenceSessionParticipantDTO> participants) {
		List<AbstractParticipantDTO> dtos = new ArrayList<AbstractParticipantDTO>(participants.size());
		dtos.addAll(participants);
		return dtos;
	}


	@Override
	public void commit() throws InterruptedException, ApiException {
		Api api = Locator.locate(Api.class);		
		MobileUpdatePeriodicalConferenceSessionForEditDTO dtoForUpdate = createDtoForUpdate();

		UpdatePeriodicalConferenceSession query = new UpdatePeriodicalConferenceSession(dtoForUpdate);
		api.getNewMobileAppService().updatePeriodicalConferenceSession(query);
	}


	/**
	 * Fields not assigned below keep their loaded values, because the loaded object is the one
	 * sent.
	 */
	private MobileUpdatePeriodicalConferenceSessionForEditDTO createDtoForUpdate() {
		MobileUpdatePeriodicalConferenceSessionForEditDTO result;
		// don't create a new DTO, only update changed fields and return that
		result = originalDto; 

		result.mName = getName();
		result.mDescription = getDescription();
		result.mConferenceTemplate = getFinalConferenceTemplate();
		result.mStartDate = getStartDate();
		result.mDuration = getDuration();
		result.mInvitationText = getInvitationText();
		result.mParticipants = adaptParticipantList2(getConferenceParticipants());
		
		// Cleared before sending. Because this is originalDto itself, the cleared values stay
		// cleared on the model after commit.
		result.mOwner = null;
		result.mConferenceNumber = null;
		
		return result;
	}

	
	/*
	 * Adapts participants to the session participant class. Participants found in the original session
	 * (by profile id, or by e-mail when there is no profile id) are reused with their original fields.
	 * Participants added during this edit get new DTOs built from the edited values.
	 */
	private List<ConferenceSessionParticipantDTO> adaptParticipantList2(List<AbstractParticipantDTO> conferenceParticipants) {
		// The result follows the order of the edited list. Reused originals are changed in place.
		// If two edited participants match the same original, that one object appears twice.
		List<ConferenceSessionParticipantDTO> result = new ArrayList<ConferenceSessionParticipantDTO>();

		for (AbstractParticipantDTO abstractParticipant : conferenceParticipants) {
			ConferenceSessionParticipantDTO participant = findExistingParticipant(abstractParticipant.mProfileId, abstractParticipant.mEmail);
			if (participant == null) {
				// No participant found => adapt new participant
				participant = createNewParticipant(abstractParticipant);
			}
			// else => the original participant is reused as is
			
			// media state and permissions are always taken from the edited participant
			participant.mMediaState = abstractParticipant.mMediaState;
			participant.mCustomPermissions = abstractParticipant.mCustomPermissions;
			
			result.add(participant);
		}
		
		return result;
	}


	/**
	 * Copies only the listed fields; any other field of the new DTO keeps its default.
	 */
	private ConferenceSessionParticipantDTO createNewParticipant(AbstractParticipantDTO abstractParticipant) {
		ConferenceSessionParticipantDTO result = new ConferenceSessionParticipantDTO();
		result.mProfileId = abstractParticipant.mProfileId;
		result.mMediaState = abstractParticipant.mMediaState;
		result.mRoles = abstractParticipant.mRoles;
		result.mCustomPermissions = abstractParticipant.mCustomPermissions;	
		result.mPhone = abstractParticipant.mPhone;
		result.mName = abstractParticipant.mName;
		result.mColor = abstractParticipant.mColor;
		result.mSelfRegistered = abstractParticipant.mSelfRegistered;
		result.mEmail = abstractParticipant.mEmail;
		result.mDialAtStart = abstractParticipant.mDialAtStart;
		return result;
	}


	/**
	 * With a profile id, only profile ids are compared, with case-sensitive equals, and email is
	 * ignored. Without one, emails are compared ignoring case, so addresses that differ only in
	 * letter case match. A null email never matches. The first match in originalDto.mParticipants
	 * wins, and null means no match.
	 */
	private ConferenceSessionParticipantDTO findExistingParticipant(ProfileId profileId, String email) {
		if (profileId != null) {
			for (ConferenceSessionParticipantDTO participant : originalDto.mParticipants) {
				if (participant.mProfileId != null && participant.mProfileId.mId.equals(profileId.mId)) {
					return  participant;
				}
			}
		} else {
			for (ConferenceSessionParticipantDTO participant : originalDto.mParticipants) {
				if (email != null && email.equalsIgnoreCase(participant.mEmail)) {
					return participant;
				}
			}				
		}
		return null;
	}
		
	
	/**
	 * Both the subscription and the template are locked when editing a single session.
	 */
	@Override
	public boolean isSubscriptionReadOnly() {
		return true;
	}


	@Override
	public boolean isTemplateReadOnly() {
		return true;
	}


	/**
	 * Only start date and duration can be edited for one session.
	 */
	@Override
	public ScheduleType getScheduleType() {
		return ScheduleType.ENABLED_START_DATE_AND_DURATION_ONLY;
	}	
	
}
