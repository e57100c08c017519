/*
 * Response wrapper carrying a list of boolean flags, each sent as a simple "return" property, not
 * as a child element. Save writes one property per non-null flag in list order. Load parses each
 * "return" value and appends it, so a position in the list matches the order of the elements.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class GetMeetingDaysResponse extends ComplexSoapObject {
	
	public List<Boolean> mReturn = new ArrayList<Boolean>();
	
	public GetMeetingDaysResponse() {
		super();
	}
	
	public GetMeetingDaysResponse(List<Boolean> r) {
		super();
		mReturn = r;
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		for (Boolean element : mReturn) {
			// Null flags are skipped, so a list of three with one null sends two properties and
			// shifts the positions after it.
			if (element == null) {
				continue;
			}
			soapObj.addProperty("return", element);
		}
	}
	
	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		String propertyName;
		Object soapObj;
		PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			soapObj = info.getValue();
			propertyName = info.getName();
			// Nameless properties fall back to the nested object's name.
			if (propertyName == null) {
				if (soapObj instanceof SoapObject) {
					propertyName = ((SoapObject) soapObj).getName();
				}
			}
			if ("return".equals(propertyName)) {
				try {
					// Only "true" in any letter case gives true; for example "false", "1" or empty
					// text all give false.
					mReturn.add(Boolean.parseBoolean(soapObj.toString()));
				} catch (NumberFormatException e) {
					
				}
			}
		}
	}

}// end GetMeetingDaysResponse
