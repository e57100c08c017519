/*
 * Request to rename a document, pairing its ResourceIdElement under documentId with the new name
 * as plain text under name. Saving emits documentId and then name, each only when it is set.
 * Loading scans all properties and fills whichever of the two match, keeping the last occurrence
 * of each.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class Rename extends ComplexSoapObject {
    // fields

    public ResourceIdElement mDocumentId;
    /**
     * Sent as is: an empty string is still written, and only null is left out.
     */
    public String mName;


    /**
     * Constructor
     */
    public Rename() {

        super();
    }


    /**
     * Constructor with all properties
     */
    public Rename(ResourceIdElement documentId, String name) {

        super();

        this.mDocumentId = documentId;
        this.mName = name;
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

        if (mDocumentId != null) {
            var obj = new com.lanneria.android.client.ksoap2.serialization.SoapObject("",
                    "documentId");
            mDocumentId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }

        // The text goes as a simple property rather than a nested element, which matches how
        // loadFromSoapObject reads it back.
        if (mName != null) {
            soapObj.addProperty("name", mName);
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
                // Nested identifier elements may arrive without a property name, and then their
                // element name is used instead.
                name = ((SoapObject) soapObj).getName();
            }

            if ("documentId".equals(name)) {
                ResourceIdElement element = createSoapObject(ResourceIdElement.class,
                        ((SoapObject) soapObj));
                element.loadFromSoapObject(((SoapObject) soapObj));
                mDocumentId = element;
            }

            if ("name".equals(name)) {
                // A nested object where text is expected gives an empty name instead of the
                // object's contents, so after loading an empty name may mean the value was not
                // plain text.
                if (!(soapObj instanceof com.lanneria.android.client.ksoap2.serialization.SoapObject)) {
                    mName = String.valueOf(soapObj.toString());
                } else {
                    mName = "";
                }
            }


        }


    }
}
