/*
 * Holds the detail message and reason of an access-control fault as a SOAP complex object. It
 * writes them as detailMessage and reason properties and reads them back by element name. The
 * reason travels as the text name of an enum constant, through MindAccessControlFaultReason's
 * string conversion.
 */
package com.lanneria.android.client.soap.userRecovery.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class MindAccessControlException extends ComplexSoapObject {

	/**
	 * Is a reason of fault concretized.
	 */
	public String mDetailMessage;

	public MindAccessControlFaultReason mReason;

	public MindAccessControlException() {
		super();
	}

	public  MindAccessControlException(String detailMessage, MindAccessControlFaultReason reason) {
		super();
		this.mDetailMessage = detailMessage;
		this.mReason = reason;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mDetailMessage != null) {
			soapObj.addProperty("detailMessage", mDetailMessage);
		}
		if (mReason != null) {
			// A reason whose value is null is written as the text "null". That text names no
			// constant, so it loads back as a null value.
			soapObj.addProperty("reason", mReason.saveToString());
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
			// An unnamed property falls back to the name of its nested SoapObject, so complex
			// children can still match.
			if (elementName == null && obj instanceof SoapObject) {
				SoapObject soapObj = (SoapObject)obj;
				elementName = soapObj.getName();
			}
			if ("detailMessage".equals(elementName)) {
				if (!(obj instanceof SoapObject)) {
					mDetailMessage = String.valueOf(obj.toString());
				} else {
					// A nested element found where text is expected gives an empty string, not
					// null.
					mDetailMessage = "";
				}
			}
			if ("reason".equals(elementName)) {
				MindAccessControlFaultReason reasonProp = new MindAccessControlFaultReason();
				reasonProp.loadFromString(obj.toString());
				mReason = reasonProp;
			}
		}
	}

}
