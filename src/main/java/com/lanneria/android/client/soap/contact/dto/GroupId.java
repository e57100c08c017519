/*
 * Adds no fields to EntityId; both overrides only call the inherited save and load, so it
 * serializes exactly as EntityId does.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class GroupId extends EntityId {

	public GroupId() {
		super();
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
	}
	
	@Override
	public void loadFromSoapObject(SoapObject soapObj) {
		super.loadFromSoapObject(soapObj);
	}
	

}
