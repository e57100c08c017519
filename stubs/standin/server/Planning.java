// Stands in for the conference server: planning beyond a conference held once (periodical
// conferences and their occurrences, editing one occurrence or the series, hiding and deleting
// them, finding people to invite) for the in-process stand-in's ConferenceWebService,
// NewMobileAppWebService and ContactWebService.
package standin.server;

import com.lanneria.android.client.soap.ComplexSoapObject;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.conference.dto.DeletePlannedConferenceSession;
import com.lanneria.android.client.soap.conference.dto.DeletePlannedConferenceSessionResponse;
import com.lanneria.android.client.soap.conference.dto.PlannedConferenceSessionId;
import com.lanneria.android.client.soap.conference.dto.UnsubscribeConference;
import com.lanneria.android.client.soap.conference.dto.UnsubscribeConferenceResponse;
import com.lanneria.android.client.soap.conference.dto.UnsubscribeConferenceSession;
import com.lanneria.android.client.soap.conference.dto.UnsubscribeConferenceSessionResponse;
import com.lanneria.android.client.soap.contact.dto.ContactDirectoryDTO;
import com.lanneria.android.client.soap.contact.dto.ContactType;
import com.lanneria.android.client.soap.contact.dto.FindContacts;
import com.lanneria.android.client.soap.contact.dto.FindContactsResponse;
import com.lanneria.android.client.soap.contact.dto.MobileContactDTO;
import com.lanneria.android.client.soap.contact.dto.MobileContactSearchResultDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceId;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.DayOfWeek;
import com.lanneria.android.client.soap.newMobileApp.dto.GetConferenceForEdit;
import com.lanneria.android.client.soap.newMobileApp.dto.GetConferenceForEditResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.GetPeriodicalConferenceSessionForEdit;
import com.lanneria.android.client.soap.newMobileApp.dto.GetPeriodicalConferenceSessionForEditResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.GetPeriodicalPlannedConferenceSessionForEdit;
import com.lanneria.android.client.soap.newMobileApp.dto.GetPeriodicalPlannedConferenceSessionForEditResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileConferenceEditDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileConferenceForUpdateDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileLoadPeriodicalConferenceSessionForEditDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileUpdatePeriodicalConferenceSessionForEditDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.PeriodicityType;
import com.lanneria.android.client.soap.newMobileApp.dto.ProfileId;
import com.lanneria.android.client.soap.newMobileApp.dto.ScheduleDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.SubscriptionDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.UpdatePeriodicalConference;
import com.lanneria.android.client.soap.newMobileApp.dto.UpdatePeriodicalConferenceResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.UpdatePeriodicalConferenceSession;
import com.lanneria.android.client.soap.newMobileApp.dto.UpdatePeriodicalConferenceSessionResponse;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A periodical conference holds its occurrences as sessions, the first on the start date and the
 * next ones where its schedule falls; an occurrence not held yet is a planned session to the
 * client (its id with its number beside it). Hiding is per account, deleting per occurrence or for
 * the whole conference (owner only, never what was recorded). People to invite are searched in the
 * caller's contacts, its company and the server's directory.
 */
final class Planning {

    /** How many occurrences a periodical conference is planned ahead. */
    static final int OCCURRENCES = 8;

    private Planning() {
    }

    static ComplexSoapObject call(Call call) {
        Store store = call.store;
        Store.UserSession user = call.user();
        switch (call.op) {
            case "unsubscribeConference": {
                Store.Conference conference = store.conference(Call.id(call.read(new UnsubscribeConference()).mConferenceId));
                if (conference == null || !conference.invited.containsKey(user.account)) {
                    throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
                }
                conference.hiddenFor.add(user.account);
                ConferenceService.conferenceChanged(store, conference, "conference_session_changed");
                return new UnsubscribeConferenceResponse();
            }
            case "unsubscribeConferenceSession": {
                Store.Session session = ConferenceService.visible(call,
                        Call.id(call.read(new UnsubscribeConferenceSession()).mConferenceSessionId), null);
                session.hiddenFor.add(user.account);
                ConferenceService.conferenceChanged(store, session.conference, "conference_session_changed");
                return new UnsubscribeConferenceSessionResponse();
            }
            case "deletePlannedConferenceSession": {
                PlannedConferenceSessionId id = call.read(new DeletePlannedConferenceSession()).mPlannedConferenceSessionId;
                Store.Session session = store.session(Call.id(id), id == null ? null : id.mSessionNumber);
                if (session == null || session.conference.owner != user.account) {
                    throw Soap.fault("MindAccessControlException", "INSUFFICIENT_RIGHTS");
                }
                if (session.hasRecord) {
                    throw Soap.fault("ConferenceEditException", "CAN_NOT_DELETE_SESSION_WITH_RECORD");
                }
                session.deleted = true;
                ConferenceService.conferenceChanged(store, session.conference, "event_conference_session_removed");
                return new DeletePlannedConferenceSessionResponse();
            }
            case "getPeriodicalConferenceSessionForEdit": {
                String id = Call.id(call.read(new GetPeriodicalConferenceSessionForEdit()).mConferenceSessionId);
                return new GetPeriodicalConferenceSessionForEditResponse(forEdit(store, NewMobileAppService.owned(call, id)));
            }
            case "getPeriodicalPlannedConferenceSessionForEdit": {
                String id = Call.id(call.read(new GetPeriodicalPlannedConferenceSessionForEdit()).mPlannedConferenceSessionId);
                return new GetPeriodicalPlannedConferenceSessionForEditResponse(forEdit(store, NewMobileAppService.owned(call, id)));
            }
            case "updatePeriodicalConferenceSession":
                update(call, call.read(new UpdatePeriodicalConferenceSession()).mConferenceSessionDTO);
                return new UpdatePeriodicalConferenceSessionResponse();
            case "getConferenceForEdit": {
                Store.Conference conference = owned(call, Call.id(call.read(new GetConferenceForEdit()).mConferenceId));
                return new GetConferenceForEditResponse(forEdit(store, conference));
            }
            case "updatePeriodicalConference":
                update(call, call.read(new UpdatePeriodicalConference()).mConferenceDTO);
                return new UpdatePeriodicalConferenceResponse();
            default:
                return null;
        }
    }

    /**
     * A session's id as the client gets it: an occurrence of a periodical conference not held yet
     * is a planned session, its number beside its id.
     */
    static ConferenceSessionId sessionId(Store.Session session) {
        if (session.conference.schedule == null || !"NO_STARTED".equals(session.state)) {
            return Call.id(new ConferenceSessionId(), session.id);
        }
        PlannedConferenceSessionId id = new PlannedConferenceSessionId(session.number);
        id.mId = session.id;
        id.putAttribute("type", "ns2:planned_conference_session_id");
        return id;
    }

    /** Makes the conference repeat as the schedule says, planning its next occurrences; none: held once. */
    static void schedule(Store.Conference conference, ScheduleDTO dto) {
        if (dto == null || dto.mPeriodicityType == null) {
            return;
        }
        conference.schedule = schedule(dto);
        conference.plan(OCCURRENCES);
    }

    private static Store.Schedule schedule(ScheduleDTO dto) {
        Store.Schedule schedule = new Store.Schedule(Call.value(dto.mPeriodicityType));
        for (DayOfWeek day : dto.mDaysOfWeek) {
            schedule.days.add(Call.value(day));
        }
        schedule.dayNumber = dto.mDayNumber;
        schedule.weekNumber = dto.mWeekNumber;
        schedule.monthNumber = dto.mMonthNumber;
        return schedule;
    }

    private static ScheduleDTO schedule(Store.Schedule schedule) {
        ScheduleDTO dto = new ScheduleDTO();
        dto.mPeriodicityType = Call.value(new PeriodicityType(), schedule.type);
        for (String day : schedule.days) {
            dto.mDaysOfWeek.add(Call.value(new DayOfWeek(), day));
        }
        dto.mDayNumber = schedule.dayNumber;
        dto.mWeekNumber = schedule.weekNumber;
        dto.mMonthNumber = schedule.monthNumber;
        return dto;
    }

    private static Store.Conference owned(Call call, String conferenceId) {
        Store.Conference conference = call.store.conference(conferenceId);
        if (conference == null || conference.owner != call.user().account) {
            throw Soap.fault("MindAccessControlException", "INSUFFICIENT_RIGHTS");
        }
        return conference;
    }

    /** The occurrences not held yet, in order. */
    private static List<Store.Session> open(Store.Conference conference) {
        List<Store.Session> open = new ArrayList<>();
        for (Store.Session session : conference.sessions) {
            if (!session.deleted && "NO_STARTED".equals(session.state)) {
                open.add(session);
            }
        }
        return open;
    }

    static void checkUnchanged(Store.Conference conference, String updateDate) {
        if (updateDate != null && !updateDate.equals(Soap.date(conference.updated))) {
            // Someone else changed it since the client loaded it.
            throw Soap.fault("MindAccessControlException", "ILLEGAL_STATE");
        }
    }

    // ------------------------------------------------------------------------
    // PEOPLE TO INVITE
    // ------------------------------------------------------------------------

    /**
     * People to invite whose name, e-mail or phone holds the query, from the directories asked
     * for: the caller's notes (NOTE) and contacts (FOREIGN), the accounts of the caller's company
     * (COMPANY), every other account of the server (DIRECTORY). Each directory goes on from its
     * index, which comes back moved past what was returned; at most limit people in all.
     */
    static ComplexSoapObject findContacts(Call call) {
        FindContacts request = call.read(new FindContacts());
        Store.Account me = call.user().account;
        List<Store.Account> known = new ArrayList<>(List.of(me));
        for (Store.Contact contact : me.contacts) {
            if (contact.profile != null) {
                known.add(contact.profile);
            }
        }
        MobileContactSearchResultDTO result = new MobileContactSearchResultDTO();
        int left = request.mLimit == null ? Integer.MAX_VALUE : request.mLimit;
        for (ContactDirectoryDTO directory : request.mDirectories) {
            String type = Call.value(directory.mContactType);
            List<MobileContactDTO> found = new ArrayList<>();
            for (Store.Contact contact : me.contacts) {
                if ((contact.profile == null ? "NOTE" : "FOREIGN").equals(type)
                        && matches(request.mQuery, contact.name(), contact.email(), contact.phone())) {
                    found.add(ContactService.contact(call.store, contact));
                }
            }
            for (Store.Account account : call.store.accounts) {
                boolean company = me.company != null && me.company.equals(account.company);
                if (account.login != null && !known.contains(account) && (company ? "COMPANY" : "DIRECTORY").equals(type)
                        && matches(request.mQuery, account.name, account.email, account.phone)) {
                    MobileContactDTO dto = new MobileContactDTO();
                    dto.mType = Call.value(new ContactType(), type);
                    dto.mProfileId = Call.id(new com.lanneria.android.client.soap.contact.dto.ProfileId(), account.id);
                    dto.mName = account.name;
                    dto.mEmail = account.email;
                    dto.mPhone = account.phone;
                    dto.mCompany = account.company;
                    found.add(dto);
                }
            }
            int first = directory.mCurrentIndex == null ? 0 : directory.mCurrentIndex;
            List<MobileContactDTO> page = found.subList(Math.min(first, found.size()), Math.min(found.size(), first + Math.max(0, left)));
            result.mContacts.addAll(page);
            left -= page.size();
            result.mDirectories.add(new ContactDirectoryDTO(first + page.size(), directory.mContactType));
        }
        return new FindContactsResponse(result);
    }

    private static boolean matches(String query, String... values) {
        if (query == null || query.trim().isEmpty()) {
            return true;
        }
        for (String value : values) {
            if (value != null && value.toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------------
    // ONE OCCURRENCE
    // ------------------------------------------------------------------------

    private static MobileLoadPeriodicalConferenceSessionForEditDTO forEdit(Store store, Store.Session session) {
        Store.Conference conference = session.conference;
        MobileLoadPeriodicalConferenceSessionForEditDTO dto = new MobileLoadPeriodicalConferenceSessionForEditDTO();
        dto.mId = Call.id(new com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionId(), session.id);
        dto.mConferenceId = Call.id(new ConferenceId(), conference.id);
        dto.mName = session.name != null ? session.name : conference.name;
        dto.mDescription = conference.description;
        dto.mStartDate = Soap.date(session.start);
        dto.mDuration = session.durationMs;
        for (Store.Participant participant : session.participants) {
            dto.mParticipants.add(NewMobileAppService.participant(new ConferenceSessionParticipantDTO(),
                    participant.account, participant.roles));
        }
        if (conference.template != null) {
            dto.mConferenceTemplate = NewMobileAppService.template(conference.template, conference);
        }
        dto.mUpdateDate = Soap.date(conference.updated);
        dto.mOwner = Call.id(new ProfileId(), conference.owner.id);
        dto.mConferenceNumber = conference.number;
        dto.mAudioRoomPhone = conference.audioRoomPhone;
        return dto;
    }

    private static void update(Call call, MobileUpdatePeriodicalConferenceSessionForEditDTO dto) {
        // The update's type has no owner or conference number (the loaded session's type has), and
        // a server reading it by its type refuses them.
        if (Soap.xml(call.body).matches("(?s).*<(owner|conferenceNumber)[ >].*")) {
            throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
        }
        Store.Session session = NewMobileAppService.owned(call, Call.id(dto.mId));
        Store.Conference conference = session.conference;
        checkUnchanged(conference, dto.mUpdateDate);
        if (dto.mName != null && !dto.mName.trim().isEmpty()) {
            session.name = dto.mName.equals(conference.name) ? null : dto.mName;
        }
        if (dto.mStartDate != null) {
            session.start = Soap.parseDate(dto.mStartDate);
        }
        if (dto.mDuration != null) {
            session.durationMs = dto.mDuration;
        }
        Map<Store.Account, Set<String>> invited = NewMobileAppService.invited(call.store, conference.owner, dto.mParticipants);
        NewMobileAppService.setInvited(session, invited);
        conference.updated = Instant.now();
        ConferenceService.conferenceChanged(call.store, conference, "conference_session_changed");
    }

    // ------------------------------------------------------------------------
    // THE SERIES
    // ------------------------------------------------------------------------

    private static MobileConferenceEditDTO forEdit(Store store, Store.Conference conference) {
        MobileConferenceEditDTO dto = Call.map(NewMobileAppService.planning(conference), new MobileConferenceEditDTO());
        List<Store.Session> open = open(conference);
        if (!open.isEmpty()) {
            dto.mStartDate = Soap.date(open.get(0).start);
            dto.mDuration = open.get(0).durationMs;
        }
        dto.mPeriodical = conference.schedule != null;
        if (conference.schedule != null) {
            dto.mSchedule = schedule(conference.schedule);
        }
        if (conference.template != null) {
            dto.mConferenceTemplate = NewMobileAppService.template(conference.template, conference);
        }
        if (conference.subscription != null) {
            dto.mSubscription = Call.map(ConferenceService.subscription(store, conference.subscription), new SubscriptionDTO());
        }
        dto.mUpdateDate = Soap.date(conference.updated);
        dto.mHasActiveSessions = open.size() < conference.sessions.size();
        return dto;
    }

    /**
     * The series changes for what is not held yet: name, rules, subscription and participants for
     * the conference; the open occurrences move to where the (new) schedule falls from the start
     * date, with the new duration.
     */
    private static void update(Call call, MobileConferenceForUpdateDTO dto) {
        Store.Conference conference = owned(call, Call.id(dto.mId));
        checkUnchanged(conference, dto.mUpdateDate);
        if (dto.mConferenceName != null && !dto.mConferenceName.trim().isEmpty()) {
            conference.name = dto.mConferenceName;
        }
        conference.description = dto.mConferenceDescription;
        NewMobileAppService.applyRules(conference, dto.mConferenceTemplate);
        if (dto.mSubscription != null && dto.mSubscription.mId != null) {
            Store.Subscription subscription = call.store.subscription(Call.id(dto.mSubscription.mId));
            if (subscription != null) {
                conference.subscription = subscription;
            }
        }
        NewMobileAppService.setInvited(conference, NewMobileAppService.invited(call.store, conference.owner, dto.mParticipants));
        if (dto.mSchedule != null && dto.mSchedule.mPeriodicityType != null) {
            conference.schedule = schedule(dto.mSchedule);
        }
        List<Store.Session> open = open(conference);
        if (!open.isEmpty() && conference.schedule != null) {
            Instant first = dto.mStartDate != null ? Soap.parseDate(dto.mStartDate) : open.get(0).start;
            List<Instant> starts = conference.schedule.starts(first, open.size());
            for (int i = 0; i < open.size(); i++) {
                open.get(i).start = starts.get(i);
                if (dto.mDuration != null) {
                    open.get(i).durationMs = dto.mDuration;
                }
            }
        }
        conference.updated = Instant.now();
        ConferenceService.conferenceChanged(call.store, conference, "conference_session_changed");
    }
}
