/*
 * Wraps one ResourceId as a child element named "resourceId". Saving appends it after the
 * ComplexSoapObject content when set. Loading picks it out of the given SoapObject's properties by
 * that name and rebuilds it.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class DeleteResource extends ComplexSoapObject {
    
    /**
     * A null id means no "resourceId" element is written.
     */
    public ResourceId mResourceId;

    public DeleteResource()
    {
    }
    
    public DeleteResource(ResourceId resourceId)
    {
        mResourceId = resourceId;
    }

    
    
    @Override
    public void saveToSoapObject(SoapObject soap_object) {
        super.saveToSoapObject(soap_object);
        if (mResourceId != null) {
            SoapObject object = new SoapObject("", "resourceId");
            mResourceId.saveToSoapObject(object);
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
            // An unnamed property is matched through the name of the nested element it holds.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject)value).getName();
            }
            if ("resourceId".equals(name)) {
                // Expects a nested SoapObject; if the name repeats, the last child read replaces
                // earlier ones.
                ResourceId element = createSoapObject(ResourceId.class, (SoapObject)value);
                element.loadFromSoapObject((SoapObject)value);
                mResourceId = element;
            }
        }
    }
}
