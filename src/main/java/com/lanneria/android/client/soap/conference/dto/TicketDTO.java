/*
 * Maps a ticket record to and from a SoapObject. The ticket, conference session and conference ids
 * are nested as child elements named "id", "conferenceSessionId" and "conferenceId", while link,
 * connections and comment are plain properties. Only non-null fields are written. Loading fills
 * whichever fields have a matching property name and leaves the rest unchanged.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class TicketDTO extends MindDTO {
	
	//Object
	public TicketId mId;
	public ConferenceSessionId mConferenceSessionId;
	public ConferenceId mConferenceId;
	
	//String
	public String mLink;
	public String mComment;
	
	//Integer
	public Integer mConnections;
	
	
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// Each id gets its own child SoapObject with an empty namespace, filled by the id class
		// and then attached, so the three ids stay separate elements.
		if (mId != null) {
			SoapObject obj = new SoapObject("", "id"); 
			mId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if (mConferenceSessionId != null) {
			SoapObject obj = new SoapObject("", "conferenceSessionId"); 
			mConferenceSessionId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if (mConferenceId != null) {
			SoapObject obj = new SoapObject("", "conferenceId"); 
			mConferenceId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if (mLink != null) {
			soapObj.addProperty("link", mLink);
		}
		if (mConnections != null) {
			soapObj.addProperty("connections", mConnections);
		}
		if (mComment != null) {
			soapObj.addProperty("comment", mComment);
		}
	}
	
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		String name;
		Object soapObj;
		PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			soapObj = info.getValue();
			name = info.name;
			// Unnamed nested children are matched by their element name, which is what tells the
			// three id children apart.
			if (name == null && soapObj instanceof SoapObject) {
				name = ((SoapObject)soapObj).getName();
			}
			if ("id".equals(name)) {
				TicketId element = createSoapObject(TicketId.class, (SoapObject)soapObj);
				element.loadFromSoapObject((SoapObject)soapObj);
				mId = element;
			}
			if ("conferenceSessionId".equals(name)) {
				ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, (SoapObject)soapObj);
				element.loadFromSoapObject((SoapObject)soapObj);
				mConferenceSessionId = element;
			}
			if ("conferenceId".equals(name)) {
				ConferenceId element = createSoapObject(ConferenceId.class, (SoapObject)soapObj);
				element.loadFromSoapObject((SoapObject)soapObj);
				mConferenceId = element;
			}
			if ("link".equals(name)) {
				// Nested content in place of text stores an empty link.
				if (!(soapObj instanceof SoapObject)) {
					mLink = String.valueOf(soapObj.toString());
				} else {
					mLink = "";
				}
			}
			if ("connections".equals(name)) {
				try {
					// Non-numeric text such as "five" sets connections to 0 rather than leaving it
					// null.
					mConnections = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e) {
					mConnections = 0;
				}
			}
			if ("comment".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mComment = String.valueOf(soapObj.toString());
				} else {
					mComment = "";
				}
			}
		}
	}	
}
