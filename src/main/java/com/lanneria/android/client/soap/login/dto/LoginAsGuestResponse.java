/*
 * Holds the UserSessionInfoDTO result of a guest login and maps it to and from a nested element
 * named return. Saving creates a new child SoapObject, has the DTO write itself into it, and
 * attaches it. Loading finds that child and rebuilds the DTO from it.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class LoginAsGuestResponse extends ComplexSoapObject {

    /** return */
    public UserSessionInfoDTO mReturn;


    public LoginAsGuestResponse() {
	}

	public LoginAsGuestResponse(UserSessionInfoDTO aReturn) {
		this.mReturn = aReturn;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mReturn != null) {
			// The child has an empty namespace and the name return, the same name that
			// loadFromSoapObject looks for.
			SoapObject getLoggerGroupsResponse = new SoapObject("", "return");
			mReturn.saveToSoapObject(getLoggerGroupsResponse);
			soapObj.addSoapObject(getLoggerGroupsResponse);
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
			if ("return".equals(key)) {
				// The value under return must be a nested SoapObject, because it is cast before
				// use.
				UserSessionInfoDTO element = createSoapObject(UserSessionInfoDTO.class, (SoapObject)property);
				element.loadFromSoapObject((SoapObject)property);
				mReturn = element;
			}
		}
	}
    
}
