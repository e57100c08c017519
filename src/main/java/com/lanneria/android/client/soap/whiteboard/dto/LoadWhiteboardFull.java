/*
 * Request with no fields of its own; both methods only pass through to the base class, so its
 * message holds nothing beyond what that class adds.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class LoadWhiteboardFull extends ComplexSoapObject {
	
// constructors //

	public LoadWhiteboardFull() {
	}
	
// SoapObject methods //
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
	}

	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
	}
}
