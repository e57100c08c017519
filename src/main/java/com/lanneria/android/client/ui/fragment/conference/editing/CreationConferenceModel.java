/*
 * Holds the state of a conference being created and turns it into server requests. The constructor
 * sets a start time, a one-hour duration and a non-periodic schedule, and onLoad makes the current
 * profile the owner. commit sends the whole model, converted by createConferenceDto, as a planned
 * conference. startImmediately instead builds start-now parameters from the template,
 * subscription, name and description, with the invitees resolved by findInvitedContacts. Both
 * helpers are static and package-visible, taking any model or lists.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.content.Context;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.conference.dto.ConferenceTemplateId;
import com.lanneria.android.client.soap.conference.dto.ContactId;
import com.lanneria.android.client.soap.conference.dto.MobileCreateConferenceParamsDTO;
import com.lanneria.android.client.soap.conference.dto.StartNewConferenceNow;
import com.lanneria.android.client.soap.conference.dto.SubscriptionId;
import com.lanneria.android.client.soap.contact.dto.ContactType;
import com.lanneria.android.client.soap.contact.dto.MobileContactDTO;
import com.lanneria.android.client.soap.login.dto.ProfileDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.AbstractParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.CreateConference;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileCreateConferenceDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ProfileId;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.SoapMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Model of a conference being created. A planned conference is committed through the
 * newMobileApp createConference call; "start now" starts it at once through the conference
 * service, inviting the participants that are the user's contacts.
 */
public class CreationConferenceModel extends ConferenceModel implements ConferenceModel.FastStartInterface {

    /**
     * Half-hour steps are what the duration pickers offer; a new conference lasts one hour.
     */
    static final long DEFAULT_DURATION_MS = 60 * 60 * 1000;

    /**
     * Contacts added by id (e.g. from a contact card), invited on a fast start.
     */
    private final ArrayList<String> invitedContactIds = new ArrayList<>();

    /**
     * The start time arrives as a SOAP-formatted string and is passed unchanged to setStartDate.
     */
    public CreationConferenceModel(String soapStartTime) {
        setStartDate(soapStartTime);
        setDuration(DEFAULT_DURATION_MS);
        setPeriodical(false);
    }

    /**
     * The creator owns the new conference, so owner rules apply to the current user's row.
     */
    @Override
    protected void onLoad() throws InterruptedException, ApiException {
        ProfileDTO profile = Locator.locate(Api.class).getProfileInfo();
        if (profile != null && profile.mId != null) {
            // Without a profile or a profile id the owner stays unset.
            setOwnerId(profile.mId.mId);
        }
    }

    @Override
    public ScheduleType getScheduleType() {
        return ScheduleType.ENABLED;
    }

    @Override
    public void commit() throws InterruptedException, ApiException {
        // Sends the model converted by createConferenceDto; a failure reaches the caller as
        // ApiException.
        Locator.locate(Api.class).getNewMobileAppService().createConference(new CreateConference(createConferenceDto(this)));
    }

    @Override
    public boolean isTemplateReadOnly() {
        return false;
    }

    @Override
    public boolean isSubscriptionReadOnly() {
        return false;
    }

    @Override
    public String getNameStringResourceId(Context c) {
        return c.getString(R.string.newEvent);
    }

    /**
     * Starts the conference now and returns the new session id. Only contacts can be invited this
     * way: participants are matched to the loaded contact list by profile id, or by email for note
     * contacts, and those without a match are left out.
     */
    @Override
    public String startImmediately() throws ApiException, InterruptedException {
        ConferenceTemplateId templateId = new ConferenceTemplateId();
        // The template's id and the subscription id are read without null checks, so both must be
        // set before this is called.
        templateId.mId = getConferenceTemplate().mId.mId;
        SubscriptionId subscriptionId = new SubscriptionId();
        subscriptionId.mId = getSubscriptionId().mId;
        // invitedContactIds come first in the list, followed by contacts matched from the
        // participants, with each id once.
        List<ContactId> invited = findInvitedContacts(getConferenceParticipants(), getContactList(), invitedContactIds);
        MobileCreateConferenceParamsDTO params = new MobileCreateConferenceParamsDTO(templateId, invited, subscriptionId, getName(), getDescription());
        return Locator.locate(Api.class).getConferenceService().startNewConferenceNow(new StartNewConferenceNow(params)).mReturn.mId;
    }

    public void addParticipantByContactId(String contactId) {
        // Repeats are allowed here; findInvitedContacts drops them when the conference starts.
        invitedContactIds.add(contactId);
    }

    /**
     * Copies name, email and phone, and copies the profile id into a new newMobileApp ProfileId
     * only when the aggregator has one.
     */
    public static ConferenceParticipantDTO createParticipantFromAggregator(ParticipantAggregator aggregator) {
        ConferenceParticipantDTO participant = new ConferenceParticipantDTO();
        participant.mName = aggregator.getName();
        participant.mEmail = aggregator.getEmail();
        participant.mPhone = aggregator.getPhone();
        if (aggregator.getProfileId() != null) {
            participant.mProfileId = new ProfileId();
            participant.mProfileId.mId = aggregator.getProfileId().mId;
        }
        return participant;
    }

    /**
     * Contact ids for the given ids plus each participant found among the contacts; each id once.
     */
    static List<ContactId> findInvitedContacts(List<AbstractParticipantDTO> participants, List<MobileContactDTO> contacts,
                                               Collection<String> contactIds) {
        // LinkedHashSet keeps first-seen order and drops repeats: ids [c1, c1] plus a participant
        // that matches c2 give [c1, c2].
        Set<String> ids = new LinkedHashSet<>(contactIds);
        for (AbstractParticipantDTO participant : participants) {
            for (MobileContactDTO contact : contacts) {
                // A participant with a profile matches a contact that has the same profile id.
                boolean sameProfile = participant.mProfileId != null && contact.mProfileId != null
                        && participant.mProfileId.mId.equals(contact.mProfileId.mId);
                // A participant without a profile matches only a NOTE contact with the same email;
                // the comparison is exact, so emails that differ in case do not match.
                boolean sameNote = participant.mProfileId == null && participant.mEmail != null
                        && participant.mEmail.equals(contact.mEmail)
                        && contact.mType != null && contact.mType.mValue == ContactType.Value.NOTE;
                // The first matching contact with an id wins; a match whose contact has no id does
                // not stop the search, and later contacts are still tried.
                if ((sameProfile || sameNote) && contact.mId != null) {
                    ids.add(contact.mId.mId);
                    break;
                }
            }
        }
        // Each id is wrapped in its own ContactId for the request.
        List<ContactId> result = new ArrayList<>(ids.size());
        for (String id : ids) {
            ContactId contactId = new ContactId();
            contactId.mId = id;
            result.add(contactId);
        }
        return result;
    }

    /**
     * The create request of a conference or room model: rooms go without start date, duration and
     * schedule.
     */
    static MobileCreateConferenceDTO createConferenceDto(ConferenceModel model) {
        MobileCreateConferenceDTO dto = new MobileCreateConferenceDTO();
        dto.mName = model.getName();
        dto.mDescription = model.getDescription();
        dto.mQuestionnaireDTO = model.getQuestionnaireDTO();
        dto.mConferenceTemplate = model.getFinalConferenceTemplate();
        dto.mInvitationText = model.getInvitationText();
        dto.mSubscriptionId = model.getSubscriptionId();
        dto.mTickets = model.getTickets();
        // For events the periodical flag is true exactly when a schedule is set and does not come
        // from setPeriodical.
        if (!model.isRoom()) {
            dto.mStartDate = model.getStartDate();
            dto.mDuration = model.getDuration();
            dto.mSchedule = model.getSchedule();
            dto.mPeriodical = model.getSchedule() != null;
        }
        for (AbstractParticipantDTO participant : model.getConferenceParticipants()) {
            // Participants already of the request type are added as the same objects; any other
            // kind is copied through SoapMapper into a new ConferenceParticipantDTO.
            if (participant instanceof ConferenceParticipantDTO) {
                dto.mConferenceParticipants.add((ConferenceParticipantDTO) participant);
            } else {
                ConferenceParticipantDTO copy = new ConferenceParticipantDTO();
                SoapMapper.map(participant, copy);
                dto.mConferenceParticipants.add(copy);
            }
        }
        return dto;
    }
}
