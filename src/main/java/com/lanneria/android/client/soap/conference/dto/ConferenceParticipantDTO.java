/*
 * Gives a conference-wide participant its own type while reading and writing exactly the SOAP form
 * of AbstractParticipantDTO. Both overrides only call super, so any field added here must be
 * handled in both methods.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * A participant invited to a whole conference (all its sessions); all SOAP reading and writing is
 * inherited unchanged from AbstractParticipantDTO.
 */
public class ConferenceParticipantDTO extends AbstractParticipantDTO {

    public ConferenceParticipantDTO() {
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
