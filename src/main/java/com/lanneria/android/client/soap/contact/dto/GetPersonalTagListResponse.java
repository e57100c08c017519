/*
 * Carries a list of tag strings as the body of a SOAP response. Each tag becomes its own repeated
 * "return" property when saved, and loading collects every text-valued "return" property back into
 * the list in the order received.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class GetPersonalTagListResponse extends ComplexSoapObject {

	public GetPersonalTagListResponse() {
		super();
	}
	
	public GetPersonalTagListResponse(List<String> _return) {
		this.mReturn = _return;
	}
	
	/**
	 * Starts empty so saving works with no tags; the list-taking constructor stores the caller's
	 * list itself.
	 */
	public List<String> mReturn = new ArrayList<String>();
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		for (String entry : mReturn) {
			// Null entries are skipped, so a list ["a", null, "b"] saves as two "return"
			// properties.
			if (entry != null) {
				soapObj.addProperty("return", entry);
			}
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
			if ("return".equals(propertyName)) {
				// A nested object under "return" is ignored rather than added as an entry.
				if (!(pv instanceof SoapObject)) {
					String field = String.valueOf(pv.toString());
					mReturn.add(field);
				}
			}
		}
	}
	

}
