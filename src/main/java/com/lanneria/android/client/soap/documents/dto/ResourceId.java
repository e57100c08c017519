/*
 * Forwards both SOAP conversions straight to EntityId and adds no fields; it differs from EntityId
 * only in type and is the type ResourceDTO uses for its id.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ResourceId extends EntityId {

	public ResourceId() {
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
