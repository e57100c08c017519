/*
 * A participant identifier that adds nothing to EntityId. Both conversions pass straight through,
 * so its SOAP form is exactly that of EntityId.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ConferenceSessionParticipantId  extends EntityId {

	public ConferenceSessionParticipantId() {
		super();
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
	}
}
