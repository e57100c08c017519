/*
 * Converts an access-control fault between its two fields and a SOAP object. saveToSoapObject lets
 * the base class write first, then adds the detail message and the reason's constant name as named
 * properties. loadFromSoapObject walks the received properties, matches each by name and fills the
 * fields through the setters. The reason travels as text and is turned back into a
 * MindAccessControlFaultReason on load.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class MindAccessControlException extends ComplexSoapObject {
	public String mDetailMessage;
	public MindAccessControlFaultReason mReason;
	
	public MindAccessControlException() {
		super();
	}
	
	public MindAccessControlException(String detailMessage, MindAccessControlFaultReason reason) {
		setDetailMessage(detailMessage);
		setReason(reason);
	}
	
	public void setDetailMessage(String detailMessage) {
		mDetailMessage = detailMessage;
	}
	
	public void setReason(MindAccessControlFaultReason reason) {
		mReason = reason;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		
		// A null field is left out entirely, so the receiver sees no element for it rather than an
		// empty one.
		if (mDetailMessage != null) {
			soapObj.addProperty("detailMessage", mDetailMessage);
		}
		// A reason object whose value is null is still written, as the text "null", which
		// loadFromString turns back into a null value.
		if (mReason != null) {
			soapObj.addProperty("reason", mReason.saveToString());
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		
		PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			Object soapObj = info.getValue();
			String name = info.getName();
			// An unnamed property that is a nested object falls back to its element name; an
			// unnamed plain value keeps a null name and matches nothing below.
			if (name == null) {
				if (soapObj instanceof SoapObject) {
					SoapObject temp = (SoapObject) soapObj;
					name = temp.getName();
				}
			}
			if ("detailMessage".equals(name)) {
				// A nested object under this name yields an empty message instead of the object's
				// text.
				if (!(soapObj instanceof SoapObject)) {
					String value = String.valueOf(soapObj.toString());
					setDetailMessage(value);
				}
				else {
					setDetailMessage("");
				}
			}
			if ("reason".equals(name)) {
				// A fresh reason is always set here, even when the text names no known constant;
				// in that case its value is null.
				MindAccessControlFaultReason value = new MindAccessControlFaultReason();
				value.loadFromString(soapObj.toString());
				setReason(value);
			}
		}
	}

	
}
