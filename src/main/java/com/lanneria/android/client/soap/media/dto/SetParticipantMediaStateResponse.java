/*
 * Response with no fields of its own. Both overrides only forward to ComplexSoapObject, so it
 * carries whatever the parent reads or writes.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SetParticipantMediaStateResponse extends ComplexSoapObject {

	public SetParticipantMediaStateResponse() {}
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
	}
	
}
