/*
 * SOAP fault detail with a message text and a MindAccessControlFaultReason. The message is written
 * as a plain "detailMessage" property and the reason as text under "reason". Loading reverses
 * both, matching properties by name, so their order does not matter.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class MindAccessControlException extends ComplexSoapObject {

	public MindAccessControlException() {
		super();
	}
	
	public MindAccessControlException(String detailMessage, MindAccessControlFaultReason reason) {
		this.mDetailMessage = detailMessage;
		this.mReason = reason;
	}
	
	public String mDetailMessage;
	public MindAccessControlFaultReason mReason;
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mDetailMessage != null) {
			soapObj.addProperty("detailMessage", mDetailMessage);
		}
		if (mReason != null) {
			// The reason travels as the text from saveToString, for example "ILLEGAL_STATE".
			soapObj.addProperty("reason", mReason.saveToString());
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
			// A nested object in place of text yields an empty message, not null.
			if ("detailMessage".equals(propertyName)) {
				if (!(pv instanceof SoapObject)) {
					String field = String.valueOf(pv.toString());
					mDetailMessage = field;
				} else {
					mDetailMessage = "";
				}
			}
			if ("reason".equals(propertyName)) {
				// A reason object is created for any "reason" property, so unrecognised text such
				// as "UNKNOWN" gives a non-null mReason whose mValue is null.
				MindAccessControlFaultReason field = new MindAccessControlFaultReason();
				field.loadFromString(pv.toString());
				mReason = field;
			}
		}
	}
	

}
