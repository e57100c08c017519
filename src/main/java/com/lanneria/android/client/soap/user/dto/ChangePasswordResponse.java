/*
 * Response with no body for a password change; save and load only pass through to the superclass,
 * so the class has no fields of its own.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class ChangePasswordResponse extends ComplexSoapObject {

	public ChangePasswordResponse() {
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
