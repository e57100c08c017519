/*
 * Holds a login and a domain host, mapped to and from SOAP properties of the same names. Saving
 * writes the parent's properties, then each field that is not null. Loading lets the parent read
 * first, then picks the two fields out by name in any order.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class RegisterUser extends ComplexSoapObject {
	
	public String mLogin;
	public String mDomainHost;
	
	public RegisterUser() {
	}
	
	public RegisterUser(String login, String domainHost) {
		this.mLogin = login;
		this.mDomainHost = domainHost;
	}
	
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if(mLogin != null) {
			soapObj.addProperty("login", mLogin);
		}
		if(mDomainHost != null) {
			soapObj.addProperty("domainHost", mDomainHost);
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
			if("login".equals(name)) {
				// A nested element where text is expected is read as an empty string rather than
				// as its contents.
				if(!(value instanceof SoapObject)) {
					mLogin = String.valueOf(value.toString());		
				} else {
					mLogin = "";
				}
			}
			if("domainHost".equals(name)) {
				if(!(value instanceof SoapObject)) {
					mDomainHost = String.valueOf(value.toString());		
				} else {
					mDomainHost = "";
				}
			}
		}
	}
}
