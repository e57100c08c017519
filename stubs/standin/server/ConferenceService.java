// Stands in for the conference server: its ConferenceWebService (conference lists and cards,
// tickets, joining, starting, leaving and stopping sessions, questionnaires, deleting, starting a
// new conference) in the in-process stand-in.
package standin.server;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;
import com.lanneria.android.client.soap.conference.dto.BindTicket2;
import com.lanneria.android.client.soap.conference.dto.BindTicket2Response;
import com.lanneria.android.client.soap.conference.dto.ChoiceDTO;
import com.lanneria.android.client.soap.conference.dto.ChoiceId;
import com.lanneria.android.client.soap.conference.dto.ClientMosaicDTO;
import com.lanneria.android.client.soap.conference.dto.ConferenceId;
import com.lanneria.android.client.soap.conference.dto.ConferencePermissionType;
import com.lanneria.android.client.soap.conference.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.conference.dto.ConferenceRunType;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionParticipantId;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionState;
import com.lanneria.android.client.soap.conference.dto.ConferenceTemplateAudioTranslationType;
import com.lanneria.android.client.soap.conference.dto.ConferenceType;
import com.lanneria.android.client.soap.conference.dto.ContactId;
import com.lanneria.android.client.soap.conference.dto.CreateConference;
import com.lanneria.android.client.soap.conference.dto.CreateConferenceResponse;
import com.lanneria.android.client.soap.conference.dto.DeleteConference;
import com.lanneria.android.client.soap.conference.dto.DeleteConferenceResponse;
import com.lanneria.android.client.soap.conference.dto.DeleteConferenceSession;
import com.lanneria.android.client.soap.conference.dto.DeleteConferenceSessionResponse;
import com.lanneria.android.client.soap.conference.dto.FindConferenceSession;
import com.lanneria.android.client.soap.conference.dto.FindConferenceSessionResponse;
import com.lanneria.android.client.soap.conference.dto.FindRooms;
import com.lanneria.android.client.soap.conference.dto.FindRoomsResponse;
import com.lanneria.android.client.soap.conference.dto.GetAllSubscriptionsByTemplate;
import com.lanneria.android.client.soap.conference.dto.GetAllSubscriptionsByTemplateResponse;
import com.lanneria.android.client.soap.conference.dto.GetConferencePollList;
import com.lanneria.android.client.soap.conference.dto.GetConferencePollListResponse;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfo;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoResponse;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoById;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoById2;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoById2Response;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoByIdResponse;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionJoinInfo;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionJoinInfoResponse;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionParticipants;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionParticipants2;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionParticipants2Response;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionParticipantsResponse;
import com.lanneria.android.client.soap.conference.dto.GetCurrentConferenceAttendeePermissionsResponse;
import com.lanneria.android.client.soap.conference.dto.GetMosaic3WithoutDataResponse;
import com.lanneria.android.client.soap.conference.dto.GetMosaic4Response;
import com.lanneria.android.client.soap.conference.dto.InviteResponseType;
import com.lanneria.android.client.soap.conference.dto.JoinConferenceSession;
import com.lanneria.android.client.soap.conference.dto.JoinConferenceSessionResponse;
import com.lanneria.android.client.soap.conference.dto.LeaveConferenceSessionResponse;
import com.lanneria.android.client.soap.conference.dto.MediaState;
import com.lanneria.android.client.soap.conference.dto.MediaStreamInfoDTO;
import com.lanneria.android.client.soap.conference.dto.MobileAnswerDTO;
import com.lanneria.android.client.soap.conference.dto.MobileAttendeePermissionsDTO;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionParticipantDTO;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionSystemJoinDTO;
import com.lanneria.android.client.soap.conference.dto.MobileCreateConferenceParamsDTO;
import com.lanneria.android.client.soap.conference.dto.MobileFullConferenceSessionInfoDTO;
import com.lanneria.android.client.soap.conference.dto.MobileJoinConferenceResponseDTO;
import com.lanneria.android.client.soap.conference.dto.MobilePollDTO;
import com.lanneria.android.client.soap.conference.dto.PlannedConferenceSessionId;
import com.lanneria.android.client.soap.conference.dto.PollId;
import com.lanneria.android.client.soap.conference.dto.ProfileDTO;
import com.lanneria.android.client.soap.conference.dto.ProfileId;
import com.lanneria.android.client.soap.conference.dto.ResourceIdElement;
import com.lanneria.android.client.soap.conference.dto.SaveAnswers;
import com.lanneria.android.client.soap.conference.dto.SaveAnswersResponse;
import com.lanneria.android.client.soap.conference.dto.SharingLevel;
import com.lanneria.android.client.soap.conference.dto.StartCurrentConferenceSessionResponse;
import com.lanneria.android.client.soap.conference.dto.StartNewConferenceNow;
import com.lanneria.android.client.soap.conference.dto.StartNewConferenceNowResponse;
import com.lanneria.android.client.soap.conference.dto.State;
import com.lanneria.android.client.soap.conference.dto.StopCurrentConferenceSessionResponse;
import com.lanneria.android.client.soap.conference.dto.SubscriptionDTO;
import com.lanneria.android.client.soap.conference.dto.SubscriptionId;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileCreateConferenceDTO;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Conference service. Sessions a user sees are those of conferences it owns or is invited to;
 * a ticket (guest login or bindTicket2) lets a user join that conference's session too. Joining
 * puts the caller's participant online; the in-session calls of every service act on it.
 */
final class ConferenceService implements StandInServer.Service {

    @Override
    public ComplexSoapObject call(Call call) {
        Store store = call.store;
        Store.UserSession user = call.user();
        switch (call.op) {
            case "findConferenceSession":
                return new FindConferenceSessionResponse(find(store, user, call.read(new FindConferenceSession())));
            case "findRooms": {
                String name = call.read(new FindRooms()).mNameContains;
                FindRoomsResponse response = new FindRoomsResponse();
                for (Store.Session session : store.visibleSessions(user.account)) {
                    if (session.conference.room && session == session.conference.session() && matches(session, name)) {
                        response.mReturn.add(sessionInfo(session, user.account, false));
                    }
                }
                return response;
            }
            case "getConferenceSessionInfoById": {
                Store.Session session = visible(call, Call.id(call.read(new GetConferenceSessionInfoById()).mSessionId), null);
                return new GetConferenceSessionInfoByIdResponse((MobileFullConferenceSessionInfoDTO) sessionInfo(session, user.account, true, call.host));
            }
            case "getConferenceSessionInfoById2": {
                PlannedConferenceSessionId id = call.read(new GetConferenceSessionInfoById2()).mSessionId;
                Store.Session session = visible(call, Call.id(id), id == null ? null : id.mSessionNumber);
                return new GetConferenceSessionInfoById2Response((MobileFullConferenceSessionInfoDTO) sessionInfo(session, user.account, true, call.host));
            }
            case "getConferenceSessionParticipants": {
                Store.Session session = visible(call, Call.id(call.read(new GetConferenceSessionParticipants()).mSessionId), null);
                return new GetConferenceSessionParticipantsResponse(participants(session));
            }
            case "getConferenceSessionParticipants2": {
                PlannedConferenceSessionId id = call.read(new GetConferenceSessionParticipants2()).mSessionId;
                Store.Session session = visible(call, Call.id(id), id == null ? null : id.mSessionNumber);
                return new GetConferenceSessionParticipants2Response(participants(session));
            }
            case "getConferenceSessionJoinInfo": {
                Long number = call.read(new GetConferenceSessionJoinInfo()).mConferenceNumber;
                Store.Conference conference = number == null ? null : store.conferenceByNumber(number);
                GetConferenceSessionJoinInfoResponse response = new GetConferenceSessionJoinInfoResponse();
                if (conference != null) {
                    response.mReturn = joinInfo(conference, user.account);
                }
                return response;
            }
            case "getConferenceSessionInfo": {
                Store.Conference conference = LoginService.ticket(store, call.read(new GetConferenceSessionInfo()).mTicketId);
                GetConferenceSessionInfoResponse response = new GetConferenceSessionInfoResponse();
                if (conference != null) {
                    response.mReturn = sessionInfo(conference.session(), user.account, false);
                }
                return response;
            }
            case "bindTicket2": {
                BindTicket2 request = call.read(new BindTicket2());
                Store.Conference conference = LoginService.ticket(store, request.mTicketLink);
                if (conference == null) {
                    throw Soap.fault("TicketBindingException", "TICKET_INVALID");
                }
                if (conference.passcode != null && !conference.passcode.equals(request.mPasscode)
                        && !conference.invited.containsKey(user.account)) {
                    throw Soap.fault("TicketBindingException", "TICKET_INVALID_PASSCODE");
                }
                if ("STOPPED".equals(conference.session().state)) {
                    throw Soap.fault("TicketBindingException", "CONFERENCE_SESSION_FINISHED");
                }
                user.ticket = conference;
                return new BindTicket2Response();
            }
            case "joinConferenceSession":
                return new JoinConferenceSessionResponse(join(call, Call.id(call.read(new JoinConferenceSession()).mConferenceSessionId)));
            case "startCurrentConferenceSession": {
                Store.Participant participant = call.participant();
                Store.Session session = participant.session;
                if (!participant.isModerator() && !session.conference.room) {
                    throw Soap.fault("MindAccessControlException", "INSUFFICIENT_RIGHTS");
                }
                boolean started = "NO_STARTED".equals(session.state);
                if (started) {
                    session.state = "ACTIVE";
                    session.actualStart = Instant.now();
                    sessionChanged(store, session, "live_conference_session_changed");
                }
                return new StartCurrentConferenceSessionResponse(started);
            }
            case "stopCurrentConferenceSession": {
                Store.Participant participant = call.participant();
                if (!participant.isModerator()) {
                    throw Soap.fault("MindAccessControlException", "INSUFFICIENT_RIGHTS");
                }
                stop(store, participant.session, "CONFERENCE_FINISHED");
                return new StopCurrentConferenceSessionResponse(true);
            }
            case "leaveConferenceSession": {
                Store.Participant participant = user.participant;
                if (participant != null) {
                    store.leave(user);
                    participantsChanged(store, participant.session, participant, "event_conference_session_participant_removed");
                }
                return new LeaveConferenceSessionResponse();
            }
            case "getCurrentConferenceAttendeePermissions": {
                Store.Conference conference = call.participant().session.conference;
                MobileAttendeePermissionsDTO dto = new MobileAttendeePermissionsDTO();
                for (String rule : conference.attendeeRules) {
                    dto.mAttendeePermissions.add(Call.value(new ConferencePermissionType(), rule));
                }
                dto.mAttendeeMediaState = Call.value(new MediaState(), conference.attendeeMediaState);
                dto.mAllowChangeMediaState = !"NONE".equals(conference.attendeeMediaState);
                return new GetCurrentConferenceAttendeePermissionsResponse(dto);
            }
            case "getMosaic3WithoutData": {
                com.lanneria.android.client.soap.conference.dto.GetMosaic3WithoutData request =
                        call.read(new com.lanneria.android.client.soap.conference.dto.GetMosaic3WithoutData());
                return new GetMosaic3WithoutDataResponse(mosaic(call, Call.value(request.mMosaicType), request.mQuality));
            }
            case "getMosaic4": {
                com.lanneria.android.client.soap.conference.dto.GetMosaic4 request =
                        call.read(new com.lanneria.android.client.soap.conference.dto.GetMosaic4());
                return new GetMosaic4Response(mosaic(call, "layout" + request.mLayoutId, request.mQuality));
            }
            case "doHandUp":
                return Moderation.doHandUp(call);
            case "doHandUpAsModerator":
                return Moderation.doHandUpAsModerator(call);
            case "getParticipantSettings":
                return Moderation.getParticipantSettings(call);
            case "setParticipantSettings":
                return Moderation.setParticipantSettings(call);
            case "setCurrentConferenceAttendeePermissions":
                return Moderation.setCurrentConferenceAttendeePermissions(call);
            case "getConferencePollList": {
                Store.Session session = visible(call, Call.id(call.read(new GetConferencePollList()).mConferenceSessionId), null);
                GetConferencePollListResponse response = new GetConferencePollListResponse();
                int order = 0;
                for (Store.Poll poll : session.conference.questionnaire) {
                    response.mReturn.add(poll(poll, order++));
                }
                return response;
            }
            case "saveAnswers":
                saveAnswers(store, user, call.read(new SaveAnswers()).mAnswers);
                return new SaveAnswersResponse();
            case "getAllSubscriptionsByTemplate": {
                Store.Template template = store.template(Call.id(call.read(new GetAllSubscriptionsByTemplate()).mTemplate.mId));
                GetAllSubscriptionsByTemplateResponse response = new GetAllSubscriptionsByTemplateResponse();
                for (Store.Subscription subscription : store.subscriptions) {
                    if (template == null || template.subscriptions.isEmpty() || template.subscriptions.contains(subscription)) {
                        response.mReturn.add(subscription(store, subscription));
                    }
                }
                return response;
            }
            case "deleteConference": {
                Store.Conference conference = store.conference(Call.id(call.read(new DeleteConference()).mConferenceId));
                if (conference == null || conference.owner != user.account) {
                    throw Soap.fault("MindAccessControlException", "INSUFFICIENT_RIGHTS");
                }
                for (Store.Session session : conference.sessions) {
                    if (session.hasRecord) {
                        throw Soap.fault("ConferenceEditException", "CAN_NOT_DELETE_SESSION_WITH_RECORD");
                    }
                }
                conference.deleted = true;
                for (Store.Session session : conference.sessions) {
                    stop(store, session, "CONFERENCE_FINISHED");
                }
                conferenceChanged(store, conference, "event_conference_removed");
                return new DeleteConferenceResponse();
            }
            case "deleteConferenceSession": {
                Store.Session session = store.session(Call.id(call.read(new DeleteConferenceSession()).mConferenceSessionId));
                if (session == null || session.conference.owner != user.account) {
                    throw Soap.fault("MindAccessControlException", "INSUFFICIENT_RIGHTS");
                }
                if (session.hasRecord) {
                    throw Soap.fault("ConferenceEditException", "CAN_NOT_DELETE_SESSION_WITH_RECORD");
                }
                session.deleted = true;
                stop(store, session, "CONFERENCE_FINISHED");
                conferenceChanged(store, session.conference, "event_conference_session_removed");
                return new DeleteConferenceSessionResponse();
            }
            case "startNewConferenceNow": {
                MobileCreateConferenceParamsDTO params = call.read(new StartNewConferenceNow()).mParams;
                return new StartNewConferenceNowResponse(startNow(store, user, Call.id(params.mTemplateId),
                        Call.id(params.mSubscriptionId), params.mInvitedUsers, params.mName, params.mDescription));
            }
            case "createConference": {
                MobileCreateConferenceDTO dto = Call.map(call.read(new CreateConference()).mConference, new MobileCreateConferenceDTO());
                return new CreateConferenceResponse(Call.map(NewMobileAppService.create(call, dto),
                        new com.lanneria.android.client.soap.conference.dto.MobileConferencePlanningDTO()));
            }
            case "unsubscribeConference":
            case "unsubscribeConferenceSession":
            case "deletePlannedConferenceSession":
                return Planning.call(call);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------------
    // LOOK-UPS
    // ------------------------------------------------------------------------

    /** A session the caller may see: invited to its conference, or holding its ticket. */
    static Store.Session visible(Call call, String id, Integer number) {
        Store.Session session = call.store.session(id, number);
        Store.UserSession user = call.user();
        if (session == null || !session.conference.invited.containsKey(user.account) && user.ticket != session.conference) {
            throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
        }
        return session;
    }

    private static boolean matches(Store.Session session, String nameContains) {
        return nameContains == null || nameContains.isEmpty()
                || session.conference.name.toLowerCase(Locale.ROOT).contains(nameContains.toLowerCase(Locale.ROOT));
    }

    private static List<MobileConferenceSessionInfoDTO> find(Store store, Store.UserSession user, FindConferenceSession request) {
        Instant from = Soap.parseDate(request.mStart);
        Instant to = Soap.parseDate(request.mEnd);
        List<Store.Session> found = new ArrayList<>();
        for (Store.Session session : store.visibleSessions(user.account)) {
            if (session.conference.room || !matches(session, request.mNameContains)
                    || from != null && !session.end().isAfter(from) || to != null && !session.start.isBefore(to)) {
                continue;
            }
            boolean withAll = true;
            for (ContactId contactId : request.mInvitedUsers) {
                Store.Contact contact = store.contact(user.account, contactId.mId);
                withAll &= contact != null && contact.profile != null && session.conference.invited.containsKey(contact.profile);
            }
            if (withAll) {
                found.add(session);
            }
        }
        Comparator<Store.Session> byStart = Comparator.comparing(s -> s.start);
        found.sort(Boolean.FALSE.equals(request.mIsAsc) ? byStart.reversed() : byStart);
        int first = request.mStartIndex == null ? 0 : Math.max(0, request.mStartIndex);
        int last = request.mEndIndex == null ? found.size() : Math.min(found.size(), request.mEndIndex);
        List<MobileConferenceSessionInfoDTO> result = new ArrayList<>();
        for (int i = first; i < last; i++) {
            result.add(sessionInfo(found.get(i), user.account, false));
        }
        return result;
    }

    // ------------------------------------------------------------------------
    // JOIN, LEAVE, STOP
    // ------------------------------------------------------------------------

    private static MobileJoinConferenceResponseDTO join(Call call, String sessionId) {
        Store store = call.store;
        Store.UserSession user = call.user();
        Store.Session session = store.session(sessionId);
        if (session == null) {
            throw Soap.fault("ConferenceJoinException", "CONFERENCE_SESSION_DELETED");
        }
        Store.Conference conference = session.conference;
        Set<String> roles = conference.invited.get(user.account);
        if (roles == null && user.ticket != conference) {
            throw Soap.fault("ConferenceJoinException", "PARTICIPANT_DELETED");
        }
        if ("STOPPED".equals(session.state)) {
            throw Soap.fault("ConferenceJoinException", "CONFERENCE_SESSION_ALREADY_STOPPED");
        }
        boolean moderator = roles != null && roles.contains(Store.MODERATOR);
        if ("NO_STARTED".equals(session.state) && !moderator && !conference.room) {
            throw Soap.fault("ConferenceJoinException", "CONFERENCE_SESSION_NOT_STARTED");
        }
        if (!moderator && !conference.answered.contains(user.account) && !conference.questionnaire.isEmpty()) {
            throw Soap.fault("ConferenceJoinException", "QUESTIONNAIRE_NOT_ANSWERED");
        }
        Store.Participant before = session.participant(user.account);
        boolean wasOnline = before != null && before.online;
        Store.Participant left = user.participant;
        Store.Participant participant = store.join(user, session);
        if (left != null && left != participant) {
            participantsChanged(store, left.session, left, "event_conference_session_participant_removed");
        }
        if (!wasOnline) {
            participantsChanged(store, session, participant, "event_conference_session_participants_added");
        }
        MobileJoinConferenceResponseDTO dto = new MobileJoinConferenceResponseDTO();
        dto.mConferenceSessionId = Call.id(new ConferenceSessionId(), session.id);
        dto.mConferenceId = Call.id(new ConferenceId(), conference.id);
        dto.mParticipantId = Call.id(new ConferenceSessionParticipantId(), participant.id);
        return dto;
    }

    /** Ends a session: everyone in it is sent out with the reason, viewers see it change. */
    static void stop(Store store, Store.Session session, String reason) {
        if ("STOPPED".equals(session.state) && session.online().isEmpty()) {
            return;
        }
        List<String> inside = store.tokensIn(session);
        session.state = "STOPPED";
        session.recording = false;
        for (Store.UserSession user : store.sessions.values()) {
            if (user.participant != null && user.participant.session == session) {
                store.leave(user);
            }
        }
        SoapObject event = new SoapObject("", "conference_session_finished");
        event.addSoapObject(idElement("conferenceSessionId", session.id));
        event.addProperty("leaveConferenceReason", reason);
        store.post(inside, Soap.xml(event));
        if (session.conference.room && !session.conference.deleted && !session.deleted) {
            // A room stays: the next one to enter starts its next session.
            session.conference.sessions.add(new Store.Session(session.conference, session.number + 1, Instant.now(), session.durationMs));
        }
        conferenceChanged(store, session.conference, "conference_session_changed");
    }

    // ------------------------------------------------------------------------
    // EVENTS
    // ------------------------------------------------------------------------

    static SoapObject idElement(String name, String id) {
        SoapObject element = new SoapObject("", name);
        element.addProperty("id", id);
        return element;
    }

    /** Someone came or went: those in the session reload participants, viewers their lists. */
    static void participantsChanged(Store store, Store.Session session, Store.Participant participant, String name) {
        SoapObject event = new SoapObject("", name);
        event.addSoapObject(idElement("conferenceSessionId", session.id));
        event.addSoapObject(idElement("participantId", participant.id));
        store.post(store.tokensIn(session), Soap.xml(event));
        SoapObject count = new SoapObject("", "event_conference_session_participant_action_state_changed_notification_element");
        count.addSoapObject(idElement("conferenceSessionId", session.id));
        count.addProperty("countOnlineUsers", session.online().size());
        List<String> viewers = store.tokensOf(session.conference);
        viewers.removeAll(store.tokensIn(session));
        store.post(viewers, Soap.xml(count));
    }

    /** The session's own data changed (state, name, times). */
    static void sessionChanged(Store store, Store.Session session, String name) {
        SoapObject event = new SoapObject("", name);
        event.addSoapObject(idElement("conferenceSessionId", session.id));
        event.addProperty("state", session.state);
        store.post(store.tokensIn(session), Soap.xml(event));
        conferenceChanged(store, session.conference, "conference_session_changed");
    }

    /** Tells everyone who sees the conference that it changed (their lists reload). */
    static void conferenceChanged(Store store, Store.Conference conference, String name) {
        SoapObject event = new SoapObject("", name);
        event.addSoapObject(idElement("conferenceId", conference.id));
        for (Store.Session session : conference.sessions) {
            event.addSoapObject(idElement("conferenceSessionId", session.id));
        }
        store.post(store.tokensOf(conference), Soap.xml(event));
    }

    // ------------------------------------------------------------------------
    // DTOs
    // ------------------------------------------------------------------------

    static MobileConferenceSessionInfoDTO sessionInfo(Store.Session session, Store.Account viewer, boolean full) {
        return sessionInfo(session, viewer, full, null);
    }

    /**
     * A session as the viewer sees it (its roles); the full form adds numbers, folder and links,
     * which need the host the client used.
     */
    static MobileConferenceSessionInfoDTO sessionInfo(Store.Session session, Store.Account viewer, boolean full, String host) {
        Store.Conference conference = session.conference;
        MobileConferenceSessionInfoDTO dto;
        if (full) {
            MobileFullConferenceSessionInfoDTO fullDto = new MobileFullConferenceSessionInfoDTO();
            fullDto.putAttribute("type", "ns2:mobileFullConferenceSessionInfoDTO");
            fullDto.mRootFolderId = Call.id(new ResourceIdElement(), conference.rootFolderId);
            fullDto.mConferenceNumber = conference.number;
            fullDto.mAudioRoomPhone = conference.audioRoomPhone;
            fullDto.mSharingLevel = Call.value(new SharingLevel(), conference.sharingLevel);
            if (host != null) {
                fullDto.mGuestUrl = guestUrl(host, conference);
                fullDto.mConferenceSessionGuestUrl = fullDto.mGuestUrl;
            }
            dto = fullDto;
        } else {
            dto = new MobileConferenceSessionInfoDTO();
        }
        dto.mId = Planning.sessionId(session);
        dto.mConferenceId = Call.id(new ConferenceId(), conference.id);
        dto.mRunType = Call.value(new ConferenceRunType(), conference.runType);
        dto.mName = session.name != null ? session.name : conference.name;
        dto.mDescription = conference.description;
        dto.mStartDate = Soap.date(session.start);
        dto.mDuration = session.durationMs;
        dto.mOwnerName = conference.owner.name;
        Set<String> roles = viewer == null ? null : conference.invited.get(viewer);
        if (roles != null) {
            for (String role : roles) {
                dto.mCurrentUserRoles.add(Call.value(new ConferenceRoleType(), role));
            }
        }
        dto.mIsAllowRecordAccess = roles != null && roles.contains(Store.MODERATOR);
        dto.mIsAllowUploadDocumentAccess = roles != null && roles.contains(Store.MODERATOR)
                || conference.attendeeRules.contains("UPLOAD_DOCUMENT");
        dto.mCountUsers = session.participants.size();
        dto.mCountOnlineUsers = session.online().size();
        dto.mPeriodical = conference.schedule != null;
        dto.mSessionNumber = session.number;
        for (java.util.Map.Entry<Store.Account, Set<String>> entry : conference.invited.entrySet()) {
            if (entry.getValue().contains(Store.MODERATOR)) {
                dto.mModerators.add(Call.map(UserService.profile(entry.getKey()), new ProfileDTO()));
            }
        }
        dto.mOnlySessionModerator = false;
        dto.mState = Call.value(new ConferenceSessionState(), session.state);
        dto.mInviteResponseType = Call.value(new InviteResponseType(), "NONE");
        dto.mHasQuestionnaire = !conference.questionnaire.isEmpty();
        boolean stoppedBefore = false;
        for (Store.Session other : conference.sessions) {
            stoppedBefore |= other != session && "STOPPED".equals(other.state);
        }
        dto.mIsExistStoppedSessionOfConference = stoppedBefore;
        dto.mActualStartDate = Soap.date(session.actualStart);
        if (conference.room) {
            dto.mRoomStartDate = Soap.date(session.actualStart != null ? session.actualStart : session.start);
        }
        dto.mHidePoll = false;
        dto.mDeleted = session.deleted;
        dto.mRoom = conference.room;
        dto.mConferenceType = Call.value(new ConferenceType(), conference.conferenceType);
        dto.mAudioTranslation = Call.value(new ConferenceTemplateAudioTranslationType(), conference.audioTranslation);
        dto.mIsSubscriptionActive = conference.subscription != null;
        dto.mAllSessionsParticipant = roles != null;
        dto.mIsPasscodeRequired = conference.passcode != null;
        return dto;
    }

    static String guestUrl(String host, Store.Conference conference) {
        return "https://" + host + "/#join:t" + conference.token;
    }

    static MobileConferenceSessionSystemJoinDTO joinInfo(Store.Conference conference, Store.Account viewer) {
        MobileConferenceSessionSystemJoinDTO dto = new MobileConferenceSessionSystemJoinDTO();
        dto.mConferenceSessionInfo = sessionInfo(conference.session(), viewer, false);
        dto.mConferenceSystemToken = conference.token;
        dto.mConferenceNumber = conference.number;
        return dto;
    }

    private static List<MobileConferenceSessionParticipantDTO> participants(Store.Session session) {
        List<MobileConferenceSessionParticipantDTO> result = new ArrayList<>();
        for (Store.Participant participant : session.participants) {
            MobileConferenceSessionParticipantDTO dto = new MobileConferenceSessionParticipantDTO();
            dto.mId = Call.id(new ConferenceSessionParticipantId(), participant.id);
            if (participant.account.login != null) {
                dto.mProfileId = Call.id(new ProfileId(), participant.account.id);
            }
            dto.mName = participant.name;
            dto.mEmail = participant.account.email;
            dto.mPhone = participant.account.phone;
            dto.mDialAtStart = false;
            dto.mNotifyBySms = false;
            dto.mColor = participant.color;
            for (String role : participant.roles) {
                dto.mRoles.add(Call.value(new ConferenceRoleType(), role));
            }
            dto.mInviteResponseType = Call.value(new InviteResponseType(), "NONE");
            dto.mMediaState = Call.value(new MediaState(), participant.mediaState());
            dto.mOnlySessionModerator = false;
            result.add(dto);
        }
        return result;
    }

    /**
     * The mosaic streams of the caller's session: the public one and the caller's own; the layout
     * and picture height asked for are kept as the caller's.
     */
    private static ClientMosaicDTO mosaic(Call call, String layout, com.lanneria.android.client.soap.conference.dto.MosaicMediaQualityDTO quality) {
        Store.Participant participant = call.participant();
        participant.mosaicLayout = layout;
        participant.mosaicHeight = quality == null ? null : quality.mHeight;
        ClientMosaicDTO dto = new ClientMosaicDTO();
        dto.mPublicMosaicStream = stream(call.host, participant.session, "mosaic");
        dto.mPersonalMosaicStream = stream(call.host, participant.session, "mosaic-" + participant.id);
        return dto;
    }

    private static MediaStreamInfoDTO stream(String host, Store.Session session, String name) {
        MediaStreamInfoDTO dto = new MediaStreamInfoDTO();
        dto.mSubscribeUrl = MediaService.mediaUrl(host, session, name);
        dto.mSubscribeUrlSecondary = dto.mSubscribeUrl;
        dto.mState = Call.value(new MediaState(), "AUDIO_VIDEO");
        return dto;
    }

    private static MobilePollDTO poll(Store.Poll poll, int order) {
        MobilePollDTO dto = new MobilePollDTO();
        dto.mId = Call.id(new PollId(), poll.id);
        dto.mText = poll.text;
        dto.mPollOrder = order;
        dto.mRequired = true;
        dto.mAllowsReAnswer = false;
        dto.mShowResultsAfterAnswer = false;
        dto.mAnswerType = Call.value(new com.lanneria.android.client.soap.conference.dto.AnswerTypeEnum(), poll.answerType());
        int choiceOrder = 0;
        for (java.util.Map.Entry<String, String> choice : poll.choices.entrySet()) {
            ChoiceDTO choiceDto = new ChoiceDTO();
            choiceDto.mId = Call.id(new ChoiceId(), choice.getKey());
            choiceDto.mChoiceOrder = choiceOrder++;
            choiceDto.mChoiceValue = choice.getValue();
            choiceDto.mPoll = Call.id(new PollId(), poll.id);
            dto.mChoiceSet.add(choiceDto);
        }
        dto.mAnonymous = false;
        dto.mShowResultsOnlyAuthor = true;
        return dto;
    }

    /** Questionnaire answers: the caller has answered once every question has one. */
    private static void saveAnswers(Store store, Store.UserSession user, List<MobileAnswerDTO> answers) {
        Store.Conference conference = null;
        for (MobileAnswerDTO answer : answers) {
            String pollId = Call.id(answer.mPollId);
            for (Store.Conference c : store.conferences) {
                for (Store.Poll poll : c.questionnaire) {
                    if (poll.id.equals(pollId)) {
                        List<String> given = new ArrayList<>();
                        for (ChoiceDTO choice : answer.mChoices) {
                            String text = poll.choices.get(Call.id(choice.mId));
                            given.add(text != null ? text : choice.mChoiceValue);
                        }
                        if (answer.mText != null && !answer.mText.isEmpty()) {
                            given.add(answer.mText);
                        }
                        poll.answers.put(user.account, given);
                        conference = c;
                    }
                }
            }
        }
        if (conference != null) {
            for (Store.Poll poll : conference.questionnaire) {
                if (poll.answers.get(user.account) == null || poll.answers.get(user.account).isEmpty()) {
                    throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
                }
            }
            conference.answered.add(user.account);
        }
    }

    static SubscriptionDTO subscription(Store store, Store.Subscription subscription) {
        SubscriptionDTO dto = new SubscriptionDTO();
        dto.mId = Call.id(new SubscriptionId(), subscription.id);
        dto.mName = subscription.name;
        dto.mTitle = subscription.name;
        dto.mTotalConference = subscription.totalConference;
        dto.mMaxUsersPerConference = subscription.maxUsersPerConference;
        dto.mMaxSpeakers = subscription.maxSpeakers;
        int used = 0;
        for (Store.Conference conference : store.conferences) {
            used += conference.subscription == subscription && !conference.deleted ? 1 : 0;
        }
        dto.mUseCount = used;
        dto.mState = Call.value(new State(), "ON");
        dto.mConferenceType = Call.value(new ConferenceType(), subscription.conferenceType);
        return dto;
    }

    /** A conference starting now with the given contacts invited; returns its session id. */
    private static ConferenceSessionId startNow(Store store, Store.UserSession user, String templateId, String subscriptionId,
                                                List<ContactId> invited, String name, String description) {
        Store.Template template = templateId == null ? null : store.template(templateId);
        Store.Subscription subscription = NewMobileAppService.subscriptionFor(store, template, subscriptionId);
        Store.Conference conference = store.createConference(user.account,
                name == null || name.isEmpty() ? (template != null ? template.name : user.account.name) : name,
                template, subscription, false, Instant.now(), Duration.ofHours(1).toMillis());
        conference.description = description;
        for (ContactId contactId : invited) {
            Store.Contact contact = store.contact(user.account, contactId.mId);
            if (contact != null) {
                conference.invite(NewMobileAppService.invitee(store, contact));
            }
        }
        conference.started();
        conferenceChanged(store, conference, "event_conference_created_notification_element");
        return Call.id(new ConferenceSessionId(), conference.session().id);
    }
}
