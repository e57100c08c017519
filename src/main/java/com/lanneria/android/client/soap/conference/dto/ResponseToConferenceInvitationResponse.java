/*
 * Carries no fields of its own, so saving and loading do only what ComplexSoapObject does.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class ResponseToConferenceInvitationResponse extends ComplexSoapObject {
	/**
	 * Constructor.
	 */
	public ResponseToConferenceInvitationResponse() {
	}

	@Override
	public void saveToSoapObject(SoapObject object) {
		super.saveToSoapObject(object);
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
	}
}
