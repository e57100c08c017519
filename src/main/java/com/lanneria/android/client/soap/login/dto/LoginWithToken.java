/*
 * Request holder for a single token string, written to and read from a SoapObject under the
 * property name token.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class LoginWithToken extends ComplexSoapObject {

	/** token */
	public String mToken;


    public LoginWithToken() {
	}

	public LoginWithToken(final String token) {
		this.mToken = token;
	}
    
    @Override
	public void saveToSoapObject(SoapObject soapObj) {
    	super.saveToSoapObject(soapObj);
    	// A null token writes no property at all, so the request carries only what the superclass
    	// adds.
    	if (mToken != null) {
    		soapObj.addProperty("token", mToken);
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
			// If no token property is present, mToken keeps its prior value; a nested SoapObject
			// in that slot gives an empty string.
			if ("token".equals(key)) {
				if (!(property instanceof SoapObject)) {
					mToken = String.valueOf(property.toString());				
				} else {
					mToken = "";
				}
			}
		}
	}

}
