/*
 * Carries a single ResourceIdElement, written as a "documentId" child after the base content and
 * restored by scanning the loaded SoapObject's properties for that name. Other properties are
 * ignored here.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class DeleteInConference extends ComplexSoapObject {
    
    /**
     * Omitted from the saved object when null; after loading it stays null if no "documentId"
     * child was present.
     */
    public ResourceIdElement mDocumentId;
    
    public DeleteInConference()
    {
    }

    public DeleteInConference(ResourceIdElement id)
    {
        mDocumentId = id;
    }
    
    
    @Override
    public void saveToSoapObject(SoapObject soap_object) {
        super.saveToSoapObject(soap_object);
        if (mDocumentId != null) {
            SoapObject object = new SoapObject("", "documentId");
            mDocumentId.saveToSoapObject(object);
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
            // Falls back to the nested element's name when a property is unnamed, so both forms of
            // the child are found.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject)value).getName();
            }
            if ("documentId".equals(name)) {
                // Requires the value to be a SoapObject; duplicates resolve to the last one read.
                ResourceIdElement element = createSoapObject(ResourceIdElement.class, (SoapObject)value);
                element.loadFromSoapObject((SoapObject)value);
                mDocumentId = element;
            }
        }
    }

}
