// Stands in for the conference server: what happens to a running session when its participants or
// moderators act on it (hands, participant settings, attendee rules, invitations, removal, calls,
// recording), for the in-process stand-in's ConferenceWebService and NewMobileAppWebService.
package standin.server;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;
import com.lanneria.android.client.soap.conference.dto.ConferencePermissionType;
import com.lanneria.android.client.soap.conference.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.conference.dto.CustomParticipantPermissionsDTO;
import com.lanneria.android.client.soap.conference.dto.DoHandUp;
import com.lanneria.android.client.soap.conference.dto.DoHandUpAsModerator;
import com.lanneria.android.client.soap.conference.dto.DoHandUpAsModeratorResponse;
import com.lanneria.android.client.soap.conference.dto.DoHandUpResponse;
import com.lanneria.android.client.soap.conference.dto.GetParticipantSettings;
import com.lanneria.android.client.soap.conference.dto.GetParticipantSettingsResponse;
import com.lanneria.android.client.soap.conference.dto.MediaState;
import com.lanneria.android.client.soap.conference.dto.MobileAttendeePermissionsDTO;
import com.lanneria.android.client.soap.conference.dto.MobileParticipantsSettingsDTO;
import com.lanneria.android.client.soap.conference.dto.MobileUpdateParticipantsSettingsDTO;
import com.lanneria.android.client.soap.conference.dto.SetCurrentConferenceAttendeePermissions;
import com.lanneria.android.client.soap.conference.dto.SetCurrentConferenceAttendeePermissionsResponse;
import com.lanneria.android.client.soap.conference.dto.SetParticipantSettings;
import com.lanneria.android.client.soap.conference.dto.SetParticipantSettingsResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.CallParticipants;
import com.lanneria.android.client.soap.newMobileApp.dto.CallParticipantsResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.InviteToCurrentConference;
import com.lanneria.android.client.soap.newMobileApp.dto.InviteToCurrentConferenceResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileParticipantInvitationDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.RemoveFromConference;
import com.lanneria.android.client.soap.newMobileApp.dto.RemoveFromConferenceResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.SetRecording;
import com.lanneria.android.client.soap.newMobileApp.dto.SetRecordingResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The session operations of a participant on itself (hand) and of a moderator on others or on the
 * whole session. A non-moderator asking for a moderator's operation gets INSUFFICIENT_RIGHTS; so
 * does a change to the conference owner's roles, media or permissions. Everyone in the session
 * hears of each change on comet, as the client's ActiveState reads it.
 */
final class Moderation {

    private Moderation() {
    }

    static ComplexSoapObject doHandUp(Call call) {
        hand(call.store, call.participant(), Boolean.TRUE.equals(call.read(new DoHandUp()).mIsHandUp));
        return new DoHandUpResponse();
    }

    static ComplexSoapObject doHandUpAsModerator(Call call) {
        DoHandUpAsModerator request = call.read(new DoHandUpAsModerator());
        hand(call.store, other(call, Call.id(request.mParticipantId)), Boolean.TRUE.equals(request.mIsHandUp));
        return new DoHandUpAsModeratorResponse();
    }

    static ComplexSoapObject getParticipantSettings(Call call) {
        Store.Participant participant = other(call, Call.id(call.read(new GetParticipantSettings()).mParticipantId));
        MobileParticipantsSettingsDTO dto = new MobileParticipantsSettingsDTO();
        dto.mEmail = participant.account.email;
        dto.mPhone = participant.account.phone;
        dto.mNotifyBySms = participant.notifyBySms;
        dto.mDialAtStart = false;
        dto.mDeleted = false;
        CustomParticipantPermissionsDTO custom = new CustomParticipantPermissionsDTO();
        for (Map.Entry<String, Boolean> permission : participant.customPermissions.entrySet()) {
            custom.mCustomPermissions.put(Call.value(new ConferencePermissionType(), permission.getKey()), permission.getValue());
        }
        custom.mCustomMediaState = Call.value(new MediaState(), participant.allowedMediaState());
        dto.mCustomParticipantPermissions = custom;
        GetParticipantSettingsResponse response = new GetParticipantSettingsResponse();
        response.mReturn = dto;
        return response;
    }

    static ComplexSoapObject setParticipantSettings(Call call) {
        MobileUpdateParticipantsSettingsDTO settings = call.read(new SetParticipantSettings()).mSettings;
        Store.Participant participant = other(call, Call.id(settings.mSessionParticipantId));
        String media = participant.allowedMediaState();
        boolean owner = participant.account == participant.session.conference.owner;
        if (!settings.mRoles.isEmpty()) {
            List<String> roles = new ArrayList<>(participant.roles);
            for (Map.Entry<ConferenceRoleType, Boolean> role : settings.mRoles.entrySet()) {
                roles.remove(Call.value(role.getKey()));
                if (role.getValue()) {
                    roles.add(Call.value(role.getKey()));
                }
            }
            roles.remove(Store.ATTENDEE);
            if (!roles.contains(Store.MODERATOR) && !roles.contains(Store.SPEAKER)) {
                roles.add(Store.ATTENDEE);
            }
            if (!new java.util.HashSet<>(roles).equals(participant.roles)) {
                if (owner) {
                    throw Soap.fault("MindAccessControlException", "INSUFFICIENT_RIGHTS");
                }
                participant.roles.clear();
                participant.roles.addAll(roles);
                SoapObject event = new SoapObject("", "participant_change_role");
                event.addSoapObject(ConferenceService.idElement("participantId", participant.id));
                for (String role : participant.roles) {
                    event.addProperty("roles", role);
                }
                call.store.post(call.store.tokensIn(participant.session), Soap.xml(event));
            }
        }
        if (settings.mNotifyBySms != null) {
            participant.notifyBySms = settings.mNotifyBySms;
        }
        if (settings.mCustomMediaState != null || !settings.mCustomPermissions.isEmpty()) {
            if (owner) {
                throw Soap.fault("MindAccessControlException", "INSUFFICIENT_RIGHTS");
            }
            participant.customPermissions.clear();
            for (Map.Entry<ConferencePermissionType, Boolean> permission : settings.mCustomPermissions.entrySet()) {
                participant.customPermissions.put(Call.value(permission.getKey()), permission.getValue());
            }
            String custom = Call.value(settings.mCustomMediaState);
            if (custom != null && !custom.equals(participant.allowedMediaState())) {
                participant.customMediaState = custom;
            }
        }
        permissionsChanged(call.store, participant, media);
        return new SetParticipantSettingsResponse();
    }

    static ComplexSoapObject setCurrentConferenceAttendeePermissions(Call call) {
        Store.Participant me = moderator(call);
        MobileAttendeePermissionsDTO rules = call.read(new SetCurrentConferenceAttendeePermissions()).mAttendeePermissions;
        Store.Conference conference = me.session.conference;
        List<String> media = new ArrayList<>();
        for (Store.Participant participant : me.session.participants) {
            media.add(participant.allowedMediaState());
        }
        conference.attendeeRules.clear();
        for (ConferencePermissionType permission : rules.mAttendeePermissions) {
            conference.attendeeRules.add(Call.value(permission));
        }
        if (rules.mAttendeeMediaState != null) {
            conference.attendeeMediaState = Call.value(rules.mAttendeeMediaState);
        }
        for (int i = 0; i < me.session.participants.size(); i++) {
            permissionsChanged(call.store, me.session.participants.get(i), media.get(i));
        }
        return new SetCurrentConferenceAttendeePermissionsResponse();
    }

    static ComplexSoapObject inviteToCurrentConference(Call call) {
        Store.Participant me = call.participant();
        MediaService.require(me, "INVITING_PARTICIPANTS");
        InviteToCurrentConference request = call.read(new InviteToCurrentConference());
        Store.Session session = me.session;
        for (MobileParticipantInvitationDTO invitation : request.mParticipants) {
            Store.Account account = invitation.mProfileID == null ? null : call.store.accountById(invitation.mProfileID.mId);
            Store.Contact contact = invitation.mContactID == null ? null : call.store.contact(me.account, invitation.mContactID);
            if (account == null) {
                if (contact == null) {
                    contact = new Store.Contact();
                    contact.name = invitation.mName;
                    contact.email = invitation.mEmail;
                    contact.phone = invitation.mPhone;
                }
                account = NewMobileAppService.invitee(call.store, contact);
            }
            if (!session.conference.invited.containsKey(account)) {
                session.conference.invite(account);
            }
            Store.Participant participant = session.invite(account, Store.ATTENDEE);
            participant.notifyBySms = Boolean.TRUE.equals(request.mNotifyBySms);
            if (participant.notifyBySms && account.phone != null) {
                call.store.holdSms(me.account, account.phone, session.conference.name + ": "
                        + ConferenceService.guestUrl(call.host, session.conference));
            }
            if (Boolean.TRUE.equals(request.mPerformOutgoingCall) && account.phone != null) {
                participant.dialing = true;
            }
            ConferenceService.participantsChanged(call.store, session, participant, "event_conference_session_participants_added");
        }
        return new InviteToCurrentConferenceResponse();
    }

    static ComplexSoapObject removeFromConference(Call call) {
        Store.Participant me = moderator(call);
        Store.Session session = me.session;
        for (com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionParticipantId id
                : call.read(new RemoveFromConference()).mParticipants) {
            Store.Participant participant = other(call, Call.id(id));
            if (participant == me || participant.account == session.conference.owner) {
                throw Soap.fault("MindAccessControlException", "INSUFFICIENT_RIGHTS");
            }
            for (Store.UserSession user : call.store.sessions.values()) {
                if (user.participant == participant) {
                    call.store.leave(user);
                    SoapObject event = new SoapObject("", "conference_session_finished");
                    event.addSoapObject(ConferenceService.idElement("conferenceSessionId", session.id));
                    event.addProperty("leaveConferenceReason", "REMOVED_FROM_CONFERENCE");
                    call.store.post(List.of(user.token), Soap.xml(event));
                }
            }
            session.participants.remove(participant);
            session.conference.invited.remove(participant.account);
            ConferenceService.participantsChanged(call.store, session, participant, "event_conference_session_participant_removed");
        }
        return new RemoveFromConferenceResponse();
    }

    static ComplexSoapObject callParticipants(Call call) {
        Store.Participant me = call.participant();
        MediaService.require(me, "INVITING_PARTICIPANTS");
        for (com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionParticipantId id
                : call.read(new CallParticipants()).mParticipantIds) {
            Store.Participant participant = me.session.participant(Call.id(id));
            if (participant == null || participant.account.phone == null) {
                throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
            }
            participant.dialing = true;
            SoapObject event = new SoapObject("", "participant_call_request");
            event.addSoapObject(ConferenceService.idElement("participantId", participant.id));
            event.addProperty("status", "STARTED");
            call.store.post(call.store.tokensIn(me.session), Soap.xml(event));
        }
        return new CallParticipantsResponse();
    }

    static ComplexSoapObject setRecording(Call call) {
        Store.Session session = moderator(call).session;
        session.recording = Boolean.TRUE.equals(call.read(new SetRecording()).mValue);
        session.hasRecord |= session.recording;
        SoapObject event = new SoapObject("", "conference_record_state");
        event.addSoapObject(ConferenceService.idElement("conferenceSessionId", session.id));
        event.addProperty("recording", session.recording);
        call.store.post(call.store.tokensIn(session), Soap.xml(event));
        return new SetRecordingResponse();
    }

    // ------------------------------------------------------------------------

    static Store.Participant moderator(Call call) {
        Store.Participant me = call.participant();
        if (!me.isModerator()) {
            throw Soap.fault("MindAccessControlException", "INSUFFICIENT_RIGHTS");
        }
        return me;
    }

    /** A participant of the caller's session that the caller, a moderator, acts on. */
    private static Store.Participant other(Call call, String participantId) {
        Store.Participant participant = moderator(call).session.participant(participantId);
        if (participant == null) {
            throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
        }
        return participant;
    }

    private static void hand(Store store, Store.Participant participant, boolean raised) {
        participant.hand = raised;
        SoapObject event = new SoapObject("", "participant_hand_state");
        event.addSoapObject(ConferenceService.idElement("participantId", participant.id));
        event.addProperty("handRaised", raised);
        store.post(store.tokensIn(participant.session), Soap.xml(event));
    }

    /**
     * Tells the participant its permissions, and everyone in the session its media when they
     * differ from {@code media}, the ones it had.
     */
    private static void permissionsChanged(Store store, Store.Participant participant, String media) {
        List<String> own = new ArrayList<>();
        for (Store.UserSession user : store.sessions.values()) {
            if (user.participant == participant) {
                own.add(user.token);
            }
        }
        SoapObject permissions = new SoapObject("", "participant_change_permissions");
        permissions.addSoapObject(ConferenceService.idElement("participantId", participant.id));
        for (String permission : MediaService.permissions(participant)) {
            permissions.addProperty("permissions", permission);
        }
        permissions.addProperty("subscribeLimit", "AUDIO_VIDEO");
        store.post(own, Soap.xml(permissions));
        if (!participant.allowedMediaState().equals(media)) {
            SoapObject event = new SoapObject("", "media_participant_state_changed");
            event.addSoapObject(ConferenceService.idElement("participantId", participant.id));
            event.addProperty("activeState", participant.allowedMediaState());
            store.post(store.tokensIn(participant.session), Soap.xml(event));
        }
    }
}
