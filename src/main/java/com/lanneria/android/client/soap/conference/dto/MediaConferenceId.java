/*
 * Identifier type that adds no fields to EntityId; both overrides only call the superclass, so
 * saving and loading behave exactly as in EntityId.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MediaConferenceId extends EntityId {
    
    public MediaConferenceId() {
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
