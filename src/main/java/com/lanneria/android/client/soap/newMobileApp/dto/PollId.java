/*
 * Identifier subclass of EntityId whose save and load add no properties and pass straight to
 * EntityId; PollDTO uses it as its id.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class PollId extends EntityId {

	public PollId() {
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
