/*
 * Adds no fields of its own; saving and loading both defer entirely to EntityId, so its SOAP form
 * is that of EntityId.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ProfileId extends EntityId {
	
	public ProfileId() {
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
	}
	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
	}
}
