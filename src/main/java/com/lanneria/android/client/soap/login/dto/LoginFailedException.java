/*
 * Maps a login failure, made of a reason code plus a message text, to and from a SoapObject. The
 * reason travels as its constant name through LoginFailedFaultReason's saveToString and
 * loadFromString, and the message travels as plain text. Fields that are absent are neither
 * written nor reset.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class LoginFailedException extends ComplexSoapObject {

    public LoginFailedFaultReason mReason;
    
    public String mMessage;


    public LoginFailedException() {
	}

	public LoginFailedException(final LoginFailedFaultReason reason, final String message) {
		this.mReason = reason;
		this.mMessage = message;
	}
    
    @Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
        if (mReason != null) {
    		// saveToString gives the constant name, for example WRONG_PASSWORD, which
    		// loadFromString turns back into the same value.
    		soapObj.addProperty("reason", mReason.saveToString());
		}
        if (mMessage != null) {
    		soapObj.addProperty("message", mMessage);
		}	
	}
    
    @Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);	
		PropertyInfo pi = new PropertyInfo();
		int count = object.getPropertyCount();
		String key = null;
		for (int i = 0; i < count; i++) {
			object.getPropertyInfo(i, pi);
			Object property = pi.getValue();
			key = pi.name;
			if (key == null && property instanceof SoapObject) {
				key = ((SoapObject) property).getName();
			}
			if ("reason".equals(key)) {
				// A fresh reason object is built each time. Text that names no constant leaves its
				// value null rather than failing the whole load.
				LoginFailedFaultReason element = new LoginFailedFaultReason();
	    		element.loadFromString(property.toString());
	    		mReason = element;
    		}
	    	if ("message".equals(key)) {
				if (!(property instanceof SoapObject)) {
					mMessage = String.valueOf(property.toString());				
				} else {
					mMessage = "";
				}
			}
		}
	}
    
}
