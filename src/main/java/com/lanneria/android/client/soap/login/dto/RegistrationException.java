/*
 * Carries a registration fault reason and a message, written to and read from SOAP properties
 * named reason and message after the parent's own. The reason travels as the text form of
 * RegistrationFaultReason and is rebuilt with loadFromString. An unknown reason name therefore
 * arrives as a wrapper whose value is null.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class RegistrationException extends ComplexSoapObject {
	
	public RegistrationFaultReason mReason;
	public String mMessage;
	
	public RegistrationException() {
	}
	
	public RegistrationException(RegistrationFaultReason reason, String message) {
		this.mReason = reason;
		this.mMessage = message;
	}
	
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if(mReason != null) {
			// A wrapper whose value is null still writes reason as the text "null", which loads
			// back as a null value.
			soapObj.addProperty("reason", mReason.saveToString());
		}
		if(mMessage != null) {
			soapObj.addProperty("message", mMessage);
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
			if("reason".equals(name)) {
				RegistrationFaultReason loadValueObject = new RegistrationFaultReason();
				loadValueObject.loadFromString(value.toString());
				mReason = loadValueObject;
			}
			if("message".equals(name)) {
				if(!(value instanceof SoapObject)) {
					mMessage = String.valueOf(value.toString());		
				} else {
					mMessage = "";
				}
			}
		}
	}
}
