/*
 * Holds no fields of its own: both overrides only delegate to ComplexSoapObject, so the response
 * carries nothing beyond what that class reads and writes.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class RejectInvitationResponse
        extends ComplexSoapObject {

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }
}
