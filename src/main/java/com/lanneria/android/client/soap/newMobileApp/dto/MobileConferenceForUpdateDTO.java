/*
 * Holds the full set of values sent when a conference is updated: identity, name, description,
 * template, start date, duration, schedule, questionnaire, participants, invitation text, tickets
 * split into added, updated and removed lists, the update date and the subscription.
 * saveToSoapObject writes the parent's fields and then each non-null field of this class into one
 * SoapObject. Nested DTOs become named child elements, and each list item becomes its own repeated
 * element. loadFromSoapObject reverses this by property name, so the element name alone decides
 * which field or list a value goes into.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileConferenceForUpdateDTO extends MindDTO {

    public ConferenceId mId;
    public String mConferenceName;
    public String mConferenceDescription;
    public ConferenceTemplateDTO mConferenceTemplate;
    public String mStartDate;
    /**
     * Boxed so that null means "not sent"; on load, text that is not a whole number becomes 0
     * rather than null.
     */
    public Long mDuration;
    public ScheduleDTO mSchedule;
    public QuestionnaireDTO mQuestionnaire;
    public List<ConferenceParticipantDTO> mParticipants = new ArrayList<ConferenceParticipantDTO>();
    public String mInvitationText;
    /**
     * The three ticket lists share one type and differ only in their element name on the wire.
     * They start empty, and loading appends to them without clearing them.
     */
    public List<TicketDTO> mAddedTickets = new ArrayList<TicketDTO>();
    public List<TicketDTO> mUpdatedTickets = new ArrayList<TicketDTO>();
    public List<TicketDTO> mRemovedTickets = new ArrayList<TicketDTO>();
    public String mUpdateDate;
    public SubscriptionDTO mSubscription;

    @Override
    public void saveToSoapObject(final SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Each child DTO gets its own element with an empty namespace and a name that
        // loadFromSoapObject tests for; renaming one side alone would make that field vanish on
        // load.
        if (mId != null) {
            SoapObject ibSoapObject = new SoapObject("", "id");
            mId.saveToSoapObject(ibSoapObject);
            soapObj.addSoapObject(ibSoapObject);
        }

        if (mConferenceName != null) {
            soapObj.addProperty("conferenceName", mConferenceName);
        }

        if (mConferenceDescription != null) {
            soapObj.addProperty("conferenceDescription", mConferenceDescription);
        }

        if (mConferenceTemplate != null) {
            SoapObject ibSoapObject = new SoapObject("", "conferenceTemplate");
            mConferenceTemplate.saveToSoapObject(ibSoapObject);
            soapObj.addSoapObject(ibSoapObject);
        }

        if (mStartDate != null) {
            soapObj.addProperty("startDate", mStartDate);
        }

        if (mDuration != null) {
            soapObj.addProperty("duration", mDuration);
        }

        if (mSchedule != null) {
            SoapObject ibSoapObject = new SoapObject("", "schedule");
            mSchedule.saveToSoapObject(ibSoapObject);
            soapObj.addSoapObject(ibSoapObject);
        }

        if (mQuestionnaire != null) {
            SoapObject ibSoapObject = new SoapObject("", "questionnaire");
            mQuestionnaire.saveToSoapObject(ibSoapObject);
            soapObj.addSoapObject(ibSoapObject);
        }

        // Null participants are skipped, so the number of participants elements written can be
        // smaller than the list size.
        for (ConferenceParticipantDTO element : mParticipants) {
            if (element != null) {
                SoapObject ibSoapObject = new SoapObject("", "participants");
                element.saveToSoapObject(ibSoapObject);
                soapObj.addSoapObject(ibSoapObject);
            }
        }

        if (mInvitationText != null) {
            soapObj.addProperty("invitationText", mInvitationText);
        }

        // A ticket written as addedTickets is read back into mAddedTickets; keeping the three
        // names distinct is what stops added, updated and removed tickets from mixing.
        for (TicketDTO element : mAddedTickets) {
            if (element != null) {
                SoapObject ibSoapObject = new SoapObject("", "addedTickets");
                element.saveToSoapObject(ibSoapObject);
                soapObj.addSoapObject(ibSoapObject);
            }
        }

        for (TicketDTO element : mUpdatedTickets) {
            if (element != null) {
                SoapObject ibSoapObject = new SoapObject("", "updatedTickets");
                element.saveToSoapObject(ibSoapObject);
                soapObj.addSoapObject(ibSoapObject);
            }
        }

        for (TicketDTO element : mRemovedTickets) {
            if (element != null) {
                SoapObject ibSoapObject = new SoapObject("", "removedTickets");
                element.saveToSoapObject(ibSoapObject);
                soapObj.addSoapObject(ibSoapObject);
            }
        }

        if (mUpdateDate != null) {
            soapObj.addProperty("updateDate", mUpdateDate);
        }

        if (mSubscription != null) {
            SoapObject ibSoapObject = new SoapObject("", "subscription");
            mSubscription.saveToSoapObject(ibSoapObject);
            soapObj.addSoapObject(ibSoapObject);
        }
    }

    @Override
    public void loadFromSoapObject(final SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo ibPropertyInfo = new PropertyInfo();
         // Every property is checked against every name, so an unknown name simply matches nothing
         // and is passed over.
         for(int i = 0, size = object.getPropertyCount(); i < size; i++)
        {
            object.getPropertyInfo(i, ibPropertyInfo);
            Object soapObj = ibPropertyInfo.getValue();
            String name = ibPropertyInfo.name;
            // Unnamed properties that are child objects are identified by their element name.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject)soapObj).getName();
            }

            if ("id".equals(name)) {
                // The cast needs a SoapObject value; a primitive under this name throws
                // ClassCastException.
                ConferenceId mVal = createSoapObject(ConferenceId.class, (SoapObject) soapObj);
                mVal.loadFromSoapObject((SoapObject) soapObj);
                mId = mVal;
            }
            if ("conferenceName".equals(name)) {
                // A value that arrives as a SoapObject rather than a primitive is stored as an
                // empty string.
                if (!(soapObj instanceof SoapObject)) {
                    mConferenceName = String.valueOf(soapObj.toString());
                } else {
                    mConferenceName = "";
                }
            }
            if ("conferenceDescription".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mConferenceDescription = String.valueOf(soapObj.toString());
                } else {
                    mConferenceDescription = "";
                }
            }
            if ("conferenceTemplate".equals(name)) {
                ConferenceTemplateDTO mVal = createSoapObject(ConferenceTemplateDTO.class, (SoapObject) soapObj);
                mVal.loadFromSoapObject((SoapObject) soapObj);
                mConferenceTemplate = mVal;
            }
            if ("startDate".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mStartDate = String.valueOf(soapObj.toString());
                } else {
                    mStartDate = "";
                }
            }
            if ("duration".equals(name)) {
                try {
                    // For example, "90" gives 90 and "abc" gives 0.
                    mDuration = Long.parseLong(soapObj.toString());
                } catch (NumberFormatException e) {
                    mDuration = 0L;
                }
            }
            if ("schedule".equals(name)) {
                ScheduleDTO mVal = createSoapObject(ScheduleDTO.class, (SoapObject) soapObj);
                mVal.loadFromSoapObject((SoapObject) soapObj);
                mSchedule = mVal;
            }
            if ("questionnaire".equals(name)) {
                QuestionnaireDTO mVal = createSoapObject(QuestionnaireDTO.class, (SoapObject) soapObj);
                mVal.loadFromSoapObject((SoapObject) soapObj);
                mQuestionnaire = mVal;
            }
            // Each participants element adds a new ConferenceParticipantDTO in arrival order. A
            // repeated single-valued element such as schedule instead overwrites its field, so the
            // last one wins.
            if ("participants".equals(name)) {
                ConferenceParticipantDTO mVal = createSoapObject(ConferenceParticipantDTO.class, (SoapObject) soapObj);
                mVal.loadFromSoapObject((SoapObject) soapObj);
                mParticipants.add(mVal);
            }
            if ("invitationText".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mInvitationText = String.valueOf(soapObj.toString());
                } else {
                    mInvitationText = "";
                }
            }
            // Repeated elements with this name each add one TicketDTO to the added list; the two
            // branches below do the same for the updated and removed lists.
            if ("addedTickets".equals(name)) {
                TicketDTO mVal = createSoapObject(TicketDTO.class, (SoapObject) soapObj);
                mVal.loadFromSoapObject((SoapObject) soapObj);
                mAddedTickets.add(mVal);
            }
            if ("updatedTickets".equals(name)) {
                TicketDTO mVal = createSoapObject(TicketDTO.class, (SoapObject) soapObj);
                mVal.loadFromSoapObject((SoapObject) soapObj);
                mUpdatedTickets.add(mVal);
            }
            if ("removedTickets".equals(name)) {
                TicketDTO mVal = createSoapObject(TicketDTO.class, (SoapObject) soapObj);
                mVal.loadFromSoapObject((SoapObject) soapObj);
                mRemovedTickets.add(mVal);
            }
            if ("updateDate".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mUpdateDate = String.valueOf(soapObj.toString());
                } else {
                    mUpdateDate = "";
                }
            }
            // Like the other nested DTOs, the subscription is created through createSoapObject and
            // then filled from the same child object.
            if ("subscription".equals(name)) {
                SubscriptionDTO mVal = createSoapObject(SubscriptionDTO.class, (SoapObject) soapObj);
                mVal.loadFromSoapObject((SoapObject) soapObj);
                mSubscription = mVal;
            }
        }
    }
}
