/*
 * Wraps a single MobileContactDTO as the "return" element of a SOAP response body, in both
 * directions. saveToSoapObject nests the contact under a child element named "return", and
 * loadFromSoapObject rebuilds the contact from the incoming property with that name.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetContactResponse extends ComplexSoapObject {

	public GetContactResponse() {
		super();
	}
	
	public GetContactResponse(MobileContactDTO _return) {
		this.mReturn = _return;
	}
	
	public MobileContactDTO mReturn;
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mReturn != null) {
			// The child gets an empty namespace and the element name "return", which is the name
			// loadFromSoapObject looks for when reading back.
			SoapObject resultItem = new SoapObject("", "return");
			mReturn.saveToSoapObject(resultItem);
			soapObj.addSoapObject(resultItem);
		}
	}
	
	@Override
	public void loadFromSoapObject(SoapObject soapObj) {
		super.loadFromSoapObject(soapObj);
		
		PropertyInfo pi = new PropertyInfo();
		int propertyCount = soapObj.getPropertyCount();
		for (int i = 0; i < propertyCount; i++) {
			soapObj.getPropertyInfo(i, pi);
			Object pv = pi.getValue();
			String propertyName = pi.name;
			if (propertyName == null && pv instanceof SoapObject) {
				propertyName = ((SoapObject) pv).getName();
			} 
			// If several "return" properties arrive, each is parsed in turn and the last one
			// replaces the earlier ones.
			if ("return".equals(propertyName)) {
				MobileContactDTO field = super.createSoapObject(MobileContactDTO.class, (SoapObject) pv);
				field.loadFromSoapObject((SoapObject) pv);
				mReturn = field;
			}
		}
	}
	

}
