/*
 * Adds an optional session number to the inherited conference session id, writing it after the
 * inherited properties and reading it back by element name.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class PlannedConferenceSessionId extends ConferenceSessionId {

	public Integer mSessionNumber;

	public PlannedConferenceSessionId() {
	}

	public PlannedConferenceSessionId(Integer sessionNumber) {
		mSessionNumber = sessionNumber;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// Left out when null, so the receiver gets no sessionNumber element.
		if (mSessionNumber != null) {
			soapObj.addProperty("sessionNumber", mSessionNumber);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		Integer not_validated_Integer;
		PropertyInfo info = new PropertyInfo();
		String name;
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			final Object soapObj = info.getValue();
			name = info.name != null ? info.name
					: ((soapObj instanceof SoapObject) ? ((SoapObject) soapObj)
							.getName() : null);
			// The number must parse as an int: "7" gives 7, while an empty or non-numeric value
			// gives 0 instead of an exception.
			if ("sessionNumber".equals(name)) {
				try {
					not_validated_Integer = Integer.parseInt(soapObj.toString());
					mSessionNumber = not_validated_Integer;
				} catch (NumberFormatException e) {
					mSessionNumber = 0;
				}
			}
		}
	}

}
