/*
 * Holds a login and domain host plus full name, phone, organization and a corporate flag, mapped
 * to SOAP properties of matching names. Saving writes only the non-null fields, after the
 * parent's. Loading scans each property once and assigns the field whose name matches, so a
 * missing property leaves its field null.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class RegisterUserWithDetails extends ComplexSoapObject {
	
	public String mLogin;
	public String mDomainHost;
	public String mFullName;
	public String mPhone;
	public String mOrganization;
	/**
	 * Boxed so that null can mean not set, in which case no isCorporate property is written.
	 */
	public Boolean mIsCorporate;
	
	public RegisterUserWithDetails() {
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
		if(mFullName != null) {
			soapObj.addProperty("fullName", mFullName);
		}
		if(mPhone != null) {
			soapObj.addProperty("phone", mPhone);
		}
		if(mOrganization != null) {
			soapObj.addProperty("organization", mOrganization);
		}
		if(mIsCorporate != null) {
			soapObj.addProperty("isCorporate", mIsCorporate);
		}
	}
	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo propertyInfo = new PropertyInfo();
		// Properties are matched by name, so their order does not matter; a name that appears
		// twice leaves the last value.
		for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
			object.getPropertyInfo(i, propertyInfo);
			Object value = propertyInfo.getValue();
			String name = propertyInfo.name;
			if(name == null && value instanceof SoapObject) {
				name = ((SoapObject) value).getName();
			}
			if("login".equals(name)) {
				// Each text field becomes an empty string when its element holds a nested object
				// instead of text.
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
			if("fullName".equals(name)) {
				if(!(value instanceof SoapObject)) {
					mFullName = String.valueOf(value.toString());		
				} else {
					mFullName = "";
				}
			}
			if("phone".equals(name)) {
				if(!(value instanceof SoapObject)) {
					mPhone = String.valueOf(value.toString());		
				} else {
					mPhone = "";
				}
			}
			if("organization".equals(name)) {
				if(!(value instanceof SoapObject)) {
					mOrganization = String.valueOf(value.toString());		
				} else {
					mOrganization = "";
				}
			}
			if("isCorporate".equals(name)) {
				try {
					// Parsing ignores letter case but accepts nothing else: "TRUE" gives true,
					// while "1" or "yes" give false.
					mIsCorporate = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException e) {
					mIsCorporate = false;
				}
			}
		}
	}
}
