/*
 * Minimal profile view: a ProfileId written as a nested "id" element and a name written as a plain
 * "name" property. Both are omitted when null, and loading assigns each from the property of the
 * same name after the MindDTO base has run.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileBaseProfileDTO extends MindDTO {

	public MobileBaseProfileDTO() {
		super();
	}
	
	public MobileBaseProfileDTO(ProfileId id, String name) {
		this.mId = id;
		this.mName = name;
	}
	
	public ProfileId mId;
	public String mName;
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mId != null) {
			SoapObject resultItem = new SoapObject("", "id");
			mId.saveToSoapObject(resultItem);
			soapObj.addSoapObject(resultItem);
		}
		if (mName != null) {
			soapObj.addProperty("name", mName);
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
			if ("id".equals(propertyName)) {
				ProfileId field = super.createSoapObject(ProfileId.class, (SoapObject) pv);
				field.loadFromSoapObject((SoapObject) pv);
				mId = field;
			}
			// A "name" that arrives as a nested object is stored as an empty string, and a
			// repeated "name" overwrites the earlier one.
			if ("name".equals(propertyName)) {
				if (!(pv instanceof SoapObject)) {
					String field = String.valueOf(pv.toString());
					mName = field;
				} else {
					mName = "";
				}
			}
		}
	}
	

}
