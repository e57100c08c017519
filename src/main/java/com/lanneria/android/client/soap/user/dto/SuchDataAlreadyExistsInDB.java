/*
 * Fault reporting that submitted data already exists, with the kind of data that clashed, the
 * existing value and a message. The kind is an ExistingDataTypeEnum written through its
 * saveToString, while the two strings are written directly. Each field is written only when
 * non-null. Loading visits every property once, picks out the three names used when saving and
 * ignores any others.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SuchDataAlreadyExistsInDB extends ComplexSoapObject {

    public ExistingDataTypeEnum mExistingDataTypeEnum;
    public String mExistingValue;
    public String mMessage;
    
    public SuchDataAlreadyExistsInDB() {
    }

    public SuchDataAlreadyExistsInDB(final ExistingDataTypeEnum dataTypeEnum, final String existingValue, 
    		final String message) {
    	mExistingDataTypeEnum = dataTypeEnum;
    	mExistingValue = existingValue;
    	mMessage = message;
    }

    @Override
    public void saveToSoapObject(final SoapObject object) {
        super.saveToSoapObject(object);
        
        if (mExistingDataTypeEnum != null) {
            object.addProperty("existingDataTypeEnum", mExistingDataTypeEnum.saveToString());
        }
        if (mExistingValue != null) {
            object.addProperty("existingValue", mExistingValue);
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
            // A nameless property holding a nested element is matched by that element's own name.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }
            
            if ("existingDataTypeEnum".equals(name)) {
                // A present "existingDataTypeEnum" property always yields a new non-null wrapper
                // here, whatever its text; what the wrapper holds is left to its loadFromString.
                ExistingDataTypeEnum dataType = new ExistingDataTypeEnum();
                dataType.loadFromString(value.toString());
                mExistingDataTypeEnum = dataType;	
            }
            if ("existingValue".equals(name)) {
                // A nested element here becomes an empty string, so a present property never
                // leaves the field null.
                if (!(value instanceof SoapObject)) {
                    mExistingValue = String.valueOf(value.toString());	
                }else{
                	mExistingValue = "";
                }
            }
            if ("message".equals(name)) {
                if (!(value instanceof SoapObject)) {
                    // This is the same rule as for existingValue: a nested element gives an empty
                    // string, and any other value gives its text.
                    mMessage = String.valueOf(value.toString());	
                }else{
                	mMessage = "";
                }
            }
        }
    }
}
