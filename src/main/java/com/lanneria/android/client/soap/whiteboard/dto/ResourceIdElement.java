/*
 * Another EntityId subtype with no fields of its own; it saves and loads only the inherited "id"
 * property, set through mId.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ResourceIdElement extends EntityId {
	
// constructors //

	public ResourceIdElement() {
	}
	
// SoapObject methods //
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
	}

	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
	}
}
