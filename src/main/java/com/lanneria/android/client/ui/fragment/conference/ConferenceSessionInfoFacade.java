/*
 * Adapts a full conference session DTO from the SOAP conference service to the ConferenceInfo
 * interface, mostly by returning its fields directly. Enum values are translated between the
 * conference and media DTO packages by ordinal, and fields that may be null get defaults. The SIP
 * address is built from a user-session setting with the conference number substituted in. A few
 * members return fixed values whatever the DTO holds.
 */
package com.lanneria.android.client.ui.fragment.conference;

import android.support.annotation.Nullable;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.controller.session.ConferenceInfo;
import com.lanneria.android.client.soap.conference.dto.ConferenceTemplateAudioTranslationType;
import com.lanneria.android.client.soap.conference.dto.MobileFullConferenceSessionInfoDTO;
import com.lanneria.android.client.soap.login.dto.SystemSettingsConstants;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;
import com.lanneria.android.client.soap.media.dto.ConferenceFeatureType;
import com.lanneria.android.client.soap.media.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.media.dto.ConferenceSessionState;
import com.lanneria.android.client.soap.media.dto.ConferenceType;
import com.lanneria.android.client.soap.media.dto.SharingLevel;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class ConferenceSessionInfoFacade implements ConferenceInfo {

	/**
	 * Stored by reference, and every getter reads it on each call.
	 */
	private final MobileFullConferenceSessionInfoDTO dto;

	public ConferenceSessionInfoFacade(MobileFullConferenceSessionInfoDTO sessionInfo) {
		this.dto = sessionInfo;
	}

	@Override
	public String getId() {
		return dto.mId.mId;
	}

	@Override
	public String getName() {
		return dto.mName;
	}

	@Override
	public String getDescription() {
		return dto.mDescription;
	}

	@Override
	public boolean isRoom() {
		return dto.mRoom;
	}

	@Override
	public boolean isAudioConference() {
		// The session counts as an audio conference only when its audio translation type is
		// PHONE_ONLY.
		return dto.mAudioTranslation.mValue == ConferenceTemplateAudioTranslationType.Value.PHONE_ONLY;
	}

	@Override
	public ConferenceType.Value getType() {
		// The mapping is by position, so both enums must declare their constants in the same
		// order. An ordinal past the end of the target enum throws ArrayIndexOutOfBoundsException.
		return ConferenceType.Value.values()[dto.mConferenceType.mValue.ordinal()];
	}

	@Nullable
	@Override
	public String getRootFolderId() {
		return dto.mRootFolderId != null ? dto.mRootFolderId.mId : null;
	}

	@Override
	public MindCalendar getActualStartDate() {
		// The actual start date is passed first and the scheduled start date second.
		return MindCalendar.fromSoapTime(Strings.firstNotNull(dto.mActualStartDate, dto.mStartDate));
	}

	@Override
	public MindCalendar getStartDate() {
		return MindCalendar.fromSoapTime(dto.mStartDate);
	}

	@Override
	public long getDuration() {
		return dto.mDuration;
	}

	@Override
	public boolean isValid() {
		// Fixed result: every facade reports itself valid.
		return true;
	}

	@Override
	public ConferenceSessionState.Value getState() {
		return ConferenceSessionState.Value.values()[dto.mState.mValue.ordinal()];
	}

	@Override
	public String getAudioRoomPhone() {
		return dto.mAudioRoomPhone;
	}

	@Override
	public String getSipAddress() {
		String sipAddress = null;

		Api server = Locator.locate(Api.class);
		UserSessionInfoDTO userSession = server.getUserSessionInfo();
		if (userSession != null) {
			// The template comes from the SIP_PHONE client setting of the current user session.
			// With no session or no such setting, the result is null.
			sipAddress = userSession.mClientSettings.mSettings.get(new SystemSettingsConstants(SystemSettingsConstants.Value.SIP_PHONE));
			if (sipAddress != null) {
				// The match ignores case. Example: the template "x<gid>y" with conference number
				// 1234 becomes "x1234y".
				sipAddress = sipAddress.replaceAll("(?i)<GID>", String.valueOf(getConferenceNumber()));
			}
		}

		return sipAddress;
	}

	@Override
	public long getConferenceNumber() {
		// A missing number becomes 0, which also flows into the SIP substitution.
		return dto.mConferenceNumber != null ? dto.mConferenceNumber.longValue() : 0L;
	}

	@Override
	@Deprecated
	public String getConferenceSessionGuestUrl() {
		return dto.mConferenceSessionGuestUrl;
	}

	@Override
	public String getGuestLink() {
		return dto.mGuestUrl;
	}

	@Override
	public String getSpeakerLink() {
		// Fixed result: this facade never supplies a speaker link.
		return null;
	}

	@Override
	public SharingLevel.Value getSharingLevel() {
		return SharingLevel.Value.values()[dto.mSharingLevel.mValue.ordinal()];
	}

	@Override
	public List<ConferenceRoleType.Value> getCurrentUserRoles() {
		List<ConferenceRoleType.Value> roles = new ArrayList<>();
		// Each role is converted by ordinal, and the DTO's order is kept.
		for (com.lanneria.android.client.soap.conference.dto.ConferenceRoleType soapRole : dto.mCurrentUserRoles) {
			roles.add(ConferenceRoleType.Value.values()[soapRole.mValue.ordinal()]);
		}
		return roles;
	}

	@Override
	public boolean hasFeature(ConferenceFeatureType.Value feature) {
		// Fixed result: every feature reports as unsupported.
		return false;
	}
}
