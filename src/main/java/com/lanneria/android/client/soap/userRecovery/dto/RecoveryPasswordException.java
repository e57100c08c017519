/*
 * Holds a password-recovery fault, a reason plus a message, as a SOAP complex object. Each field
 * is written only when set and read back by matching the property name.
 */
package com.lanneria.android.client.soap.userRecovery.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class RecoveryPasswordException extends ComplexSoapObject {

	public RecoveryPasswordFaultReason mReason;

	public String mMessage;

	public RecoveryPasswordException() {
		super();
	}

	public  RecoveryPasswordException(RecoveryPasswordFaultReason reason, String message) {
		super();
		this.mReason = reason;
		this.mMessage = message;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// The reason goes out as the exact constant name, for example "userLocked".
		if (mReason != null) {
			soapObj.addProperty("reason", mReason.saveToString());
		}
		if (mMessage != null) {
			soapObj.addProperty("message", mMessage);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo info = new PropertyInfo();
		for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
			object.getPropertyInfo(i, info);
			Object obj = info.getValue();
			String elementName =  info.name;
			if (elementName == null && obj instanceof SoapObject) {
				SoapObject soapObj = (SoapObject)obj;
				elementName = soapObj.getName();
			}
			// Matching is case-sensitive on both the element name and the reason text.
			// "userLocked" loads Value.userLocked, while "USER_LOCKED" leaves the reason present
			// but with a null value.
			if ("reason".equals(elementName)) {
				RecoveryPasswordFaultReason reasonProp = new RecoveryPasswordFaultReason();
				reasonProp.loadFromString(obj.toString());
				mReason = reasonProp;
			}
			if ("message".equals(elementName)) {
				if (!(obj instanceof SoapObject)) {
					mMessage = String.valueOf(obj.toString());
				} else {
					// A nested element gives an empty message. An absent one leaves mMessage as it
					// was.
					mMessage = "";
				}
			}
		}
	}

}
