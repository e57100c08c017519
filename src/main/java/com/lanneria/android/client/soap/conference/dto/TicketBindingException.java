/*
 * Carries a ticket-binding fault made of a reason and a message, written as "reason" and "message"
 * properties only when they are set. On load, properties are matched by name in any order. The
 * reason is sent as its saveToString text and rebuilt with
 * TicketBindingFaultReason.loadFromString. Text that names no known constant therefore yields a
 * reason object whose value is null, not a null reason.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class TicketBindingException extends ComplexSoapObject {
	
	public TicketBindingFaultReason mReason;
	public String mMessage;
	
	
	public TicketBindingException() {
		super();
	}
	
	/**
	 * The base class's no-arg constructor runs implicitly before the two fields are set.
	 */
	public TicketBindingException(TicketBindingFaultReason reason, String message) {
		mReason = reason;
		mMessage = message;
	}
	
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mReason != null) {
			soapObj.addProperty("reason", mReason.saveToString());
		}
		if (mMessage != null) {
			soapObj.addProperty("message", mMessage);
		}
	}
	
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		String name;
		Object soapObj;
		PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			soapObj = info.getValue();
			name = info.name;
			if (name == null && soapObj instanceof SoapObject) {
				name = ((SoapObject)soapObj).getName();
			}
			if ("reason".equals(name)) {
				TicketBindingFaultReason element = new TicketBindingFaultReason();
				element.loadFromString(soapObj.toString());
				mReason = element;
			}
			if ("message".equals(name)) {
				// Nested content in place of text gives an empty message.
				if (!(soapObj instanceof SoapObject)) {
					mMessage = String.valueOf(soapObj.toString());
				} else {
					mMessage = "";
				}
			}
		}
	}	
}
