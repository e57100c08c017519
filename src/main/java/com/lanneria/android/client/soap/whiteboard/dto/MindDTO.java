/*
 * Type with no properties of its own that PresentationStateDTO extends; both methods simply hand
 * the SoapObject on to the base class.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class MindDTO extends ComplexSoapObject {
	
// constructors //

	public MindDTO() {
	}
	
// SoapObject methods //
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
	}

	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
	}
}
