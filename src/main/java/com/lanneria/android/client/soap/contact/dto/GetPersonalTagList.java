/*
 * Request body with no fields of its own: saving and loading only call the inherited
 * ComplexSoapObject handling, so nothing is added here.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetPersonalTagList extends ComplexSoapObject {

	public GetPersonalTagList() {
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
