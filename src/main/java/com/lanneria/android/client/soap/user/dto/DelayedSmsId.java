/*
 * Id of a delayed SMS that adds nothing to EntityId; it saves and loads the single inherited id
 * but keeps a type of its own.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class DelayedSmsId extends EntityId {

	public DelayedSmsId() {
	}

	@Override
	public void saveToSoapObject(SoapObject pSoapObject) {
		super.saveToSoapObject(pSoapObject);
	}
	
	@Override
	public void loadFromSoapObject(SoapObject pSoapObject) {
		super.loadFromSoapObject(pSoapObject);
	}

}
