/*
 * Response with no body for an SMS send confirmation; save and load only pass through to the
 * superclass.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class ConfirmSmsSendResponse extends ComplexSoapObject {

	public ConfirmSmsSendResponse() {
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
