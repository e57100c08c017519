/*
 * Request message with no parameters: it declares no fields, and saving or loading only delegates
 * to ComplexSoapObject.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class StartCurrentConferenceSession extends ComplexSoapObject {
    public StartCurrentConferenceSession() {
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
