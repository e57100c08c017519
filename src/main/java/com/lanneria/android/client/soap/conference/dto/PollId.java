/*
 * Poll identifier with no fields of its own; saving and loading pass straight through to EntityId.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class PollId extends EntityId {
	/**
	 * Constructor.
	 */
	public PollId() {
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
