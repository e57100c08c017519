/*
 * Holds a single string id, written as the simple property "id" and read back from a SoapObject.
 * The base ComplexSoapObject content is handled first in both directions.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class EntityId extends ComplexSoapObject {
    
    public String mId;

    public EntityId()
    {
    }
    
    public EntityId(String id)
    {
        mId = id;
    }
    
    @Override
    public void saveToSoapObject(SoapObject soap_object) {
        super.saveToSoapObject(soap_object);
        // No property is written when the id is null, so loading the result into a new EntityId
        // leaves mId null.
        if (mId != null) {
            soap_object.addProperty("id", mId);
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
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject)value).getName();
            }
            if ("id".equals(name)) {
                // Plain text values are copied as text; a nested element under "id" yields an
                // empty string rather than null.
                if (!(value instanceof SoapObject)) {
                    mId = String.valueOf(value.toString());
                }
                else {
                    mId = "";
                }
            }
        }
    }

}
