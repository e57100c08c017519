/*
 * Extends the file-system node DTO with a document format and a nested ResourceDTO. Saving writes
 * the FsNodeDTO content first, then the format as constant-name text under "format" and the
 * resource as a child element "resource". Loading lets the parent read the same object first, then
 * picks out those two names.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class FileDto extends FsNodeDTO {

    /**
     * Written through DocumentFormat.saveToString, so an instance holding no constant is sent as
     * the text "null".
     */
    public DocumentFormat mFormat;
    public ResourceDTO mResource;
    
    public FileDto()
    {
    }
    
    public FileDto(DocumentFormat format, ResourceDTO resource)
    {
        mFormat = format;
        mResource = resource;
    }
    
    
    @Override
    public void saveToSoapObject(SoapObject soap_object) {
        super.saveToSoapObject(soap_object);
        if (mFormat != null) {
            soap_object.addProperty("format", mFormat.saveToString());
        }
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
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject)value).getName();
            }
            if ("format".equals(name)) {
                DocumentFormat element = new DocumentFormat();
                // Unknown format text still produces a DocumentFormat, only with a null mValue, so
                // mFormat is non-null whenever the property is present.
                element.loadFromString(value.toString());
                mFormat = element;
            }
            if ("resource".equals(name)) {
                // Expects the "resource" value to be a nested SoapObject; the last such child
                // wins.
                ResourceDTO element = createSoapObject(ResourceDTO.class, (SoapObject)value);
                element.loadFromSoapObject((SoapObject)value);
                mResource = element;
            }
        }
    }

}
