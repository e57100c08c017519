/*
 * Adds no fields of its own. Both overrides only delegate to EntityId, so a resource id reads and
 * writes exactly as its parent does.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ResourceId extends EntityId {

	public ResourceId() {}
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
	}
	
}
