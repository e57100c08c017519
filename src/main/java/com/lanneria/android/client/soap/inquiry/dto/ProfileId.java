/*
 * Profile identifier that adds no fields to EntityId; both conversions delegate entirely to the
 * base class.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ProfileId extends EntityId {

	@Override
	public void saveToSoapObject(final SoapObject soapObj) {
		super.saveToSoapObject(soapObj);

	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);

	}

}
