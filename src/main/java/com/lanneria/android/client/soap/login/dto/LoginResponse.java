/*
 * Holds the UserSessionInfoDTO returned by a login and converts it to and from a SoapObject, where
 * it sits as a nested child element named return.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class LoginResponse extends ComplexSoapObject {

    /** return */
    public UserSessionInfoDTO mReturn;


	public LoginResponse() {
	}

	public LoginResponse(UserSessionInfoDTO aReturn) {
		mReturn = aReturn;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mReturn != null) {
			// The DTO is written into its own child object with an empty namespace, which is then
			// attached, so its properties stay grouped under return.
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
				// createSoapObject supplies the instance, which is then filled from the child. A
				// later return element replaces an earlier one.
				UserSessionInfoDTO element = createSoapObject(UserSessionInfoDTO.class, (SoapObject)property);
				element.loadFromSoapObject((SoapObject)property);
				mReturn = element;
			}
		}
	}
    
}
