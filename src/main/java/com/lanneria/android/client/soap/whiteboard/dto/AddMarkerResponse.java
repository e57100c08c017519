/*
 * The response of the add-marker request has no fields. Both conversions only defer to
 * ComplexSoapObject.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class AddMarkerResponse extends ComplexSoapObject {

	public AddMarkerResponse() {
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
