/*
 * Carries the changes for a non-periodical conference update between the client and the web
 * service as a SOAP tree. The fields cover identity, name, description, template, start and
 * duration, questionnaire, participants, invitation text, ticket changes, update date and
 * subscription. Saving writes the superclass's properties and then each non-null field as a
 * property or nested child, with each list written as repeated children that share one element
 * name. Loading runs the superclass, then matches each child by name, appending list items and
 * overwriting single fields; names it does not know are ignored.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO for sending to WS not periodical conference information
 * for it's update operation
 */
public class MobileNonPeriodicalConferenceForUpdateDTO extends MindDTO {
    /**
     * Written as a nested "id" child and read back through its own loadFromSoapObject.
     */
    public ConferenceSessionId mId;
    public String mConferenceName;
    public String mConferenceDescription;
    public ConferenceTemplateDTO mConferenceTemplate;
    public String mStartDate;
    /**
     * Boxed so that null means "not set": saving omits it, while loading turns unparsable text
     * into 0.
     */
    public Long mDuration;
    public QuestionnaireDTO mQuestionnaire;
    public List<ConferenceSessionParticipantDTO> mParticipants = new ArrayList<ConferenceSessionParticipantDTO>();
    public String mInvitationText;
    /**
     * Ticket changes are split over three lists that differ on the wire only by element name:
     * "addedTickets", "updatedTickets" and "removedTickets".
     */
    public List<TicketDTO> mAddedTickets= new ArrayList<TicketDTO>();
    public List<TicketDTO> mUpdatedTickets = new ArrayList<TicketDTO>();
    public List<TicketDTO> mRemovedTickets = new ArrayList<TicketDTO>();
    public String mUpdateDate;
    public SubscriptionDTO mSubscription;

    @Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mId != null) {
			SoapObject obj = new SoapObject("", "id");
			mId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if (mConferenceName != null) {
			soapObj.addProperty("conferenceName", mConferenceName);
		}
		if (mConferenceDescription != null) {
			soapObj.addProperty("conferenceDescription", mConferenceDescription);
		}
		if (mConferenceTemplate != null) {
			SoapObject obj = new SoapObject("", "conferenceTemplate");
			mConferenceTemplate.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if (mStartDate != null) {
			soapObj.addProperty("startDate", mStartDate);
		}
		if (mDuration != null) {
			// Unlike the text fields, the duration is passed as its Long object rather than as a
			// string.
			soapObj.addProperty("duration", mDuration);
		}
		if (mQuestionnaire != null) {
			SoapObject obj = new SoapObject("", "questionnaire");
			mQuestionnaire.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		// Null participants are skipped, so there can be fewer "participants" children than list
		// entries.
		for (ConferenceSessionParticipantDTO element : mParticipants) {
			if (element != null) {
				SoapObject obj = new SoapObject("", "participants");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}
		if (mInvitationText != null) {
			soapObj.addProperty("invitationText", mInvitationText);
		}
		// The order of the three ticket loops sets the child order: all added tickets first, then
		// updated ones, then removed ones.
		for (TicketDTO element : mAddedTickets) {
			if (element != null) {
				SoapObject obj = new SoapObject("", "addedTickets");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}
		for (TicketDTO element : mUpdatedTickets) {
			if (element != null) {
				SoapObject obj = new SoapObject("", "updatedTickets");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}
		for (TicketDTO element : mRemovedTickets) {
			if (element != null) {
				SoapObject obj = new SoapObject("", "removedTickets");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}
		if (mUpdateDate != null) {
			soapObj.addProperty("updateDate", mUpdateDate);
		}
		if (mSubscription != null) {
			SoapObject obj = new SoapObject("", "subscription");
			mSubscription.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		// One PropertyInfo is reused; each getPropertyInfo call overwrites it.
		PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			Object soapObj = info.getValue();
			String name = info.name;
			// An unnamed nested child is matched by its own element name.
			if (name == null && soapObj instanceof SoapObject) {
				name = ((SoapObject) soapObj).getName();
			}

			if ("id".equals(name)) {
				// Nested fields are built through createSoapObject and then filled from the same
				// child; the cast requires a nested object.
				ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mId = element;
			}
			if ("conferenceName".equals(name)) {
				// A nested object where text is expected yields "".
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
				ConferenceTemplateDTO element = createSoapObject(ConferenceTemplateDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mConferenceTemplate = element;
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
					// For example, "90" gives 90, while "1.5" or a nested object's text is
					// unparsable and gives 0.
					mDuration = Long.parseLong(soapObj.toString());
				} catch (NumberFormatException e) {
					mDuration = 0L;
				}
			}
			if ("questionnaire".equals(name)) {
				QuestionnaireDTO element = createSoapObject(QuestionnaireDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mQuestionnaire = element;
			}
			if ("participants".equals(name)) {
				ConferenceSessionParticipantDTO element = createSoapObject(ConferenceSessionParticipantDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mParticipants.add(element);
			}
			if ("invitationText".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mInvitationText = String.valueOf(soapObj.toString());
				} else {
					mInvitationText = "";
				}
			}
			// Each ticket list gains one element per matching child, appended to whatever the list
			// already holds.
			if ("addedTickets".equals(name)) {
				TicketDTO element = createSoapObject(TicketDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mAddedTickets.add(element);
			}
			if ("updatedTickets".equals(name)) {
				TicketDTO element = createSoapObject(TicketDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mUpdatedTickets.add(element);
			}
			if ("removedTickets".equals(name)) {
				TicketDTO element = createSoapObject(TicketDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mRemovedTickets.add(element);
			}
			if ("updateDate".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mUpdateDate = String.valueOf(soapObj.toString());
				} else {
					mUpdateDate = "";
				}
			}
			if ("subscription".equals(name)) {
				SubscriptionDTO element = createSoapObject(SubscriptionDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mSubscription = element;
			}
		}
	}
}
