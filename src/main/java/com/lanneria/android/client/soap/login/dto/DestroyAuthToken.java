/*
 * Carries the token to invalidate as a single "token" property. saveToSoapObject writes it after
 * the inherited properties, and loadFromSoapObject scans the received properties for it.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * Request that invalidates an authentication token, with a single optional token property.
 */
public class DestroyAuthToken extends ComplexSoapObject {

	/** token */
	public String mToken;


    public DestroyAuthToken() {
	}

	/**
	 * Stores the token as given; a null token means saveToSoapObject writes no "token" property.
	 */
	public DestroyAuthToken(final String token) {
		this.mToken = token;
	}
    
    @Override
	public void saveToSoapObject(SoapObject soapObj) {
    	super.saveToSoapObject(soapObj);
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
			// A property without its own name falls back to the name of its nested object, so a
			// "token" sent as a child element is still matched.
			if (key == null && property instanceof SoapObject) {
				key = ((SoapObject) property).getName();
			}
			// If several "token" properties arrive, the last one read wins. A nested object in its
			// place sets the token to the empty string.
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
