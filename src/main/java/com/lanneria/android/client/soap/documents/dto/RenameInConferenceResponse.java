/*
 * Represents the empty reply to the rename-in-conference request: it adds no fields, so both
 * conversions only pass the inherited fields through to the base class.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class RenameInConferenceResponse extends ComplexSoapObject {

	public RenameInConferenceResponse() {
		super();
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObject) {
		super.saveToSoapObject(soapObject);
	}
	
	@Override
	public void loadFromSoapObject(SoapObject soapObject) {
		super.loadFromSoapObject(soapObject);
	}
}
