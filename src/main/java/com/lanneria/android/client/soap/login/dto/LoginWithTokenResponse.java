/*
 * Carries the UserSessionInfoDTO produced by a token login and maps it to and from a nested return
 * element of a SoapObject. Output from saveToSoapObject has the same shape that loadFromSoapObject
 * reads back.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class LoginWithTokenResponse extends ComplexSoapObject {

    /** return */
    public UserSessionInfoDTO mReturn;


    public LoginWithTokenResponse() {
	}

	public LoginWithTokenResponse(UserSessionInfoDTO aReturn) {
		this.mReturn = aReturn;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// Nothing is added when mReturn is null, so loading such output leaves mReturn untouched.
		if (mReturn != null) {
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
			// This fallback lets a child element with no property name still be found by its own
			// name, here return.
			if (key == null && property instanceof SoapObject) {
				key = ((SoapObject) property).getName();
			}
			if ("return".equals(key)) {
				UserSessionInfoDTO element = createSoapObject(UserSessionInfoDTO.class, (SoapObject)property);
				element.loadFromSoapObject((SoapObject)property);
				mReturn = element;
			}
		}
	}
    
}
