/*
 * Identifies a conference template by the single id that EntityId writes and reads; both overrides
 * only delegate to it.
 */
package com.lanneria.android.client.soap.conferenceTemplate.dto;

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
