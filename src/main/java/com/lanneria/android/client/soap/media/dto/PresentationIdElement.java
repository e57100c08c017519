/*
 * Identifies a presentation; both conversions pass straight to the base identifier and add no
 * fields of their own.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class PresentationIdElement extends EntityId {
	
	public PresentationIdElement() {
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
