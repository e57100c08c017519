// Stands in for the conference server: its NewMediaService (the media room of the joined session,
// media state reports) in the in-process stand-in.
package standin.server;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;
import com.lanneria.android.client.soap.media.dto.ConferenceId;
import com.lanneria.android.client.soap.media.dto.ConferencePermissionType;
import com.lanneria.android.client.soap.media.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.media.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.media.dto.ConferenceSessionParticipantId;
import com.lanneria.android.client.soap.media.dto.ConferenceSessionState;
import com.lanneria.android.client.soap.media.dto.ConferenceType;
import com.lanneria.android.client.soap.media.dto.LayoutPreference;
import com.lanneria.android.client.soap.media.dto.LiveConferenceSessionDTO;
import com.lanneria.android.client.soap.media.dto.LoadRoomInfoResponse;
import com.lanneria.android.client.soap.media.dto.MediaPresetLevel;
import com.lanneria.android.client.soap.media.dto.MediaRoomState;
import com.lanneria.android.client.soap.media.dto.MediaState;
import com.lanneria.android.client.soap.media.dto.MobileMediaRoomInfoDTO;
import com.lanneria.android.client.soap.media.dto.ParticipantDTO;
import com.lanneria.android.client.soap.media.dto.ProfileId;
import com.lanneria.android.client.soap.media.dto.ProtocolFamily;
import com.lanneria.android.client.soap.media.dto.ReportMediaStateChange;
import com.lanneria.android.client.soap.media.dto.ReportMediaStateChangeResponse;
import com.lanneria.android.client.soap.media.dto.ResourceId;
import com.lanneria.android.client.soap.media.dto.ResourceIdElement;
import com.lanneria.android.client.soap.media.dto.SharingLevel;
import com.lanneria.android.client.soap.media.dto.SubscriptionDTO;
import com.lanneria.android.client.soap.media.dto.WebParticipantInfoDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Media service: the room of the caller's session (who is connected, the session, the caller's
 * permissions and stream addresses) and the caller's own audio/video state, limited by the
 * subscription's number of speakers.
 */
final class MediaService implements StandInServer.Service {

    @Override
    public ComplexSoapObject call(Call call) {
        switch (call.op) {
            case "loadRoomInfo":
                return new LoadRoomInfoResponse(room(call, call.participant()));
            case "reportMediaStateChange": {
                Store.Participant participant = call.participant();
                ReportMediaStateChange request = call.read(new ReportMediaStateChange());
                String state = Call.value(request.mMediaState);
                if (!"SPEAKER".equals(Call.value(request.mStreamType)) || state == null) {
                    throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
                }
                Store.Session session = participant.session;
                Store.Subscription subscription = session.conference.subscription;
                if (!"NONE".equals(state) && "NONE".equals(participant.mediaState()) && subscription != null) {
                    int speakers = 0;
                    for (Store.Participant other : session.online()) {
                        speakers += "NONE".equals(other.mediaState()) ? 0 : 1;
                    }
                    if (speakers >= subscription.maxSpeakers) {
                        throw Soap.fault("MindAccessControlException", "BILLING_RESTRICTION");
                    }
                }
                participant.audio = state.contains("AUDIO") ? "ON" : "NONE";
                participant.video = state.contains("VIDEO") ? "ON" : "NONE";
                SoapObject event = new SoapObject("", "media_participant_state_changed");
                event.addSoapObject(ConferenceService.idElement("participantId", participant.id));
                event.addProperty("activeState", participant.mediaState());
                Presentations.others(call.store, call, Soap.xml(event));
                return new ReportMediaStateChangeResponse();
            }
            default:
                return null;
        }
    }

    /** Where the media of a session is published and received (the native engine's address). */
    static String mediaUrl(String host, Store.Session session, String stream) {
        return "https://" + host + "/media/" + session.id + "/" + stream;
    }

    /** The caller's permissions: all for moderators, the conference's attendee rules otherwise. */
    static List<String> permissions(Store.Participant participant) {
        List<String> permissions = new ArrayList<>();
        if (participant.isModerator()) {
            for (ConferencePermissionType.Value value : ConferencePermissionType.Value.values()) {
                permissions.add(value.name());
            }
        } else {
            permissions.addAll(participant.session.conference.attendeeRules);
        }
        for (java.util.Map.Entry<String, Boolean> custom : participant.customPermissions.entrySet()) {
            permissions.remove(custom.getKey());
            if (custom.getValue()) {
                permissions.add(custom.getKey());
            }
        }
        return permissions;
    }

    /** Refuses the caller's operation (INSUFFICIENT_RIGHTS) unless it has the permission. */
    static void require(Store.Participant participant, String permission) {
        if (!permissions(participant).contains(permission)) {
            throw Soap.fault("MindAccessControlException", "INSUFFICIENT_RIGHTS");
        }
    }

    private static MobileMediaRoomInfoDTO room(Call call, Store.Participant me) {
        Store.Session session = me.session;
        Store.Conference conference = session.conference;
        MobileMediaRoomInfoDTO dto = new MobileMediaRoomInfoDTO();
        for (Store.Participant participant : session.online()) {
            dto.mParticipants.add(Presentations.streams(participant(participant), participant, call.host));
        }
        dto.mCurrentConferenceSessionParticipantId = Call.id(new ConferenceSessionParticipantId(), me.id);
        dto.mCurrentRoomState = Call.value(new MediaRoomState(), session.presentation == null ? "DEFAULT" : session.presentation.roomState);
        dto.mPresentation = Presentations.dto(session, call.host);
        dto.mAudioTranslationAllowed = false;
        dto.mAudioRoomPhone = conference.audioRoomPhone;
        dto.mSpeakerStreamPublishUrl = mediaUrl(call.host, session, "speaker-" + me.id);
        dto.mScreenShareStreamPublishUrl = mediaUrl(call.host, session, "screen-" + me.id);
        dto.mProtocol = Call.value(new ProtocolFamily(), "WEBRTC");
        dto.mSubscribeLimit = Call.value(new MediaState(), "AUDIO_VIDEO");
        dto.mParticipantCount = session.online().size();
        dto.mFrameCount = 0;
        dto.mInquiriesActive = false;
        for (Store.Inquiry inquiry : session.inquiries) {
            dto.mInquiriesActive |= "IN_PROGRESS".equals(inquiry.state);
        }
        for (String permission : permissions(me)) {
            dto.mPermissions.add(Call.value(new ConferencePermissionType(), permission));
        }
        dto.mActivePreset = Call.value(new MediaPresetLevel(), "NORMAL");

        LiveConferenceSessionDTO live = new LiveConferenceSessionDTO();
        live.mId = Call.id(new ConferenceSessionId(), session.id);
        live.mName = conference.name;
        live.mDescription = conference.description;
        live.mConferenceId = Call.id(new ConferenceId(), conference.id);
        live.mOwnerProfileId = Call.id(new ProfileId(), conference.owner.id);
        live.mRecording = session.recording;
        live.mStartDate = Soap.date(session.start);
        live.mActualStartDate = Soap.date(session.actualStart);
        live.mDuration = session.durationMs;
        live.mState = Call.value(new ConferenceSessionState(), session.state);
        live.mPeriodical = false;
        live.mRootFolderId = Call.id(new ResourceIdElement(), conference.rootFolderId);
        live.mHasVVoIPSupport = false;
        live.mIsAudioOnlyMode = false;
        live.mAudioTranslationType = Call.value(new com.lanneria.android.client.soap.media.dto.ConferenceTemplateAudioTranslationType(), conference.audioTranslation);
        live.mConferenceType = Call.value(new ConferenceType(), conference.conferenceType);
        live.mRoom = conference.room;
        if (conference.subscription != null) {
            live.mSubscription = Call.map(ConferenceService.subscription(call.store, conference.subscription), new SubscriptionDTO());
            live.mSubscription.mBrandingEnabled = false;
        }
        live.mConferenceSystemTicketLink = ConferenceService.guestUrl(call.host, conference);
        live.mConferenceNumber = conference.number;
        live.mSharingLevel = Call.value(new SharingLevel(), "ALL_PARTICIPANTS");
        live.mGuestLink = live.mConferenceSystemTicketLink;
        live.mAutoStartStop = false;
        live.mLayoutPreference = Call.value(new LayoutPreference(), conference.layoutPreference);
        live.mLayoutId = 0;
        live.mEventStyle = new com.lanneria.android.client.soap.media.dto.EventStyleDTO(
                conference.logo == null ? null : Call.id(new ResourceId(), conference.logo.id), null, false, null);
        dto.mCurrentSession = live;
        return dto;
    }

    static ParticipantDTO participant(Store.Participant participant) {
        ParticipantDTO dto = new ParticipantDTO();
        dto.mId = Call.id(new ConferenceSessionParticipantId(), participant.id);
        dto.mName = participant.name;
        Store.Conference conference = participant.session.conference;
        java.util.Set<String> conferenceRoles = conference.invited.get(participant.account);
        dto.mModeratorOfAllSessions = conferenceRoles != null && conferenceRoles.contains(Store.MODERATOR);
        dto.mColor = participant.color;
        for (String role : participant.roles) {
            dto.mRoles.add(Call.value(new ConferenceRoleType(), role));
        }
        dto.mReceiveMediaPermission = permissions(participant).contains("RECEIVE_MEDIA");
        dto.mLayoutId = 0;
        if (participant.account.avatarId != null) {
            dto.mAvatarResource = Call.id(new ResourceId(), participant.account.avatarId);
        }
        dto.mMediaState = Call.value(new MediaState(), participant.allowedMediaState());
        dto.mUserIsGuest = participant.account.guest;
        if (participant.account.login != null) {
            dto.mProfileId = Call.id(new ProfileId(), participant.account.id);
        }
        WebParticipantInfoDTO web = new WebParticipantInfoDTO();
        web.mHandState = participant.hand;
        web.mProtocol = Call.value(new ProtocolFamily(), "WEBRTC");
        dto.mWebInfo = web;
        return dto;
    }
}
