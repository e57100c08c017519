// Stands in for the conference server: its NewMobileAppWebService (creating and editing
// conferences and rooms, calendar days, invited participants) in the in-process stand-in.
package standin.server;

import com.lanneria.android.client.soap.ComplexSoapObject;
import com.lanneria.android.client.soap.newMobileApp.dto.AbstractParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceId;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionParticipantId;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionState;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceTemplateDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceType;
import com.lanneria.android.client.soap.newMobileApp.dto.CreateConference;
import com.lanneria.android.client.soap.newMobileApp.dto.CreateConferenceResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.DeregisterDevice;
import com.lanneria.android.client.soap.newMobileApp.dto.DeregisterDeviceResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.GetInvitedParticipants;
import com.lanneria.android.client.soap.newMobileApp.dto.GetInvitedParticipantsResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.GetMeetingDays;
import com.lanneria.android.client.soap.newMobileApp.dto.GetMeetingDaysResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.GetNonPeriodicalConferenceForEdit;
import com.lanneria.android.client.soap.newMobileApp.dto.GetNonPeriodicalConferenceForEditResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.HasConferenceRecord;
import com.lanneria.android.client.soap.newMobileApp.dto.HasConferenceRecordResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.MediaState;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileConferencePlanningDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileCreateConferenceDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileInvitedConferenceSessionParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileNonPeriodicalConferenceForEditDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileNonPeriodicalConferenceForUpdateDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileTimePeriodDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ProfileId;
import com.lanneria.android.client.soap.newMobileApp.dto.RegisterDevice;
import com.lanneria.android.client.soap.newMobileApp.dto.RegisterDeviceResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.ResourceId;
import com.lanneria.android.client.soap.newMobileApp.dto.SubscriptionDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.UpdateNonPeriodicalConference;
import com.lanneria.android.client.soap.newMobileApp.dto.UpdateNonPeriodicalConferenceResponse;

import java.time.Duration;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * New mobile app service. A conference created without a start date is a room. Participants are
 * matched to accounts by profile id, then by e-mail; others become accounts without a login.
 */
final class NewMobileAppService implements StandInServer.Service {

    @Override
    public ComplexSoapObject call(Call call) {
        Store store = call.store;
        Store.UserSession user = call.user();
        switch (call.op) {
            case "createConference":
                return new CreateConferenceResponse(create(call, call.read(new CreateConference()).mConference));
            case "getNonPeriodicalConferenceForEdit": {
                Store.Session session = owned(call, Call.id(call.read(new GetNonPeriodicalConferenceForEdit()).mConferenceSessionId));
                return new GetNonPeriodicalConferenceForEditResponse(forEdit(store, session));
            }
            case "updateNonPeriodicalConference":
                update(call, call.read(new UpdateNonPeriodicalConference()).mConferenceSessionDTO);
                return new UpdateNonPeriodicalConferenceResponse();
            case "getMeetingDays": {
                GetMeetingDaysResponse response = new GetMeetingDaysResponse();
                for (MobileTimePeriodDTO period : call.read(new GetMeetingDays()).mPeriods) {
                    Instant from = Soap.parseDate(period.mStartDate);
                    Instant to = Soap.parseDate(period.mEndDate);
                    boolean any = false;
                    for (Store.Session session : store.visibleSessions(user.account)) {
                        any |= !session.conference.room && session.start.isBefore(to) && session.end().isAfter(from);
                    }
                    response.mReturn.add(any);
                }
                return response;
            }
            case "getInvitedParticipants": {
                Store.Session session = ConferenceService.visible(call, Call.id(call.read(new GetInvitedParticipants()).mConferenceSessionId), null);
                GetInvitedParticipantsResponse response = new GetInvitedParticipantsResponse();
                for (Store.Participant participant : session.participants) {
                    response.mReturn.add(invited(participant));
                }
                return response;
            }
            case "hasConferenceRecord": {
                Store.Conference conference = store.conference(Call.id(call.read(new HasConferenceRecord()).mConferenceId));
                boolean recorded = false;
                for (Store.Session session : conference == null ? List.<Store.Session>of() : conference.sessions) {
                    recorded |= session.hasRecord;
                }
                HasConferenceRecordResponse response = new HasConferenceRecordResponse();
                response.mReturn = recorded;
                return response;
            }
            case "inviteToCurrentConference":
                return Moderation.inviteToCurrentConference(call);
            case "removeFromConference":
                return Moderation.removeFromConference(call);
            case "callParticipants":
                return Moderation.callParticipants(call);
            case "setRecording":
                return Moderation.setRecording(call);
            case "registerDevice":
                user.deviceToken = call.read(new RegisterDevice()).mDeviceToken;
                return new RegisterDeviceResponse();
            case "deregisterDevice":
                if (user.deviceToken != null && user.deviceToken.equals(call.read(new DeregisterDevice()).mDeviceToken)) {
                    user.deviceToken = null;
                }
                return new DeregisterDeviceResponse();
            case "getPeriodicalConferenceSessionForEdit":
            case "getPeriodicalPlannedConferenceSessionForEdit":
            case "updatePeriodicalConferenceSession":
            case "getConferenceForEdit":
            case "updatePeriodicalConference":
                return Planning.call(call);
            default:
                return null;
        }
    }

    static Store.Session owned(Call call, String sessionId) {
        Store.Session session = call.store.session(sessionId);
        if (session == null || session.conference.owner != call.user().account) {
            throw Soap.fault("MindAccessControlException", "INSUFFICIENT_RIGHTS");
        }
        return session;
    }

    /** The subscription asked for, else the template's (or the server's) first one. */
    static Store.Subscription subscriptionFor(Store store, Store.Template template, String subscriptionId) {
        Store.Subscription subscription = subscriptionId == null ? null : store.subscription(subscriptionId);
        if (subscription == null) {
            List<Store.Subscription> usable = template != null && !template.subscriptions.isEmpty()
                    ? template.subscriptions : store.subscriptions;
            subscription = usable.isEmpty() ? null : usable.get(0);
        }
        if (subscription != null && ConferenceService.subscription(store, subscription).mUseCount >= subscription.totalConference) {
            throw Soap.fault("MindAccessControlException", "BILLING_RESTRICTION");
        }
        return subscription;
    }

    /** The account a contact stands for; a note contact becomes an account without a login. */
    static Store.Account invitee(Store store, Store.Contact contact) {
        if (contact.profile != null) {
            return contact.profile;
        }
        return person(store, contact.name(), contact.email(), contact.phone());
    }

    private static Store.Account person(Store store, String name, String email, String phone) {
        if (email != null) {
            for (Store.Account account : store.accounts) {
                if (email.equalsIgnoreCase(account.email)) {
                    return account;
                }
            }
        }
        Store.Account account = store.register(null, null, name != null ? name : email);
        account.email = email;
        account.phone = phone;
        return account;
    }

    /** Who a participant DTO names and with which roles (owner always moderator). */
    static Map<Store.Account, Set<String>> invited(Store store, Store.Account owner, List<? extends AbstractParticipantDTO> participants) {
        Map<Store.Account, Set<String>> invited = new LinkedHashMap<>();
        invited.put(owner, new LinkedHashSet<>(List.of(Store.MODERATOR)));
        for (AbstractParticipantDTO participant : participants) {
            if (Boolean.TRUE.equals(participant.mDeleted)) {
                continue;
            }
            Store.Account account = participant.mProfileId != null ? store.accountById(participant.mProfileId.mId) : null;
            if (account == null) {
                account = person(store, participant.mName, participant.mEmail, participant.mPhone);
            }
            Set<String> roles = invited.computeIfAbsent(account, a -> new LinkedHashSet<>());
            for (ConferenceRoleType role : participant.mRoles) {
                roles.add(Call.value(role));
            }
            if (roles.contains(Store.MODERATOR)) {
                roles.remove(Store.ATTENDEE);
            } else if (roles.isEmpty()) {
                roles.add(Store.ATTENDEE);
            }
        }
        return invited;
    }

    /** Puts the invited people into the conference and each open session. */
    static void setInvited(Store.Conference conference, Map<Store.Account, Set<String>> invited) {
        conference.invited.clear();
        conference.invited.putAll(invited);
        for (Store.Session session : conference.sessions) {
            setInvited(session, invited);
        }
    }

    /** Puts the invited people into one session, with their roles; others not online leave it. */
    static void setInvited(Store.Session session, Map<Store.Account, Set<String>> invited) {
        session.participants.removeIf(p -> !p.online && !invited.containsKey(p.account));
        for (Map.Entry<Store.Account, Set<String>> entry : invited.entrySet()) {
            Store.Participant participant = session.participant(entry.getKey());
            if (participant != null) {
                participant.roles.clear();
            }
            for (String role : entry.getValue()) {
                session.invite(entry.getKey(), role);
            }
        }
    }

    static MobileConferencePlanningDTO create(Call call, MobileCreateConferenceDTO dto) {
        Store store = call.store;
        Store.UserSession user = call.user();
        Store.Template template = dto.mConferenceTemplate == null ? null : store.template(Call.id(dto.mConferenceTemplate.mId));
        if (template == null && !store.templates.isEmpty()) {
            template = store.templates.get(0);
        }
        Store.Subscription subscription = subscriptionFor(store, template, Call.id(dto.mSubscriptionId));
        boolean room = dto.mStartDate == null;
        Instant start = room ? Instant.now() : Soap.parseDate(dto.mStartDate);
        long duration = dto.mDuration != null ? dto.mDuration : room ? Duration.ofHours(24).toMillis() : Duration.ofHours(1).toMillis();
        if (dto.mName == null || dto.mName.trim().isEmpty()) {
            throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
        }
        Store.Conference conference = store.createConference(user.account, dto.mName, template, subscription, room, start, duration);
        conference.description = dto.mDescription;
        applyRules(conference, dto.mConferenceTemplate);
        setInvited(conference, invited(store, user.account, dto.mConferenceParticipants));
        Planning.schedule(conference, dto.mSchedule);
        ConferenceService.conferenceChanged(store, conference, "event_conference_created_notification_element");
        return planning(conference);
    }

    /** Custom attendee rules sent with the template override the template's. */
    static void applyRules(Store.Conference conference, ConferenceTemplateDTO template) {
        if (template != null && template.mAttendeeRules != null && !template.mAttendeeRules.isEmpty()) {
            conference.attendeeRules.clear();
            for (Object rule : template.mAttendeeRules) {
                conference.attendeeRules.add(Call.value(rule));
            }
        }
        if (template != null && template.mAttendeeMediaState != null) {
            conference.attendeeMediaState = Call.value(template.mAttendeeMediaState);
        }
        if (template != null && template.mSharingLevel != null) {
            conference.sharingLevel = Call.value(template.mSharingLevel);
        }
        if (template != null && template.mRunType != null) {
            conference.runType = Call.value(template.mRunType);
        }
    }

    static MobileConferencePlanningDTO planning(Store.Conference conference) {
        Store.Session session = conference.session();
        MobileConferencePlanningDTO dto = new MobileConferencePlanningDTO();
        dto.mId = Call.id(new ConferenceId(), conference.id);
        dto.mName = conference.name;
        dto.mDescription = conference.description;
        dto.mStartDate = Soap.date(session.start);
        dto.mDuration = session.durationMs;
        dto.mOwner = Call.id(new ProfileId(), conference.owner.id);
        dto.mOwnerName = conference.owner.name;
        dto.mConferenceType = Call.value(new ConferenceType(), conference.conferenceType);
        dto.mPeriodical = false;
        dto.mConferenceNumber = conference.number;
        dto.mAttendeeMediaState = Call.value(new MediaState(), conference.attendeeMediaState);
        for (Map.Entry<Store.Account, Set<String>> entry : conference.invited.entrySet()) {
            dto.mParticipants.add(participant(new ConferenceParticipantDTO(), entry.getKey(), entry.getValue()));
        }
        dto.mIsAllowRecordAccess = true;
        return dto;
    }

    static <T extends AbstractParticipantDTO> T participant(T dto, Store.Account account, Set<String> roles) {
        if (account.login != null) {
            dto.mProfileId = Call.id(new ProfileId(), account.id);
        }
        dto.mName = account.name;
        dto.mEmail = account.email;
        dto.mPhone = account.phone;
        dto.mDialAtStart = false;
        dto.mNotifyBySms = false;
        dto.mDeleted = false;
        for (String role : roles) {
            dto.mRoles.add(Call.value(new ConferenceRoleType(), role));
        }
        dto.mHasEmail = account.email != null;
        dto.mHasPhoneNumber = account.phone != null;
        return dto;
    }

    private static MobileNonPeriodicalConferenceForEditDTO forEdit(Store store, Store.Session session) {
        Store.Conference conference = session.conference;
        MobileNonPeriodicalConferenceForEditDTO dto = new MobileNonPeriodicalConferenceForEditDTO();
        dto.mId = Call.id(new ConferenceSessionId(), session.id);
        dto.mConferenceId = Call.id(new ConferenceId(), conference.id);
        dto.mName = conference.name;
        dto.mDescription = conference.description;
        dto.mStartDate = Soap.date(session.start);
        dto.mDuration = session.durationMs;
        dto.mSessionNumber = session.number;
        dto.mState = Call.value(new ConferenceSessionState(), session.state);
        dto.mConferenceNumber = conference.number;
        dto.mRoom = conference.room;
        for (Map.Entry<Store.Account, Set<String>> entry : conference.invited.entrySet()) {
            dto.mParticipants.add(participant(new ConferenceSessionParticipantDTO(), entry.getKey(), entry.getValue()));
        }
        dto.mOwner = Call.id(new ProfileId(), conference.owner.id);
        if (conference.template != null) {
            dto.mConferenceTemplate = template(conference.template, conference);
        }
        if (conference.subscription != null) {
            dto.mSubscription = Call.map(ConferenceService.subscription(store, conference.subscription), new SubscriptionDTO());
        }
        dto.mUpdateDate = Soap.date(conference.updated);
        return dto;
    }

    static ConferenceTemplateDTO template(Store.Template template, Store.Conference conference) {
        ConferenceTemplateDTO dto = Call.map(ConferenceTemplateService.template(template),
                new ConferenceTemplateDTO());
        if (conference != null) {
            dto.mAttendeeRules.clear();
            for (String rule : conference.attendeeRules) {
                dto.mAttendeeRules.add(Call.value(new com.lanneria.android.client.soap.newMobileApp.dto.ConferencePermissionType(), rule));
            }
            dto.mAttendeeMediaState = Call.value(new MediaState(), conference.attendeeMediaState);
            dto.mSharingLevel = Call.value(new com.lanneria.android.client.soap.newMobileApp.dto.SharingLevel(), conference.sharingLevel);
            dto.mRunType = Call.value(new com.lanneria.android.client.soap.newMobileApp.dto.ConferenceRunType(), conference.runType);
        }
        return dto;
    }

    private static void update(Call call, MobileNonPeriodicalConferenceForUpdateDTO dto) {
        Store store = call.store;
        Store.Session session = owned(call, Call.id(dto.mId));
        Store.Conference conference = session.conference;
        Planning.checkUnchanged(conference, dto.mUpdateDate);
        if (dto.mConferenceName != null && !dto.mConferenceName.trim().isEmpty()) {
            conference.name = dto.mConferenceName;
        }
        conference.description = dto.mConferenceDescription;
        if (dto.mStartDate != null) {
            session.start = Soap.parseDate(dto.mStartDate);
        }
        if (dto.mDuration != null) {
            session.durationMs = dto.mDuration;
        }
        if (dto.mSubscription != null && dto.mSubscription.mId != null) {
            Store.Subscription subscription = store.subscription(Call.id(dto.mSubscription.mId));
            if (subscription != null) {
                conference.subscription = subscription;
            }
        }
        applyRules(conference, dto.mConferenceTemplate);
        setInvited(conference, invited(store, conference.owner, dto.mParticipants));
        conference.updated = Instant.now();
        ConferenceService.conferenceChanged(store, conference, "conference_session_changed");
    }

    private static MobileInvitedConferenceSessionParticipantDTO invited(Store.Participant participant) {
        MobileInvitedConferenceSessionParticipantDTO dto = new MobileInvitedConferenceSessionParticipantDTO();
        dto.mId = Call.id(new ConferenceSessionParticipantId(), participant.id);
        if (participant.account.login != null) {
            dto.mProfileId = Call.id(new ProfileId(), participant.account.id);
        }
        dto.mName = participant.name;
        dto.mEmail = participant.account.email;
        dto.mPhone = participant.account.phone;
        for (String role : participant.roles) {
            dto.mRoles.add(Call.value(new ConferenceRoleType(), role));
        }
        if (participant.account.avatarId != null) {
            dto.mAvatarResource = Call.id(new ResourceId(), participant.account.avatarId);
        }
        dto.mConnectedToWeb = participant.online;
        dto.mConnectedToAudio = false;
        dto.mDialing = participant.dialing;
        Set<String> roles = participant.session.conference.invited.get(participant.account);
        dto.mIsAllSessionsModerator = roles != null && roles.contains(Store.MODERATOR);
        return dto;
    }
}
