/*
 * A request body with no parameters. Both conversions only defer to ComplexSoapObject and add no
 * properties of their own.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class AddBook extends ComplexSoapObject {

	public AddBook() {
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
