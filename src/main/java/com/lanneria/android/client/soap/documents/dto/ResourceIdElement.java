/*
 * Adds no fields over EntityId and forwards both conversions to it; the request classes here use
 * it for their documentId element.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ResourceIdElement extends EntityId {

	public ResourceIdElement() {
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
