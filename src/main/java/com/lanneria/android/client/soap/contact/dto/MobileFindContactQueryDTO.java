/*
 * Contact lookup query by email and phone. Each value is a plain property written only when
 * non-null, so a query with just an email sends a single "email" property. Loading reads both by
 * name and leaves absent ones null.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileFindContactQueryDTO extends MindDTO {

	public MobileFindContactQueryDTO() {
		super();
	}
	
	public MobileFindContactQueryDTO(String email, String phone) {
		this.mEmail = email;
		this.mPhone = phone;
	}
	
	public String mEmail;
	public String mPhone;
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mEmail != null) {
			soapObj.addProperty("email", mEmail);
		}
		if (mPhone != null) {
			soapObj.addProperty("phone", mPhone);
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
			// A nested object in place of text gives an empty string, which differs from an absent
			// property, which leaves the field untouched.
			if ("email".equals(propertyName)) {
				if (!(pv instanceof SoapObject)) {
					String field = String.valueOf(pv.toString());
					mEmail = field;
				} else {
					mEmail = "";
				}
			}
			if ("phone".equals(propertyName)) {
				if (!(pv instanceof SoapObject)) {
					String field = String.valueOf(pv.toString());
					mPhone = field;
				} else {
					mPhone = "";
				}
			}
		}
	}
	

}
