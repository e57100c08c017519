/*
 * Adds an optional session number to the session identifier that ConferenceSessionId writes and
 * reads. Saving calls the parent first, then appends a sessionNumber property only when one is
 * set. Loading lets the parent read its properties, then scans the same object again for
 * sessionNumber.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class PlannedConferenceSessionId extends ConferenceSessionId {

	public Integer mSessionNumber;
	
	public PlannedConferenceSessionId() {
	}
	
	public PlannedConferenceSessionId(Integer sessionNumber) {
		this.mSessionNumber = sessionNumber;
	}

	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if(mSessionNumber != null) {
			soapObj.addProperty("sessionNumber", mSessionNumber);
		}
	}
	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo propertyInfo = new PropertyInfo();
		for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
			object.getPropertyInfo(i, propertyInfo);
			Object value = propertyInfo.getValue();
			String name = propertyInfo.name;
			if(name == null && value instanceof SoapObject) {
				name = ((SoapObject) value).getName();
			}
			// Text that is not a valid integer, such as "abc", becomes 0, while "12" becomes 12.
			if("sessionNumber".equals(name)) {
				try {
					mSessionNumber = Integer.parseInt(value.toString());
				} catch (NumberFormatException e) {
					mSessionNumber = 0;
				}
			}
		}
	}
}
