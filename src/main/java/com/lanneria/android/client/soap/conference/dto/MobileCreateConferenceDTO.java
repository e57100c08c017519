/*
 * Adds creation-time data to the inherited conference fields and converts it to and from a ksoap2
 * SoapObject. saveToSoapObject lets MobileConferenceDTO write its properties first. It then
 * appends this class's scalars as plain properties, and the schedule, template, participants,
 * tickets and subscription as nested child elements. loadFromSoapObject likewise runs the parent's
 * loader over the same object before picking out the names handled here.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileCreateConferenceDTO  extends MobileConferenceDTO {




	public Boolean mPeriodical;
	public ScheduleDTO mSchedule;
	public ConferenceTemplateDTO mConferenceTemplate;
	public String mInvitationText;
	public java.util.List<ConferenceParticipantDTO> mConferenceParticipants;
	public java.util.List<TicketDTO> mTickets;
	public SubscriptionId mSubscriptionId;

	/**
	 * Only the two lists are created; every other field starts null and is omitted on save until
	 * set.
	 */
	public MobileCreateConferenceDTO() {
		mConferenceParticipants = new java.util.ArrayList<ConferenceParticipantDTO>();
		mTickets = new java.util.ArrayList<TicketDTO>();
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mPeriodical != null) {
			soapObj.addProperty("periodical", mPeriodical);
		}
		if (mSchedule != null) {
			SoapObject soapObject = new SoapObject("", "schedule");
			mSchedule.saveToSoapObject(soapObject);
			soapObj.addSoapObject(soapObject);
		}
		if (mConferenceTemplate != null) {
			SoapObject soapObject = new SoapObject("", "conferenceTemplate");
			mConferenceTemplate.saveToSoapObject(soapObject);
			soapObj.addSoapObject(soapObject);
		}
		if (mInvitationText != null) {
			soapObj.addProperty("invitationText", mInvitationText);
		}
		// Each participant becomes its own conferenceParticipants child element, so three non-null
		// participants give three siblings with the same name; null entries are skipped.
		for (ConferenceParticipantDTO element : mConferenceParticipants) {
			if (element != null) {
				SoapObject soapObject = new SoapObject("", "conferenceParticipants");
				element.saveToSoapObject(soapObject);
				soapObj.addSoapObject(soapObject);
			}
		}
		for (TicketDTO element : mTickets) {
			if (element != null) {
				SoapObject soapObject = new SoapObject("", "tickets");
				element.saveToSoapObject(soapObject);
				soapObj.addSoapObject(soapObject);
			}
		}
		if (mSubscriptionId != null) {
			SoapObject soapObject = new SoapObject("", "subscriptionId");
			mSubscriptionId.saveToSoapObject(soapObject);
			soapObj.addSoapObject(soapObject);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo propertyInfo = new PropertyInfo();
		int count = object.getPropertyCount();
		for (int i = 0; i < count; ++i) {
			object.getPropertyInfo(i, propertyInfo);
			Object value = propertyInfo.getValue();
			String name = propertyInfo.name;
			// Child elements may carry no PropertyInfo name, so the nested object's own name is
			// used to match them.
			if (name == null && value instanceof SoapObject) {
				name = ((SoapObject)value).getName();
			}
			if ("periodical".equals(name)) {
				// Any text other than true, ignoring case, loads as false.
				try { mPeriodical = Boolean.parseBoolean(value.toString()); } catch (NumberFormatException e) { mPeriodical = false; }
			}
			if ("schedule".equals(name)) {
				// Nested fields expect the value to be a SoapObject. createSoapObject makes an
				// instance, which is then filled from that child.
				ScheduleDTO element = createSoapObject(ScheduleDTO.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				mSchedule = element;
			}
			if ("conferenceTemplate".equals(name)) {
				ConferenceTemplateDTO element = createSoapObject(ConferenceTemplateDTO.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				mConferenceTemplate = element;
			}
			if ("invitationText".equals(name)) {
				// A nested object where text is expected leaves the invitation text as an empty
				// string.
				if (!(value instanceof SoapObject)) {
					mInvitationText = String.valueOf(value.toString());
				} else {
					mInvitationText = "";
				}
			}
			if ("conferenceParticipants".equals(name)) {
				ConferenceParticipantDTO element = createSoapObject(ConferenceParticipantDTO.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				// Appends without clearing, so repeated loads into one instance accumulate
				// participants; tickets behave the same way.
				mConferenceParticipants.add(element);
			}
			if ("tickets".equals(name)) {
				TicketDTO element = createSoapObject(TicketDTO.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				mTickets.add(element);
			}
			if ("subscriptionId".equals(name)) {
				SubscriptionId element = createSoapObject(SubscriptionId.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				mSubscriptionId = element;
			}
		}
	}

}
