/*
 * Holds a ResourceId carried as a child element named "return". Saving adds that child only when
 * it is set, after the base content. Loading walks all properties of the given SoapObject and
 * rebuilds the ResourceId from the one named "return".
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class CreateResourceResponse extends ComplexSoapObject {
    /**
     * Null means no "return" child is written on save.
     */
    public ResourceId mReturn;

    public CreateResourceResponse()
    {
    }
    
    public CreateResourceResponse(ResourceId returnObj)
    {
        mReturn = returnObj;
    }
    
    @Override
    public void saveToSoapObject(SoapObject soap_object) {
        super.saveToSoapObject(soap_object);
        if (mReturn != null) {
            SoapObject object = new SoapObject("", "return");
            mReturn.saveToSoapObject(object);
            soap_object.addSoapObject(object);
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
            // Unnamed properties take the nested element's own name, so the "return" child is
            // recognised either way.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject)value).getName();
            }
            if ("return".equals(name)) {
                // Expects a nested SoapObject; with duplicate "return" children the last one wins,
                // and with none, mReturn keeps its prior value.
                ResourceId element = createSoapObject(ResourceId.class, (SoapObject)value);
                element.loadFromSoapObject((SoapObject)value);
                mReturn = element;
            }
        }
    }

}
