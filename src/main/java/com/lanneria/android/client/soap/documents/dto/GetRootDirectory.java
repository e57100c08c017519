/*
 * Request with no parameters of its own: both serialisation methods only delegate to
 * ComplexSoapObject, so the body holds just what the superclass writes. The matching reply,
 * carrying the root folder, is read by GetRootDirectoryResponse.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetRootDirectory extends ComplexSoapObject {

    /**
     * Constructor
     */
    public GetRootDirectory() {

        super();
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

    }
}
