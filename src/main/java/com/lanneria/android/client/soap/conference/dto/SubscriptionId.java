/*
 * Typed id for a subscription whose save and load only delegate to EntityId, adding no fields of
 * its own.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class SubscriptionId extends EntityId {
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
	}
	
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
	}	
}
