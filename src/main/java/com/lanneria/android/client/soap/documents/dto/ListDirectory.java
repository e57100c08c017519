/*
 * Request naming the directory to list, carried as a ResourceIdElement under directoryId.
 * saveToSoapObject nests the identifier when it is present. loadFromSoapObject finds the
 * directoryId property, creates the element through createSoapObject and fills it. The reply comes
 * back as ListDirectoryResponse, a list of FsNodeDTO entries.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class ListDirectory extends ComplexSoapObject {
    // fields

    public ResourceIdElement mDirectoryId;


    /**
     * Constructor
     */
    public ListDirectory() {

        super();
    }


    /**
     * Constructor with all properties
     */
    public ListDirectory(ResourceIdElement directoryId) {

        super();

        this.mDirectoryId = directoryId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lanneria.android.client.soap.ComplexSoapObject#saveToSoapObject(com.lanneria
     * .android.client.ksoap2.serialization.SoapObject)
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // With no identifier set, nothing is written for it, and the request carries only the
        // parent's content.
        if (mDirectoryId != null) {
            var obj = new com.lanneria.android.client.ksoap2.serialization.SoapObject("",
                    "directoryId");
            mDirectoryId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }


    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lanneria.android.client.soap.ComplexSoapObject#loadFromSoapObject(com.lanneria
     * .android.client.ksoap2.serialization.SoapObject)
     */
    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        com.lanneria.android.client.ksoap2.serialization.PropertyInfo PI = new com.lanneria.android.client.ksoap2.serialization.PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, PI);

            Object soapObj = PI.getValue();
            String name = PI.name;
            if (name == null && soapObj instanceof SoapObject) {
                // Uses the nested element's name when the property has no name of its own.
                name = ((SoapObject) soapObj).getName();
            }

            if ("directoryId".equals(name)) {
                // The value must be a nested object for this cast; if directoryId repeats, only
                // the last one is kept.
                ResourceIdElement element = createSoapObject(ResourceIdElement.class,
                        ((SoapObject) soapObj));
                element.loadFromSoapObject(((SoapObject) soapObj));
                mDirectoryId = element;
            }


        }


    }
}
