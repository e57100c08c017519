/*
 * Response type for turning audio off for all. It declares no fields, so save and load only
 * delegate to ComplexSoapObject.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class TurnAudioOffForAllResponse extends ComplexSoapObject {
	
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
	}
	
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
	}	
}
