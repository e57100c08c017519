/*
 * Declares no fields: both overrides just pass the SoapObject to ComplexSoapObject, so
 * serialisation is whatever the base class does.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class DeleteResourceResponse extends ComplexSoapObject {
    
    public DeleteResourceResponse()
    {
    }
    
    @Override
    public void saveToSoapObject(SoapObject soap_object) {
        super.saveToSoapObject(soap_object);
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }

}
