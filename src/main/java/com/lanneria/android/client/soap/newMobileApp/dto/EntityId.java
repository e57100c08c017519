/*
 * Wraps a single string id for SOAP transfer. Save writes it as an "id" property only when it is
 * set, and load reads it back from the element of that name.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class EntityId extends ComplexSoapObject {

	public String mId;

	public EntityId() {
		super();
	}

	public EntityId(String id) {
		super();
		mId = id;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// With a null id nothing is written, so the element carries only the inherited properties.
		if (mId != null) {
			soapObj.addProperty("id", mId);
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
			// A nameless nested SoapObject is matched by its own name instead.
			if (propertyName == null) {
				if (soapObj instanceof SoapObject) {
					propertyName = ((SoapObject) soapObj).getName();
				}
			}
			if ("id".equals(propertyName)) {
				// A plain value becomes its string form, while a nested SoapObject sets the id to
				// the empty string.
				if (!(soapObj instanceof SoapObject)) {
					mId = String.valueOf(soapObj.toString());
				} else {
					mId = "";
				}
			}
		}
	}

}// end EntityId
