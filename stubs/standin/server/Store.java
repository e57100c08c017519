// Stands in for the conference server: the in-memory state of the in-process stand-in. It starts
// from a Seed; everything else comes from the app's own calls.
package standin.server;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in's data: accounts, contacts, subscriptions, templates, conferences with their
 * sessions, participants, chat, documents, polls and whiteboards, stored bytes and logged-in
 * sessions. Entities are plain objects with public fields; the fluent setters are the seed API.
 * Every handler runs under the store's monitor.
 */
public final class Store {

    public static final String ATTENDEE = "ATTENDEE";
    public static final String SPEAKER = "SPEAKER";
    public static final String MODERATOR = "MODERATOR";

    /** What attendees may do unless the template says otherwise. */
    static final List<String> ATTENDEE_RULES = List.of("RECEIVE_MEDIA", "PUBLISH_MESSAGES_IN_CHAT",
            "CHAT_SEND_WITHOUT_PREMODERATION", "DOWNLOAD_DOCUMENTS", "BOARD_DRAWING");

    private static final String[] COLORS = {"#e53935", "#1e88e5", "#43a047", "#fb8c00", "#8e24aa", "#00897b"};

    private static final AtomicLong IDS = new AtomicLong(1000);

    static String nextId() {
        return String.valueOf(IDS.incrementAndGet());
    }

    // ------------------------------------------------------------------------
    // ENTITIES
    // ------------------------------------------------------------------------

    public static final class Account {
        public final String id = nextId();
        /** Null for guests and for people invited by e-mail who have no account (yet). */
        public String login;
        public String password;
        public String name;
        public String email;
        public String phone;
        public String company;
        public String note;
        /** What the profile shows as "Position" (its additional contact). */
        public String additionalContact;
        public String avatarId;
        public boolean guest;
        public final List<Contact> contacts = new ArrayList<>();

        Account(String login, String password, String name) {
            this.login = login;
            this.password = password;
            this.name = name;
            this.email = login;
        }

        public Account phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Account company(String company) {
            this.company = company;
            return this;
        }

    }

    /** An entry of an account's address book: another account, or a note holding only details. */
    public static final class Contact {
        public final String id = nextId();
        public Account profile;
        public String name;
        public String email;
        public String phone;
        public String company;
        public String note;

        public String name() {
            return profile != null ? profile.name : name;
        }

        public String email() {
            return profile != null ? profile.login : email;
        }

        public String phone() {
            return profile != null ? profile.phone : phone;
        }
    }

    public static final class Subscription {
        public final String id = nextId();
        public final String name;
        /** How many participants may be connected to one session at a time. */
        public int maxUsersPerConference;
        /** How many conferences may use it. */
        public int totalConference = 100;
        public String conferenceType = "EQUITABLE_CONVERSATION";
        /** How many participants of a session may publish audio or video at once. */
        public int maxSpeakers;

        Subscription(String name, int maxUsersPerConference) {
            this.name = name;
            this.maxUsersPerConference = maxUsersPerConference;
            this.maxSpeakers = maxUsersPerConference;
        }

        public Subscription maxSpeakers(int maxSpeakers) {
            this.maxSpeakers = maxSpeakers;
            return this;
        }

        /** Bytes the documents and records of its conferences may take (unlimited unless set). */
        public long diskSpace = Long.MAX_VALUE;

        public Subscription diskSpace(long diskSpace) {
            this.diskSpace = diskSpace;
            return this;
        }
    }

    public static final class Template {
        public final String id = nextId();
        public final String name;
        public String conferenceType = "EQUITABLE_CONVERSATION";
        public boolean isDefault;
        public final List<Subscription> subscriptions = new ArrayList<>();
        public final Set<String> attendeeRules = new LinkedHashSet<>(ATTENDEE_RULES);

        Template(String name) {
            this.name = name;
        }

        public Template webinar() {
            conferenceType = "WEBINAR";
            return this;
        }
    }

    /** A conference, or a room when {@link #room} is set, with its sessions (one unless seeded more). */
    public static final class Conference {
        public final String id = nextId();
        public String name;
        public String description;
        public final Account owner;
        public Template template;
        public Subscription subscription;
        public boolean room;
        public long number;
        public String passcode;
        /** The phone number of its audio room, dialled to join by phone; null for none. */
        public String audioRoomPhone;
        /** The conference system token, the ticket guests log in with as "t" + token. */
        public final String token = UUID.randomUUID().toString().replace("-", "");
        public String conferenceType = "EQUITABLE_CONVERSATION";
        /** What attendees may do (ConferencePermissionType names) and which media they may send. */
        public final Set<String> attendeeRules = new LinkedHashSet<>(ATTENDEE_RULES);
        public String attendeeMediaState = "AUDIO_VIDEO";
        /** People invited to every session: account → roles. */
        public final Map<Account, Set<String>> invited = new LinkedHashMap<>();
        /** Questionnaire every participant answers before joining. */
        public final List<Poll> questionnaire = new ArrayList<>();
        /** Who answered the questionnaire. */
        public final Set<Account> answered = new LinkedHashSet<>();
        public final List<Session> sessions = new ArrayList<>();
        public final String rootFolderId = nextId();
        public final List<Document> documents = new ArrayList<>();
        public boolean deleted;
        /** Who hid it from their lists (unsubscribed from it). */
        public final Set<Account> hiddenFor = new LinkedHashSet<>();
        /** How its sessions repeat; null for a conference held once. */
        public Schedule schedule;
        /** Who is shown its ID and guest link: ALL_PARTICIPANTS or ONLY_MODERATORS. */
        public String sharingLevel = "ALL_PARTICIPANTS";
        /** How its sessions start: MANUALLY by a moderator, or AUTO at their start time. */
        public String runType = "MANUALLY";
        /** When it was last edited; an edit based on an older copy is refused. */
        public Instant updated = Instant.now();
        /** The video layout rule of its sessions (LayoutPreference name; SELECTED_BY_USER lets each choose). */
        public String layoutPreference = "DEFAULT";
        /** The branding logo shown in its sessions, if any. */
        public Resource logo;
        /** How its sessions carry sound: VOIP_ONLY, or PHONE_ONLY for an audio conference by phone. */
        public String audioTranslation = "VOIP_ONLY";

        Conference(Account owner, String name) {
            this.owner = owner;
            this.name = name;
            invited.put(owner, new LinkedHashSet<>(List.of(MODERATOR)));
        }

        public Conference description(String description) {
            this.description = description;
            return this;
        }

        public Conference audioRoomPhone(String audioRoomPhone) {
            this.audioRoomPhone = audioRoomPhone;
            return this;
        }

        public Conference layoutPreference(String layoutPreference) {
            this.layoutPreference = layoutPreference;
            return this;
        }

        public Conference logo(Resource logo) {
            this.logo = logo;
            return this;
        }

        /** An audio conference: participants are called on their phones. */
        public Conference phoneAudio() {
            this.audioTranslation = "PHONE_ONLY";
            return this;
        }

        public Conference invite(Account account) {
            invited.computeIfAbsent(account, a -> new LinkedHashSet<>()).add(ATTENDEE);
            for (Session session : sessions) {
                session.invite(account, ATTENDEE);
            }
            return this;
        }

        public Conference number(long number) {
            this.number = number;
            return this;
        }

        public Conference passcode(String passcode) {
            this.passcode = passcode;
            return this;
        }

        public Conference subscription(Subscription subscription) {
            this.subscription = subscription;
            return this;
        }

        /** Makes it repeat every week on the first session's weekday, with count sessions in all. */
        public Conference weekly(int count) {
            schedule = new Schedule("WEEKLY");
            schedule.days.add(sessions.get(0).start.atZone(ZoneId.systemDefault()).getDayOfWeek().name());
            plan(count);
            return this;
        }

        /**
         * Plans count occurrences of the schedule from the start of its one session, in its
         * place; occurrences are numbered from 1.
         */
        void plan(int count) {
            Session first = sessions.get(0);
            sessions.clear();
            for (Instant start : schedule.starts(first.start, count)) {
                sessions.add(new Session(this, sessions.size() + 1, start, first.durationMs));
            }
        }

        /** Starts the (first) session, as if its owner had started it. */
        public Conference started() {
            Session session = sessions.get(0);
            session.state = "ACTIVE";
            session.actualStart = Instant.now();
            return this;
        }

        public Session session() {
            for (Session session : sessions) {
                if (!session.deleted && !"STOPPED".equals(session.state)) {
                    return session;
                }
            }
            return sessions.get(sessions.size() - 1);
        }
    }

    public static final class Session {
        public final String id = nextId();
        public final Conference conference;
        public final int number;
        public Instant start;
        public long durationMs;
        public String state = "NO_STARTED";
        public Instant actualStart;
        public boolean hasRecord;
        public boolean recording;
        public boolean deleted;
        /** Its own name when it was renamed apart from its conference, else null. */
        public String name;
        /** Who hid it from their lists. */
        public final Set<Account> hiddenFor = new LinkedHashSet<>();
        public final List<Participant> participants = new ArrayList<>();
        public final List<ChatMessage> chat = new ArrayList<>();
        public final List<Inquiry> inquiries = new ArrayList<>();
        public final List<Book> books = new ArrayList<>();
        /** What someone shows everyone in the session, null when nothing is presented. */
        public Presentation presentation;

        Session(Conference conference, int number, Instant start, long durationMs) {
            this.conference = conference;
            this.number = number;
            this.start = start;
            this.durationMs = durationMs;
            for (Map.Entry<Account, Set<String>> entry : conference.invited.entrySet()) {
                for (String role : entry.getValue()) {
                    invite(entry.getKey(), role);
                }
            }
        }

        Participant invite(Account account, String role) {
            Participant participant = participant(account);
            if (participant == null) {
                participant = new Participant(this, account, account.name);
                participants.add(participant);
            }
            if (MODERATOR.equals(role)) {
                participant.roles.remove(ATTENDEE);
            }
            participant.roles.add(role);
            return participant;
        }

        public Participant participant(Account account) {
            for (Participant participant : participants) {
                if (participant.account == account) {
                    return participant;
                }
            }
            return null;
        }

        public Participant participant(String id) {
            for (Participant participant : participants) {
                if (participant.id.equals(id)) {
                    return participant;
                }
            }
            return null;
        }

        public List<Participant> online() {
            List<Participant> online = new ArrayList<>();
            for (Participant participant : participants) {
                if (participant.online) {
                    online.add(participant);
                }
            }
            return online;
        }

        public Instant end() {
            return start.plusMillis(durationMs);
        }
    }

    /** Someone invited to or connected to a session; the id is the same in both lists. */
    public static final class Participant {
        public final String id = nextId();
        public final Session session;
        public final Account account;
        public String name;
        public final Set<String> roles = new LinkedHashSet<>();
        public boolean online;
        public String audio = "NONE";
        public String video = "NONE";
        public final String color;
        public boolean hand;
        /** The media a moderator set for this participant (MediaState name), null for the rule's. */
        public String customMediaState;
        /** Permissions a moderator granted (true) or took (false) from this participant alone. */
        public final Map<String, Boolean> customPermissions = new LinkedHashMap<>();
        public boolean notifyBySms;
        /** Called by the server (callParticipants) and not yet answered. */
        public boolean dialing;
        /** The mosaic last asked for: its LayoutPreference name (or "layout" + id) and picture height. */
        public String mosaicLayout;
        public Integer mosaicHeight;

        Participant(Session session, Account account, String name) {
            this.session = session;
            this.account = account;
            this.name = name;
            this.color = COLORS[session.participants.size() % COLORS.length];
        }

        public boolean isModerator() {
            return roles.contains(MODERATOR);
        }

        /**
         * The media this participant may send: as a moderator set it, else all for moderators and
         * speakers, else the conference's rule for attendees.
         */
        public String allowedMediaState() {
            if (customMediaState != null) {
                return customMediaState;
            }
            return isModerator() || roles.contains(SPEAKER) ? "AUDIO_VIDEO" : session.conference.attendeeMediaState;
        }

        /** AUDIO_VIDEO, AUDIO, VIDEO or NONE from the two stream states. */
        public String mediaState() {
            boolean a = !"NONE".equals(audio);
            boolean v = !"NONE".equals(video);
            return a && v ? "AUDIO_VIDEO" : a ? "AUDIO" : v ? "VIDEO" : "NONE";
        }
    }

    public static final class ChatMessage {
        public final String id = nextId();
        public final Participant author;
        public final Participant target;
        public final String text;
        public final Instant sent = Instant.now();
        /** Set once a moderator allowed (blocked false) or blocked it. */
        public boolean moderated;
        public boolean blocked;

        ChatMessage(Participant author, Participant target, String text) {
            this.author = author;
            this.target = target;
            this.text = text;
        }
    }

    public static final class Resource {
        public final String id = nextId();
        public String name;
        public String mimeType;
        public byte[] data = new byte[0];
        public final Instant created = Instant.now();

        Resource(String name, String mimeType) {
            this.name = name;
            this.mimeType = mimeType;
        }
    }

    /** A document in a conference's folder: its file and the pages it was converted to. */
    public static final class Document {
        public final String id = nextId();
        public String name;
        public final Resource resource;
        public final List<Resource> pages = new ArrayList<>();
        public final Account owner;
        public final Instant created = Instant.now();

        Document(String name, Resource resource, Account owner) {
            this.name = name;
            this.resource = resource;
            this.owner = owner;
        }
    }

    /** A poll shown during a session (an inquiry); its answers are kept per account. */
    public static final class Inquiry {
        public final String id = nextId();
        public final String text;
        public final List<String> choices;
        public final Account owner;
        public String state = "IN_PROGRESS";
        public final List<Answer> answers = new ArrayList<>();

        Inquiry(Account owner, String text, List<String> choices) {
            this.owner = owner;
            this.text = text;
            this.choices = choices;
        }

        /** STRING (free text) when there are no choices, otherwise LIST (one choice). */
        public String answerType() {
            return choices.isEmpty() ? "STRING" : "LIST";
        }

        public Inquiry closed() {
            state = "FINISHED";
            return this;
        }

        public Answer answerOf(Account account) {
            for (Answer answer : answers) {
                if (answer.owner == account) {
                    return answer;
                }
            }
            return null;
        }
    }

    public static final class Answer {
        public final String id = nextId();
        public final Account owner;
        public String text;
        public List<String> choices = new ArrayList<>();
        public int version;

        Answer(Account owner) {
            this.owner = owner;
        }
    }

    /** A question of a conference's questionnaire; each choice has its own id. */
    public static final class Poll {
        public final String id = nextId();
        public final String text;
        public final Map<String, String> choices = new LinkedHashMap<>();
        /** The choice texts (or free text) each account gave. */
        public final Map<Account, List<String>> answers = new LinkedHashMap<>();

        Poll(String text, List<String> choiceTexts) {
            this.text = text;
            for (String choice : choiceTexts) {
                choices.put(nextId(), choice);
            }
        }

        public String answerType() {
            return choices.isEmpty() ? "STRING" : "LIST";
        }
    }

    /** A whiteboard book of a session; books and pages count from 1. */
    public static final class Book {
        public String name;
        public final List<Page> pages = new ArrayList<>();

        Book(String name) {
            this.name = name;
            pages.add(new Page(1, null));
        }
    }

    public static final class Page {
        public final int index;
        public final String documentPageId;
        public final List<Element> elements = new ArrayList<>();

        Page(int index, String documentPageId) {
            this.index = index;
            this.documentPageId = documentPageId;
        }
    }

    /** A whiteboard element as the client drew it (SVG and attributes kept as sent). */
    public static final class Element {
        public String id;
        public String type;
        public String attrs;
        public String svg;
        public String resourceId;
        public Participant author;
        public Instant changed;
    }

    /**
     * What a participant shows everyone in a session (the room state is its kind): a document page
     * and the part of it in view, a whiteboard page, a screen or a video file; with the pointer.
     */
    public static final class Presentation {
        public final String id = nextId();
        /** DOCUMENT_DEMONSTRATION, WHITEBOARD_DEMONSTRATION, SCREENSHARE_DEMONSTRATION or VIDEOFILE_DEMONSTRATION. */
        public final String roomState;
        public final Participant owner;
        public Document document;
        public String fileName;
        /** Document and whiteboard page, whiteboard book (from 1), the edges in view and the zoom. */
        public int page = 1;
        public int book = 1;
        public int left, top, right, bottom;
        public double zoom = 1;
        public int cursorX, cursorY;
        public boolean cursorVisible;
        /** How long a video file plays, in seconds. */
        public double duration;
        public final Instant started = Instant.now();

        Presentation(String roomState, Participant owner) {
            this.roomState = roomState;
            this.owner = owner;
        }

        public static Presentation document(Participant owner, Document document) {
            Presentation presentation = new Presentation("DOCUMENT_DEMONSTRATION", owner);
            presentation.document = document;
            return presentation;
        }

        public static Presentation screen(Participant owner) {
            return new Presentation("SCREENSHARE_DEMONSTRATION", owner);
        }

        public static Presentation videoFile(Participant owner, String fileName, double duration) {
            Presentation presentation = new Presentation("VIDEOFILE_DEMONSTRATION", owner);
            presentation.fileName = fileName;
            presentation.duration = duration;
            return presentation;
        }

        public static Presentation whiteboard(Participant owner) {
            return new Presentation("WHITEBOARD_DEMONSTRATION", owner);
        }
    }

    /** A request from one account to be in another's contacts, waiting for an answer. */
    public static final class Invitation {
        public final String id = nextId();
        public final Account from;
        public final Account to;

        Invitation(Account from, Account to) {
            this.from = from;
            this.to = to;
        }
    }

    /** A mail the user sent to the domain's support (user.sendMailToSupport). */
    public static final class SupportMail {
        public final Account sender;
        public final String domain;
        public final String fromEmail;
        public final String subject;
        public final String body;
        public final String context;

        SupportMail(Account sender, String domain, String fromEmail, String subject, String body, String context) {
            this.sender = sender;
            this.domain = domain;
            this.fromEmail = fromEmail;
            this.subject = subject;
            this.body = body;
            this.context = context;
        }
    }

    /** An SMS sent on an account's behalf, held until the account confirms or cancels it. */
    public static final class DelayedSms {
        public final String id = nextId();
        public final Account sender;
        public final String phone;
        public final String text;
        /** 160 characters a segment. */
        public final int segments;
        /** Null while it waits, then true (sent) or false (cancelled). */
        public Boolean confirmed;

        DelayedSms(Account sender, String phone, String text) {
            this.sender = sender;
            this.phone = phone;
            this.text = text;
            this.segments = Math.max(1, (text.length() + 159) / 160);
        }
    }

    /**
     * How a periodical conference repeats, in the client's terms (PeriodicityType and DayOfWeek
     * names): every dayNumber days; every weekNumber weeks on the days; every monthNumber months on
     * day dayNumber, or on the weekNumber-th of the first of the days.
     */
    public static final class Schedule {
        public String type;
        public final List<String> days = new ArrayList<>();
        public Integer dayNumber;
        public Integer weekNumber;
        public Integer monthNumber;

        public Schedule(String type) {
            this.type = type;
        }

        /** The first count starts: first, then the following days the schedule names, at its time. */
        public List<Instant> starts(Instant first, int count) {
            ZonedDateTime start = first.atZone(ZoneId.systemDefault());
            List<Instant> starts = new ArrayList<>(List.of(first));
            for (ZonedDateTime day = start.plusDays(1); starts.size() < count && day.isBefore(start.plusYears(5)); day = day.plusDays(1)) {
                if (holds(start.toLocalDate(), day.toLocalDate())) {
                    starts.add(day.toInstant());
                }
            }
            return starts;
        }

        private boolean holds(LocalDate first, LocalDate day) {
            int every;
            switch (type) {
                case "DAILY":
                    every = dayNumber == null ? 1 : dayNumber;
                    return ChronoUnit.DAYS.between(first, day) % every == 0;
                case "WEEKLY":
                    every = weekNumber == null ? 1 : weekNumber;
                    long weeks = ChronoUnit.WEEKS.between(first.with(DayOfWeek.MONDAY), day.with(DayOfWeek.MONDAY));
                    return weeks % every == 0 && (days.isEmpty() ? day.getDayOfWeek() == first.getDayOfWeek()
                            : days.contains(day.getDayOfWeek().name()));
                default:
                    every = monthNumber == null ? 1 : monthNumber;
                    if (ChronoUnit.MONTHS.between(first.withDayOfMonth(1), day.withDayOfMonth(1)) % every != 0) {
                        return false;
                    }
                    if (days.isEmpty()) {
                        return day.getDayOfMonth() == (dayNumber == null ? first.getDayOfMonth() : dayNumber);
                    }
                    return day.getDayOfWeek().name().equals(days.get(0))
                            && (day.getDayOfMonth() - 1) / 7 + 1 == (weekNumber == null ? 1 : weekNumber);
            }
        }
    }

    /** An invitation of an account into a session by another: a notification it can open. */
    public static final class SessionInvitation {
        public final String id = nextId();
        public final Account from;
        public final Account to;
        public final Session session;

        SessionInvitation(Account from, Account to, Session session) {
            this.from = from;
            this.to = to;
            this.session = session;
        }
    }

    /** A message handed to the push service for a registered device; its data is the event JSON. */
    public static final class Push {
        public final String deviceToken;
        public final String event;

        Push(String deviceToken, String event) {
            this.deviceToken = deviceToken;
            this.event = event;
        }
    }

    /** A logged-in client, named by its session token. */
    public static final class UserSession {
        public final String token = UUID.randomUUID().toString();
        public final Account account;
        public final String host;
        /** The session participant after joinConferenceSession, null outside a session. */
        public Participant participant;
        /** The ticket bound by bindTicket2 (guests) or given at guest login. */
        public Conference ticket;
        /** The push token the device registered, if any. */
        public String deviceToken;

        UserSession(Account account, String host) {
            this.account = account;
            this.host = host;
        }
    }

    // ------------------------------------------------------------------------
    // STATE
    // ------------------------------------------------------------------------

    public final String domain;
    public final String apiVersion;
    /** The domain lets the server call participants' phones. */
    public final boolean outgoingCalls;
    /** The domain lets the server notify participants by SMS. */
    public final boolean notificationBySms;
    /** Whether the domain deletes recordings with their conference. */
    public final boolean recordDeletion;
    public final List<Account> accounts;
    public final List<Subscription> subscriptions;
    public final List<Template> templates;
    public final List<Conference> conferences;
    public final Map<String, Resource> resources = new LinkedHashMap<>();
    public final Map<String, UserSession> sessions = new LinkedHashMap<>();
    public final List<Invitation> invitations = new ArrayList<>();
    /** The last mail sent to each address: a new account's password or a recovery token. */
    public final Map<String, String> mails = new LinkedHashMap<>();
    public final List<SupportMail> supportMails = new ArrayList<>();
    public final List<DelayedSms> delayedSms = new ArrayList<>();
    public final List<SessionInvitation> sessionInvitations = new ArrayList<>();
    /** Pushes sent to registered devices, oldest first (what the push service delivers). */
    public final List<Push> pushes = new ArrayList<>();
    /** The in-house download link of the Android app (null: none). */
    public String appDownloadLink;
    /** The latest version of the Android app, sent with each login when set. */
    public String appVersion;
    /** The SIP address audio conferences are dialled at, "<GID>" standing for the number (null: none). */
    public String sipPhone;
    /** The server's licence, sent with each login when set: valid from, until. */
    public Instant licenceFrom;
    public Instant licenceUntil;
    /** A notice to every user (planned maintenance, say): its id and text by language ("EN"). */
    public String noticeId;
    public final Map<String, String> notice = new LinkedHashMap<>();
    final CometHub comet;
    private long nextConferenceNumber = 1000001;

    Store(Seed seed, CometHub comet) {
        this.domain = seed.domain;
        this.apiVersion = seed.apiVersion;
        this.outgoingCalls = seed.outgoingCalls;
        this.notificationBySms = seed.notificationBySms;
        this.recordDeletion = seed.recordDeletion;
        this.accounts = seed.accounts;
        this.subscriptions = seed.subscriptions;
        this.templates = seed.templates;
        this.conferences = seed.conferences;
        this.comet = comet;
        for (Resource resource : seed.resources) {
            resources.put(resource.id, resource);
        }
        for (Conference conference : conferences) {
            if (conference.number == 0) {
                conference.number = newConferenceNumber();
            }
        }
    }

    long newConferenceNumber() {
        while (conferenceByNumber(nextConferenceNumber) != null) {
            nextConferenceNumber++;
        }
        return nextConferenceNumber++;
    }

    // ------------------------------------------------------------------------
    // LOOK-UPS
    // ------------------------------------------------------------------------

    public Account account(String login) {
        for (Account account : accounts) {
            if (account.login != null && account.login.equalsIgnoreCase(login)) {
                return account;
            }
        }
        return null;
    }

    public Account accountById(String id) {
        for (Account account : accounts) {
            if (account.id.equals(id)) {
                return account;
            }
        }
        return null;
    }

    public Conference conference(String id) {
        for (Conference conference : conferences) {
            if (conference.id.equals(id) && !conference.deleted) {
                return conference;
            }
        }
        return null;
    }

    public Conference conferenceByNumber(long number) {
        for (Conference conference : conferences) {
            if (conference.number == number && !conference.deleted) {
                return conference;
            }
        }
        return null;
    }

    public Session session(String id) {
        for (Conference conference : conferences) {
            for (Session session : conference.sessions) {
                if (session.id.equals(id) && !session.deleted && !conference.deleted) {
                    return session;
                }
            }
        }
        return null;
    }

    /** A session by id, or by conference id and session number (a planned session id). */
    public Session session(String id, Integer number) {
        Session session = session(id);
        if (session == null && number != null) {
            Conference conference = conference(id);
            if (conference != null) {
                for (Session s : conference.sessions) {
                    if (s.number == number && !s.deleted) {
                        return s;
                    }
                }
            }
        }
        return session;
    }

    public Subscription subscription(String id) {
        for (Subscription subscription : subscriptions) {
            if (subscription.id.equals(id)) {
                return subscription;
            }
        }
        return null;
    }

    public Template template(String id) {
        for (Template template : templates) {
            if (template.id.equals(id)) {
                return template;
            }
        }
        return null;
    }

    public Contact contact(Account owner, String id) {
        for (Contact contact : owner.contacts) {
            if (contact.id.equals(id)) {
                return contact;
            }
        }
        return null;
    }

    /** The document with this id (or whose file has this id), in any conference. */
    public Document document(String id) {
        for (Conference conference : conferences) {
            for (Document document : conference.documents) {
                if (document.id.equals(id) || document.resource.id.equals(id)) {
                    return document;
                }
            }
        }
        return null;
    }

    public Conference conferenceByFolder(String folderId) {
        for (Conference conference : conferences) {
            if (conference.rootFolderId.equals(folderId) && !conference.deleted) {
                return conference;
            }
        }
        return null;
    }

    /** Sessions the account sees: of conferences it owns or is invited to, not deleted nor hidden by it. */
    public List<Session> visibleSessions(Account account) {
        List<Session> result = new ArrayList<>();
        for (Conference conference : conferences) {
            if (conference.deleted || !conference.invited.containsKey(account) || conference.hiddenFor.contains(account)) {
                continue;
            }
            for (Session session : conference.sessions) {
                if (!session.deleted && !session.hiddenFor.contains(account)) {
                    result.add(session);
                }
            }
        }
        return result;
    }

    // ------------------------------------------------------------------------
    // CHANGES
    // ------------------------------------------------------------------------

    /**
     * A new account; someone invited by this e-mail before gets it (keeping the invitations).
     */
    public Account register(String login, String password, String name) {
        for (Account account : accounts) {
            if (login != null && account.login == null && !account.guest && login.equalsIgnoreCase(account.email)) {
                account.login = login;
                account.password = password;
                account.name = name;
                return account;
            }
        }
        Account account = new Account(login, password, name);
        accounts.add(account);
        return account;
    }

    public Resource resource(String name, String mimeType, byte[] data) {
        Resource resource = new Resource(name, mimeType);
        resource.data = data;
        resources.put(resource.id, resource);
        return resource;
    }

    public Conference createConference(Account owner, String name, Template template, Subscription subscription,
                                       boolean room, Instant start, long durationMs) {
        Conference conference = new Conference(owner, name);
        conference.template = template;
        conference.subscription = subscription;
        conference.room = room;
        if (template != null) {
            conference.conferenceType = template.conferenceType;
            conference.attendeeRules.clear();
            conference.attendeeRules.addAll(template.attendeeRules);
        }
        conference.number = newConferenceNumber();
        conferences.add(conference);
        conference.sessions.add(new Session(conference, 0, start, durationMs));
        return conference;
    }

    /**
     * Connects a user to a session: its (possibly new) participant goes online, the session's
     * participant count is checked against the subscription.
     */
    public Participant join(UserSession user, Session session) {
        Participant participant = session.participant(user.account);
        Subscription subscription = session.conference.subscription;
        if ((participant == null || !participant.online) && subscription != null
                && session.online().size() >= subscription.maxUsersPerConference) {
            throw Soap.fault("ConferenceJoinException", "SUBSCRIPTION_RESTRICTION_MAX_CONFERENCE_PARTICIPANTS");
        }
        if (participant == null) {
            participant = new Participant(session, user.account, user.account.name);
            participant.roles.add(ATTENDEE);
            session.participants.add(participant);
        }
        if (user.participant != null && user.participant != participant) {
            leave(user);
        }
        participant.online = true;
        user.participant = participant;
        return participant;
    }

    public void leave(UserSession user) {
        Participant participant = user.participant;
        if (participant != null) {
            participant.online = false;
            participant.audio = "NONE";
            participant.video = "NONE";
            user.participant = null;
            if (participant.session.presentation != null && participant.session.presentation.owner == participant) {
                present(participant.session, null);
            }
        }
    }

    /** A whiteboard book of the session (its first one is made when its whiteboard is first used). */
    public Book addBook(Session session, String name) {
        Book book = new Book(name);
        session.books.add(book);
        return book;
    }

    /**
     * Someone logs in from another device at the host and enters the session, as
     * joinConferenceSession does: those in it are told.
     */
    public Participant enter(Account account, Session session, String host) {
        Participant participant = join(logIn(account, host), session);
        ConferenceService.participantsChanged(this, session, participant, "event_conference_session_participants_added");
        return participant;
    }

    /**
     * Starts what a participant presents (null: ends it) and tells everyone in the session, as the
     * media room's state and, for a screen, the presenter's new stream.
     */
    public void present(Session session, Presentation presentation) {
        session.presentation = presentation;
        Presentations.roomStateChanged(this, session);
    }

    /** Pushes the event to every device the account registered. */
    void push(Account to, String event) {
        for (UserSession user : sessions.values()) {
            if (user.account == to && user.deviceToken != null) {
                pushes.add(new Push(user.deviceToken, event));
            }
        }
    }

    /** One account asks another to be in its contacts; the other learns it on comet and by push. */
    public Invitation inviteContact(Account from, Account to) {
        Invitation invitation = new Invitation(from, to);
        invitations.add(invitation);
        SoapObject event = new SoapObject("", "invitation_created");
        event.addSoapObject(ConferenceService.idElement("notificationId", invitation.id));
        event.addSoapObject(ConferenceService.idElement("profileId", from.id));
        post(tokensOf(List.of(to)), Soap.xml(event));
        push(to, "{\"notificationId\":{\"id\":\"" + invitation.id + "\"}}");
        return invitation;
    }

    /**
     * One account invites another into a session of its conference: the session joins the other's
     * lists (comet) and the invitation is pushed to its devices.
     */
    public SessionInvitation inviteToSession(Account from, Account to, Session session) {
        session.conference.invite(to);
        SessionInvitation invitation = new SessionInvitation(from, to, session);
        sessionInvitations.add(invitation);
        SoapObject event = new SoapObject("", "conference_session_invitation");
        event.addSoapObject(ConferenceService.idElement("conferenceSessionId", session.id));
        post(tokensOf(List.of(to)), Soap.xml(event));
        push(to, "{\"notificationId\":{\"id\":\"" + invitation.id + "\"}}");
        return invitation;
    }

    /**
     * Holds an SMS from the account to the phone, as the server does for invitations by SMS, and
     * asks the account's clients on comet to confirm it.
     */
    public DelayedSms holdSms(Account sender, String phone, String text) {
        DelayedSms sms = new DelayedSms(sender, phone, text);
        delayedSms.add(sms);
        SoapObject list = new SoapObject("", "smsList");
        list.addSoapObject(ConferenceService.idElement("smsId", sms.id));
        list.addProperty("segmentsCount", sms.segments);
        SoapObject event = new SoapObject("", "sms_notification");
        event.addSoapObject(list);
        post(tokensOf(List.of(sender)), Soap.xml(event));
        return sms;
    }

    /**
     * A chat message from a participant to the others of its session (or to one, the target),
     * as if the participant's client had sent it.
     */
    public ChatMessage say(Participant author, Participant target, String text) {
        return ChatService.send(this, author, target, text);
    }

    public UserSession logIn(Account account, String host) {
        UserSession user = new UserSession(account, host);
        sessions.put(user.token, user);
        return user;
    }

    public void logOut(UserSession user) {
        leave(user);
        sessions.remove(user.token);
        comet.close(user.token);
    }

    // ------------------------------------------------------------------------
    // EVENTS
    // ------------------------------------------------------------------------

    /** Tokens of the users connected to the session. */
    public List<String> tokensIn(Session session) {
        List<String> tokens = new ArrayList<>();
        for (UserSession user : sessions.values()) {
            if (user.participant != null && user.participant.session == session) {
                tokens.add(user.token);
            }
        }
        return tokens;
    }

    /** Tokens of the logged-in users who see the conference (owner and invited). */
    public List<String> tokensOf(Conference conference) {
        return tokensOf(conference.invited.keySet());
    }

    public List<String> tokensOf(Collection<Account> accounts) {
        List<String> tokens = new ArrayList<>();
        for (UserSession user : sessions.values()) {
            if (accounts.contains(user.account)) {
                tokens.add(user.token);
            }
        }
        return tokens;
    }

    public void post(Collection<String> tokens, String eventXml) {
        for (String token : tokens) {
            comet.post(token, eventXml);
        }
    }
}
