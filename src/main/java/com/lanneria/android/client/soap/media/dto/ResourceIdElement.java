/*
 * Has the same wire form as its EntityId parent. The two overrides only forward to super and add
 * nothing, so the class differs from ResourceId only in type.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ResourceIdElement extends EntityId {

	public ResourceIdElement() {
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
