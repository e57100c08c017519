/*
 * Holds one string identifier and maps it to and from a SoapObject property named "id", on top of
 * whatever the base class reads and writes.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class EntityId extends ComplexSoapObject {
	
// constructors //

	public EntityId() {
	}

	public EntityId(String id) {
		mId = id;
	}
	
// SoapObject methods //
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if(mId != null) {
			// The property is left out when the id is null, so a null id is sent as a missing
			// element rather than an empty one.
			soapObj.addProperty("id", mId);
		}
	}

	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		String propertyName = null;
		Object propertyObj = null;
		PropertyInfo propertyInfo = new PropertyInfo();
		int n = object.getPropertyCount();
		for (int i = 0; i < n; ++i) {
			object.getPropertyInfo(i, propertyInfo);
			propertyObj = propertyInfo.getValue();
			propertyName = propertyInfo.name;
			if (propertyName==null && propertyObj instanceof SoapObject) {
				propertyName = ((SoapObject)propertyObj).getName();
			}
			if ("id".equals(propertyName)) {
				// A value that arrives as a nested SoapObject carries no plain text, so the id
				// becomes "" instead of that object's string form.
				if(!(propertyObj instanceof SoapObject)) {
					mId = String.valueOf(propertyObj.toString());
				} else {
					mId = "";
				}
			}
		}
	}
	
// fields //
	
	public String mId;
}
