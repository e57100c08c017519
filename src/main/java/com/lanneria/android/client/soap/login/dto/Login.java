/*
 * Request holder for three string arguments that are written into a SoapObject or filled back from
 * one. saveToSoapObject adds each non-null argument under its own name after the superclass has
 * written its part. loadFromSoapObject walks every property of the incoming object and copies
 * those named arg0, arg1 or arg2.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class Login extends ComplexSoapObject {
    
    /** arg0 */
    public String mArg0;

    /** arg1 */
    public String mArg1;

    /** arg2 */
    public String mArg2;


    public Login() {
    }

    public Login(final String arg0, final String arg1, final String arg2) {
        this.mArg0 = arg0;
        this.mArg1 = arg1;
        this.mArg2 = arg2;
    }
    
    @Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
    	// Null arguments are left out rather than written, so a later load leaves those fields as
    	// they were.
    	if (mArg0 != null) {
    		soapObj.addProperty("arg0", mArg0);
		}
    	if (mArg1 != null) {
    		soapObj.addProperty("arg1", mArg1);
		}
    	if (mArg2 != null) {
    		soapObj.addProperty("arg2", mArg2);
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
			// An unnamed property that is itself a nested SoapObject is matched by that element's
			// own name instead.
			if (key == null && property instanceof SoapObject) {
				key = ((SoapObject) property).getName();
			}
			if ("arg0".equals(key)) {
				// A value that arrives as a nested SoapObject rather than a simple value is stored
				// as an empty string.
				if (!(property instanceof SoapObject)) {
					mArg0 = String.valueOf(property.toString());				
				} else {
					mArg0 = "";
				}
			}		
			if ("arg1".equals(key)) {
				if (!(property instanceof SoapObject)) {
					mArg1 = String.valueOf(property.toString());				
				} else {
					mArg1 = "";
				}
			}		
			if ("arg2".equals(key)) {
				if (!(property instanceof SoapObject)) {
					mArg2 = String.valueOf(property.toString());				
				} else {
					mArg2 = "";
				}
			}
		}
	}
    
}
