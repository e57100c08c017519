/*
 * Carries a ticket record between the app and a SOAP service. saveToSoapObject writes the
 * superclass content first, then each non-null field. The three identifier fields go out as nested
 * SoapObjects that their own types fill, while link, connections and comment go out as plain
 * properties. loadFromSoapObject reads a reply back by matching each property's name.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class TicketDTO extends MindDTO {

	public TicketId mId;

	public ConferenceSessionId mConferenceSessionId;

	public ConferenceId mConferenceId;

	public String mLink;

	public Integer mConnections;

	public String mComment;

	public TicketDTO() {
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);

		if (mId != null) {
			SoapObject id = new SoapObject("", "id");
			mId.saveToSoapObject(id);
			soapObj.addSoapObject(id);
		}

		if (mConferenceSessionId != null) {
			SoapObject conferenceSessionId = new SoapObject("",
					"conferenceSessionId");
			mConferenceSessionId.saveToSoapObject(conferenceSessionId);
			soapObj.addSoapObject(conferenceSessionId);
		}

		if (mConferenceId != null) {
			SoapObject conferenceId = new SoapObject("", "conferenceId");
			mConferenceId.saveToSoapObject(conferenceId);
			soapObj.addSoapObject(conferenceId);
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

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		final PropertyInfo propertyInfo = new PropertyInfo();
		final int propertyCount = object.getPropertyCount();
		// Properties are matched by name, not position, so their order in the reply does not
		// matter. A name that appears twice leaves the later value, and a field with no matching
		// property keeps whatever it held before.
		for (int i = 0; i < propertyCount; i++) {
			object.getPropertyInfo(i, propertyInfo);
			Object value = propertyInfo.getValue();
			String propertyName = propertyInfo.name;
			// An unnamed entry falls back to the nested object's own element name, so nested ids
			// are still recognised.
			if (propertyName == null && value instanceof SoapObject) {
				SoapObject soapObject = (SoapObject) value;
				propertyName = soapObject.getName();
			}

			if ("id".equals(propertyName)) {
				TicketId newVar = createSoapObject(TicketId.class,
						(SoapObject) value);
				newVar.loadFromSoapObject((SoapObject) value);
				mId = newVar;
			}

			if ("conferenceSessionId".equals(propertyName)) {
				ConferenceSessionId newVar = createSoapObject(
						ConferenceSessionId.class, (SoapObject) value);
				newVar.loadFromSoapObject((SoapObject) value);
				mConferenceSessionId = newVar;
			}

			if ("conferenceId".equals(propertyName)) {
				ConferenceId newVar = createSoapObject(ConferenceId.class,
						(SoapObject) value);
				newVar.loadFromSoapObject((SoapObject) value);
				mConferenceId = newVar;
			}

			if ("link".equals(propertyName)) {
				if (!(value instanceof SoapObject)) {
					mLink = String.valueOf(value.toString());
				}
				else {
					mLink = "";
				}
			}

			if ("connections".equals(propertyName)) {
				try {
					// Text such as "12" becomes 12. Anything Integer.parseInt rejects, such as
					// "abc" or an empty string, is stored as 0 instead of ending the load with an
					// exception.
					int iConnections = Integer.parseInt(value.toString());
					mConnections = Integer.valueOf(iConnections);
				}
				catch (NumberFormatException e) {
					mConnections = 0;
				}
			}

			if ("comment".equals(propertyName)) {
				if (!(value instanceof SoapObject)) {
					mComment = String.valueOf(value.toString());
				}
				else {
					mComment = "";
				}
			}
		}

	}

}
