/*
 * Empty reply with no fields; saving and loading only defer to the base class, so it carries no
 * data of its own.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SetWhiteboardDemonstrationResponse extends ComplexSoapObject {
	
// constructors //

	public SetWhiteboardDemonstrationResponse() {
	}
	
// SoapObject methods //
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
	}

	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
	}
}
