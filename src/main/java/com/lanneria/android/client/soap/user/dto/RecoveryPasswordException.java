/*
 * Holds a password-recovery fault as a SOAP complex type with a reason and a message.
 * saveToSoapObject writes each non-null field as a named property after the base class writes its
 * own. loadFromSoapObject walks the properties by index and matches the same names, so a field
 * with no matching property keeps its current value.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class RecoveryPasswordException extends ComplexSoapObject {
	
    /**
     * Null means no reason is known, and saving then leaves out the "reason" property altogether.
     */
    public RecoveryPasswordFaultReason mReason;
    public String mMessage;
    
    public RecoveryPasswordException() {
    }

    public RecoveryPasswordException(final RecoveryPasswordFaultReason reason, final String message) {
    	mReason = reason;
    	mMessage = message;
    }

    @Override
    public void saveToSoapObject(final SoapObject object) {
        super.saveToSoapObject(object);
        if (mReason != null) {
            object.addProperty("reason", mReason.saveToString());
        }
        if (mMessage != null) {
            object.addProperty("message", mMessage);
        }
    }

    @Override
    public void loadFromSoapObject(final SoapObject object) {
        super.loadFromSoapObject(object);
        final PropertyInfo propertyInfo = new PropertyInfo();
        final int count = object.getPropertyCount();
        for (int i = 0; i < count; ++i) {
            object.getPropertyInfo(i, propertyInfo);
            final Object value = propertyInfo.getValue();
            String name = propertyInfo.name;
            // A property with no name that holds a nested element is matched by that element's own
            // name.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }
            
            if ("reason".equals(name)) {
                // Text that names no reason constant, including the "null" that saveToString
                // writes, loads as a wrapper whose value is null.
                RecoveryPasswordFaultReason reason = new RecoveryPasswordFaultReason();
                reason.loadFromString(value.toString());
                mReason = reason;
            }
            if ("message".equals(name)) {
                // A nested element under "message" sets the message to an empty string rather than
                // null; any other value is stored as its text.
                if (!(value instanceof SoapObject)) {
                    mMessage = String.valueOf(value.toString());	
                }else{
                	mMessage = "";
                }
            }
        }
    }
}
