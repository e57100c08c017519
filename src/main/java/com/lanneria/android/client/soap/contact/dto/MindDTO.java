/*
 * Base for several DTOs in this package. It adds no fields, and its save and load only call the
 * ComplexSoapObject versions, so subclasses chain through it unchanged.
 */
package com.lanneria.android.client.soap.contact.dto;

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
	public void loadFromSoapObject(SoapObject soapObj) {
		super.loadFromSoapObject(soapObj);
	}
	

}
