/*
 * Identifier for a conference template. All SOAP reading and writing comes from EntityId, and both
 * overrides simply delegate to it.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ConferenceTemplateId extends EntityId {

    public ConferenceTemplateId() {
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
