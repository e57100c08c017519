/*
 * Gives conference participant identifiers their own type; both save and load pass straight
 * through to EntityId, so a participant is carried on the wire only by the single inherited id
 * property.
 */
package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * <p>Java class for ConferenceSessionParticipantId complex type.
 */
public class ConferenceSessionParticipantId extends EntityId {

    public ConferenceSessionParticipantId() {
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
