/*
 * Fault detail holding a message text and a MindAccessControlFaultReason. The message travels as a
 * plain "detailMessage" property, and the reason travels as its enum constant's name in "reason".
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class MindAccessControlException extends ComplexSoapObject {
	
// constructors //

	public MindAccessControlException() {
	}

	public MindAccessControlException(String detailMessage, MindAccessControlFaultReason reason) {
		mDetailMessage = detailMessage;
		mReason = reason;
	}
	
// SoapObject methods //
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if(mDetailMessage != null) {
			soapObj.addProperty("detailMessage", mDetailMessage);
		}
		if(mReason != null) {
			// saveToString writes the constant's name, or the text "null" when the reason holds no
			// value.
			soapObj.addProperty("reason", mReason.saveToString());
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
			if ("detailMessage".equals(propertyName)) {
				// A nested SoapObject value leaves the message as "" rather than that object's
				// text.
				if(!(propertyObj instanceof SoapObject)) {
					mDetailMessage = String.valueOf(propertyObj.toString());
				} else {
					mDetailMessage = "";
				}
			}
			if ("reason".equals(propertyName)) {
				// A fresh reason object is made for each "reason" entry. A name that is not one of
				// its constants, including "null", gives a reason whose mValue is null, while
				// mReason itself stays non-null.
				MindAccessControlFaultReason enumObj = new MindAccessControlFaultReason();
				enumObj.loadFromString(propertyObj.toString());
				mReason = enumObj;
			}
		}
	}
	
// fields //
	
	public String mDetailMessage;
	public MindAccessControlFaultReason mReason;
}
