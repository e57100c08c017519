/*
 * Carries one message string. It is saved as the simple property "message" after the
 * ComplexSoapObject base content, and restored from a SoapObject by scanning its properties for
 * that name.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class FSNodeWithNameAlreadyExists  extends ComplexSoapObject {
    
    /**
     * When null, the message is left out of the saved object entirely.
     */
    public String mMessage;
    
    public FSNodeWithNameAlreadyExists()
    {
    }
    
    public FSNodeWithNameAlreadyExists(String message)
    {
        mMessage = message;
    }
    
    @Override
    public void saveToSoapObject(SoapObject soap_object) {
        super.saveToSoapObject(soap_object);
        if (mMessage != null) {
            soap_object.addProperty("message", mMessage);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo property = new PropertyInfo();
        int count = object.getPropertyCount();
        for (int i = 0; i < count; i ++) {
            object.getPropertyInfo(i, property);
            Object value = property.getValue();
            String name = property.name;
            // Properties that lack a name are matched by the nested element's name instead.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject)value).getName();
            }
            if ("message".equals(name)) {
                // Text values are kept as they are; a nested element yields an empty string, and a
                // later duplicate "message" replaces an earlier one.
                if (!(value instanceof SoapObject)) {
                    mMessage = String.valueOf(value.toString());
                }
                else {
                    mMessage = "";
                }
            }
        }
    }

}
