/*
 * Request that sends a password-recovery token, holding two string arguments written as the
 * properties "arg0" and "arg1". Each argument is written only when non-null. Loading sets an
 * argument only when a property of that name appears, and a later duplicate overwrites an earlier
 * one.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SendRecoveryPasswordToken extends ComplexSoapObject {
	
    public String mArg0;
    public String mArg1;
    
    public SendRecoveryPasswordToken() {
    }

    public SendRecoveryPasswordToken(final String arg0, final String arg1) {
    	mArg0 = arg0;
    	mArg1 = arg1;
    }

    @Override
    public void saveToSoapObject(final SoapObject object) {
        super.saveToSoapObject(object);
        if (mArg0 != null) {
            object.addProperty("arg0", mArg0);
        }
        if (mArg1 != null) {
            object.addProperty("arg1", mArg1);
        }
    }

    @Override
    public void loadFromSoapObject(final SoapObject object) {
        super.loadFromSoapObject(object);
        // The same PropertyInfo is passed to getPropertyInfo for every index instead of creating
        // one per property.
        final PropertyInfo propertyInfo = new PropertyInfo();
        final int count = object.getPropertyCount();
        for (int i = 0; i < count; ++i) {
            object.getPropertyInfo(i, propertyInfo); 
            final Object value = propertyInfo.getValue();
            String name = propertyInfo.name;
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }
            if ("arg0".equals(name)) {
                // A nested element under an argument name sets that argument to an empty string;
                // any other value is stored as its text.
                if (!(value instanceof SoapObject)) {
                    mArg0 = String.valueOf(value.toString());	
                }else{
                	mArg0 = "";
                }
            }
            if ("arg1".equals(name)) {
                // This handles "arg1" the same way as "arg0", so a present property never leaves
                // the field null.
                if (!(value instanceof SoapObject)) {
                    mArg1 = String.valueOf(value.toString());	
                }else{
                	mArg1 = "";
                }
            }
        }
    }
}
