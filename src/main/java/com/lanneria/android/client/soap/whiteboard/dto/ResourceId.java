/*
 * Identifier type that adds nothing to EntityId; with only a no-argument constructor, its "id" is
 * set through mId.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ResourceId extends EntityId {
	
// constructors //

	public ResourceId() {
	}
	
// SoapObject methods //
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
	}

	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
	}
}
