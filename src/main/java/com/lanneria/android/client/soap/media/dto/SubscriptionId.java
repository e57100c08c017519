/*
 * Adds no fields of its own. Both overrides only call the EntityId versions, so a subscription id
 * reads and writes exactly as its parent does.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

@SuppressWarnings("unused")
public class SubscriptionId extends EntityId {

	public SubscriptionId() {}
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
	}
	
}
