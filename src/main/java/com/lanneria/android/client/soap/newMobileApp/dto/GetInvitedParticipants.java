/*
 * Request wrapper naming one conference session, used to ask for its invited participants. The
 * session id is nested under a "conferenceSessionId" child on save. On load, that child is found
 * by name, built through createSoapObject, and filled by its own loadFromSoapObject.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetInvitedParticipants extends ComplexSoapObject {
	
	public ConferenceSessionId mConferenceSessionId;
	
	public GetInvitedParticipants() {
		super();
	}
	
	public GetInvitedParticipants(ConferenceSessionId conferenceSessionId) {
		super();
		mConferenceSessionId = conferenceSessionId;
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		SoapObject dots;
		// Without a session id the request holds only the inherited properties.
		if (mConferenceSessionId != null) {
			dots = new SoapObject("", "conferenceSessionId");
			mConferenceSessionId.saveToSoapObject(dots);
			soapObj.addSoapObject(dots);
		}
	}
	
	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		String propertyName;
		Object soapObj;
		PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			soapObj = info.getValue();
			propertyName = info.getName();
			// A nameless nested value is matched by its own element name.
			if (propertyName == null) {
				if (soapObj instanceof SoapObject) {
					propertyName = ((SoapObject) soapObj).getName();
				}
			}
			if ("conferenceSessionId".equals(propertyName)) {
				// The value is cast to SoapObject, so this element must arrive as a nested object.
				mConferenceSessionId = createSoapObject(ConferenceSessionId.class, (SoapObject) soapObj);
				mConferenceSessionId.loadFromSoapObject((SoapObject) soapObj);
			}
		}
	}

}// end GetInvitedParticipants
