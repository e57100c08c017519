/*
 * Fieldless message: saving and loading only delegate to ComplexSoapObject, so its SOAP element
 * holds just what that base class writes and reads.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class CanUploadDocumentToConference extends ComplexSoapObject {
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }
}
