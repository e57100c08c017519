/*
 * Adds no fields and passes both conversions straight to ComplexSoapObject, giving DTOs such as
 * MindLicenseParametersDTO a shared base.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class MindDTO extends ComplexSoapObject {

	public MindDTO() {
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
