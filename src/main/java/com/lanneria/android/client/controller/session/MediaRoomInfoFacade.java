/*
 * Snapshot of a MobileMediaRoomInfoDTO, used as the session's ConferenceInfoEditable. The
 * constructor copies the current session fields once and replaces absent optional values with
 * defaults (0, false, ONLY_MODERATORS, an empty feature list). It also builds the SIP address from
 * the user session settings of the located Api. After that, only state and actualStartDate change,
 * through the setters, and isValid follows state. getCurrentUserRoles reads the kept DTO on each
 * call, and hasFeature searches the feature list taken from it.
 */
package com.lanneria.android.client.controller.session;

import android.support.annotation.Nullable;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.soap.login.dto.SystemSettingsConstants;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;
import com.lanneria.android.client.soap.media.dto.ConferenceFeatureType;
import com.lanneria.android.client.soap.media.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.media.dto.ConferenceSessionState;
import com.lanneria.android.client.soap.media.dto.ConferenceTemplateAudioTranslationType;
import com.lanneria.android.client.soap.media.dto.ConferenceType;
import com.lanneria.android.client.soap.media.dto.MobileMediaRoomInfoDTO;
import com.lanneria.android.client.soap.media.dto.ParticipantDTO;
import com.lanneria.android.client.soap.media.dto.SharingLevel;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.Strings;

import java.util.ArrayList;
import java.util.List;

class MediaRoomInfoFacade implements ConferenceInfoEditable {
    private final String id;
    private final String name;
    private final String description;
    private final String rootFolderId;
    private final boolean isRoom;
    private final boolean isAudioConference;
    private final ConferenceType.Value type;
    /**
     * Mutable so the joining flow can record the real start after starting the session; startDate
     * keeps the constructor value.
     */
    private MindCalendar actualStartDate;
    private final MindCalendar startDate;
    private final long duration;
    /**
     * Changed through setState; isValid depends on it.
     */
    private ConferenceSessionState.Value state;
    private final String audioRoomPhone;
    /**
     * Null when there is no user session info or no SIP_PHONE setting.
     */
    private String sipAddress;
    private final long conferenceNumber;
    private final String conferenceSessionGuestUrl;
    private final String guestUrl;
    /**
     * Null unless the DTO carries private room info.
     */
    private String speakerLink;
    private final SharingLevel.Value sharingLevel;
    private final MobileMediaRoomInfoDTO dto;
    /**
     * The same list object as the DTO's when present, not a copy.
     */
    private final List<ConferenceFeatureType> features;

    public MediaRoomInfoFacade(MobileMediaRoomInfoDTO dto) {
        this.dto = dto;
        // Requires dto.mCurrentSession and its mState, mId and mConferenceType to be non-null;
        // reading through a null one throws NullPointerException.
        state = dto.mCurrentSession.mState.mValue;
        id = dto.mCurrentSession.mId.mId;
        name = dto.mCurrentSession.mName;
        description = dto.mCurrentSession.mDescription;
        rootFolderId = dto.mCurrentSession.mRootFolderId != null ? dto.mCurrentSession.mRootFolderId.mId : null;
        // A null mRoom counts as not a room.
        isRoom = dto.mCurrentSession.mRoom == Boolean.TRUE;
        // Audio-only means the translation type is PHONE_ONLY; a missing type gives false.
        isAudioConference = dto.mCurrentSession.mAudioTranslationType != null && dto.mCurrentSession.mAudioTranslationType.mValue == ConferenceTemplateAudioTranslationType.Value.PHONE_ONLY;
        type = dto.mCurrentSession.mConferenceType.mValue;
        // Both dates start from the actual start when the server sent one, else from the scheduled
        // start, so startDate is not always the planned time.
        startDate = actualStartDate = MindCalendar.fromSoapTime(Strings.firstNotNull(dto.mCurrentSession.mActualStartDate, dto.mCurrentSession.mStartDate));
        // A missing duration or conference number becomes 0.
        duration = dto.mCurrentSession.mDuration != null ? dto.mCurrentSession.mDuration.longValue() : 0L;
        audioRoomPhone = dto.mAudioRoomPhone;
        conferenceNumber = dto.mCurrentSession.mConferenceNumber != null ? dto.mCurrentSession.mConferenceNumber.longValue() : 0L;
        conferenceSessionGuestUrl = dto.mCurrentSession.mConferenceSystemTicketLink;
        guestUrl = dto.mCurrentSession.mGuestLink;
        sharingLevel = dto.mCurrentSession.mSharingLevel != null ? dto.mCurrentSession.mSharingLevel.mValue : SharingLevel.Value.ONLY_MODERATORS;
        features = dto.mCurrentSession.mFeatures != null ? dto.mCurrentSession.mFeatures : new ArrayList<>();
        Api api = Locator.locate(Api.class);
        UserSessionInfoDTO userSessionInfoDTO = api.getUserSessionInfo();
        if (userSessionInfoDTO != null) {
            // The SIP_PHONE setting is a template: every <GID>, in any letter case, becomes the
            // conference number. For example, "dial <gid>" with number 12345 gives "dial 12345",
            // or "dial 0" when the number was absent.
            sipAddress = userSessionInfoDTO.mClientSettings.mSettings.get(new SystemSettingsConstants(SystemSettingsConstants.Value.SIP_PHONE));
            if (sipAddress != null) {
                sipAddress = sipAddress.replaceAll("(?i)<GID>", String.valueOf(conferenceNumber));
            }
        } else {
            sipAddress = null;
        }
        if (dto.mPrivateRoomInfo != null) {
            speakerLink = dto.mPrivateRoomInfo.mSpeakerLink;
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean isRoom() {
        return isRoom;
    }

    @Override
    public boolean isAudioConference() {
        return isAudioConference;
    }

    @Override
    public ConferenceType.Value getType() {
        return type;
    }

    @Nullable
    @Override
    public String getRootFolderId() {
        return rootFolderId;
    }

    @Override
    public MindCalendar getActualStartDate() {
        return actualStartDate;
    }

    @Override
    public void setActualStartDate(MindCalendar actualStartDay) {
        this.actualStartDate = actualStartDay;
    }

    @Override
    public void setState(ConferenceSessionState.Value state) {
        this.state = state;
    }

    @Override
    public MindCalendar getStartDate() {
        return startDate;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isValid() {
        // Only ACTIVE counts; NO_STARTED and every other state is invalid until setState(ACTIVE).
        return state == ConferenceSessionState.Value.ACTIVE;
    }

    @Override
    public ConferenceSessionState.Value getState() {
        return state;
    }

    @Override
    public String getAudioRoomPhone() {
        return audioRoomPhone;
    }

    @Override
    public String getSipAddress() {
        return sipAddress;
    }

    @Override
    public long getConferenceNumber() {
        return conferenceNumber;
    }

    @Override
    @Deprecated
    public String getConferenceSessionGuestUrl() {
        return conferenceSessionGuestUrl;
    }

    @Override
    public String getGuestLink() {
        return guestUrl;
    }

    @Override
    public String getSpeakerLink() {
        return speakerLink;
    }

    @Override
    public SharingLevel.Value getSharingLevel() {
        return sharingLevel;
    }

    @Override
    public List<ConferenceRoleType.Value> getCurrentUserRoles() {
        // Scans the participants for the entry whose id equals the current participant id and
        // copies its roles, stopping at the first match. With no match the list is empty. The list
        // is built fresh on every call.
        List<ConferenceRoleType.Value> roles = new ArrayList<>();
        for (ParticipantDTO participant : dto.mParticipants) {
            if (dto.mCurrentConferenceSessionParticipantId.mId.equals(participant.mId.mId)) {
                for (ConferenceRoleType role : participant.mRoles) {
                    roles.add(role.mValue);
                }
                break;
            }
        }
        return roles;
    }

    @Override
    public boolean hasFeature(ConferenceFeatureType.Value feature) {
        // Wraps the value in a new ConferenceFeatureType, so the match relies on that type's
        // equals.
        return features.contains(new ConferenceFeatureType(feature));
    }
}
