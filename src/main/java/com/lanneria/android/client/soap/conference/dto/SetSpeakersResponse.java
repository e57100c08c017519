/*
 * Response type with no fields of its own: both conversions only delegate to ComplexSoapObject, so
 * the message holds just what that base class writes and reads.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SetSpeakersResponse extends ComplexSoapObject {

    public SetSpeakersResponse() {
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
