/*
 * Holds the fault detail for a failed password change: a reason code and a message. Saving writes
 * the reason through its saveToString text and the message as is, and skips null fields. Loading
 * scans the properties and fills reason and message wherever their names appear.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class ChangePasswordException extends ComplexSoapObject {
	
	// Поля.
	public ChangePasswordFaultReason	mReason;
	public String			mMessage;

	public ChangePasswordException() {
	}
	
	public ChangePasswordException(ChangePasswordFaultReason pReason, String pMessage) {
		mReason = pReason;
		mMessage = pMessage;
	}

	@Override
	public void saveToSoapObject(SoapObject pSoapObject) {
		super.saveToSoapObject(pSoapObject);
		
        if (mReason != null) {
        	// The reason goes out as its constant name, or as the text "null" when the wrapper
        	// holds no value.
        	pSoapObject.addProperty("reason", mReason.saveToString());
        }
        if (mMessage != null) {
        	pSoapObject.addProperty("message", mMessage);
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
			// Falls back to the name of a nested object when the property itself has no name.
			if (propertyName == null && value instanceof SoapObject) {
				propertyName = ((SoapObject)value).getName();
			}
			
			// Поле reason.
			if ("reason".equals(propertyName)) {
				// A fresh wrapper is built for each match, and an unrecognised reason text leaves
				// its value null instead of failing the whole load.
				ChangePasswordFaultReason enum1 = new ChangePasswordFaultReason();
				enum1.loadFromString(value.toString());
				mReason = enum1;
			}
			
			// Поле message.
			if ("message".equals(propertyName)) {
				if (!(value instanceof SoapObject)) {
					mMessage = String.valueOf(value.toString());
				} else {
					mMessage = "";
				}
			}
		}
	}

}
