/*
 * Models a reply that carries no fields of its own. Saving and loading only delegate to the base
 * class, so nothing else is read or written.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class InviteToCurrentConferenceResponse extends ComplexSoapObject {
    public InviteToCurrentConferenceResponse() {
        super();
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }
}
