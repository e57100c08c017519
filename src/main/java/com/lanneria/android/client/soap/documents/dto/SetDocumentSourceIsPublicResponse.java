/*
 * Stands for the empty answer to the set-public request; it defines no fields, so both conversions
 * only hand the inherited data to ComplexSoapObject.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SetDocumentSourceIsPublicResponse extends ComplexSoapObject {

	public SetDocumentSourceIsPublicResponse() {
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
