// Stands in for the conference server: the seed API of the in-process stand-in, i.e. the data a
// test or the start command puts into the server before the app talks to it.
package standin.server;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the stand-in server starts from. For example:
 * <pre>
 * Seed seed = new Seed("Example");
 * Store.Account anna = seed.account("anna@example.org", "secret", "Anna Smith");
 * Store.Account ben = seed.account("ben@example.org", "secret", "Ben Jones");
 * seed.contact(anna, ben);
 * Store.Subscription basic = seed.subscription("Basic", 3);
 * seed.template("Meeting", basic);
 * seed.conference(anna, "Weekly", Instant.now().plus(Duration.ofHours(1)), Duration.ofHours(1)).invite(ben);
 * </pre>
 * The first template is the default one; a conference without a template or subscription takes
 * the first of each.
 */
public final class Seed {

    final String domain;
    String apiVersion = "1.0";
    boolean outgoingCalls;
    boolean notificationBySms;
    boolean recordDeletion = true;
    final List<Store.Account> accounts = new ArrayList<>();
    final List<Store.Subscription> subscriptions = new ArrayList<>();
    final List<Store.Template> templates = new ArrayList<>();
    final List<Store.Conference> conferences = new ArrayList<>();
    final List<Store.Resource> resources = new ArrayList<>();

    /**
     * @param domain the name of the server's domain (password recovery sends it back)
     */
    public Seed(String domain) {
        this.domain = domain;
    }

    /** The domain lets the server call participants' phones (outgoing calls). */
    public Seed outgoingCalls() {
        this.outgoingCalls = true;
        return this;
    }

    /** The domain lets the server notify participants by SMS. */
    public Seed notificationBySms() {
        this.notificationBySms = true;
        return this;
    }

    /** The version getMobileApiVersion reports; "1.0" unless set. */
    public Seed apiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
        return this;
    }

    /** Whether the domain deletes recordings with their conference (yes unless set). */
    public Seed recordDeletion(boolean recordDeletion) {
        this.recordDeletion = recordDeletion;
        return this;
    }

    public Store.Account account(String login, String password, String name) {
        Store.Account account = new Store.Account(login, password, name);
        accounts.add(account);
        return account;
    }

    /** Puts {@code other} into {@code owner}'s contacts. */
    public Store.Contact contact(Store.Account owner, Store.Account other) {
        Store.Contact contact = new Store.Contact();
        contact.profile = other;
        owner.contacts.add(contact);
        return contact;
    }

    /** A contact that is only a note in {@code owner}'s address book (no account behind it). */
    public Store.Contact noteContact(Store.Account owner, String name, String email, String phone) {
        Store.Contact contact = new Store.Contact();
        contact.name = name;
        contact.email = email;
        contact.phone = phone;
        owner.contacts.add(contact);
        return contact;
    }

    /**
     * @param maxUsersPerConference how many participants may be connected to one session at once
     */
    public Store.Subscription subscription(String name, int maxUsersPerConference) {
        Store.Subscription subscription = new Store.Subscription(name, maxUsersPerConference);
        subscriptions.add(subscription);
        return subscription;
    }

    /** A conference template usable with the given subscriptions (all of them when none given). */
    public Store.Template template(String name, Store.Subscription... usableWith) {
        Store.Template template = new Store.Template(name);
        template.isDefault = templates.isEmpty();
        template.subscriptions.addAll(Arrays.asList(usableWith));
        templates.add(template);
        return template;
    }

    /** A planned conference with one session. */
    public Store.Conference conference(Store.Account owner, String name, Instant start, Duration duration) {
        return add(owner, name, false, start, duration);
    }

    /** A room: a conference that is always there, started when someone first enters. */
    public Store.Conference room(Store.Account owner, String name) {
        return add(owner, name, true, Instant.now(), Duration.ofHours(24));
    }

    private Store.Conference add(Store.Account owner, String name, boolean room, Instant start, Duration duration) {
        Store.Conference conference = new Store.Conference(owner, name);
        conference.room = room;
        conference.template = templates.isEmpty() ? null : templates.get(0);
        conference.subscription = subscriptions.isEmpty() ? null : subscriptions.get(0);
        if (conference.template != null) {
            conference.conferenceType = conference.template.conferenceType;
            conference.attendeeRules.clear();
            conference.attendeeRules.addAll(conference.template.attendeeRules);
        }
        conference.sessions.add(new Store.Session(conference, 0, start, duration.toMillis()));
        conferences.add(conference);
        return conference;
    }

    /** Bytes the server serves at /services/resource?resourceId=id (an avatar, for example). */
    public Store.Resource resource(String name, String mimeType, byte[] data) {
        Store.Resource resource = new Store.Resource(name, mimeType);
        resource.data = data;
        resources.add(resource);
        return resource;
    }

    /** A document in the conference's folder, converted into the given page images. */
    public Store.Document document(Store.Conference conference, String name, byte[] data, byte[]... pages) {
        Store.Document document = new Store.Document(name, resource(name, "application/octet-stream", data), conference.owner);
        for (int i = 0; i < pages.length; i++) {
            document.pages.add(resource(name + "-" + (i + 1) + ".png", "image/png", pages[i]));
        }
        conference.documents.add(document);
        return document;
    }

    /** A poll shown in the conference's session: free text without choices, else one choice. */
    public Store.Inquiry poll(Store.Conference conference, String text, String... choices) {
        Store.Inquiry inquiry = new Store.Inquiry(conference.owner, text, Arrays.asList(choices));
        conference.sessions.get(0).inquiries.add(inquiry);
        return inquiry;
    }

    /** A required questionnaire question every participant answers before joining. */
    public Store.Poll questionnaire(Store.Conference conference, String text, String... choices) {
        Store.Poll poll = new Store.Poll(text, Arrays.asList(choices));
        conference.questionnaire.add(poll);
        return poll;
    }
}
