/*
 * The response of sendRecoveryPasswordToken has no fields. Saving and loading only pass through to
 * ComplexSoapObject, and the binding returns it whenever the reply body is a SoapObject.
 */
package com.lanneria.android.client.soap.userRecovery.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SendRecoveryPasswordTokenResponse extends ComplexSoapObject {
	
	public SendRecoveryPasswordTokenResponse() {
		super();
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
