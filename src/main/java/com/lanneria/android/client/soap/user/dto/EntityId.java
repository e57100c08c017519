/*
 * Identifier carrying one string id. The id is written as an "id" property when set and read back
 * from any property with that name; if several appear, the last one wins.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class EntityId extends ComplexSoapObject {
	
	// Поля.
	public String	mId;

	public EntityId() {
	}
	
	public EntityId(String pId) {
		mId = pId;
	}

	@Override
	public void saveToSoapObject(SoapObject pSoapObject) {
		super.saveToSoapObject(pSoapObject);
		
        // With mId null nothing is written, so the receiver sees no id element at all.
        if (mId != null) {
        	pSoapObject.addProperty("id", mId);
        }
	}
	
	@Override
	public void loadFromSoapObject(SoapObject pSoapObject) {
		super.loadFromSoapObject(pSoapObject);
		
		PropertyInfo propertyInfo = new PropertyInfo();
		int propertiesCount = pSoapObject.getPropertyCount();
		for (int propertyNumber = 0; propertyNumber < propertiesCount; propertyNumber++) {
			pSoapObject.getPropertyInfo(propertyNumber, propertyInfo);
			Object value = propertyInfo.getValue();
			String propertyName = propertyInfo.name;
			if (propertyName == null && value instanceof SoapObject) {
				propertyName = ((SoapObject)value).getName();
			}
			
			// Поле id.
			if ("id".equals(propertyName)) {
				// A plain value becomes its text, while a nested element under the name id gives
				// an empty string.
				if (!(value instanceof SoapObject)) {
					mId = String.valueOf(value.toString());
				} else {
					mId = "";
				}
			}
		}
	}

}
