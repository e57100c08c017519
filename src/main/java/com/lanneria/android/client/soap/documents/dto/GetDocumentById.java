/*
 * Request wrapper that moves one document identifier to and from a SoapObject under the element
 * name documentId. The no-argument constructor leaves the identifier null, and then
 * saveToSoapObject writes only the parent's content; the other constructor stores the given
 * identifier as is. Loading scans all properties and fills mDocumentId from each documentId
 * element, so the last one found is kept.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetDocumentById extends ComplexSoapObject {
    // fields

    public ResourceIdElement mDocumentId;


    /**
     * Constructor
     */
    public GetDocumentById() {

        super();
    }


    /**
     * Constructor with all properties
     */
    public GetDocumentById(ResourceIdElement documentId) {

        super();

        this.mDocumentId = documentId;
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

        // A null identifier produces no documentId element at all, not an empty one.
        if (mDocumentId != null) {
            var obj = new com.lanneria.android.client.ksoap2.serialization.SoapObject("",
                    "documentId");
            mDocumentId.saveToSoapObject(obj);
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
            // Unnamed nested values fall back to their element name, which is how documentId is
            // recognised.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("documentId".equals(name)) {
                // The cast expects a nested object; a plain text value under this name throws
                // ClassCastException.
                com.lanneria.android.client.soap.documents.dto.ResourceIdElement element = createSoapObject(
                        com.lanneria.android.client.soap.documents.dto.ResourceIdElement.class,
                        ((SoapObject) soapObj));
                element.loadFromSoapObject(((SoapObject) soapObj));
                mDocumentId = element;
            }


        }


    }
}
