/*
 * Request body for getConferenceTemplates; it has no fields of its own, so the call sends only
 * what the inherited save writes.
 */
package com.lanneria.android.client.soap.conferenceTemplate.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetConferenceTemplates extends ComplexSoapObject {

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }

}
