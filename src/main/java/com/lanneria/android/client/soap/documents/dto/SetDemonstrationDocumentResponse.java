/*
 * Models the empty reply to setting a demonstration document; it has no fields of its own, so
 * saving and loading defer entirely to ComplexSoapObject.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SetDemonstrationDocumentResponse extends ComplexSoapObject {

	public SetDemonstrationDocumentResponse() {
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
