/*
 * Gives conference session identifiers their own type; serialization is left wholly to EntityId's
 * id property, and PlannedConferenceSessionId builds on this type by adding a session number.
 */
package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * <p>Java class for ConferenceSessionId complex type.
 */
public class ConferenceSessionId extends EntityId {

    public ConferenceSessionId() {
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
