/*
 * EntityId subtype that adds no fields; saving and loading pass directly to EntityId.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ResourceIdElement extends EntityId {
	/**
	 * Constructor.
	 */
	public ResourceIdElement() {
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
