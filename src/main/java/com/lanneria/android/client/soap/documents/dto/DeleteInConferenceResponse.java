/*
 * Has no fields of its own: saving and loading only delegate to ComplexSoapObject, so the body
 * holds exactly what the base class writes or reads.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class DeleteInConferenceResponse extends ComplexSoapObject {
    
    public DeleteInConferenceResponse()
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
