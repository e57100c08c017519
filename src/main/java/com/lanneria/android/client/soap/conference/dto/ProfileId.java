/*
 * Profile identifier adding no fields; saving and loading pass straight through to EntityId.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ProfileId extends EntityId {
	/**
	 * Constructor.
	 */
	public ProfileId() {
	}

	@Override
	public void saveToSoapObject(SoapObject object) {
		super.saveToSoapObject(object);
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
	}
}
