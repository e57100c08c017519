/*
 * Carries one optional name filter for a room lookup, written as a "nameContains" property only
 * when set and read back from a property of that name.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class FindRooms extends ComplexSoapObject {

	public String mNameContains;

	public FindRooms() {
	}

	/**
	 * Null leaves the filter unset, so save writes nothing for it.
	 */
	public FindRooms(String nameContains) {
		mNameContains = nameContains;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mNameContains != null)
			soapObj.addProperty("nameContains", mNameContains);

	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		final PropertyInfo info = new PropertyInfo();
		final int size = object.getPropertyCount();
		for (int index = 0; index < size; ++index) {
			object.getPropertyInfo(index, info);
			final Object soapObj = info.getValue();
			String name = info.name;
			if (name == null && soapObj instanceof SoapObject) {
				name = ((SoapObject) soapObj).getName();
			}
			if ("nameContains".equals(name)) {
				// When the value arrives as a nested SoapObject rather than plain text, the filter
				// becomes an empty string; other property names are ignored.
				if (!(soapObj instanceof SoapObject)) {
					mNameContains = String.valueOf(soapObj.toString());
				} else {
					mNameContains = "";
				}
			}

		}
	}
}
