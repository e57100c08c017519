/*
 * Carries the data for a conference creation request and converts it to and from a ksoap2
 * SoapObject. It extends MobileConferenceDTO with schedule, template, invitation text,
 * participants, tickets and subscription. Both directions call the base class first. Saving then
 * appends each non-null field and one child per list entry. Loading scans all properties and fills
 * the fields whose names match those written on save.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileCreateConferenceDTO extends MobileConferenceDTO {

	public Boolean mPeriodical;
	public ScheduleDTO mSchedule;
	public ConferenceTemplateDTO mConferenceTemplate;
	public String mInvitationText;
	/**
	 * Initialised empty, so saving with no participants writes nothing and loading can append
	 * straight away.
	 */
	public List<ConferenceParticipantDTO > mConferenceParticipants = new ArrayList<ConferenceParticipantDTO>();
	public List<TicketDTO> mTickets = new ArrayList<TicketDTO>();
	public SubscriptionId mSubscriptionId;
    
	public MobileCreateConferenceDTO(){
		super();
	}
	
	@Override
	public void saveToSoapObject(final SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if(null != mPeriodical) {
			soapObj.addProperty("periodical", mPeriodical);
		}
		if(null != mSchedule) {
			SoapObject obj = new SoapObject("", "schedule");
			mSchedule.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if(null != mConferenceTemplate) {
			SoapObject obj = new SoapObject("", "conferenceTemplate");
			mConferenceTemplate.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if(null != mInvitationText) {
			soapObj.addProperty("invitationText", mInvitationText);
		}
		// Each non-null participant is written as its own conferenceParticipants child, in list
		// order, and null entries are dropped.
		for(ConferenceParticipantDTO element : mConferenceParticipants) {
			if(null != element) {
				SoapObject obj = new SoapObject("", "conferenceParticipants");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}
		for(TicketDTO element : mTickets) {
			if(null != element) {
				SoapObject obj = new SoapObject("", "tickets");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}
		if(null != mSubscriptionId) {
			SoapObject obj = new SoapObject("", "subscriptionId");
			mSubscriptionId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
	}

	@Override
	public void loadFromSoapObject(final SoapObject object) {
		super.loadFromSoapObject(object);
		final PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; ++i) {
		    object.getPropertyInfo(i, info);
		    final Object soapObj = info.getValue();
		    String name = info.name;
		    // A property with no name that holds a child object is matched by that child's element
		    // name.
		    if(null == name && soapObj instanceof SoapObject) {
		        name = ((SoapObject)soapObj).getName();
		    }
			if ("periodical".equals(name)) {
				try {
					// Anything except the text true, ignoring case, loads as false; a missing
					// periodical element leaves the field null.
					mPeriodical = Boolean.parseBoolean(soapObj.toString());
				}catch(NumberFormatException e) {
					mPeriodical = false;
				}
			}
			if ("schedule".equals(name)) {
				ScheduleDTO element = createSoapObject(ScheduleDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mSchedule = element;
			}
			if ("conferenceTemplate".equals(name)) {
				ConferenceTemplateDTO element = createSoapObject(ConferenceTemplateDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mConferenceTemplate = element;
			}
			if ("invitationText".equals(name)) {
				// Text is kept as is, and a SoapObject value is replaced by an empty string.
				if (!(soapObj instanceof SoapObject)) {
					mInvitationText = String.valueOf(soapObj.toString());
				}else {
					mInvitationText = "";
				}
			}
				
			if ("conferenceParticipants".equals(name)) {
				ConferenceParticipantDTO element = createSoapObject(ConferenceParticipantDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mConferenceParticipants.add(element);
			}
			// Tickets arriving as repeated children are appended one at a time. Loading into an
			// instance that already holds tickets keeps the earlier entries as well.
			if ("tickets".equals(name)) {
				TicketDTO element = createSoapObject(TicketDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mTickets.add(element);
			}
			if ("subscriptionId".equals(name)) {
				SubscriptionId element = createSoapObject(SubscriptionId.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mSubscriptionId = element;
			}
		}
	}

	


}
