/*
 * Wraps one ResourceDTO as a SOAP child element named "resource": saving adds that child after the
 * ComplexSoapObject base content, and loading scans every property of the given SoapObject and
 * rebuilds the ResourceDTO from the one with that name.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class CreateResource extends ComplexSoapObject {
    
    /**
     * Stays null until set; a null resource is simply not written, and loading input without a
     * "resource" child leaves it unchanged.
     */
    public ResourceDTO mResource;

    public CreateResource()
    {
    }
    
    public CreateResource(ResourceDTO resource)
    {
        mResource = resource;
    }
    
    @Override
    public void saveToSoapObject(SoapObject soap_object) {
        super.saveToSoapObject(soap_object);
        if (mResource != null) {
            SoapObject object = new SoapObject("", "resource");
            mResource.saveToSoapObject(object);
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
            // A property without its own name falls back to the nested object's element name, so
            // an unnamed "resource" child still matches.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject)value).getName();
            }
            if ("resource".equals(name)) {
                // The value must be a SoapObject here; with several "resource" children, the last
                // one read replaces the earlier ones.
                ResourceDTO element = createSoapObject(ResourceDTO.class, (SoapObject)value);
                element.loadFromSoapObject((SoapObject)value);
                mResource = element;
            }
        }
    }

}
