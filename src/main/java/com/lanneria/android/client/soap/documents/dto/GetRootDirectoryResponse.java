/*
 * Response wrapper for the root folder, a single FolderResourceDto stored under the element name
 * return. Saving nests it in a return child only when it is non-null. Loading looks for return
 * among all properties, builds the folder through createSoapObject and loads it from that same
 * node. A reply without a return element leaves mReturn null on a fresh instance.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetRootDirectoryResponse extends ComplexSoapObject {
    // fields

    public FolderResourceDto mReturn;


    /**
     * Constructor
     */
    public GetRootDirectoryResponse() {

        super();
    }


    /**
     * Constructor with all properties
     */
    public GetRootDirectoryResponse(FolderResourceDto _return) {

        super();

        this.mReturn = _return;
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

        // Leaving the element out for null matches the load side, which simply leaves the field
        // unset when nothing matches.
        if (mReturn != null) {
            var obj = new com.lanneria.android.client.ksoap2.serialization.SoapObject("", "return");
            mReturn.saveToSoapObject(obj);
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
            // The name fallback lets an unnamed nested value be matched by its element name.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("return".equals(name)) {
                // Expects a nested object, since the cast throws ClassCastException for a scalar;
                // a second return element overwrites the first.
                com.lanneria.android.client.soap.documents.dto.FolderResourceDto element = createSoapObject(
                        com.lanneria.android.client.soap.documents.dto.FolderResourceDto.class,
                        ((SoapObject) soapObj));
                element.loadFromSoapObject(((SoapObject) soapObj));
                mReturn = element;
            }


        }


    }
}
