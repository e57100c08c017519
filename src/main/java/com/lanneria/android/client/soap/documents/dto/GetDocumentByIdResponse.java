/*
 * Response wrapper holding one DocumentResourceDto under the element name return. saveToSoapObject
 * writes it as a nested element only when it is set. loadFromSoapObject gets an instance through
 * createSoapObject, fills it from the matching element and keeps it. If the incoming object has no
 * return element, mReturn stays as it was, which is null after the no-argument constructor.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetDocumentByIdResponse extends ComplexSoapObject {
    // fields

    public DocumentResourceDto mReturn;


    /**
     * Constructor
     */
    public GetDocumentByIdResponse() {

        super();
    }


    /**
     * Constructor with all properties
     */
    public GetDocumentByIdResponse(DocumentResourceDto _return) {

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

        // Skipping null means an empty response holds only the parent's content.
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
            // Falls back to the nested element's own name when the property has none.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("return".equals(name)) {
                // Each return element replaces the previous one, so when there are several only
                // the last is kept.
                com.lanneria.android.client.soap.documents.dto.DocumentResourceDto element = createSoapObject(
                        com.lanneria.android.client.soap.documents.dto.DocumentResourceDto.class,
                        ((SoapObject) soapObj));
                element.loadFromSoapObject(((SoapObject) soapObj));
                mReturn = element;
            }


        }


    }
}
