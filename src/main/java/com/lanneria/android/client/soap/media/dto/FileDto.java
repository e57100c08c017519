/*
 * Adds a document format and a nested resource to the file-system node fields and converts them to
 * and from a SOAP object, after the inherited node properties. The format travels as plain text
 * from its saveToString, while the resource is written as a child object named "resource".
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class FileDto extends FsNodeDTO {

    public DocumentFormat mFormat;
    public ResourceDTO mResource;

    public FileDto() {
    }

    public FileDto(DocumentFormat format, ResourceDTO resource) {
        mFormat = format;
        mResource = resource;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mFormat != null) {
            // Written as a simple text property, not a child object, which is why loading reads it
            // back through toString.
            soapObj.addProperty("format", mFormat.saveToString());
        }
        if (mResource != null) {
            SoapObject soapResource = new SoapObject("", "resource");
            mResource.saveToSoapObject(soapResource);
            soapObj.addSoapObject(soapResource);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        
        PropertyInfo pi = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, pi);
            Object soapObj = pi.getValue();
            String propName = pi.name;
            if (propName == null && soapObj instanceof SoapObject) {
                propName = ((SoapObject)soapObj).getName();
            }
            if ("format".equals(propName)) {
                // A new DocumentFormat is built for every "format" entry, so a repeated entry
                // replaces the earlier one.
                DocumentFormat item = new DocumentFormat();
                item.loadFromString(soapObj.toString());
                mFormat = item;
            }
            if ("resource".equals(propName)) {
                ResourceDTO node = createSoapObject(ResourceDTO.class, (SoapObject)soapObj);
                node.loadFromSoapObject((SoapObject)soapObj);
                mResource = node;
            }
        }
    }

}
